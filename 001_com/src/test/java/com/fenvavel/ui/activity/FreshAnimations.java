package com.fenvavel.ui.activity;

import com.nineoldandroids.animation.ValueAnimator;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts with no running animations (registered in META-INF/services). The animation library keeps its running
 * animations in lists of its own and drives them with messages on the main looper; Robolectric drops those messages
 * between tests, so an animation a test ended in stayed listed with no next frame, and the library then scheduled no
 * frame for any later one of the process (the share panel never slid in, the snapshot thumbnail stayed a third of its size).
 */
public class FreshAnimations implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		ValueAnimator.clearAllAnimations();
	}
}

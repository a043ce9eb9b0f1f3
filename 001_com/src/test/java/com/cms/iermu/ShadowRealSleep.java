package com.cms.iermu;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep that really waits: the setup wizard's worker threads pace themselves with it,
 * and Robolectric's instant sleep would make them post to the main thread without end.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowRealSleep extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

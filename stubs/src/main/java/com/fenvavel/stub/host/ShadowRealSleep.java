// Stands in for the phone's clock for every run (named in robolectric.properties): SystemClock.sleep on a worker thread
// really waits, as on a phone. The app's worker threads pace themselves with it (the older setup wizard's light flashes once
// a second); Robolectric's instant sleep made them post to the main thread without end, so its looper never went idle.
// On the main thread the sleep stays Robolectric's, which moves the paused clock.
package com.fenvavel.stub.host;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowRealSleep extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShadowPausedSystemClock.sleep(millis);
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

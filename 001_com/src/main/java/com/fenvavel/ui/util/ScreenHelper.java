/*
 * Groups static helpers that hold a screen wake lock, toggle the keep-screen-on and fullscreen
 * window flags, pull system brightness into a middle range and halve media volume. The brightness
 * and volume helpers save the prior values in static fields, so each restore call depends on an
 * earlier normalize or set call in the same process.
 */
package com.fenvavel.ui.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 保持屏幕活动, 降低屏幕亮度, 隐藏系统UI
 */
public class ScreenHelper {

	private static PowerManager.WakeLock wakeLock = null;
	private static int originalBrightness = 125;
	private static int originalBrightnessMode = -1;
	private static int originalVolume = -1;

	//
	// wake lock
	//

	public static void acquireWakeLock(Context context) {
		// Only the first call creates and acquires a lock; later calls do nothing until
		// releaseWakeLock clears the field.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			int flags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE;

			wakeLock = pm.newWakeLock(flags, ScreenHelper.class.getClass().getCanonicalName());
			if (wakeLock != null) {
				wakeLock.acquire();
			}

		}
	}

	public static void releaseWakeLock() {
		// The field is cleared only while the lock is held; otherwise the same object stays stored
		// and acquireWakeLock will not create another.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	//
	// keep screen on
	//

	public static void keepScreenOn(Activity activity) {
		activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public static void clearKeepScreenOn(Activity activity) {
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	//
	// fullscreen
	//

	public static void enterFullscreen(Activity activity) {
		activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void exitFullscreen(Activity activity) {
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	//
	// brightness
	//

	public static void disableAutoBrightness(Context context) {
		ContentResolver cr = context.getContentResolver();
		try {
			// Mode 1 is automatic brightness; switching to manual mode 0 lets a written brightness
			// level take effect.
			if (Settings.System.getInt(cr, "screen_brightness_mode") == 1) {
				Settings.System.putInt(cr, "screen_brightness_mode", 0);
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void normalizeBrightness(Context context) {
		ContentResolver cr = context.getContentResolver();
		originalBrightness = Settings.System.getInt(cr, "screen_brightness",
				originalBrightness);
		originalBrightnessMode = Settings.System.getInt(cr, "screen_brightness_mode",
				originalBrightnessMode);
		// Levels from 100 to 150 inclusive are left alone; others, such as 30 or 200, become 100
		// after auto mode is turned off. The saved values feed restoreBrightness.
		if (originalBrightness > 150 || originalBrightness < 100) {
			disableAutoBrightness(context);
			Settings.System.putInt(cr, "screen_brightness", 100);
		}
	}

	public static void restoreBrightness(Context context) {
		ContentResolver cr = context.getContentResolver();
		// Auto brightness is switched back on if it was on when normalizeBrightness ran. 125 is
		// written if normalizeBrightness never ran.
		disableAutoBrightness(context);
		Settings.System.putInt(cr, "screen_brightness", originalBrightness);
		if (originalBrightnessMode == 1) {
			Settings.System.putInt(cr, "screen_brightness_mode", 1);
		}
	}

	//
	// sound
	//

	public static void setHalfVolume(Context context) {
		AudioManager audioMgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Each call overwrites the saved volume, so restoreVolume returns to the level seen by the
		// most recent call.
		originalVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		int max = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Rounds half of the maximum up: a maximum of 15 gives 8, 16 gives 8 and 1 gives 1. Flag 0
		// shows no volume UI.
		int half = (max - 1) / 2 + 1; // round up
		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, half, 0);
	}

	public static void restoreVolume(Context context) {
		// A saved volume of -1, which remains when setHalfVolume never ran or its volume was
		// already restored, is not restored.
		if (originalVolume >= 0) {
			AudioManager audioMgr = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume,
					0);
			originalVolume = -1;
		}
	}

}

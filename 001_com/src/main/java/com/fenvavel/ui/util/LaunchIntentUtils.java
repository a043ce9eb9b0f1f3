package com.fenvavel.ui.util;

import android.content.Intent;

/**
 * Kinds of intent that start the app from outside.
 */
public class LaunchIntentUtils {

	/** A web-page login hand-off: carries the encrypted "xxParam" bytes. */
	public static boolean isWebLoginIntent(Intent intent) {
		return intent != null && intent.getByteArrayExtra("xxParam") != null;
	}

	/** A third-party platform launch: carries "thirdToken". */
	public static boolean isThirdPlatformIntent(Intent intent) {
		return intent != null && intent.hasExtra("thirdToken");
	}
}

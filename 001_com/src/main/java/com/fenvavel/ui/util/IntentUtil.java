package com.fenvavel.ui.util;

import android.content.Intent;

public class IntentUtil {

	/** A login asked for by a web page: the whole intent goes on to the Baidu login. */
	public static boolean isAuthRequest(Intent intent) {
		return LaunchIntentUtils.isWebLoginIntent(intent);
	}

	/** The intent carries a share "grant" to accept after login. */
	public static boolean hasGrant(Intent intent) {
		return intent != null && intent.hasExtra("grant");
	}
}

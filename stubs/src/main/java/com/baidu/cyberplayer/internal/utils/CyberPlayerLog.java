// Stand-in for the cyberplayer SDK's log helper.
package com.baidu.cyberplayer.internal.utils;

import android.util.Log;

public class CyberPlayerLog {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}

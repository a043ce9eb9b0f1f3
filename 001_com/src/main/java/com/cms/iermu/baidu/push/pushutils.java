package com.cms.iermu.baidu.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * State of the alarm push binding. Binding stores the push ids in the default preferences
 * (appid, channel_id, user_id); stopping clears them.
 */
public class pushutils {
	public static boolean isConnPushServer(Context c) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
		return sp.getString("channel_id", "").length() > 0 && sp.getString("user_id", "").length() > 0;
	}

	public static void stopPushService(Context c) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
		editor.putString("channel_id", "");
		editor.putString("user_id", "");
		editor.commit();
	}
}

/*
 * Reads and writes single int or boolean values in a private SharedPreferences file named by
 * section; the getters return def when the key is absent.
 */
package com.fenvavel.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
	public static int getIntPref(Context context, String section, String name,
			int def) {
		SharedPreferences prefs = context.getSharedPreferences(section,
				Context.MODE_PRIVATE);
		// If the key holds a value of another type, getInt throws ClassCastException.
		return prefs.getInt(name, def);
	}

	public static boolean getBooleanPref(Context context, String section,
			String name, boolean def) {
		SharedPreferences prefs = context.getSharedPreferences(section,
				Context.MODE_PRIVATE);
		return prefs.getBoolean(name, def);
	}

	public static void putIntPref(Context context, String section,
			String name, int value) {
		SharedPreferences prefs = context.getSharedPreferences(section,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putInt(name, value);
		// commit writes synchronously on the calling thread; its success result is not checked.
		e.commit();
	}

	public static void putBooleanPref(Context context, String section,
			String name, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences(section,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean(name, value);
		e.commit();
	}

}

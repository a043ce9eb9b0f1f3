/*
 * Keeps per-camera values in one private SharedPreferences file, "fenvavel_cam". Each key is
 * prefixed with the device id, so cameras never share a value. Device "cam1" and key "last" give
 * the entry "cam1_last".
 */
package com.fenvavel.client.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept per camera: the key is stored under "<deviceId>_<key>".
 */
public class PrefsUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("fenvavel_cam", Context.MODE_PRIVATE);
    }

    /**
     * apply() updates memory at once and writes to disk in the background, so a getLong straight
     * after sees the new value.
     */
    public static void putValue(Context context, String deviceId, String key, long value) {
        prefs(context).edit().putLong(deviceId + "_" + key, value).apply();
    }

    public static void putValue(Context context, String deviceId, String key, boolean value) {
        prefs(context).edit().putBoolean(deviceId + "_" + key, value).apply();
    }

    /**
     * Reading a key stored under another type, such as a boolean through getLong, throws
     * ClassCastException from SharedPreferences.
     */
    public static long getLong(Context context, String deviceId, String key, long defValue) {
        return prefs(context).getLong(deviceId + "_" + key, defValue);
    }

    public static boolean getBoolean(Context context, String deviceId, String key, boolean defValue) {
        return prefs(context).getBoolean(deviceId + "_" + key, defValue);
    }
}

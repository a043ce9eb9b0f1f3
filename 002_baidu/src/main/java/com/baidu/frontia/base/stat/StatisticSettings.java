/*
 * Static helpers around the private "config" SharedPreferences file. It holds the time of the last
 * statistics send, a flag that turns sending off and the interval between sends. Each setter opens
 * an editor and commits synchronously; the boolean result of commit is ignored.
 */
package com.baidu.frontia.base.stat;

import android.content.Context;
import android.content.SharedPreferences;

public class StatisticSettings {
    private static final String PREFS_NAME = "config";

    private static final String KEY_LAST_SEND_TIME = "lastsendtime";
    private static final String KEY_UPLOAD_DISABLE = "upload_disable";
    private static final String KEY_INTERVAL = "interval";

    public static void setLastSendStatisticTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored in milliseconds since the epoch, while the interval is in seconds, so comparing
        // the two needs a factor of 1000.
        editor.putLong(KEY_LAST_SEND_TIME, System.currentTimeMillis());
        editor.commit();
    }

    public static long getLastSendStatisticTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // 0 when nothing has been stored, meaning no send has been recorded.
        return preferences.getLong(KEY_LAST_SEND_TIME, 0);
    }

    public static boolean getStatisticSendDisabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Defaults to false, so sending counts as enabled until setStatisticSendDisabled(true) is
        // stored.
        return preferences.getBoolean(KEY_UPLOAD_DISABLE, false);
    }

    public static void setStatisticSendDisabled(Context context, boolean disabled) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_UPLOAD_DISABLE, disabled);
        editor.commit();
    }

    public static void setStatisticTimeout(Context context, int timeout) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_INTERVAL, timeout);
        editor.commit();
    }

    public static int getStatisticTimeout(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Seconds between two sends; one day until the statistics service sets another.
        return preferences.getInt(KEY_INTERVAL, 86400);
    }
}

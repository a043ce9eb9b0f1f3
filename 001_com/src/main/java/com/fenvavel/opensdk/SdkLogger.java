/*
 * Writes the open SDK's log through android.util.Log. The one-argument forms use the fixed tag,
 * and null messages become "null".
 */
package com.fenvavel.opensdk;

import android.util.Log;

/**
 * Log of the open SDK (tag "ErmuOpenSDK"), written through android.util.Log.
 */
public class SdkLogger {

    private static final String TAG = "ErmuOpenSDK";

    /**
     * log is at info level like info, while d and debug log at debug level.
     */
    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logWithTag(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * Logs at error level under the SDK tag, with the throwable's stack trace.
     */
    public static void error(String message, Throwable e) {
        Log.e(TAG, String.valueOf(message), e);
    }
}

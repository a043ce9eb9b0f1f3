/*
 * Wraps android.util.Log. log, d and debug write at debug level, i and info at info, warn and
 * log(tag, Exception) at warning, and logError and error at error level. One-argument forms use
 * the shared tag. String.valueOf turns a null message into "null", so Log never gets a null
 * string.
 */
package com.fenvavel.client.util;

import android.util.Log;

/**
 * The app's log, written to logcat. Two-string forms take (tag, message).
 */
public class Logger {

    private static final String TAG = "fenvavel";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Logs at warning level with the stack trace, unlike error(tag, e), which logs at error level.
     */
    public static void log(String tag, Exception e) {
        Log.w(tag, e);
    }

    public static void d(String msg) {
        log(msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(String tag, Exception e) {
        // The message is the exception's toString, and the stack trace is attached as well.
        Log.e(tag, String.valueOf(e), e);
    }

    public static void error(String tag, Exception e) {
        logError(tag, e);
    }

    public static void error(String msg) {
        logError(msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * logTag and logWithTag are aliases of log(tag, msg), at debug level.
     */
    public static void logTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }
}

// Stand-in for Baidu Mobstat's StatService: there is no statistics server here, so events and
// page visits are only written to the log while debug is on.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

public class StatService {

    private static final String TAG = "StatService";
    private static boolean debugOn;

    /**
     * Empty bodies, here and in the four setters below, so the arguments are ignored; Mobstat
     * itself applies the channel, session timeout, exception capture and send strategy to its
     * reporting.
     */
    public static void setAppChannel(Context context, String channel, boolean withManifest) {
    }

    public static void setSessionTimeOut(int seconds) {
    }

    public static void setOn(Context context, int exceptionType) {
    }

    public static void setLogSenderDelayed(int seconds) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
        log("event " + eventId + " " + label + " x" + count);
    }

    public static void onEventDuration(Context context, String eventId, String label, long milliseconds) {
        log("event " + eventId + " " + label + " " + milliseconds + "ms");
    }

    public static void onResume(Context context) {
        log("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getSimpleName());
    }

    public static void onResume(Fragment fragment) {
        log("resume " + fragment.getClass().getSimpleName());
    }

    public static void onPause(Fragment fragment) {
        log("pause " + fragment.getClass().getSimpleName());
    }

    public static void onPageStart(Context context, String page) {
        log("page start " + page);
    }

    public static void onPageEnd(Context context, String page) {
        log("page end " + page);
    }

    private static void log(String msg) {
        if (debugOn) {
            Log.d(TAG, msg);
        }
    }
}

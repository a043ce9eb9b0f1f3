package com.fenvavel.opensdk.lan.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shifts times (seconds) between the phone's time zone and a camera's: a "zone time" is the
 * instant that shows, in the phone's zone, the wall clock the camera's zone shows. An empty zone
 * means the phone's own.
 */
public class TimeZoneConverter {

    private static TimeZone zone(String timezone) {
        return TextUtils.isEmpty(timezone) ? TimeZone.getDefault() : TimeZone.getTimeZone(timezone);
    }

    private static int shift(int seconds, String timezone) {
        long ms = seconds * 1000L;
        return (zone(timezone).getOffset(ms) - TimeZone.getDefault().getOffset(ms)) / 1000;
    }

    /**
     * Phone time to the camera's zone time.
     */
    public static int convert(int seconds, String timezone) {
        return seconds + shift(seconds, timezone);
    }

    public static int toZoneTime(int seconds, String timezone) {
        return convert(seconds, timezone);
    }

    public static int toDeviceTime(int seconds, String timezone) {
        return convert(seconds, timezone);
    }

    public static int convertToZoneTime(int seconds, String timezone) {
        return convert(seconds, timezone);
    }

    public static int convertToTimezone(int seconds, String timezone) {
        return convert(seconds, timezone);
    }

    /**
     * The camera's zone time back to phone time.
     */
    public static int toLocalTime(int seconds, String timezone) {
        return seconds - shift(seconds, timezone);
    }

    public static int toLocalTime(int seconds) {
        return toLocalTime(seconds, null);
    }

    /**
     * A time (milliseconds) as the camera's zone shows it.
     */
    public static String format(long time, String timezone, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone(timezone));
        return format.format(new Date(time));
    }
}

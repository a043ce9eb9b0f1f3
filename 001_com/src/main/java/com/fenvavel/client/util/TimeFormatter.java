package com.fenvavel.client.util;

import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time text for the screens. Times are milliseconds unless a name or parameter says
 * seconds; a time zone argument may be empty (the phone's zone is used then).
 */
public class TimeFormatter {

    private static final long DAY = 24 * 3600 * 1000L;

    public static TimeZone zone(String timezone) {
        return TextUtils.isEmpty(timezone) ? TimeZone.getDefault() : TimeZone.getTimeZone(timezone);
    }

    /**
     * Some callers pass a time zone where others pass a pattern.
     */
    private static boolean isZone(String s) {
        return s != null && (s.contains("/") || s.startsWith("GMT") || s.startsWith("UTC"));
    }

    public static String format(long time, String pattern, String timezone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone(timezone));
        return format.format(new Date(time));
    }

    public static String format(long time, String pattern) {
        return format(time, pattern, null);
    }

    public static String format(Date date, String pattern) {
        return format(date.getTime(), pattern, null);
    }

    /**
     * Seconds, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String format(long seconds) {
        return format(seconds * 1000, "yyyy-MM-dd HH:mm:ss", null);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    /**
     * "yyyy-MM-dd" in the given zone, or the time in the given pattern.
     */
    public static String formatDate(long time, String zoneOrPattern) {
        return isZone(zoneOrPattern) ? format(time, "yyyy-MM-dd", zoneOrPattern) : format(time, zoneOrPattern);
    }

    /**
     * "HH:mm:ss" in the given zone, or the time in the given pattern.
     */
    public static String formatTime(long time, String zoneOrPattern) {
        return isZone(zoneOrPattern) ? format(time, "HH:mm:ss", zoneOrPattern) : format(time, zoneOrPattern);
    }

    /**
     * Seconds, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatTime(long seconds) {
        return format(seconds);
    }

    /**
     * A length in seconds as "mm:ss", or "HH:mm:ss" from an hour on.
     */
    public static String formatTime(int seconds) {
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatSeconds(int seconds) {
        return formatTime(seconds);
    }

    public static String formatDisplayTime(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatEpoch(long seconds, String pattern) {
        return format(seconds * 1000, pattern);
    }

    /**
     * The day label of a list group: month and day in the phone's language ("Dec 18", "12月18日").
     */
    public static String formatStdTime(long time, String timezone) {
        return format(time, DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMd"), timezone);
    }

    public static String formatDateTime(long time, String timezone) {
        return format(time, "yyyy-MM-dd HH:mm:ss", timezone);
    }

    /**
     * Seconds, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatDateTime(Long seconds) {
        return format(seconds);
    }

    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" in the given zone, in milliseconds (0 when unreadable).
     */
    public static long parseTime(String text, String timezone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        format.setTimeZone(zone(timezone));
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long parseTime(String text) {
        return parseTime(text, null);
    }

    public static boolean isToday(Date date) {
        return format(date, "yyyyMMdd").equals(format(new Date(), "yyyyMMdd"));
    }

    /**
     * Whole days from the time until now (negative for a time still to come).
     */
    public static int dayDiff(long time) {
        return (int) ((System.currentTimeMillis() - time) / DAY);
    }

    public static int daysBetween(long start, long end) {
        return (int) ((end - start) / DAY);
    }

    /**
     * 00:00:00 of the date's day in the given zone.
     */
    public static Date startOfDay(Date date, String timezone) {
        Calendar calendar = Calendar.getInstance(zone(timezone));
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 00:00:00 of today in the phone's zone: the day the alarm and face event pages ask for before they know the camera's days.
     */
    public static Date getCurrentDate() {
        return startOfDay(new Date(), "");
    }

    public static Date getToday() {
        return startOfDay(new Date(), "");
    }

    /**
     * The default schedule: the whole day, 00:00:00 to 23:59:59 today.
     */
    public static Date getDefaultStartTime() {
        return startOfDay(new Date(), null);
    }

    public static Date getDefaultEndTime() {
        return new Date(getDefaultStartTime().getTime() + DAY - 1000);
    }

    public static Date getDefaultStartDate() {
        return getDefaultStartTime();
    }

    public static Date getDefaultEndDate() {
        return getDefaultEndTime();
    }

    public static Date defaultCronStart() {
        return getDefaultStartTime();
    }

    public static Date defaultCronEnd() {
        return getDefaultEndTime();
    }

    /**
     * Timestamps in seconds, for share end times.
     */
    public static long getMinutesLater(int minutes) {
        return System.currentTimeMillis() / 1000 + minutes * 60L;
    }

    public static long getTimeAfterMinutes(int minutes) {
        return getMinutesLater(minutes);
    }

    public static long getHoursLater(int hours) {
        return getMinutesLater(hours * 60);
    }

    public static long getTodayEnd() {
        return getDefaultEndTime().getTime() / 1000;
    }
}

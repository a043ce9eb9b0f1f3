package com.fenvavel.client.model;

import com.fenvavel.client.util.TimeFormatter;

import java.util.Calendar;
import java.util.Date;

/**
 * 报警日期
 */
public class AlarmDataDate {

    private long st;
    private String timezone;

    private AlarmDataDate() { }

    /**
     * st is in milliseconds, because Calendar.setTimeInMillis and new Date use it that way.
     * timezone is used by the formatting methods and getDayOfWeek.
     */
    public static AlarmDataDate build(long st, String timeZone) {
        AlarmDataDate date = new AlarmDataDate();
        date.st = st;
        date.timezone = timeZone;
        return date;
    }


    /**
     * 获取月份的第几天(01)
     */
    public String getDayOfMonth() {
        return TimeFormatter.format(st, "dd", timezone);
    }

    /**
     * 获取周的第几天
     */
    public int getDayOfWeek() {
        // In the camera's zone (timezone), as getDayOfMonth. The result is 1 (Sunday) to 7
        // (Saturday).
        Calendar calendar = Calendar.getInstance(TimeFormatter.zone(timezone));
        calendar.setTimeInMillis(st);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 判断是否是今天
     */
    public boolean inToday() {
        // The camera's today (timezone), as the day and week day beside it.
        return TimeFormatter.format(st, "yyyyMMdd", timezone).equals(TimeFormatter.format(System.currentTimeMillis(), "yyyyMMdd", timezone));
    }


    public long getSt() {
        return st;
    }

    public String getStSTDStr() {
        return TimeFormatter.formatStdTime(st, timezone);
    }


}

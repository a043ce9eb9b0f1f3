/*
 * Describes one calendar day of recordings: a start timestamp, whether the recordings are on the
 * local card, a time zone, and flags for whether recordings exist and whether loading has
 * finished. The getters derive millisecond values or zone-converted values from the stored int.
 */
package com.fenvavel.client.model;

import com.fenvavel.opensdk.lan.util.TimeZoneConverter;

public class CamDate {
    private int dayStartTime;// 当天时间戳
    private boolean isCardRecord;// 是否为本地录像
    private String timeZone;
    private boolean isExistRecord;// 当天是否有录像文件

    private boolean isLoadFinish;

    public boolean isLoadFinish() {
        return isLoadFinish;
    }

    public void setIsLoadFinish(boolean isLoadFinish) {
        this.isLoadFinish = isLoadFinish;
    }

    public CamDate(){}

    public CamDate(int dayStartTime, boolean isExistRecord){
        this.dayStartTime = dayStartTime;
        this.isExistRecord = isExistRecord;
    }

    /**
     * 当天时间戳(本地) --> 兼容时间戳是10位、13位
     */
    public long getDayStartTimeOfLocal() {
        long dayTime = dayStartTime;
        String str = String.valueOf(dayTime);
        // A value of up to ten characters is read as seconds and scaled to milliseconds, so 86400
        // becomes 86400000; the multiplication runs in long, so large values do not overflow int.
        if (str.length() <= 10){
            dayTime = dayTime * 1000;
        }
        return dayTime;
    }

    public void setCardRecord(boolean isCardRecord) {
        this.isCardRecord = isCardRecord;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * 当天时间戳（本地SDK返回）
     */
    public int getDayStartTime() {
        // Only card recordings go through TimeZoneConverter with the stored zone; other values are
        // returned as stored.
        return isCardRecord ? TimeZoneConverter.toLocalTime(dayStartTime, timeZone) : dayStartTime;
    }

    /**
     * 当天时间戳(远程SDK返回)
     */
    public long getDayStartTime_old() {
        long dayTime = TimeZoneConverter.toLocalTime(dayStartTime, timeZone);
        // Converts for every kind of record, then scales to milliseconds in long arithmetic.
        dayTime = dayTime * 1000;
        return dayTime;
    }

    /**
     * 是否为本地录像
     */
    public boolean isLocalRecord() {
        return isCardRecord;
    }

    public boolean isExistRecord() {
        return isExistRecord;
    }

    public void setIsExistRecord(boolean existRecord) {
        isExistRecord = existRecord;
    }


}

/*
 * Serializable piece of a cloud clip: a cover and a download address, start and end times, and the
 * device the clip came from. The times are stored as set. The OfServer getters turn them into
 * seconds by counting digits, while getStartTime and getEndTime return them unchanged.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * One downloadable piece of a cloud clip: cover, download url and its time span.
 */
public class LYClipSegment implements Serializable {

    private String cover;
    private String download;
    private long startTime;
    private long endTime;
    private String deviceName;
    private String deviceId;
    /**
     * Stored as a raw int, with no check on its range.
     */
    private int connectType;

    /**
     * In seconds: a value of more than 10 digits is taken as milliseconds.
     */
    public long getStartTimeOfServer() {
        // A 13-digit value such as 1600000000123 has length 13, so it becomes 1600000000; a
        // 10-digit value is returned as is. Lengths of 11 and 12 are divided too, and a minus sign
        // counts toward the length.
        return String.valueOf(startTime).length() > 10 ? startTime / 1000 : startTime;
    }

    /**
     * Applies the same digit rule to endTime.
     */
    public long getEndTimeOfServer() {
        return String.valueOf(endTime).length() > 10 ? endTime / 1000 : endTime;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }
}

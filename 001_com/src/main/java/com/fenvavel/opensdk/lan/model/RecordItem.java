/*
 * Holds one record span plus display state (live, replay, selected, streaming) as plain fields.
 * Several getters expose the same start and end seconds under different names and types. isEvent
 * and isAlarm derive the kind from duration and type rather than from stored flags, so one record
 * can be both at once.
 */
package com.fenvavel.opensdk.lan.model;

import java.io.Serializable;

/**
 * One record span of a camera (cloud, SD card or NAS), in seconds; duration 1 marks an event
 * record (CamRecordConverter) and type 2 an alarm record.
 */
public class RecordItem implements Serializable {

    private String deviceId;
    private int startSeconds;
    private int endSeconds;
    private int duration;
    private int type;
    private String timeZone;
    private String extra;
    private String fileName;
    private String filePath;
    private String coverUrl;
    private boolean live;
    private boolean replay;
    private boolean selected;
    private boolean streaming;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getStartSeconds() {
        return startSeconds;
    }

    public void setStartSeconds(int startSeconds) {
        this.startSeconds = startSeconds;
    }

    public int getEndSeconds() {
        return endSeconds;
    }

    public void setEndSeconds(int endSeconds) {
        this.endSeconds = endSeconds;
    }

    /**
     * Same values as getStartSeconds and getEndSeconds, under the names other readers use.
     */
    public int getStartTime() {
        return startSeconds;
    }

    public int getEndTime() {
        return endSeconds;
    }

    /**
     * Multiplying by 1000L widens to long first. For example, startSeconds 3,000,000 gives
     * 3,000,000,000 ms, which is past the int limit of 2,147,483,647 that an int product would
     * overflow.
     */
    public long getStartMillis() {
        return startSeconds * 1000L;
    }

    public long getEndMillis() {
        return endSeconds * 1000L;
    }

    /**
     * The timeline reads the span through these names too.
     */
    public long getChannel() {
        return startSeconds;
    }

    public long getQuality() {
        return endSeconds;
    }

    public long getEventStartTime() {
        return startSeconds;
    }

    public long getEventEndTime() {
        return endSeconds;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * A duration of exactly 1 makes isEvent true, so setting it changes how the record is
     * classified.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEvent() {
        // CamRecordConverter marks the Lyy event records with duration 1
        return duration == 1;
    }

    /**
     * Only type 2 counts; every other value, including the default 0, is not an alarm.
     */
    public boolean isAlarm() {
        return type == 2;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public boolean getLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean getReplay() {
        return replay;
    }

    public void setReplay(boolean replay) {
        this.replay = replay;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

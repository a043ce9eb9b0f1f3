package com.fenvavel.opensdk.lan.model;

/**
 * A span (seconds) of a record during which an event was detected.
 */
public class EventInfo {

    private int startTime;
    private int endTime;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}

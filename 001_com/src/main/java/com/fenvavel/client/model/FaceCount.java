/*
 * Holder for one people-count event: ids, type, time, a description, this event's in and out
 * numbers, and a nested pair of day totals. The counts and the totals are set and read through
 * accessors, and the other fields are filled through setters.
 */
package com.fenvavel.client.model;

/**
 * A people-count event of an AI camera: this event's in/out numbers (-1 when not reported) and
 * the day's totals.
 */
public class FaceCount {

    private String eventId;
    private String eventType;
    /**
     * Kept as an int; no unit conversion is done here.
     */
    private int time;
    private String deviceId;
    private String desc;
    /**
     * Stored as given, including -1; nothing here maps -1 to 0 before the value is returned.
     */
    private int inNum;
    private int outNum;
    /**
     * Stays null until setSumCount is called, so getSumCount can return null.
     */
    private SumCount sumCount;

    /**
     * An inner class, not a static one: an instance can only be made through an existing
     * FaceCount, as in faceCount.new SumCount(in, out). Its totals are fixed at construction and
     * have no setters.
     */
    public class SumCount {

        private int dayIn;
        private int dayOut;

        public SumCount(int dayIn, int dayOut) {
            this.dayIn = dayIn;
            this.dayOut = dayOut;
        }

        public int getDayIn() {
            return dayIn;
        }

        public int getDayOut() {
            return dayOut;
        }
    }

    public int getInNum() {
        return inNum;
    }

    public void setInNum(int inNum) {
        this.inNum = inNum;
    }

    public int getOutNum() {
        return outNum;
    }

    public void setOutNum(int outNum) {
        this.outNum = outNum;
    }

    public SumCount getSumCount() {
        return sumCount;
    }

    public void setSumCount(SumCount sumCount) {
        this.sumCount = sumCount;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

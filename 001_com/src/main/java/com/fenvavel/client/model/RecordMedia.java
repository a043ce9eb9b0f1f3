/*
 * Describes how to play one camera record: play url or device token, connection type, status, time
 * span and the record item. build() creates an instance holding only the device id, and the caller
 * fills the rest through setters. isPowerOff() reads bits of the status.
 */
package com.fenvavel.client.model;

import com.fenvavel.opensdk.lan.model.RecordItem;

import java.io.Serializable;

/**
 * How to play one record of a camera: play url (or device token), time span and the camera
 * status (0 offline; positive with bit value 4 = powered on).
 */
public class RecordMedia implements Serializable {

    private String deviceId;
    private int connectType;
    private int status;
    private String playUrl;
    private String devToken;
    /**
     * Start and end time have setters only; no method here reads them back.
     */
    private long startTime;
    private long endTime;
    private RecordItem camRecord;

    /**
     * All other fields keep their defaults, null or 0, until set.
     */
    public static RecordMedia build(String deviceId) {
        RecordMedia media = new RecordMedia();
        media.setDeviceId(deviceId);
        return media;
    }

    /**
     * True only for a positive status with bit value 4 clear: status 1 gives true, 5 (1 plus 4)
     * gives false, and 0 or any negative value gives false.
     */
    public boolean isPowerOff() {
        return status > 0 && (status & 4) == 0;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getDevToken() {
        return devToken;
    }

    public void setDevToken(String devToken) {
        this.devToken = devToken;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public RecordItem getCamRecord() {
        return camRecord;
    }

    public void setCamRecord(RecordItem camRecord) {
        this.camRecord = camRecord;
    }
}

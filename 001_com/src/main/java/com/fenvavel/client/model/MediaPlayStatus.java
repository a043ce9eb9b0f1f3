/*
 * Serializable snapshot of a camera's audio player: the device, a numeric status, the volume, the
 * album and track playing, a mode, the track size and play offset, and an interval. Every field
 * has a plain getter and setter, and no value is checked or converted on the way in or out.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * What a camera's audio player is doing.
 */
public class MediaPlayStatus implements Serializable {

    private String deviceId;
    /**
     * status, volume and mode are raw ints starting at 0; this class defines no codes or ranges
     * for them.
     */
    private int status;
    private int volume;
    private String type;
    /**
     * albumid and trackid are plain strings, and nothing checks that the track belongs to the
     * album.
     */
    private String albumid;
    private String trackid;
    private int mode;
    /**
     * size and offset are longs; they are not compared here, so an offset larger than size is
     * stored as given.
     */
    private long size;
    private long offset;
    private int interval;

    public String getDeviceId() {
        return deviceId;
    }

    public int getStatus() {
        return status;
    }

    public int getVolume() {
        return volume;
    }

    public String getType() {
        return type;
    }

    public String getAlbumid() {
        return albumid;
    }

    public String getTrackid() {
        return trackid;
    }

    public int getMode() {
        return mode;
    }

    public long getSize() {
        return size;
    }

    public long getOffset() {
        return offset;
    }

    public int getInterval() {
        return interval;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public void setTrackid(String trackid) {
        this.trackid = trackid;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}

package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * A snapshot request of a camera: its id, and the picture url once it is ready.
 */
public class SnapShot implements Serializable {

    private String deviceId;
    private String sid;
    private String url;

    public String getDeviceId() {
        return deviceId;
    }

    public String getSid() {
        return sid;
    }

    public String getUrl() {
        return url;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Serializable description of how to start a camera's live view: a play url, a device token and
 * tracker address, a connection type, a status and whether a PTZ platform exists. The type string
 * picks the route, and isRTMPLive and isP2PLive test it against the LiveType constants. buildLocal
 * is the only path that sets local, and it also forces the RTMP type. Status is read two ways:
 * zero means offline, and for a positive value bit value 4 tells whether the power is on.
 */
package com.fenvavel.client.model;

import com.fenvavel.client.model.constant.LiveType;

import java.io.Serializable;

/**
 * How to play a camera live: url (rtmp) or device token with tracker address (p2p), the camera
 * status (0 offline; positive with bit value 4 = powered on) and whether it has a PTZ platform.
 * buildLocal() marks a stream taken straight from the camera on the LAN.
 */
public class LiveMedia implements Serializable {

    private String deviceId;
    private int connectType;
    private int status;
    private String type;
    private String playUrl;
    private String devToken;
    private String trackIp;
    private int trackPort;
    private boolean plat;
    private boolean local;

    /**
     * Leaves every other field at its default, so playUrl is null and status is 0, and isOffline
     * reports true until setStatus is called.
     */
    public static LiveMedia buildLocal() {
        LiveMedia media = new LiveMedia();
        media.local = true;
        media.type = LiveType.RTMP;
        return media;
    }

    public boolean isLocalRTMP() {
        return local;
    }

    public boolean isP2PLive() {
        return LiveType.P2P.equals(type);
    }

    public boolean isRTMPLive() {
        return LiveType.RTMP.equals(type);
    }

    public boolean isOffline() {
        return status == 0;
    }

    /**
     * For example, status 3 gives 3 & 4 = 0, so the power is off; status 5 gives 4, so it is on.
     * Status 0 is offline but not power off, and a negative status is neither.
     */
    public boolean isPowerOff() {
        return status > 0 && (status & 4) == 0;
    }

    public boolean hasPlat() {
        return plat;
    }

    public void setPlat(boolean plat) {
        this.plat = plat;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getTrackIp() {
        return trackIp;
    }

    public void setTrackIp(String trackIp) {
        this.trackIp = trackIp;
    }

    public int getTrackPort() {
        return trackPort;
    }

    public void setTrackPort(int trackPort) {
        this.trackPort = trackPort;
    }
}

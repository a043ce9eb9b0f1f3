/*
 * Carries one camera's values from the AI device list in Serializable fields, filled only through
 * setters. Each setter stores its argument unchanged, with no checks or conversion.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * A camera of the AI device list, as the server lists it (counters and cloud values kept as text).
 */
public class AiDeviceInfo implements Serializable {

    /**
     * String fields start null and int fields start at 0, so an unset int cannot be told apart
     * from a stored 0.
     */
    private String deviceId;
    private int dataType;
    private String cid;
    private int deviceType;
    /**
     * connectType and status are text while deviceType and dataType are ints, so each must be
     * compared in its own form.
     */
    private String connectType;
    private String connectCid;
    private String streamId;
    private String status;
    private String description;
    private int cvrType;
    private String cvrDay;
    private String cvrEndTime;
    private int cvrExpiresIn;
    private String share;
    private String shareId;
    private String uk;
    private String intro;
    private String thumbnail;
    private String timezone;
    /**
     * The four counters are Strings, so adding or sorting them needs a parse first; a plain String
     * sort would put "10" before "9".
     */
    private String viewNum;
    private String approveNum;
    private String commentNum;
    private String grantNum;
    /**
     * needUpgrade, forceUpgrade and pano are plain ints; nothing here limits them to 0 or 1.
     */
    private int needUpgrade;
    private int forceUpgrade;
    private int pano;

    /**
     * Stores the id as given, so null and empty values are accepted.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public void setConnectCid(String connectCid) {
        this.connectCid = connectCid;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCvrType(int cvrType) {
        this.cvrType = cvrType;
    }

    public void setCvrDay(String cvrDay) {
        this.cvrDay = cvrDay;
    }

    public void setCvrEndTime(String cvrEndTime) {
        this.cvrEndTime = cvrEndTime;
    }

    public void setCvrExpiresIn(int cvrExpiresIn) {
        this.cvrExpiresIn = cvrExpiresIn;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setUk(String uk) {
        this.uk = uk;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public void setApproveNum(String approveNum) {
        this.approveNum = approveNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setGrantNum(String grantNum) {
        this.grantNum = grantNum;
    }

    public void setNeedUpgrade(int needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public void setForceUpgrade(int forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public void setPano(int pano) {
        this.pano = pano;
    }
}

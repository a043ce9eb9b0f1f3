/*
 * Holds one face event decoded from a socket payload by Gson. The @SerializedName keys map the
 * snake_case JSON names onto fields, and unannotated fields match their key by name. Callers read
 * it through getters; two of them derive display values: the clock time from time and timezone,
 * and the remark from the attached face record.
 */
package com.fenvavel.client.model;

import com.fenvavel.client.util.TimeFormatter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An AI face event pushed over the web socket (time in seconds).
 */
public class AiSocketMessage implements Serializable {

    @SerializedName("event_id")
    private String eventID;
    @SerializedName("event_type")
    private int eventType;
    @SerializedName("deviceid")
    private String deviceId;
    private String desc;
    private int time;
    @SerializedName("image_url")
    private String imageUrl;
    private int expiretime;
    private String timezone;
    @SerializedName("face")
    private FaceInfo faceInfo;

    /**
     * Empty instance for Gson, or for code that fills it through the setters.
     */
    public AiSocketMessage() {
    }

    /**
     * Names only the device; every other field keeps its default of null or 0.
     */
    public AiSocketMessage(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The event time in the camera's time zone (HH:mm:ss).
     */
    public String getTimeHMSStr() {
        // The long literal widens time before the multiply; e.g. 1600000000 s becomes
        // 1600000000000 ms, which would overflow int arithmetic.
        return TimeFormatter.format(time * 1000L, "HH:mm:ss", timezone);
    }

    public String getFaceInfoRemark() {
        // Null whenever the event carries no face record.
        return faceInfo == null ? null : faceInfo.getRemark();
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getEventType() {
        // Hands the int type back as text, e.g. 3 becomes "3", while the setter still takes an
        // int.
        return String.valueOf(eventType);
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setExpiretime(int expiretime) {
        this.expiretime = expiretime;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public void setFaceInfo(FaceInfo faceInfo) {
        this.faceInfo = faceInfo;
    }
}

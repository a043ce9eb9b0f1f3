/*
 * A serializable bean holding one camera's device-list fields, with no checks in its setters.
 * CamLiveParser fills it, so the strings are "" rather than null when a key is missing and the
 * ints are 0. An instance built any other way keeps null strings until they are set.
 */
package com.fenvavel.opensdk.api.model;

import java.io.Serializable;

/**
 * A camera as the open API reports it (device meta). The client model
 * com.fenvavel.client.model.CamLive extends it with account, share and cloud fields.
 */
public class CamLive implements Serializable {

    /**
     * Filled from the "deviceid" key.
     */
    private String deviceId;
    private String description;
    /**
     * The device's status code as an int, 0 when absent.
     */
    private int status;
    /**
     * Filled from "thumbnail" as a plain string.
     */
    private String thumbnail;
    private int dataType;
    /**
     * Filled from "connect_type"; connectCid and streamId come with it from "connect_cid" and
     * "stream_id".
     */
    private int connectType;
    private String connectCid;
    private String streamId;
    /**
     * The camera's zone name from "timezone", kept as text; it is "" when the parser finds no key.
     */
    private String timezone;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public String getConnectCid() {
        return connectCid;
    }

    public void setConnectCid(String connectCid) {
        this.connectCid = connectCid;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}

/*
 * Maps one device-list JSON object onto a new CamLive, field by field.
 */
package com.fenvavel.opensdk.api.parser;

import com.fenvavel.opensdk.api.model.CamLive;

import org.json.JSONObject;

/**
 * A camera object of the device API (the keys of a device list entry).
 */
public class CamLiveParser {

    /**
     * optString and optInt give "" and 0 for missing keys, so a sparse object never throws; the
     * json argument itself must not be null.
     */
    public static CamLive parseCamLive(JSONObject json) {
        CamLive camLive = new CamLive();
        // The JSON key is "deviceid", without an underscore, unlike "data_type" and the other keys
        // below.
        camLive.setDeviceId(json.optString("deviceid"));
        camLive.setDescription(json.optString("description"));
        camLive.setStatus(json.optInt("status"));
        camLive.setThumbnail(json.optString("thumbnail"));
        camLive.setDataType(json.optInt("data_type"));
        camLive.setConnectType(json.optInt("connect_type"));
        camLive.setConnectCid(json.optString("connect_cid"));
        camLive.setStreamId(json.optString("stream_id"));
        camLive.setTimezone(json.optString("timezone"));
        return camLive;
    }
}

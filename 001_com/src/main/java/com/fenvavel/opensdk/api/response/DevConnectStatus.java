/*
 * Built by fromJson from reply text or by fromError from a failure. parseBody runs BaseResponse's
 * parsing first, then reads the connection fields. getStatusCode is overridden, so callers get the
 * body's "status" value.
 */
package com.fenvavel.opensdk.api.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to a device register / session call: where the device is reached (endpoint, urls), its
 * connect type and status (2 = online).
 */
public class DevConnectStatus extends BaseResponse {

    private String endpoint;
    private String ipUrl;
    private String playUrl;
    private String altPlayUrl;
    private int connectType;
    private int status;
    private boolean online;

    public static DevConnectStatus fromJson(String json) throws JSONException {
        DevConnectStatus msg = new DevConnectStatus();
        // A null or empty reply skips parsing, so strings stay null and ints 0, and no exception
        // is recorded; parsed but missing keys give "" instead.
        if (!TextUtils.isEmpty(json)) {
            msg.parseBody(new JSONObject(json));
        }
        return msg;
    }

    /**
     * Wraps a failure; the connection fields stay unset.
     */
    public static DevConnectStatus fromError(Exception e) {
        DevConnectStatus msg = new DevConnectStatus();
        msg.setException(e);
        return msg;
    }

    @Override
    protected void parseBody(JSONObject json) throws JSONException {
        // Called first so the base response fields are set before the device fields.
        super.parseBody(json);
        endpoint = json.optString("endpoint");
        ipUrl = json.optString("ip_url");
        playUrl = json.optString("play_url");
        altPlayUrl = json.optString("alt_play_url");
        connectType = json.optInt("connect_type");
        status = json.optInt("status");
    }

    /**
     * Returns the device status parsed from "status", e.g. 2 when online, instead of a value from
     * the base class.
     */
    @Override
    public int getStatusCode() {
        return status;
    }

    public void updateOnline() {
        online = true;
    }

    public void updateOffline() {
        online = false;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getIpUrl() {
        return ipUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getAltPlayUrl() {
        return altPlayUrl;
    }

    public int getConnectType() {
        return connectType;
    }
}

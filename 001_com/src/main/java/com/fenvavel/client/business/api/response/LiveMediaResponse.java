/*
 * Turns a live-play reply into a LiveMedia for one camera. The device id is not read from the
 * reply, so both factories take it from the caller and store it. parseJson copies it into the
 * LiveMedia it builds.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.LiveMedia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How to play a camera live: type (rtmp / p2p), url, device token, tracker address, camera
 * status and whether it has a PTZ platform (plat 1).
 */
public class LiveMediaResponse extends Response {

    private String deviceId;
    private LiveMedia liveMedia;

    public static LiveMediaResponse parseResponse(String deviceId, String json) throws JSONException {
        LiveMediaResponse response = new LiveMediaResponse();
        // This must be set before parseJson, which reads it. With the two steps reversed, the
        // LiveMedia would get a null device id.
        response.deviceId = deviceId;
        if (!TextUtils.isEmpty(json)) {
            response.parseJson(new JSONObject(json));
        }
        return response;
    }

    /**
     * On error the device id is still kept, so the caller can tell which camera failed, while
     * liveMedia stays null.
     */
    public static LiveMediaResponse parseResponseError(String deviceId, Exception e) {
        LiveMediaResponse response = new LiveMediaResponse();
        response.deviceId = deviceId;
        response.parseError(e);
        return response;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        liveMedia = new LiveMedia();
        liveMedia.setDeviceId(deviceId);
        liveMedia.setType(json.optString("type"));
        liveMedia.setPlayUrl(json.optString("url"));
        liveMedia.setConnectType(json.optInt("connect_type"));
        liveMedia.setStatus(json.optInt("status"));
        liveMedia.setDevToken(json.optString("access_token"));
        liveMedia.setTrackIp(json.optString("track_ip"));
        liveMedia.setTrackPort(json.optInt("track_port"));
        // Only the exact value 1 counts as having a platform. A 0, a missing key or any other
        // number gives false.
        liveMedia.setPlat(json.optInt("plat") == 1);
    }

    public LiveMedia getLiveMedia() {
        return liveMedia;
    }
}

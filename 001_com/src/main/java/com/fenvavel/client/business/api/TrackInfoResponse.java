/*
 * Turns an audio track reply into a MediaTrack. parseResponse parses only a non-empty body: the
 * base class sets success (code 1) and "type", then TrackInfoConverter reads the track.
 * parseResponseError records the failure through the base class instead.
 */
package com.fenvavel.client.business.api;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.TrackInfoConverter;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.model.MediaTrack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One audio track of the album service.
 */
public class TrackInfoResponse extends Response {

    /**
     * Stays null for an empty body or an error reply, because only parseJson assigns it.
     */
    private MediaTrack mediaTrack;

    /**
     * A null or empty json skips parsing, so the reply reports success with a null track.
     * Malformed text throws JSONException from the JSONObject constructor.
     */
    public static TrackInfoResponse parseResponse(String json) throws JSONException {
        TrackInfoResponse response = new TrackInfoResponse();
        if (!TextUtils.isEmpty(json)) {
            response.parseJson(new JSONObject(json));
        }
        return response;
    }

    public static TrackInfoResponse parseResponseError(Exception e) {
        TrackInfoResponse response = new TrackInfoResponse();
        response.parseError(e);
        return response;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        mediaTrack = TrackInfoConverter.fromJson(json);
    }

    public MediaTrack getMediaTrack() {
        return mediaTrack;
    }
}

/*
 * Parses a seek reply into two longs after the base Response reads its common fields; an empty
 * body, or a response made by parseResponseError, leaves both at 0.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to a seek in a cloud record: the time asked for and the time (seconds) playback really
 * starts at.
 */
public class VodSeekResponse extends Response {

    private long oldStartTime;
    private long trueStartTime;

    public static VodSeekResponse parseResponse(String json) throws JSONException {
        VodSeekResponse response = new VodSeekResponse();
        if (!TextUtils.isEmpty(json)) {
            response.parseJson(new JSONObject(json));
        }
        return response;
    }

    public static VodSeekResponse parseResponseError(Exception e) {
        VodSeekResponse response = new VodSeekResponse();
        response.parseError(e);
        return response;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        // optLong gives 0 when a key is missing or not numeric, so a 0 from either getter can also
        // mean the key was absent.
        oldStartTime = json.optLong("time");
        trueStartTime = json.optLong("start_time");
    }

    public long getOldStartTime() {
        return oldStartTime;
    }

    public long getTrueStartTime() {
        return trueStartTime;
    }
}

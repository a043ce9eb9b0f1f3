/*
 * Wraps the reply to counting a camera view and adds no fields, so a caller reads only what the
 * base Response parses, either from a non-empty body or from the exception of a failed call.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to counting a view of a camera.
 */
public class ViewCamResponse extends Response {

    public static ViewCamResponse parseResponse(String json) throws JSONException {
        ViewCamResponse response = new ViewCamResponse();
        if (!TextUtils.isEmpty(json)) {
            response.parseJson(new JSONObject(json));
        }
        return response;
    }

    public static ViewCamResponse parseResponseError(Exception e) {
        ViewCamResponse response = new ViewCamResponse();
        response.parseError(e);
        return response;
    }
}

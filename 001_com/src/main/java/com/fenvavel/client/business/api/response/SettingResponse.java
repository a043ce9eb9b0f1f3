/*
 * Keeps a camera setting reply as the raw JSONObject, and callers read its keys themselves. The
 * field starts as an empty object, so it is not null after an error or an empty body.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A setting reply of a camera, as it came.
 */
public class SettingResponse extends Response {

    private JSONObject setting = new JSONObject();

    public static SettingResponse parseResponse(String json) throws JSONException {
        SettingResponse response = new SettingResponse();
        if (!TextUtils.isEmpty(json)) {
            response.parseJson(new JSONObject(json));
        }
        return response;
    }

    public static SettingResponse parseResponseError(Exception e) {
        SettingResponse response = new SettingResponse();
        response.parseError(e);
        return response;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        // The whole reply is stored, including keys such as "type" that the base class has already
        // read.
        setting = json;
    }

    public JSONObject getSetting() {
        return setting;
    }
}

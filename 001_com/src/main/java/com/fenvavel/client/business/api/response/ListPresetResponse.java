/*
 * Parses a camera's PTZ preset positions into CloudPosition objects. The list is non-null from
 * construction, so callers can iterate it after an error or an empty body. A parsed reply replaces
 * it with ListPresetConverter's result for "list", after the base class has set success and type.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.ListPresetConverter;
import com.fenvavel.client.model.CloudPosition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PTZ preset positions of a camera.
 */
public class ListPresetResponse extends Response {

    private List<CloudPosition> list = new ArrayList<CloudPosition>();

    public static ListPresetResponse parseResponse(String json) throws JSONException {
        ListPresetResponse response = new ListPresetResponse();
        if (!TextUtils.isEmpty(json)) {
            response.parseJson(new JSONObject(json));
        }
        return response;
    }

    public static ListPresetResponse parseResponseError(Exception e) {
        ListPresetResponse response = new ListPresetResponse();
        response.parseError(e);
        return response;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        // optJSONArray yields null if "list" is absent or not an array, and the converter decides
        // what that becomes.
        list = ListPresetConverter.fromJson(json.optJSONArray("list"));
    }

    public List<CloudPosition> getList() {
        return list;
    }
}

/*
 * Wraps the alarm notices returned for the user's cameras. The field starts as an empty list, so
 * an empty body or an error reply still gives a non-null list. A parsed body replaces it with
 * whatever AlarmNoticeConverter makes of the "list" array.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.AlarmNoticeConverter;
import com.fenvavel.client.model.AlarmNotice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cameras that have alarms, each with its newest alarm and count.
 */
public class AlarmNoticeListResponse extends Response {

    private List<AlarmNotice> list = new ArrayList<AlarmNotice>();

    public static AlarmNoticeListResponse parseResponse(String json) throws JSONException {
        AlarmNoticeListResponse response = new AlarmNoticeListResponse();
        if (!TextUtils.isEmpty(json)) {
            response.parseJson(new JSONObject(json));
        }
        return response;
    }

    public static AlarmNoticeListResponse parseResponseError(Exception e) {
        AlarmNoticeListResponse response = new AlarmNoticeListResponse();
        response.parseError(e);
        return response;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        // optJSONArray passes null when "list" is missing or not an array, and the converter's
        // result is stored as is.
        list = AlarmNoticeConverter.fromJson(json.optJSONArray("list"));
    }

    public List<AlarmNotice> getList() {
        return list;
    }
}

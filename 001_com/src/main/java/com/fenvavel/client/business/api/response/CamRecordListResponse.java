/*
 * Builds RecordItem lists for cloud playback from two reply layouts. It does not parse in an
 * override. Each factory calls the base parseJson for the success code and type, then fills
 * records itself through CamRecordConverter.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.CamRecordConverter;
import com.fenvavel.opensdk.lan.model.RecordItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Record spans of a camera's cloud storage. The plain form lists [start, end] pairs; the Lyy form
 * lists {from, to} records and {begin, end, url} events, played with the reply's url and token.
 */
public class CamRecordListResponse extends Response {

    private List<RecordItem> records = new ArrayList<RecordItem>();

    public static CamRecordListResponse parseResponse(String json) throws JSONException {
        CamRecordListResponse response = new CamRecordListResponse();
        if (!TextUtils.isEmpty(json)) {
            // The text is parsed once, so the base class and the converter read the same object
            // tree.
            JSONObject object = new JSONObject(json);
            response.parseJson(object);
            response.records = CamRecordConverter.fromJsonArray(object.optJSONArray("list"));
        }
        return response;
    }

    public static CamRecordListResponse parseLyyResponse(String json) throws JSONException {
        CamRecordListResponse response = new CamRecordListResponse();
        if (!TextUtils.isEmpty(json)) {
            JSONObject object = new JSONObject(json);
            response.parseJson(object);
            // The reply-level url and token are read once and passed to both converters, so every
            // record item and event item carries the same address and token.
            String url = object.optString("url");
            String token = object.optString("token");
            response.records = CamRecordConverter.fromLyyJsonArray(object.optJSONArray("list"), url, token);
            // Events are appended after the records, so the list holds all record spans first and
            // then all events. addAll relies on fromLyyJsonArray returning a modifiable list.
            response.records.addAll(CamRecordConverter.fromLyyEventsJsonArray(object.optJSONArray("events"), url, token));
        }
        return response;
    }

    public static CamRecordListResponse parseResponseError(Exception e) {
        CamRecordListResponse response = new CamRecordListResponse();
        response.parseError(e);
        return response;
    }

    public List<RecordItem> getRecords() {
        return records;
    }
}

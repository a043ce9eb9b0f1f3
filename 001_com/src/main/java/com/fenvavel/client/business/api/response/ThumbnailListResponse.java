/*
 * Turns a reply body into a list of camera thumbnails. parseResponse builds the object and, for a
 * non-empty body, lets the base Response read its common fields before the "list" array goes
 * through CamThumbnailConverter. parseResponseError builds one from a failed call instead.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.CamThumbnailConverter;
import com.fenvavel.client.model.CamThumbnail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thumbnails of a camera's cloud record (their time zone is set by the caller).
 */
public class ThumbnailListResponse extends Response {

    /**
     * Starts as an empty list, so a null or empty body still gives getList a non-null value;
     * parseJson replaces it with whatever the converter returns.
     */
    private List<CamThumbnail> list = new ArrayList<CamThumbnail>();

    public static ThumbnailListResponse parseResponse(String json) throws JSONException {
        ThumbnailListResponse response = new ThumbnailListResponse();
        if (!TextUtils.isEmpty(json)) {
            response.parseJson(new JSONObject(json));
        }
        return response;
    }

    public static ThumbnailListResponse parseResponseError(Exception e) {
        ThumbnailListResponse response = new ThumbnailListResponse();
        response.parseError(e);
        return response;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        list = CamThumbnailConverter.fromJson(json.optJSONArray("list"), null);
    }

    public List<CamThumbnail> getList() {
        return list;
    }
}

/*
 * Gives public camera pages their own type while reusing the parent's parsing. The factories
 * differ only in constructing a PubCamListResponse, and parseJson is inherited unchanged.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of public cameras; same shape as the user's camera list.
 */
public class PubCamListResponse extends MimeCamListResponse {

    /**
     * An empty body yields an empty list with zero counts.
     */
    public static PubCamListResponse parseResponse(String json) throws JSONException {
        PubCamListResponse response = new PubCamListResponse();
        if (!TextUtils.isEmpty(json)) {
            response.parseJson(new JSONObject(json));
        }
        return response;
    }

    public static PubCamListResponse parseResponseError(Exception e) {
        PubCamListResponse response = new PubCamListResponse();
        response.parseError(e);
        return response;
    }
}

/*
 * Parses a device's upgrade status into a CamUpdateStatus via CamUpdateStatusConverter, and offers
 * getIntStatus as a shortcut to its numeric status.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.CamUpdateStatusConverter;
import com.fenvavel.client.model.viewmodel.CamUpdateStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回设备升级状态
 */
public class CamUpdateStatusResponse extends Response {

    private CamUpdateStatus updateStatus;

    /**
     * Malformed text throws JSONException rather than returning a response.
     */
    public static CamUpdateStatusResponse parseResponse(String data) throws JSONException {
        CamUpdateStatusResponse response = new CamUpdateStatusResponse();
        if (!TextUtils.isEmpty(data))
            response.parseJson(new JSONObject(data));
        return response;
    }

    public static CamUpdateStatusResponse parseResponseError(Exception ex) {
        CamUpdateStatusResponse response = new CamUpdateStatusResponse();
        response.parseError(ex);
        return response;
    }

    @Override
    protected void parseJson(JSONObject jsonobj) throws JSONException {
        super.parseJson(jsonobj);
        updateStatus = CamUpdateStatusConverter.fromJson(jsonobj);
    }

    public CamUpdateStatus getUpdateStatus() {
        return updateStatus;
    }

    /**
     * Falls back to 1 when nothing was parsed, for example after parseResponseError or empty data,
     * so callers need no null check.
     */
    public int getIntStatus() {
        return updateStatus != null ? updateStatus.getStatus() : 1;
    }
}

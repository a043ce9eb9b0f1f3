/*
 * Carries a device's status, which CamStatusConverter parses from the reply after the base-class
 * parser has run on the same JSON object. parseResponse handles reply text, and parseResponseError
 * wraps a failed request.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.CamStatusConverter;
import com.fenvavel.client.model.CamStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response：查询设备的相关状态
 */
public class CamStatusResponse extends Response {
    private CamStatus camStatus;

    /**
     * Null or empty data leaves camStatus null until setCamStatus is called. Malformed JSON throws
     * JSONException.
     */
    public static CamStatusResponse parseResponse(String data) throws JSONException {
        CamStatusResponse response = new CamStatusResponse();
        if (!TextUtils.isEmpty(data)) {
            response.parseJson(new JSONObject(data));
        }
        return response;
    }

    public static CamStatusResponse parseResponseError(Exception ex) {
        CamStatusResponse response = new CamStatusResponse();
        response.parseError(ex);
        return response;
    }

    @Override
    protected void parseJson(JSONObject jsonobj) throws JSONException {
        super.parseJson(jsonobj);

        camStatus = CamStatusConverter.fromJson(jsonobj);
    }

    public CamStatus getCamStatus() {
        return camStatus;
    }

    public void setCamStatus(CamStatus camStatus) {
        this.camStatus = camStatus;
    }
}

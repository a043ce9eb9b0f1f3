/*
 * Parses a device's cloud-recording reply into a CamCvr via CamCvrConverter, after the base class
 * has handled the same JSON object. The result can only be read, through getCamCvr.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.CamCvrConverter;
import com.fenvavel.client.model.CamCvr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回设备云录制信息
 */
public class CamCvrResponse extends Response {

    private CamCvr camCvr;

    /**
     * Empty or null data returns a response with camCvr null, and malformed JSON propagates as
     * JSONException.
     */
    public static CamCvrResponse parseResponse(String data) throws JSONException {
        CamCvrResponse response = new CamCvrResponse();
        if (!TextUtils.isEmpty(data))
            response.parseJson(new JSONObject(data));

        return response;
    }

    public static CamCvrResponse parseResponseError(Exception ex) {
        CamCvrResponse response = new CamCvrResponse();
        response.parseError(ex);

        return response;
    }

    @Override
    protected void parseJson(JSONObject jsonobj) throws JSONException {
        super.parseJson(jsonobj);

        camCvr = CamCvrConverter.fromJson(jsonobj);
    }

    public CamCvr getCamCvr() {
        return camCvr;
    }

}

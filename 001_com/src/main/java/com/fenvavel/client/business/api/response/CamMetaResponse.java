/*
 * Parses live-view parameters from a reply into a CamLive via CamLiveConverter. parseJson is
 * public here, so callers holding an already built JSONObject can fill an instance without going
 * through the string factory.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.CamLiveConverter;
import com.fenvavel.client.model.CamLive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回实况详细参数
 */
public class CamMetaResponse extends Response {

    private CamLive camLive;

    /**
     * Null or empty data skips parsing, and getCamLive then returns null. Malformed text throws
     * JSONException.
     */
    public static CamMetaResponse parseResponse(String data) throws JSONException {
        CamMetaResponse response = new CamMetaResponse();
        if (!TextUtils.isEmpty(data))
            response.parseJson(new JSONObject(data));

        return response;
    }

    public static CamMetaResponse parseResponseError(Exception ex) {
        CamMetaResponse response = new CamMetaResponse();
        response.parseError(ex);

        return response;
    }

    @Override
    public void parseJson(JSONObject jsonobj) throws JSONException {
        super.parseJson(jsonobj);

        camLive = CamLiveConverter.fromJson(jsonobj);
    }

    public CamLive getCamLive() {
        return camLive;
    }

    public void setCamLive(CamLive camLive) {
        this.camLive = camLive;
    }
}

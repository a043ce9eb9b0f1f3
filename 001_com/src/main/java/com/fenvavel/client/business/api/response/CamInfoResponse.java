/*
 * Parses a device-information reply into a CamInfo through CamInfoConverter. The base-class parser
 * runs on the same JSON object first.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.CamInfoConverter;
import com.fenvavel.client.model.CamInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CamInfoResponse extends Response {

    private CamInfo camInfo;

    /**
     * Null or empty text leaves camInfo null. Text that is not a JSON object throws JSONException
     * to the caller.
     */
    public static CamInfoResponse parseResponse(String data) throws JSONException {
        CamInfoResponse response = new CamInfoResponse();
        if (!TextUtils.isEmpty(data)) {
            response.parseJson(new JSONObject(data));
        }
        return response;
    }

    public static CamInfoResponse parseResponseError(Exception ex) {
        CamInfoResponse response = new CamInfoResponse();
        response.parseError(ex);
        return response;
    }

    @Override
    protected void parseJson(JSONObject jsonobj) throws JSONException {
        super.parseJson(jsonobj);

        camInfo = CamInfoConverter.fromJson(jsonobj);
    }

    public CamInfo getCamInfo() {
        return camInfo;
    }

    public void setCamInfo(CamInfo camInfo) {
        this.camInfo = camInfo;
    }
}

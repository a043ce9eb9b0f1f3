/*
 * Parses an alarm together with its face data. After the base Response reads its fields, parseJson
 * passes the whole top-level object to AlarmFaceConverter.formJson and keeps the result in info.
 * parseResponse does this for non-empty text, while parseResponseError builds the same type from
 * an exception.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.AlarmFaceConverter;
import com.fenvavel.client.model.AlarmFaceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 告警+人脸
 */
public class AlarmFaceResponse extends Response {

    private AlarmFaceInfo info;

    /**
     * Null or empty text leaves info null.
     */
    public static AlarmFaceResponse parseResponse(String json) throws JSONException {
        AlarmFaceResponse alarmFaceResponse = new AlarmFaceResponse();

        if (!TextUtils.isEmpty(json)) {
            alarmFaceResponse.parseJson(new JSONObject(json));
        }

        return alarmFaceResponse;
    }

    public static AlarmFaceResponse parseResponseError(Exception e) {
        AlarmFaceResponse alarmFaceResponse = new AlarmFaceResponse();
        alarmFaceResponse.parseError(e);

        return alarmFaceResponse;
    }


    @Override
    public void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        info = AlarmFaceConverter.formJson(json);
    }
    public AlarmFaceInfo getInfo() {
        return info;
    }

    public void setInfo(AlarmFaceInfo info) {
        this.info = info;
    }
}

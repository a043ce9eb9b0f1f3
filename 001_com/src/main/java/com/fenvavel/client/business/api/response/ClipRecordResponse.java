/*
 * Parses the reply for one clip. It keeps the device id, clip id and name as strings and builds a
 * LYClip through LYClipConverter. parseResponseError covers failed calls, and no getter exposes
 * mLYClip.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.LYClipConverter;
import com.fenvavel.client.model.LYClip;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipRecordResponse extends Response {
    private LYClip mLYClip;


    private String clipID;
    private String clipName;
    private String strDevID; // 设备的ID

    public String getClipID() {
        return clipID;
    }

    public String getStrDevID() {
        return strDevID;
    }

    public String getClipName() {
        return clipName;
    }


    public static ClipRecordResponse parseResponse(String strJson) throws JSONException {
        ClipRecordResponse response = new ClipRecordResponse();

        if (!TextUtils.isEmpty(strJson)) {
            response.parseJson(new JSONObject(strJson));
        }
        return response;
    }

    /**
     * The three string fields come back empty, not null, when their keys are missing. The whole
     * JSON object goes to LYClipConverter after the inherited parsing.
     */
    @Override
    public void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);

        strDevID = json.optString(Field.DEVICEID);
        // The clip id is read as text here, although ClipRecordInfoResponse reads the same
        // "clipid" key as an int.
        clipID = json.optString(Field.CLIP_ID);
        clipName = json.optString(Field.CLIP_NAME);
        mLYClip = LYClipConverter.fromJson(json);

    }

    public static ClipRecordResponse parseResponseError(Exception e) {
        ClipRecordResponse response = new ClipRecordResponse();
        response.parseError(e);
        return response;
    }
    class Field {

        public static final String DEVICEID = "deviceid";   // 设备ID
        public static final String CLIP_ID = "clipid";     // 切割ID
        public static final String CLIP_NAME = "name";

    }

}

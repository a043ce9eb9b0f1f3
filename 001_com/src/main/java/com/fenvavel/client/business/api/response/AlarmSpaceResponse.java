/*
 * Reads the total and used figures from a reply and keeps only whether used has reached total.
 * parseResponse parses non-empty text, and parseResponseError builds the same type from an
 * exception.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 告警存储空间是否已满
 */
public class AlarmSpaceResponse extends Response {

    private boolean isSpaceFull;
    public static AlarmSpaceResponse parseResponse(String json) throws JSONException {
        AlarmSpaceResponse alarmSpaceResponse = new AlarmSpaceResponse();

        if (!TextUtils.isEmpty(json)) {
            alarmSpaceResponse.parseJson(new JSONObject(json));
        }

        return alarmSpaceResponse;
    }

    public static AlarmSpaceResponse parseResponseError(Exception e) {
        AlarmSpaceResponse alarmSpaceResponse = new AlarmSpaceResponse();
        alarmSpaceResponse.parseError(e);

        return alarmSpaceResponse;
    }


    @Override
    public void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        long total = json.optLong(Field.TOTAL);
        long used = json.optLong(Field.USED);

        // Using >= means used equal to total counts as full: total 100 with used 100 gives true,
        // and used 99 gives false. With both keys missing each reads as 0, which also gives true.
        isSpaceFull = used >= total;
    }
    public boolean isSpaceFull() {
        return isSpaceFull;
    }

    public void setSpaceFull(boolean spaceFull) {
        isSpaceFull = spaceFull;
    }

    class Field {

        public static final String USED = "used";
        public static final String TOTAL = "total";
    }
}

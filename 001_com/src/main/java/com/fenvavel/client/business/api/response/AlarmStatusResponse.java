/*
 * Reads a single switch from the "weixin_push" key after the base Response parsing and exposes it
 * through getWeChatAlarmStatus.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmStatusResponse extends Response {

    /**
     * weixin_push
     */

    private int weChatAlarmStatus;

    // 1：代表 打开状态，0：代表关闭状态

    public static AlarmStatusResponse parseResponse(String json)
            throws JSONException {
        AlarmStatusResponse alarmStatusResponse = new AlarmStatusResponse();

        if (!TextUtils.isEmpty(json)) {
            alarmStatusResponse.parseJson(new JSONObject(json));
        }

        return alarmStatusResponse;
    }

    public static AlarmStatusResponse parseResponseError(Exception e) {
        AlarmStatusResponse alarmStatusResponse = new AlarmStatusResponse();
        alarmStatusResponse.parseError(e);

        return alarmStatusResponse;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        // A missing key reads as 0 through optInt, the same value as the closed state. Null or
        // empty text in parseResponse also leaves 0, so an absent setting cannot be told apart
        // from an explicit 0.
        weChatAlarmStatus = json.optInt(Field.ALARM_STATUS);

    }

    public int getWeChatAlarmStatus() {
        return weChatAlarmStatus;
    }

    class Field {
        public static final String ALARM_STATUS = "weixin_push";
    }
}

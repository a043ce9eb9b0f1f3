/*
 * Builds the device alarm-state response. parseResponse turns the reply text into a JSON object,
 * the base class parses it first, and CamAlarmConverter then yields the CamAlarm read by getAlarm.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.CamAlarmConverter;
import com.fenvavel.client.model.CamAlarm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response：查询设备的报警状态
 */
public class CamAlarmResponse extends Response {
    private CamAlarm alarm;

    /**
     * Null or empty data skips parsing and leaves alarm null. Malformed text throws JSONException.
     */
    public static CamAlarmResponse parseResponse(String data) throws JSONException {
        CamAlarmResponse response = new CamAlarmResponse();
        if (!TextUtils.isEmpty(data)) {
            response.parseJson(new JSONObject(data));
        }
        return response;
    }

    /**
     * Used when the request itself failed, so alarm stays null.
     */
    public static CamAlarmResponse parseResponseError(Exception ex) {
        CamAlarmResponse response = new CamAlarmResponse();
        response.parseError(ex);
        return response;
    }

    @Override
    protected void parseJson(JSONObject jsonobj) throws JSONException {
        super.parseJson(jsonobj);

        alarm = CamAlarmConverter.fromJson(jsonobj);
    }

    public CamAlarm getAlarm() {
        return alarm;
    }

    public void setAlarm(CamAlarm alarm) {
        this.alarm = alarm;
    }
}

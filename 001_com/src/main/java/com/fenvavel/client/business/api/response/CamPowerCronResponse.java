/*
 * Reads a device's scheduled power on/off settings from a reply. After the base class parses the
 * JSON object, CamCronConverter.fromJsonAsPower builds the CamCron exposed by getPowerCron.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.CamCronConverter;
import com.fenvavel.client.model.CamCron;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response：查询设备的定时开关机设置
 */
public class CamPowerCronResponse extends Response {

    private CamCron powerCron;

    /**
     * Null or empty data leaves powerCron null, and malformed text throws JSONException. A failed
     * request goes through parseResponseError instead.
     */
    public static CamPowerCronResponse parseResponse(String data) throws JSONException {
        CamPowerCronResponse response = new CamPowerCronResponse();
        if (!TextUtils.isEmpty(data))
            response.parseJson(new JSONObject(data));

        return response;
    }

    public static CamPowerCronResponse parseResponseError(Exception ex) {
        CamPowerCronResponse response = new CamPowerCronResponse();
        response.parseError(ex);

        return response;
    }

    @Override
    protected void parseJson(JSONObject jsonobj) throws JSONException {
        super.parseJson(jsonobj);

        powerCron = CamCronConverter.fromJsonAsPower(jsonobj);
    }

    public CamCron getPowerCron() {
        return powerCron;
    }

    public void setPowerCron(CamCron powerCron) {
        this.powerCron = powerCron;
    }
}

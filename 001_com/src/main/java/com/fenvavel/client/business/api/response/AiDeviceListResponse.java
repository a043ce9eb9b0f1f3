/*
 * Parses a device list reply. parseResponse builds an empty instance and, when the text is
 * non-empty, runs parseJson. parseJson lets the base Response read its fields first, then reads a
 * count and hands the "list" array to AiDeviceInfoConverter. parseResponseError builds an instance
 * from a caught exception instead, so callers get one type for both outcomes.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.AiDeviceInfoConverter;
import com.fenvavel.client.model.AiDeviceInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AiDeviceListResponse extends Response {

    private int count;
    private List<AiDeviceInfo> list;

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        count = json.optInt(Field.COUNT);

        JSONArray list = json.optJSONArray(Field.LIST);
        this.list = AiDeviceInfoConverter.fromJson(list);
    }

    /**
     * Null or empty text skips parsing, so count stays 0 and list stays null. Malformed text makes
     * the JSONObject constructor throw JSONException to the caller.
     */
    public static AiDeviceListResponse parseResponse(String json)
            throws JSONException {
        AiDeviceListResponse deviceInfoResponse = new AiDeviceListResponse();

        if (!TextUtils.isEmpty(json)) {
            deviceInfoResponse.parseJson(new JSONObject(json));
        }

        return deviceInfoResponse;
    }

    public static AiDeviceListResponse parseResponseError(Exception e) {
        AiDeviceListResponse deviceInfoResponse = new AiDeviceListResponse();
        deviceInfoResponse.parseError(e);

        return deviceInfoResponse;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<AiDeviceInfo> getList() {
        return list;
    }

    public void setList(List<AiDeviceInfo> list) {
        this.list = list;
    }

    class Field {
        static final String COUNT = "count";
        static final String LIST = "list";
    }
}

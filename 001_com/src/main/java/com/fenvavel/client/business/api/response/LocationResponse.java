/*
 * Reads a device's location reply: the device id string and, when present, a nested location
 * object turned into a CamLocation by CamLocationConverter. The static factories follow the shared
 * pattern: a non-empty body is parsed through parseJson, and an exception is handed to parseError
 * on a fresh instance.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.CamLocationConverter;
import com.fenvavel.client.model.CamLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationResponse extends Response {

    private String deviceId;
    private CamLocation camLocation;

    private final static String KEY_DEVICEID = "deviceid";
    private final static String KEY_LOCATION = "location";

    public static LocationResponse parseResponse(String aResponse) throws JSONException {
        LocationResponse locationResponse = new LocationResponse();
        if (!TextUtils.isEmpty(aResponse)) {
            JSONObject jsonObject = new JSONObject(aResponse);
            locationResponse.parseJson(jsonObject);
        }

        return locationResponse;
    }

    public static LocationResponse parseResponseError(Exception exception) {
        LocationResponse locationResponse = new LocationResponse();
        locationResponse.parseError(exception);
        return locationResponse;
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        super.parseJson(jsonObject);

        // An absent id gives an empty string, while an empty body leaves deviceId null.
        this.deviceId = jsonObject.optString(KEY_DEVICEID);

        JSONObject locationRoot = jsonObject.optJSONObject(KEY_LOCATION);
        // camLocation stays null when the reply has no location object, so callers of
        // getCamLocation must handle null.
        if (locationRoot != null) {
            camLocation = CamLocationConverter.fromJson(locationRoot);
        }

    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public CamLocation getCamLocation() {
        return camLocation;
    }

    public void setCamLocation(CamLocation camLocation) {
        this.camLocation = camLocation;
    }

}

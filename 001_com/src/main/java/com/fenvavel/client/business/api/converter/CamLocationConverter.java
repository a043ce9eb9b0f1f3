/*
 * Builds a CamLocation from a JSON object by reading five optional keys. None of these reads
 * throws, so a missing key leaves a default: NaN for a coordinate and an empty string for text.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.CamLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class CamLocationConverter {

    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_TYPE = "type";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_NAME = "name";

    public static CamLocation fromJson(JSONObject location) throws JSONException {
        // The values follow the keys, not the local names: the latitude key reaches setLatitude
        // and the longitude key reaches setLongitude.
        double lontitude = location.optDouble(KEY_LATITUDE);
        double latitude = location.optDouble(KEY_LONGITUDE);
        String type = location.optString(KEY_TYPE);
        String address = location.optString(KEY_ADDRESS);
        String name = location.optString(KEY_NAME);

        CamLocation camLocation = new CamLocation();
        camLocation.setLatitude(lontitude);
        camLocation.setLongitude(latitude);
        camLocation.setType(type);
        camLocation.setAddress(address);
        camLocation.setName(name);
        return camLocation;
    }
}

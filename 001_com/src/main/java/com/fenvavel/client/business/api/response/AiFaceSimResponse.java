/*
 * Parses a single AiFaceSim reply. After the base Response has read its part, the whole top-level
 * JSON object, not a nested field, is passed to AiFaceSimConverter.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.AiFaceSimConverter;
import com.fenvavel.client.model.AiFaceSim;

import org.json.JSONException;
import org.json.JSONObject;

public class AiFaceSimResponse extends Response {

    private AiFaceSim data;

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);

        data = AiFaceSimConverter.fromJson(json);
    }

    /**
     * Null or empty text returns an instance whose data is still null.
     */
    public static AiFaceSimResponse parseResponse(String json)
            throws JSONException {
        AiFaceSimResponse response = new AiFaceSimResponse();

        if (!TextUtils.isEmpty(json)) {
            response.parseJson(new JSONObject(json));
        }

        return response;
    }

    /**
     * On this failure path data stays null and only the error is recorded.
     */
    public static AiFaceSimResponse parseResponseError(Exception e) {
        AiFaceSimResponse response = new AiFaceSimResponse();
        response.parseError(e);

        return response;
    }

    public AiFaceSim getData() {
        return data;
    }

    class Field {

    }
}

/*
 * Parses a list of AiFaceSim entries. parseResponse parses non-empty text through parseJson, which
 * runs the base Response parsing, then reads count and converts the "list" array with
 * AiFaceSimConverter. parseResponseError wraps a caught exception in the same type.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.AiFaceSimConverter;
import com.fenvavel.client.model.AiFaceSim;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AiFaceSimListResponse extends Response {

    private int count;
    /**
     * Starts as an empty list, so getList returns a list rather than null when the reply text was
     * empty or parsing never ran.
     */
    private List<AiFaceSim> list  =new ArrayList<>();

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);

        count = json.optInt(Field.COUNT);
        JSONArray simList = json.optJSONArray(Field.LIST);
        list = AiFaceSimConverter.fromJson(simList);

    }

    public static AiFaceSimListResponse parseResponse(String json)
            throws JSONException {
        AiFaceSimListResponse response = new AiFaceSimListResponse();

        if (!TextUtils.isEmpty(json)) {
            response.parseJson(new JSONObject(json));
        }

        return response;
    }

    public static AiFaceSimListResponse parseResponseError(Exception e) {
        AiFaceSimListResponse response = new AiFaceSimListResponse();
        response.parseError(e);

        return response;
    }

    public int getCount() {
        return count;
    }

    public List<AiFaceSim> getList() {
        return list;
    }

    class Field {
        static final String COUNT = "count";
        static final String LIST = "list";
    }
}

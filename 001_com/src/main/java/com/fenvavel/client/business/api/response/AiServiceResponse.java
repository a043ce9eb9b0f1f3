/*
 * Parses a list of AI services. parseJson runs the base Response parsing, then reads a count and
 * converts the "list" array through the list overload of AiServiceConverter.fromJson, the same
 * converter AiServiceInfoResponse uses for a single object. parseResponse builds this type from
 * text and parseResponseError from an exception.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.AiServiceConverter;
import com.fenvavel.client.model.constant.AiService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AiServiceResponse extends Response {

    /**
     * Taken from the reply as is; it is not derived from or checked against the size of list.
     */
    private int count;

    private List<AiService> list;


    @Override
    public void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);

        count = json.optInt(Field.COUNT);
        JSONArray listArray = json.optJSONArray(Field.LIST);
        list = AiServiceConverter.fromJson(listArray);

    }

    /**
     * With null or empty text, count stays 0 and list stays null.
     */
    public static AiServiceResponse parseResponse(String json)
            throws JSONException {
        AiServiceResponse serviceResponse = new AiServiceResponse();

        if (!TextUtils.isEmpty(json)) {
            serviceResponse.parseJson(new JSONObject(json));
        }

        return serviceResponse;
    }

    public static AiServiceResponse parseResponseError(Exception e) {
        AiServiceResponse serviceResponse = new AiServiceResponse();
        serviceResponse.parseError(e);

        return serviceResponse;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<AiService> getList() {
        return list;
    }

    public void setList(List<AiService> list) {
        this.list = list;
    }

    class Field {
        static final String COUNT = "count";
        static final String LIST = "list";
    }

}

/*
 * parseResponse parses non-empty text through parseJson, which runs the base Response parsing,
 * reads count and token, and turns the "server_list" string array into AiServerList objects with
 * the static fromJson. parseResponseError wraps a caught exception in the same type.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.AiServerList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取返回截图服务器websocket地址
 */
public class AiSocketHostResponse extends Response {


    /**
     * count : 101268276
     * server_list : ["a"]
     */

    private int count;
    /**
     * Read with optString, so once parseJson has run a missing key does not leave this null.
     */
    private String token;
    private List<AiServerList> list;

    public static AiSocketHostResponse parseResponse(String json)
            throws JSONException {
        AiSocketHostResponse aiSocketHostResponse = new AiSocketHostResponse();

        if (!TextUtils.isEmpty(json)) {
            aiSocketHostResponse.parseJson(new JSONObject(json));
        }

        return aiSocketHostResponse;
    }

    public static AiSocketHostResponse parseResponseError(Exception e) {
        AiSocketHostResponse aiSocketHostResponse = new AiSocketHostResponse();
        aiSocketHostResponse.parseError(e);

        return aiSocketHostResponse;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        count = json.optInt(Field.COUNT);
        token = json.optString(Field.TOKEN);
        JSONArray listJson = json.optJSONArray(Field.SERVER_LIST);
        list = fromJson(listJson);
    }

    /**
     * Static and public, so it converts any server_list array without a response instance. A null
     * array yields an empty list.
     */
    public static List<AiServerList> fromJson(JSONArray json) throws JSONException {
        List<AiServerList> list = new ArrayList<>();
        if(json == null) return list;

        for (int i=0; i<json.length(); i++) {
            // Each element must be a JSON string; any other element type makes the cast throw
            // ClassCastException out of parseJson. For ["a","b"] the result holds two entries with
            // wss "a" and "b", in array order.
            String wss =  (String) json.get(i);
            AiServerList model = new AiServerList();
            model.setWss(wss);
            if(model != null)
                list.add(model);
        }
        return list;
    }

    public List<AiServerList> getList() {
        return list;
    }

    public void setList(List<AiServerList> list) {
        this.list = list;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    class Field {
        public static final String COUNT = "count";
        public static final String SERVER_LIST = "server_list";
        public static final String TOKEN = "token";
    }
}

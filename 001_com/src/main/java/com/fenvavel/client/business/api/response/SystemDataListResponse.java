/*
 * Parses a page of system messages together with the number of the next page. After the base class
 * records success and type, nextPage comes from the "page" object when one exists, and the list
 * comes from SystemDataConverter. An empty body or an error leaves nextPage at 0 and the list
 * empty.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.SystemDataConverter;
import com.fenvavel.client.model.SystemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of system messages from one sender: list and page {next}.
 */
public class SystemDataListResponse extends Response {

    private int nextPage;
    private List<SystemData> list = new ArrayList<SystemData>();

    public static SystemDataListResponse parseResponse(String json) throws JSONException {
        SystemDataListResponse response = new SystemDataListResponse();
        if (!TextUtils.isEmpty(json)) {
            response.parseJson(new JSONObject(json));
        }
        return response;
    }

    public static SystemDataListResponse parseResponseError(Exception e) {
        SystemDataListResponse response = new SystemDataListResponse();
        response.parseError(e);
        return response;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        JSONObject page = json.optJSONObject("page");
        if (page != null) {
            nextPage = page.optInt("next");
        }
        // A missing or non-array "list" is passed to the converter as null, and the converter's
        // result replaces the initial empty list.
        list = SystemDataConverter.formJsonArray(json.optJSONArray("list"));
    }

    public int getNextPage() {
        return nextPage;
    }

    public List<SystemData> getList() {
        return list;
    }
}

/*
 * Parses the users a camera is granted to. The list starts empty, and only a non-empty body is
 * parsed: the base class records success and type, then GrantUserConverter reads the "list" array.
 * An error reply keeps the empty list and the base class's error code.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.GrantUserConverter;
import com.fenvavel.client.model.GrantUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users a camera is granted to.
 */
public class GrantUserListResponse extends Response {

    private List<GrantUser> list = new ArrayList<GrantUser>();

    public static GrantUserListResponse parseResponse(String json) throws JSONException {
        GrantUserListResponse response = new GrantUserListResponse();
        if (!TextUtils.isEmpty(json)) {
            response.parseJson(new JSONObject(json));
        }
        return response;
    }

    public static GrantUserListResponse parseResponseError(Exception e) {
        GrantUserListResponse response = new GrantUserListResponse();
        response.parseError(e);
        return response;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        // A missing or non-array "list" reaches the converter as null, and its result replaces the
        // initial list.
        list = GrantUserConverter.fromJson(json.optJSONArray("list"));
    }

    public List<GrantUser> getList() {
        return list;
    }
}

/*
 * Reads a grant-info reply into a user name, a count and one text that joins the description of
 * every entry in the "list" array. The static factories follow the other responses. A non-empty
 * body goes through parseJson after the base class reads its part, while an exception goes to
 * parseError on a new instance.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrantInfoResponse extends Response {

    private int count;
    private String desc;
    private String userName;

    /**
     * 解析成功
     * 
     * @param response
     * @return
     * @throws JSONException
     */
    public static GrantInfoResponse parseResponse(String response) throws JSONException {
        GrantInfoResponse grantInfoResponse = new GrantInfoResponse();
        if (!TextUtils.isEmpty(response)) {
            JSONObject object = new JSONObject(response);
            grantInfoResponse.parseJson(object);
        }

        return grantInfoResponse;
    }

    public static GrantInfoResponse parseResponseError(Exception exception) {
        GrantInfoResponse grantInfoResponse = new GrantInfoResponse();
        grantInfoResponse.parseError(exception);
        return grantInfoResponse;

    }

    @Override
    public void parseJson(JSONObject jsonObject) throws JSONException {
        super.parseJson(jsonObject);

        this.userName = jsonObject.optString(Field.USERNAME);
        this.count = jsonObject.optInt(Field.COUNT);
        JSONArray array = jsonObject.optJSONArray(Field.LIST);

        // Reset on each parse. With no array, or an empty one, desc ends as an empty string,
        // whereas an empty body leaves it null.
        this.desc = "";
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = new JSONObject(array.get(i).toString());
                // getString throws JSONException when an entry lacks "description", so one such
                // entry fails the whole parse.
                String description = object.getString("description");
                // Each description is followed by a space, e.g. entries "read" and "write" give
                // "read write " with a trailing space.
                desc = desc + description +" ";
                
            }
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 字段
     */
    class Field {
        public static final String ERRORCODE = "error_code";

        public static final String USERNAME = "username";
        public static final String COUNT = "count";
        public static final String LIST = "list";

    }
}

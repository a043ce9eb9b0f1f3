/*
 * Holds the code and expiry string from a grant-code reply. parseResponse builds an instance and,
 * for a non-empty body, fills it through parseJson after the base class has read the shared
 * fields. parseResponseError records a failure on a fresh instance instead.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGrantCodeResponse extends Response {
    private String code;
    private String expires;

    /**
     * 解析成功
     * 
     * @param response
     * @return 返回成功解析的GetGrantCodeResponse
     */
    public static GetGrantCodeResponse parseResponse(String response) throws JSONException {
        GetGrantCodeResponse getGrantCodeResponse = new GetGrantCodeResponse();
        // A null or empty body returns an instance whose code and expires remain null.
        if (!TextUtils.isEmpty(response)) {
            JSONObject object = new JSONObject(response);
            getGrantCodeResponse.parseJson(object);
        }
        return getGrantCodeResponse;
    }

    /**
     * 解析失败
     * 
     * @param exception
     * @return 返回带错误信息的GetGrantCodeResponse
     */
    public static GetGrantCodeResponse parseResponseError(Exception exception) {
        GetGrantCodeResponse getGrantCodeResponse = new GetGrantCodeResponse();
        getGrantCodeResponse.parseError(exception);
        return getGrantCodeResponse;
    }

    @Override
    public void parseJson(JSONObject jsonObject) throws JSONException {
        super.parseJson(jsonObject);
        // When a key is absent optString yields an empty string, so these fields differ from the
        // null left by an empty body.
        setCode(jsonObject.optString(Field.CODE));
        setExpires(jsonObject.optString(Field.EXPIRES));
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    /**
     * 字段区
     */
    class Field {
        public static final String CODE = "code";
        public static final String EXPIRES = "expires";
    }
}

/*
 * Generic response for a reply whose data is mapped by Gson onto a caller-given class. It keeps a
 * RequestError slot that is returned by getError.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenvavel.client.model.RequestError;

import org.json.JSONException;

/**
 * 
 * @描述：通用请求返回
 * 
 */
public class CommonResponse<T> extends Response {
    private T mData;
    private RequestError mError;

    /**
     * Empty or null data leaves mData null. Malformed data makes Gson throw its own unchecked
     * exception, not JSONException.
     */
    public void parseSuccessResponse(String data, Class<T> c) throws JSONException {
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            mData = gson.fromJson(data, c);
        }
    }

    /**
     * Returns a separate raw CommonResponse built from the exception. The instance it is called on
     * is left unchanged.
     */
    public CommonResponse parseErrResponse(Exception e) {
        CommonResponse response = new CommonResponse();
        response.parseError(e);
        return response;
    }

    public T getData() {
        return mData;
    }

    public RequestError getError() {
        return mError;
    }
}

package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.Business;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 * Base of the API replies. A 2xx body gives code 1; a failed call gives the error body's
 * error_code / error_msg ({error_code, error_msg, request_id}), or 2 when no such body came back.
 */
public class Response implements Serializable {

    // A 2xx reply that is not parsed (CommonResponse, a body not read) stays a success, as opensdk's BaseResponse does.
    private Business business = Business.build(1);
    private int type;

    public static Response parseResponse(String json) throws JSONException {
        Response response = new Response();
        if (!TextUtils.isEmpty(json)) {
            response.parseJson(new JSONObject(json));
        }
        return response;
    }

    public static Response parseResponseError(Exception e) {
        Response response = new Response();
        response.parseError(e);
        return response;
    }

    protected void parseJson(JSONObject json) throws JSONException {
        business = Business.build(1);
        type = json.optInt("type");
    }

    public void parseError(Exception e) {
        business = Business.build(2);
        if (!(e instanceof RetrofitError) || ((RetrofitError) e).getResponse() == null
                || ((RetrofitError) e).getResponse().getBody() == null) {
            return;
        }
        try {
            InputStream in = ((RetrofitError) e).getResponse().getBody().in();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            business.setCode(json.optInt("error_code", 2));
            business.setErrorMsg(json.optString("error_msg"));
            // seconds to wait after too many failed logins (40044)
            business.setRetryIn(json.optInt("retry_in"));
        } catch (Exception ex) {
            business.setCode(2);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Business getBusiness() {
        return business;
    }

    public boolean isSuccess() {
        return business.isSuccess();
    }

    public int getErrorCode() {
        return business.getErrorCode();
    }

    public String getErrorMsg() {
        return business.getErrorMsg();
    }
}

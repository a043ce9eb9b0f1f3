/*
 * Holds a device's alarm e-mail settings, which CamEmailConverter produces from the reply once the
 * base class has parsed the same object. parseResponseError covers a failed request.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.CamEmailConverter;
import com.fenvavel.client.model.Email;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response：查询设备的报警邮箱
 */
public class CamEmailResponse extends Response {
    private Email email;

    /**
     * With null or empty data no parsing runs, so getEmail returns null unless setEmail is called.
     * Bad JSON throws.
     */
    public static CamEmailResponse parseResponse(String data) throws JSONException {
        CamEmailResponse response = new CamEmailResponse();
        if (!TextUtils.isEmpty(data)) {
            response.parseJson(new JSONObject(data));
        }
        return response;
    }

    public static CamEmailResponse parseResponseError(Exception ex) {
        CamEmailResponse response = new CamEmailResponse();
        response.parseError(ex);
        return response;
    }

    @Override
    protected void parseJson(JSONObject jsonobj) throws JSONException {
        super.parseJson(jsonobj);

        email = CamEmailConverter.fromJson(jsonobj);
    }

    public Email getEmail() {
        return email;
    }

    public void setEmail(Email email) {
        this.email = email;
    }
}

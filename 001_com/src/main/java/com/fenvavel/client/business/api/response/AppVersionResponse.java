/*
 * Turns the text of an app-upgrade check into a response holding an AppVersion, which
 * AppVersionConverter builds after the base class has parsed the same JSON object. A separate
 * factory wraps a failed request's exception instead.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.AppVersionConverter;
import com.fenvavel.client.model.AppVersion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppVersionResponse: 检查Apk升级返回的Response
 */
public class AppVersionResponse extends Response {
    AppVersion appVersion;

    /**
     * Null or empty data yields a response whose appVersion stays null. Malformed text throws
     * JSONException to the caller.
     */
    public static AppVersionResponse parseResponse(String data) throws JSONException {
        AppVersionResponse response = new AppVersionResponse();
        if (!TextUtils.isEmpty(data)) {
            response.parseJson(new JSONObject(data));
        }
        return response;
    }

    public static AppVersionResponse parseResponseError(Exception ex) {
        AppVersionResponse response = new AppVersionResponse();
        response.parseError(ex);
        return response;
    }

    @Override
    protected void parseJson(JSONObject jsonobj) throws JSONException {
        super.parseJson(jsonobj);

        //解析Apk版本信息
        appVersion = AppVersionConverter.fromJson(jsonobj);
    }

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }
}

/*
 * Builds a POST to the PCS URL plus /lightapp with every parameter in the query string, then reads
 * the JSON reply into an AppTokenResponse. A missing error code reads as 0, and only then are the
 * token and scope taken. Any exception while reading the reply, such as a null response or a body
 * that is not JSON, leaves the token null and sets the message to network error.
 */
package com.baidu.lightapp.AppTokenManager;

import android.text.TextUtils;

import com.baidu.frontia.base.httpclient.DomainManager;
import com.baidu.lightapp.base.LightAppActionBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Asks the PCS light-app service for an app token of the given scopes (client credentials).
 */
public class AppTokenAction extends LightAppActionBase {

    /**
     * scope starts empty, so it is not null when no token is granted; accessToken stays null in
     * that case.
     */
    public static class AppTokenResponse {
        public FrontiaNetworkStatus status = new FrontiaNetworkStatus();
        public String accessToken;
        public String scope = "";
    }

    public AppTokenResponse requestAppToken(String appId, String appSecret, List<String> scopes) {
        AppTokenResponse response = new AppTokenResponse();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair(Key_Method, "apptoken"));
        nvps.add(new BasicNameValuePair("client_id", appId));
        nvps.add(new BasicNameValuePair("client_secret", appSecret));
        // Scopes are joined by spaces into one value, so [basic, netdisk] becomes basic netdisk; a
        // null list sends an empty scope.
        nvps.add(new BasicNameValuePair("scope", scopes == null ? "" : TextUtils.join(" ", scopes)));
        PCSRawHTTPResponse raw = sendHttpRequest(new HttpPost(DomainManager.get().getPCSUrl() + "/lightapp?" + buildParams(nvps)));
        try {
            JSONObject json = new JSONObject(EntityUtils.toString(raw.response.getEntity(), "utf8"));
            response.status.errorCode = json.optInt(Key_ErrorCode, 0);
            // The message is null when the reply carries none.
            response.status.message = json.optString(Key_ErrorMessage, null);
            if (response.status.errorCode == 0) {
                response.accessToken = json.optString(Key_AccessToken);
                response.scope = json.optString("scope");
            }
        } catch (Exception e) {
            response.status.message = "network error";
        }
        return response;
    }
}

/*
 * Posts method secretkey with ak and plugin_ak to the PCS URL plus /lightapp, all in the query
 * string, and reads the JSON reply into a SecretKeyResponse. An absent error code counts as 0, and
 * only then is secret_key read; optString makes it empty rather than null if the reply omits it.
 */
package com.baidu.lightapp.SecretKeyManager;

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
 * Asks the PCS light-app service for the secret key of a plugin's api key, on behalf of the host
 * app's api key.
 */
public class SecretKeyAction extends LightAppActionBase {

    public static class SecretKeyResponse {
        public FrontiaNetworkStatus status = new FrontiaNetworkStatus();
        public String secretKey;
    }

    public SecretKeyResponse getSecretKey(String ak, String pluginAk) {
        SecretKeyResponse response = new SecretKeyResponse();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair(Key_Method, "secretkey"));
        nvps.add(new BasicNameValuePair("ak", ak));
        nvps.add(new BasicNameValuePair("plugin_ak", pluginAk));
        // If raw or its response is null, reading the entity below throws NullPointerException,
        // which the catch turns into the network error message with secretKey left null.
        PCSRawHTTPResponse raw = sendHttpRequest(new HttpPost(DomainManager.get().getPCSUrl() + "/lightapp?" + buildParams(nvps)));
        try {
            JSONObject json = new JSONObject(EntityUtils.toString(raw.response.getEntity(), "utf8"));
            response.status.errorCode = json.optInt(Key_ErrorCode, 0);
            response.status.message = json.optString(Key_ErrorMessage, null);
            if (response.status.errorCode == 0) {
                response.secretKey = json.optString("secret_key");
            }
        } catch (Exception e) {
            response.status.message = "network error";
        }
        return response;
    }
}

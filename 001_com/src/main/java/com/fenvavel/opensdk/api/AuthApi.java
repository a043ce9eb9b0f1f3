/*
 * Wraps three device-authorization calls to /v2/pcs/device. Each method puts a method name and the
 * access token into a parameter map, sends it through a new ApiOkClient whose base URL is the
 * SDK's getAppId() value, and parses the JSON text into a response object. Any exception, from the
 * network or the parser, is logged and turned into a response by fromError, so none of these
 * methods throws.
 */
package com.fenvavel.opensdk.api;

import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.SdkLogger;
import com.fenvavel.opensdk.api.response.AuthCodeResponse;
import com.fenvavel.opensdk.api.response.DeviceListResponse;

import java.util.HashMap;
import java.util.Map;

public class AuthApi {

    /**
     * 获取硬件（摄像头）端的请求码
     * @param accessToken accessToken 对应api文档中的access_token
     * @return 可能包含response中包含返回的请求码
     */
    public static AuthCodeResponse getAuthCode(String accessToken) {
        AuthCodeResponse response;
        try {
            // HashMap order is not fixed, so the order of parameters in the query can vary from
            // call to call.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("method", "authcode");
            params.put("operation", "register");
            params.put("access_token", accessToken);
            // Each call builds a new client, and with it a new OkHttpClient and a replaced shared
            // logger.
            ApiOkClient client = new ApiOkClient(ErmuOpenSDK.getInstance().getAppId());
            String url = "/v2/pcs/device";

            // GET puts the parameters into the query string, URL-encoded.
            String jsonStr = client.request(ApiOkClient.Method.GET, url, params);
            response= AuthCodeResponse.fromJson(jsonStr);
        } catch (Exception e) {
            // A catch-all: IOException from the request and any parse failure both end here.
            SdkLogger.error("getAuthCode",e);
            response=AuthCodeResponse.fromError(e);
        }

        return response;
    }

    /**
     * 获取授权状态
     * @param accessToken
     * @param authCode 从身份验证服务接口接收的参数
     * @return 可能包含返回用户获取设备列表
     */
    public static DeviceListResponse getAuthStatus(String accessToken,String authCode) {
        DeviceListResponse response;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("method", "authstatus");
            params.put("authcode", authCode);
            params.put("access_token", accessToken);
            ApiOkClient client = new ApiOkClient(ErmuOpenSDK.getInstance().getAppId());
            String url= "/v2/pcs/device";
            // authCode goes into the query, URL-encoded. It is also handed to the parser along with
            // the JSON.
            String jsonStr = client.request(ApiOkClient.Method.GET, url, params);
            response = DeviceListResponse.fromJson(jsonStr, authCode);
        } catch (Exception e) {
            SdkLogger.error("getAuthStatus",e);
            response = DeviceListResponse.fromError(e);
        }
        return response;
    }

    /**
     * 授权
     * @param accessToken
     * @param authCode 从身份验证服务接口接收的参数
     * @param param
     * @return 可能包含返回用户获取设备列表
     */
    public static DeviceListResponse grantAuth(String accessToken,String authCode,String param) {
        DeviceListResponse response;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            // POST sends these five pairs as a form body, not in the URL.
            params.put("method", "grantauth");
            params.put("authcode", authCode);
            params.put("param", param);
            params.put("operation", "register");
            params.put("access_token", accessToken);
            ApiOkClient client = new ApiOkClient(ErmuOpenSDK.getInstance().getAppId());
            String url= "/v2/pcs/device";
            String jsonStr = client.request(ApiOkClient.Method.POST, url, params);
            // Parsed as in getAuthStatus, with the authCode handed over along with the JSON.
            response=DeviceListResponse.fromJson(jsonStr,authCode);
        } catch (Exception e) {
            SdkLogger.error("getAuthStatus",e);
            response=DeviceListResponse.fromError(e);
        }
        return response;
    }
}

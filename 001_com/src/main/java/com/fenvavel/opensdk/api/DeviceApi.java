/*
 * Wraps device registration, lookup, settings update and QR-code decoding calls. Each method fills
 * a parameter map, sends it through a new ApiOkClient whose base URL is the SDK's getAppId()
 * value, and parses the returned JSON. Registration and updates go out as POST form bodies, while
 * lookup and decoding go as GET queries. Every exception is logged and turned into an error
 * response by fromError, so callers check the result instead of catching.
 */
package com.fenvavel.opensdk.api;

import android.text.TextUtils;

import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.SdkLogger;
import com.fenvavel.opensdk.api.response.BaseResponse;
import com.fenvavel.opensdk.api.response.CamLiveResponse;
import com.fenvavel.opensdk.api.response.DevConnectStatus;
import com.fenvavel.opensdk.api.response.QrCodeResponse;

import java.util.HashMap;
import java.util.Map;

public class DeviceApi {

    /**
     * 注册摄像头
     * @param deviceid 摄像头deviceid
     * @param deviceType 设备类型
     * @param connectType 连接方式
     * @param desc 摄像头备注信息
     * @param timezoon 时区
     * @param accessToken access_token
     */
    public static DevConnectStatus registerDevice(String deviceid, int deviceType, int connectType, String desc, String timezoon, String accessToken) {

        DevConnectStatus info;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("method", "register");
            params.put("deviceid", deviceid);
            // Any value goes through String.valueOf, so ints are fine here.
            params.put("device_type", deviceType);
            params.put("connect_type", connectType);
            params.put("desc", desc);
            // timezone is sent only when it is non-empty. A null or "" leaves the key out, where
            // String.valueOf would otherwise have sent the text "null".
            if(!TextUtils.isEmpty(timezoon)){
                params.put("timezone", timezoon);
            }
            params.put("access_token", accessToken);
            // A new client per call also means a new OkHttpClient and a replaced shared logger.
            ApiOkClient client = new ApiOkClient(ErmuOpenSDK.getInstance().getAppId());
            String url= "/v2/pcs/device";
            String jsonStr = client.request(ApiOkClient.Method.POST, url, params);
            info = DevConnectStatus.fromJson(jsonStr);
        } catch (Exception e) {
            SdkLogger.error("registerDevice",e);
            info=DevConnectStatus.fromError(e);
        }
        return info;
    }

    /**
     * 注册摄像头
     * @param deviceid 摄像头deviceid
     * @param deviceType 设备类型
     * @param desc 摄像头备注信息
     * @param accessToken access_token
     */
    public static DevConnectStatus registerDeviceSimple(String deviceid, int deviceType, String desc, String accessToken) {

        DevConnectStatus info;
        try {
            // The same request as registerDevice but without connect_type or timezone, so only
            // five pairs are sent.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("method", "register");
            params.put("deviceid", deviceid);
            params.put("device_type", deviceType);
            // A null desc goes out as the text "null", since values pass through String.valueOf.
            params.put("desc", desc);
            params.put("access_token", accessToken);
            ApiOkClient client = new ApiOkClient(ErmuOpenSDK.getInstance().getAppId());
            String url= "/v2/pcs/device";
            String jsonStr = client.request(ApiOkClient.Method.POST, url, params);
            info = DevConnectStatus.fromJson(jsonStr);
        } catch (Exception e) {
            SdkLogger.error("registerDevice",e);
            info=DevConnectStatus.fromError(e);
        }
        return info;
    }

    /**
     * 获取摄像头信息
     * @param sn 摄像头唯一标识
     * @param accessToken
     * @return 可能包含response，包含摄像头信息
     */
    public static CamLiveResponse getDeviceMeta(String sn,String accessToken) {
        CamLiveResponse camInfo; //设备信息
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("method", "meta");
            params.put("deviceid", sn);
            params.put("access_token", accessToken);
            ApiOkClient client = new ApiOkClient(ErmuOpenSDK.getInstance().getAppId());
            String url = "/v2/pcs/device";
            // GET appends deviceid and the token to the query, URL-encoded.
            String jsonStr = client.request(ApiOkClient.Method.GET, url, params);
            camInfo = CamLiveResponse.fromJson(jsonStr);
        } catch (Exception e) {
            SdkLogger.error("apiCamMeta",e);
            camInfo=CamLiveResponse.fromError(e);
        }
        return camInfo;
    }

    /**
     * 更新摄像头属性
     * @param sn
     * @param fileds 要更新的属性
     * @param accessToken
     * @return 可能包含response
     */
    public static BaseResponse updateDeviceInfo(String sn, String fileds,String accessToken) {
        // Parsed as DevConnectStatus and returned as BaseResponse, so callers see only the base
        // type unless they cast.
        DevConnectStatus info;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("method", "updatesetting");
            params.put("deviceid", sn);
            // The key is spelled "fileds" here, and that exact string is what the server receives.
            params.put("fileds", fileds);
            params.put("access_token", accessToken);
            ApiOkClient client = new ApiOkClient(ErmuOpenSDK.getInstance().getAppId());
            String url = "/v2/pcs/device";
            String jsonStr = client.request(ApiOkClient.Method.POST, url, params);
            info = DevConnectStatus.fromJson(jsonStr);
        } catch (Exception e) {
            SdkLogger.error("uploadDevInfo",e);
            info=DevConnectStatus.fromError(e);
        }
        return info;
    }

    /**
     * 识别二维码,获取摄像头信息
     * @param codeStr 二维码信息
     * @return 可能包含response
     */
    public static QrCodeResponse decodeQrCode(String codeStr) {
        // Assigned in both the try and the catch, so this initial null is always overwritten.
        QrCodeResponse codeInfo = null;
        try {

            Map<String, Object> params = new HashMap<String, Object>();
            // buildUrl URL-encodes the code. This request carries no access_token.
            params.put("method", "decodeqrcode");
            params.put("data", codeStr);
            ApiOkClient client = new ApiOkClient(ErmuOpenSDK.getInstance().getAppId());
            // This call uses /v2/device, not /v2/pcs/device like the others.
            String url = "/v2/device";
            String jsonStr = client.request(ApiOkClient.Method.GET, url, params);
            codeInfo = QrCodeResponse.fromJson(jsonStr);
            // Logged only after parsing succeeds. A parse failure skips this line and takes the
            // error path.
            SdkLogger.info("qrCodeInfo",jsonStr);
        } catch (Exception e) {
            SdkLogger.error("qrCodeInfo",e);
            codeInfo = QrCodeResponse.fromError(e);
        }
        return codeInfo;
    }

}

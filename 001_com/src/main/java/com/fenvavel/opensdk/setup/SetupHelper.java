/*
 * Static entry points that connect a CamDev to the cloud service during setup. Registering a
 * device (full or simple) and fetching its channel go through the optional SessionFactory when one
 * is set; otherwise they call DeviceApi with the SDK client key. QR decoding and device-info
 * updates go to DeviceApi, and authorization calls go to AuthApi. Every call reads shared state
 * from the ErmuOpenSDK singleton (client key, log level) and returns the API response unchanged.
 */
package com.fenvavel.opensdk.setup;

import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.api.AuthApi;
import com.fenvavel.opensdk.api.DeviceApi;
import com.fenvavel.opensdk.api.response.AuthCodeResponse;
import com.fenvavel.opensdk.api.response.BaseResponse;
import com.fenvavel.opensdk.api.response.CamLiveResponse;
import com.fenvavel.opensdk.api.response.DevConnectStatus;
import com.fenvavel.opensdk.api.response.DeviceListResponse;
import com.fenvavel.opensdk.api.response.QrCodeResponse;
import com.fenvavel.opensdk.setup.model.CamDev;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetupHelper {

    /**
     * When non-null, used for sessions and channels. QR-code, device-info and auth calls always go
     * to the APIs directly.
     */
    private static SessionFactory factory;

    public static DevConnectStatus createSessionForDev(CamDev curDev) {
        DevConnectStatus session;
        if (factory != null) {
            session = factory.createSession(curDev);
        } else {
            // The server connect type is passed through to registration; only type 2 also sends
            // the default time zone ID, for example "Asia/Shanghai", and any other type sends an
            // empty string.
            int serverType = curDev.getServerConnectType();
            String tiemZoneId = "";
            if (serverType == 2) {
                tiemZoneId = TimeZone.getDefault().getID();
            }

            // The default camera name depends on the SDK log level: the Chinese name is used only
            // when the level is 0, and any other level gives "My Camera".
            String lan = "我的摄像机";
            if(ErmuOpenSDK.getInstance().getLogLevel() != 0){
                lan = "My Camera";
            }

            // The second argument is a fixed 1, and the server type and time zone chosen above are
            // sent with the name and client key.
            session = DeviceApi.registerDevice(curDev.getDevID(), 1, serverType,
                    lan, tiemZoneId, ErmuOpenSDK.getInstance().getClientKey());
        }

        return session;
    }


    /**
     * Unlike createSessionForDev, the API path here uses registerDeviceSimple and sends no server
     * type or time zone, only the ID, the fixed 1, the name and the client key.
     */
    public static DevConnectStatus createDefaultSession(CamDev curDev) {
        if (factory != null) {
            return factory.createSession(curDev);
        } else {

            String lan = "我的摄像机";
            if(ErmuOpenSDK.getInstance().getLogLevel() != 0){
                lan = "My Camera";
            }

            return DeviceApi.registerDeviceSimple(curDev.getDevID(), 1, lan,
                    ErmuOpenSDK.getInstance().getClientKey());
        }
    }

    /**
     * Channel data comes from the factory, or else from the device metadata request for this
     * device ID.
     */
    public static CamLiveResponse createChannelForDev(CamDev curDev) {
        if (factory != null) {
            return factory.createChannel(curDev);
        } else {
            return DeviceApi.getDeviceMeta(curDev.getDevID(), ErmuOpenSDK.getInstance().getClientKey());
        }
    }

    public static QrCodeResponse decodeQrCode(String qrCodeMsg) {
        return DeviceApi.decodeQrCode(qrCodeMsg);
    }

    public static BaseResponse updateDeviceInfo(CamDev destDev, String fields) {
        return DeviceApi.updateDeviceInfo(destDev.getDevID(), fields, ErmuOpenSDK.getInstance().getClientKey());
    }

    public static AuthCodeResponse getAuthCode() {
        return AuthApi.getAuthCode(ErmuOpenSDK.getInstance().getClientKey());
    }

    public static DeviceListResponse getAuthStatus(String authCode) {
        return AuthApi.getAuthStatus(ErmuOpenSDK.getInstance().getClientKey(), authCode);
    }

    /**
     * Uses the auth code already stored on the device and a one-device list that marks it with
     * status "1".
     */
    public static DeviceListResponse grantAuth(CamDev curDev) {
        return AuthApi.grantAuth(ErmuOpenSDK.getInstance().getClientKey(), curDev.getAuthCode(), buildDevListParam(curDev));
    }

    /**
     * Builds {"list":[{"deviceid":<id>,"status":"1"}]}; the client URL-encodes it in the form body.
     * Returns an empty string if building fails.
     */
    private static String buildDevListParam(CamDev curDev) {
        JSONObject devListJson = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Starts empty so that a JSONException thrown partway leaves nothing half-built to return.
        String devListStr = "";
        try {
            JSONObject devJson = new JSONObject();
            devJson.put("deviceid", curDev.getDevID());
            // The status is put as the string "1", so it serializes quoted rather than as a
            // number.
            devJson.put("status", "1");
            jsonArray.put(devJson);
            devListJson.put("list", jsonArray);
            devListStr = devListJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return devListStr;
    }
}

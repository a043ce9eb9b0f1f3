package com.fenvavel.client.config;

import android.text.TextUtils;

import com.fenvavel.apiservice.ApiRoute;

/**
 * Addresses that are opened outside the API calls (players, web pages, shared links), all on the
 * server of ApiRoute.IP. Times are seconds.
 */
public class ServerUrls {

    private static String device(String method, String token, String deviceId) {
        return ApiRoute.IP + "/v2/pcs/device?method=" + method + "&access_token=" + token + "&deviceid=" + deviceId;
    }

    /**
     * Cloud record playlist of a time span.
     */
    public static String getVodUrl(String token, String deviceId, long st, long et) {
        return device("vod", token, deviceId) + "&st=" + st + "&et=" + et;
    }

    /**
     * Cloud record of one event.
     */
    public static String getVodEventUrl(String token, String deviceId, long st, long et) {
        return device("vodevent", token, deviceId) + "&st=" + st + "&et=" + et;
    }

    /**
     * Cloud record of a span joined from several pieces.
     */
    public static String getVodRangeUrl(String token, String deviceId, long st, long et) {
        return device("vodrange", token, deviceId) + "&st=" + st + "&et=" + et;
    }

    /**
     * Picture of an alarm at the given time.
     */
    public static String getAlarmUrl(String token, String deviceId, long time) {
        return device("alarmpic", token, deviceId) + "&time=" + time;
    }

    public static String getAlarmDownloadUrl(String token, String deviceId, long time) {
        return device("alarmdownload", token, deviceId) + "&time=" + time;
    }

    public static String getShareVideoUrl(String uk, String shareId, int shareType) {
        return ApiRoute.IP + "/share?uk=" + uk + "&shareid=" + shareId + "&type=" + shareType;
    }

    /**
     * Values come URL-encoded.
     */
    public static String getGrantUrl(String uk, String description, String uname) {
        return ApiRoute.IP + "/grant?uk=" + uk + "&description=" + description + "&uname=" + uname;
    }

    public static String getGrantCodeUrl(String code, String expires) {
        return ApiRoute.IP + "/grant?code=" + code + "&expires=" + expires;
    }

    public static String getAppHelpUrl(int page) {
        return ApiRoute.IP + "/help?page=" + page;
    }

    public static String getPaymentResultUrl(boolean success, String orderId) {
        return ApiRoute.IP + "/pay/result?success=" + (success ? 1 : 0) + "&orderid=" + orderId;
    }

    /**
     * True when the url cannot be played: empty, or neither http(s) nor rtmp.
     */
    public static boolean isInvalidUrl(String url) {
        return TextUtils.isEmpty(url) || !(url.startsWith("http") || url.startsWith("rtmp"));
    }
}

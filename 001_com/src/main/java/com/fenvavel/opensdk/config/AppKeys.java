/*
 * Supplies the SDK's credential values by app id. Each of the six getters ignores its argument and
 * returns a constant string, so every app id gets the same values.
 */
package com.fenvavel.opensdk.config;

public class AppKeys {
    /** SDK_APPKEYS: 用户的id, 您的appid需要您自己填 */
    public static String getAppId(String appId) {
        return "YOUR_APP_ID";
    }

    /** SDK_APPKEYS: 用户的密钥, 您的appSecret需要您自己填 */
    public static String getAppSecret(String appId) {
        return "YOUR_APP_SECRET";
    }

    /** SDK_APPKEYS: 用户的secret */
    public static String getSignKey(String appId) {
        return "YOUR_SIGN_KEY";
    }

    /** SDK_APPKEYS: 用户的bucket */
    public static String getBucket(String appId) {
        return "YOUR_BUCKET";
    }

    /** SDK_APPKEYS: 用户的passphrase */
    public static String getPassphrase(String appId) {
        return "YOUR_PASSPHRASE";
    }

    /** SDK_APPKEYS: 用户的accessKey */
    public static String getAccessKey(String appId) {
        return "YOUR_ACCESS_KEY";
    }
}

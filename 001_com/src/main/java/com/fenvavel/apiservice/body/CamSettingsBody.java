/*
 * Holds the parameters of a device-settings request. method and type start as fixed defaults, and
 * the constructor sets only the device ID and the two tokens, without checking them for null.
 */
package com.fenvavel.apiservice.body;

public class CamSettingsBody {
    private String method = "get_dev_setting";
    private String type = "all"; // string : alarm（报警设置） | alarm2（回看预录和报警抓图设置） | clip（云录制剪辑设置） |
                                 // all （全部）
    private String deviceid; // string : 设备ID
    private String access_token;
    private String refresh_token;

    public CamSettingsBody(String deviceId, String access_token, String refresh_token) {
        deviceid = deviceId;
        this.access_token = access_token;
        this.refresh_token = refresh_token;
    }
}

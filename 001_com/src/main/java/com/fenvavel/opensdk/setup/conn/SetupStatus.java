/*
 * Lists the setup stages and outcomes reported to status listeners; each one can carry an auth
 * device, live info, an error code and a user name. Each constant is one shared instance, so
 * values set through the chaining setters stay on it and are seen by every later user of that
 * constant until overwritten.
 */
package com.fenvavel.opensdk.setup.conn;

import com.fenvavel.opensdk.api.model.CamLive;
import com.fenvavel.opensdk.setup.model.SetupInfo;

public enum SetupStatus {
    /**装备环境检测*/
    /**设备处于初始化中*/
    SETUP_ENV_INITNG,
    /**设备未激活*/
    SETUP_ENV_DEV_NOTACTIVE,
    /**设备未绑定百度*/
    SETUP_ENV_NOTBIND_BAIDU,
    /**与之配对的SmartWiFi不匹配*/
    SETUP_ENV_SMART_WIFI_NOMATCH,
    /**Smart WiFi模式。sound timeout*/
    SETUP_ENV_SMART_TIMEOUT,
    /**HiWiFi 连接超时*/
    SETUP_ENV_HIWIFI_CONNEVCT_TIMEOUT,
    /**装备 初始化成功*/
    SETUP_ENV_INITED,
    /**给设备授权成功*/
    AUTH_DEV_SUCCESS,
    /**给设备授权失败*/
    AUTH_DEV_FAIL,
    /**设备的授权码过期*/
    AUTH_DEV_EXPIRED,
    /**注册设备*/
    REGISTER_ING,
    /**注册成功*/
    REGISTER_SUCCESS,
    /**已经被注册*/
    REGISTED,
    /**注册权限不足*/
    REGISTER_NOTPERMISSION,
    /**注册失败*/
    REGISTER_FAIL,
    /**连接失败*/
    REGISTER_CONNECT_FAIL,
    /**注册权限被拒绝*/
    REGISTER_PERMISSION_DENIED,
    /**连接设备*/
    CONNECT_DEV_ING,
    CONNECT_DEV_MANUALAP_WAIT,
    /**连接设备成功*/
    CONNECT_DEV_SUCCESS,
    /**连接设备失败*/
    CONNECT_DEV_FAIL,
    /**设备配置*/
    CONF_DEV_ING,
    /**设备配置成功*/
    CONF_DEV_SUCCESS,
    /**设备配置失败*/
    CONF_DEV_FAIL,
    /**设备配置时连接设备失败*/
    CONF_CONNECTDEV_FAIL,
    /**配置权限不足*/
    CONF_PERMISSION_DENIED,
    /**连接Wi-Fi*/
    CONNECT_WIFI_ING,
    CONNECT_WIFI_MANUALAP_WAIT,
    /**连接Wi-Fi成功*/
    CONNECT_WIFI_SUCCESS,
    /**连接Wi-Fi失败*/
    CONNECT_WIFI_FAIL,
    /**配置成功*/
    SETUP_SUCCESS,
    /**配置失败*/
    SETUP_FAIL,
    SETUP_STOPTED;

    /**
     * These stay null or 0 until a setter is called.
     */
    private SetupInfo authdev;
    private CamLive camlive;
    private int errorCode;
    private String username;

    /**
     * Returns its argument unchanged, so the result is the same shared constant, not a copy.
     */
    public static SetupStatus build(SetupStatus status) {
        return status;
    }

    public String getUserName(){
        // Prefers the auth device's MAC, falls back to the stored user name, and yields an empty
        // string when both are null.
        String userName = authdev!=null?authdev.getMac():username;
        return userName!=null?userName:"";
    }
    public SetupStatus setCamLive(CamLive camlive) {
        this.camlive = camlive;
        return this;
    }
    public CamLive getCamlive() {
        return camlive;
    }
    /**
     * For example, SETUP_FAIL.setErrorCode(3) leaves SETUP_FAIL reporting 3 to whoever reads it
     * next.
     */
    public SetupStatus setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }
    public int getErrorCode() {
        return errorCode;
    }
    public SetupInfo getAuthdev() {
        return authdev;
    }
    public SetupStatus setAuthdev(SetupInfo authdev) {
        this.authdev = authdev;
        return this;
    }

    public SetupStatus setUsername(String userName){
        this.username=userName;
        return this;
    }

}

/*
 * Wraps two alarm-setting calls on the injected AccountAuthService, one reading the setting and
 * one switching WeChat push, and turns each reply or exception into a response object instead of
 * throwing.
 */
package com.fenvavel.client.business.api;

import com.fenvavel.apiservice.service.AccountAuthService;
import com.fenvavel.client.util.Logger;
import com.fenvavel.client.business.api.response.AlarmStatusResponse;
import com.fenvavel.client.business.api.response.Response;

import javax.inject.Inject;

import org.json.JSONObject;

public class AlarmStatusApi {

    /**
     * Stays null until static injection runs; a call before that throws inside the try and comes
     * back as an error response.
     */
    @Inject
    static AccountAuthService authService;
    
    
    /**
     * 获取告警设置开启状态
     */
    public static AlarmStatusResponse apiGetAlarmStatus(String token){
        try {
            return AlarmStatusResponse.parseResponse(authService.getAlarmSetStatus("alarmsetting", token));
        } catch (Exception e) {
            Logger.logError("apiGetAlarmStatus", e);
            return AlarmStatusResponse.parseResponseError(e);
        }
        
    }

    /**
     * 更新告警设置开启状态
     */
    public static Response updateWeChatAlarmStatus(boolean open, String token) {
        try {
            JSONObject o = new JSONObject();
            // Booleans are sent as numbers, e.g. true gives {"weixin_push":1}.
            o.put("weixin_push", open?1:0);
            return Response.parseResponse(authService.UpdateAlarmSetStatus("updatealarmsetting", o.toString(), token));
        } catch (Exception e) {
            Logger.logError("updateWeChatAlarmStatus", e);
            return Response.parseResponseError(e);
        }
        
    }
}

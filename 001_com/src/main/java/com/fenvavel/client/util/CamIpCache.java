/*
 * Looks up a camera's IP by UID and keeps each non-empty result in a static map keyed by UID. The
 * lookup tries, in order, the map, the camera-setting strategy, and then the config stored per
 * user. Only a call with the flag set to false may go on to ask the server, and it saves the
 * server's answer locally before using it.
 */
package com.fenvavel.client.util;

import android.text.TextUtils;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.business.api.CamSettingApi;
import com.fenvavel.client.business.api.response.CamInfoResponse;
import com.fenvavel.client.business.dao.CamConfigWrapper;
import com.fenvavel.client.model.CamInfo;

import java.util.HashMap;
import java.util.Map;

public class CamIpCache {
    /**
     * Shared by every caller in the process. Only non-empty IPs are stored, and nothing in this
     * class removes an entry, so once a UID is cached it is answered from here on every later
     * call.
     */
    private static Map<String, String> ipCache = new HashMap<String, String>();

    public static String resolveIp(String userId, String camUid) {
        return resolveIpWith(userId, camUid, true);
    }

    public static String resolveIpOffline(String userId, String camUid) {
        return resolveIpWith(userId, camUid, false);
    }

    /**
     * Returns null when every source comes up empty. Passing true skips the server request
     * entirely.
     */
    private static String resolveIpWith(String userId, String camUid, boolean respectSsidFilter) {
        String retVal = null;

        if(ipCache.get(camUid) != null){
            retVal = ipCache.get(camUid);
        }else{
            CamInfo info = BusinessManager.getCamSettingStrategy().getCamInfo(camUid);


            if(info != null && !TextUtils.isEmpty(info.getIp())){
                ipCache.put(camUid, info.getIp());
                retVal = info.getIp();
            }else{

                CamInfo camInfo = CamConfigWrapper.getCamSettingInfo(userId,  camUid);

                // 本地没有 IP 时，从服务器获取摄像头信息并保存
                if (!respectSsidFilter
                        && (camInfo == null
                        || camInfo.getIp() == null
                        || camInfo.getIp().equals(""))) {
                    CamInfoResponse response = CamSettingApi.apiGetCamInfo(camUid,BusinessManager.getAccountAuthStrategy().getAccessToken());
                    // On an unsuccessful response camInfo stays as the local record, which has no
                    // IP, so the method returns null.
                    if ( response.getBusiness().isSuccess()) {
                        CamInfo serverCamInfo = response.getCamInfo();
                        CamConfigWrapper.updateCamSettingInfor(userId,  camUid, serverCamInfo.toJsonString());
                        camInfo = serverCamInfo;
                    }
                }
                // Takes either the local record or the server record just saved; an IP is cached
                // only when it is non-empty.
                if (camInfo != null
                        && camInfo.getIp() != null
                        && camInfo.getIp().length() != 0) {
                    retVal = camInfo.getIp();
                    ipCache.put(camUid, retVal);
                }
            }

        }
        return retVal;
    }


}

package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 获取报警配置区域
 */
public interface OnGetAlarmZoneListener {
    /**
     * deviceId and imageUrl are both Strings passed with the Business.
     */
    public void onAlarmZone(Business business, String deviceId, String imageUrl);
}

package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 配置报警区域
 */
public interface OnConfigAlarmZoneListener {
    /**
     * deviceId comes before the Business in this signature.
     */
    public void onConfigAlarmZone(String deviceId, Business business);
}

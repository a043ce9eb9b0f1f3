/*
 * Callback contract with one method, which gives the implementer the SensorListResponse it
 * receives.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.business.api.response.SensorListResponse;

/**
 * 获取433设备列表 回调
 */
public interface On433ListListener {
    public void on433List(SensorListResponse response);
}

/*
 * Single-method callback that passes a SensorResponse object to the implementer.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.business.api.response.SensorResponse;

/**
 * 添加433报警 回调
 */
public interface OnAdd433alarmListener {
    public void onAdd433alarm(SensorResponse response);
}

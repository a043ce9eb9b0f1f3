/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 获取ai设备列表
 */
public interface OnAiDeviceListListener {
    public void onAiDeviceList(Business business);
}

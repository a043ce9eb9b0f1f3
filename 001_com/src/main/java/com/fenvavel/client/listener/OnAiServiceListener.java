/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 查询该设备类型是否有相应的ai权限
 */
public interface OnAiServiceListener {
    public void onAiService(Business business);
}

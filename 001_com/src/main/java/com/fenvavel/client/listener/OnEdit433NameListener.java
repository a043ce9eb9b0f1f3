/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 修改433设备名称 回调
 */
public interface OnEdit433NameListener {
    public void onEdit433Name(Business business);
}

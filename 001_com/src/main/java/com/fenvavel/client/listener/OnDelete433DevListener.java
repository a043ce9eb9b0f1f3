/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 删除433设备 回调
 */
public interface OnDelete433DevListener {
    public void onDelete433Dev(Business business);
}

/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 设备旋转
 */
public interface OnCloudRotateListener {
    public void onCloudRotate(Business business);
}

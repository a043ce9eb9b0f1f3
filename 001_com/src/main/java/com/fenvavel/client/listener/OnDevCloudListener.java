/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 手机云台旋转 回调
 */
public interface OnDevCloudListener {
    public void onDevCloud(Business business);
}

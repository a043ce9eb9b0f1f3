/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 移除手机定位
 */
public interface OnDropLocationListener {
    public void onDropLocation(Business business);
}

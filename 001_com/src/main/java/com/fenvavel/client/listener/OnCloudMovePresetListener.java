/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 预置位移动
 */
public interface OnCloudMovePresetListener {
    public void onCloudMovePreset(Business business);
}

/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 移除预置位
 */
public interface OnDropPresetListener {
    public void onDropPreset(Business business);
}

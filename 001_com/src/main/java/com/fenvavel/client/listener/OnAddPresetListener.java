package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 添加预置位
 */
public interface OnAddPresetListener {
    /**
     * presetId is a plain int passed next to the Business, so read both.
     */
    public void onAddPreset(Business business, int presetId);
}

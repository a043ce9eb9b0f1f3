package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 删除人脸识别事件 回调
 */
public interface OnDelAiEventListener {
    /**
     * total is an int returned next to the Business.
     */
    public void onDelAiEvent(Business business, int total);
}

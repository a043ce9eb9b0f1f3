package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 人脸事件列表数量发生变化
 */
public interface OnAiEventListChangeListener {
    /**
     * eventId is an int while event is a long, so keep the two types distinct.
     */
    public void onAiEventChange(Business business, int eventId, long event, int what);
}

package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 人脸事件列表数量发生变化
 */
public interface OnAiEventListChangeListener {
    /**
     * total is an int while groupTime is a long, so keep the two types distinct.
     */
    public void onAiEventChange(Business business, int total, long groupTime, int nextPage);
}

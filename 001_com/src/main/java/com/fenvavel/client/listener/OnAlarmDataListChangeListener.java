package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 动检消息通知 左上角显示逻辑
 */
public interface OnAlarmDataListChangeListener {
    /**
     * total and nextPage are plain ints passed next to the Business.
     */
    public void onAlarmDataChange(Business business, int total, int nextPage);
}

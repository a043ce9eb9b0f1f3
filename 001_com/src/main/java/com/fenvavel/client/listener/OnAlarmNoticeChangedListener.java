/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 动检消息改变
 */
public interface OnAlarmNoticeChangedListener {
    public void onAlarmNoticeChanged(Business business);
}

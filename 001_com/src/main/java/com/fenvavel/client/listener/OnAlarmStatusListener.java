/*
 * Callback that passes the Business together with a boolean alarmIsOn flag for it.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 移动侦测开启或关闭
 */
public interface OnAlarmStatusListener {
    public void OnAlarmStatus(Business business, boolean alarmIsOn);
}

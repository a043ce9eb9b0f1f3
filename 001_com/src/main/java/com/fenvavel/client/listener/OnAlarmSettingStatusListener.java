/*
 * Callback that passes the Business together with an int status value for it.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 获取/设置动检状态
 */
public interface OnAlarmSettingStatusListener {
    public void onAlarmSettingStatus(Business business, int status);
}

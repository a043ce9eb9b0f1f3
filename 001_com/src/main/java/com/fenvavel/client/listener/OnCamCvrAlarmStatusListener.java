/*
 * Callback that passes the Business, a cid String, and two booleans: on, then fail.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 设置/取消设备报警通知
 */
public interface OnCamCvrAlarmStatusListener {
	public void onCamCvrAlarmStatus(Business business, String cid,boolean on, boolean fail);
}

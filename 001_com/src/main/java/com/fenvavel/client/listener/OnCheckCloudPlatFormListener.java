/*
 * Callback that passes the Business, a boolean exsits flag and a String tag, in order.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 检测设备是否使用指定云台
 */
public interface OnCheckCloudPlatFormListener {
	public void onCheckCloudPlatForm(Business business, boolean exsits, String tag);
}

/*
 * Callback interface with one method, onSystemData, receiving a Business value.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 系统关联设备信息监听器
 *
 */
public interface OnSystemDataListener {
	public void onSystemData(Business business);
}

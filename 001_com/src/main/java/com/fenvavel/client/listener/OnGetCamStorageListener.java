/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 获取设备存储数据
 */
public interface OnGetCamStorageListener {
	public void onGetStorage(Business business);
}

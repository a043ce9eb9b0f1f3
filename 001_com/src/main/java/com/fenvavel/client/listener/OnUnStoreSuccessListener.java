package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 解除网盘回调接口
 * 
 * @param deviceId 设备ID
 *
 */
public interface OnUnStoreSuccessListener {
	/**
	 * Counterpart of OnStoreSuccessListener for unstoring; deviceId names the camera that was
	 * unstored.
	 */
	public void onUnStoreSuccess(Business business, String deviceId);
}

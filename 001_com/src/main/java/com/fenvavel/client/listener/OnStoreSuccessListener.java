package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 关联网盘回调接口
 * 
 * @param deviceId 设备ID
 *
 */
public interface OnStoreSuccessListener {
	/**
	 * Receives the Business value together with the device id of the camera that was stored.
	 */
	public void onStoreSuccess(Business business, String deviceId);
}

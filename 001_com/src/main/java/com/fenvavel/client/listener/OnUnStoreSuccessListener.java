package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 解除网盘回调接口
 * 
 * @param storeId 存储位置ID
 *
 */
public interface OnUnStoreSuccessListener {
	/**
	 * Counterpart of OnStoreSuccessListener for unlinking; storeId names the storage location
	 * released.
	 */
	public void onUnStoreSuccess(Business business, String storeId);
}

package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 关联网盘回调接口
 * 
 * @param storeId 存储位置ID
 *
 */
public interface OnStoreSuccessListener {
	/**
	 * Receives the Business value together with the storeId of the storage location that was
	 * linked.
	 */
	public void onStoreSuccess(Business business, String storeId);
}

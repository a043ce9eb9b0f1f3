package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 获取共享者信息
 *
 */
public interface OnGetGrantCodeListener {

	/**
	 * The device id, grant code and expiry strings are passed alongside the Business result.
	 */
	abstract public void onGetGrantCode(Business business,
			String deviceId, String grantCode, String expires);
}

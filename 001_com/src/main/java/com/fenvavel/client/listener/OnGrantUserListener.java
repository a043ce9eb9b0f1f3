package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 添加被授权者
 *
 */
public interface OnGrantUserListener {

	/**
	 * deviceId and the int updateBased are passed beside the Business result.
	 */
	abstract public void onGrantUser(Business business, String deviceId,
			int updateBased);
}

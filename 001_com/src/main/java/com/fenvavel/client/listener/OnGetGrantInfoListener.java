package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 获取共享者信息
 */
public interface OnGetGrantInfoListener {

	/**
	 * uid, token and the int updateBased are delivered beside the Business result.
	 */
	abstract void onGetGrantInfo(Business business, String uid, String token, int updateBased);

}

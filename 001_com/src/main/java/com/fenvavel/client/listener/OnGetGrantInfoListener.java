package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 获取共享者信息
 */
public interface OnGetGrantInfoListener {

	/**
	 * userName, desc and the int count are delivered beside the Business result.
	 */
	abstract void onGetGrantInfo(Business business, String userName, String desc, int count);

}

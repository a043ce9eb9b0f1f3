package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 获取共享者信息
 *
 */
public interface OnGetGrantCodeListener {

	/**
	 * The two mail strings and the mobile string are passed alongside the Business result.
	 */
	abstract public void onGetGrantCode(Business business,
			String validateMail, String regMail, String mobile);
}

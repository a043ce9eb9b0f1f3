/*
 * This has the same shape as OnRegisterDevListener: one callback that takes a Business result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnRegisterListener {

	/**
	 * 添加设备
	 * @param business
	 */
	void onRegister(Business business);

}

/*
 * Implementers receive a Business result through onGetMobileVerify, which is implicitly public on
 * an interface.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnGetMobileVerifyListener {
	
	/**
	 * 获取手机验证序列
	 * @param business
	 */
	abstract void onGetMobileVerify(Business business);

}

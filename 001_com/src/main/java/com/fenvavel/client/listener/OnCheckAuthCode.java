package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 验证授权码设备通知
 */
public interface OnCheckAuthCode {
	/**
	 * authCode is returned together with the Business.
	 */
	public void onCheckAuth(Business business,String authCode);
}

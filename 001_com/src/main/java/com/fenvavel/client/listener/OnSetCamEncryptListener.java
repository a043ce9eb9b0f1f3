/*
 * The callback passes a Business result plus an int encrypt value to implementers.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnSetCamEncryptListener {
	
	/**
	 * 设置 视频加密
	 * @param business
	 */
	abstract void onSetCamEncrypt(Business business, int encrypt);

}

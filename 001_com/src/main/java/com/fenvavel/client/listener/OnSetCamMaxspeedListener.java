/*
 * Implementers receive a Business result through the onSetCamMaxspeed callback.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnSetCamMaxspeedListener {
	
	/**
	 * 设置 视频限速
	 * @param business
	 */
	abstract void onSetCamMaxspeed(Business business);

}

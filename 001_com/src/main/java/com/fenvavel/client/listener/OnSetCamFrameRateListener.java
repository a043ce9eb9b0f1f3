/*
 * Implementers receive a Business result through the onSetCamFrameRate callback.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnSetCamFrameRateListener {
	
	/**
	 * 设置帧率
	 * @param business
	 */
	abstract void onSetCamFrameRate(Business business);
}

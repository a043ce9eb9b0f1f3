package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 设置曝光效果
 *
 */
public interface OnSetDevExposeModeListener {
	
	/**
	 * 设置曝光效果
	 * @param business
	 */
	abstract void onSetDevExposeMode(Business business);

}

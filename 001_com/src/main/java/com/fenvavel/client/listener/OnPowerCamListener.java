package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * power is passed beside the Business that carries the battery level.
 */
public interface OnPowerCamListener {
	
	/**
	 * 返回设备电池电量
	 * @param business
	 * @param power
	 */
	void onPowerCam(Business business, boolean power);

}

package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * power, the state that was asked for, is passed beside the Business result.
 */
public interface OnPowerCamListener {
	
	/**
	 * 返回设备开关机结果
	 * @param business
	 * @param power
	 */
	void onPowerCam(Business business, boolean power);

}

package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * isOutdoor is passed beside the Business that carries the battery level.
 */
public interface OnPowerCamListener {
	
	/**
	 * 返回设备电池电量
	 * @param business
	 * @param isOutdoor
	 */
	void onPowerCam(Business business, boolean isOutdoor);

}

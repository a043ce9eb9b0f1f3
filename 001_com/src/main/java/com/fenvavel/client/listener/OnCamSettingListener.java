package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.constant.CamSettingType;

/**
 * 设备设置
 */
public interface OnCamSettingListener {
	/**
	 * deviceId is always a String, whichever CamSettingType is reported.
	 */
	public void onCamSetting(CamSettingType type, String deviceId, Business business);
}

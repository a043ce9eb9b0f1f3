package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 音频提醒设置 观察者接口回调
 *
 */
public interface OnSetAlarmAudioListener  {

	/**
	 * 设置成数据回调（音频提醒 移动侦测）
	 * @param deviceId 设备ID
	 * @param business 设备数据
	 */
	abstract void onSetAlarmAudio(String deviceId, Business business);

}

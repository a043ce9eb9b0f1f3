package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 移动侦测设置 观察者接口回调
 */
public interface OnSetAlarmMoveListener {

	/**
	 * 设置成数据回调（音频提醒 移动侦测）
	 * @param deviceId 设备ID
	 * @param business 设备数据
	 */
	abstract void onSetAlarmMove(String deviceId, Business business);
}

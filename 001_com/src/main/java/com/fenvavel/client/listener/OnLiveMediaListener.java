package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 直播互动相关观察者接口回调
 *
 */
public interface OnLiveMediaListener {

	/**
	 * 获取直播地址回调
	 *
	 * @param deviceId 设备ID
	 * @param business 返回数据
	 */
	void onLiveMediaChanged(String deviceId, Business business);

}

package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 直播互动相关观察者接口回调
 *
 */
public interface OnPlayStatusListener {

	/**
	 * 播放状态变更回调
	 *
	 * @param deviceId 设备ID
	 */
	void onPlayStatus(String deviceId, Business business);

}

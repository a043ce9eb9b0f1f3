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
	 * @param uid 设备uid
	 * @param business 返回数据
	 */
	void onLiveMediaChanged(String uid, Business business);

}

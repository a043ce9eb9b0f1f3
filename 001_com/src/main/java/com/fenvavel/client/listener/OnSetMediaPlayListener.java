package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 设置播放类型 接口
 *
 */
public interface OnSetMediaPlayListener {

	/**
	 * 设置数据回调（直播 我的视频）
	 * @param business 返回数据
	 * @param deviceId 设备ID
	 */
	void onSetMediaPlay(Business business, String deviceId);

}

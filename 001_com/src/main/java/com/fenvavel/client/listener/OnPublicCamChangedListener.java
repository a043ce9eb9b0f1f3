package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 公共摄像头变更相关观察者接口回调
 *
 */
public interface OnPublicCamChangedListener {

	/**
	 * 数据变更回调
	 *
	 * @param business 返回数据
	 */
	void onPublicCamChanged(Business business);

}

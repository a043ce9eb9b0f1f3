package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 请求PUBLIC资源观察者接口回调
 *
 */
public interface OnPublicLiveViewCamListener {

	/**
	 * 请求数据回调
	 *
	 * @param uid
	 * @param business 摄像机详情
	 */
	abstract void onPublicLiveViewCam(String uid, Business business);

}

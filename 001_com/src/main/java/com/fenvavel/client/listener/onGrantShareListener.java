package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 生成分享信息回调接口
 * 
 * @param deviceId 设备ID
 * @param uk 摄像机的uk
 *
 */
public interface onGrantShareListener {
	/**
	 * deviceId and uk are those of the granted camera, or empty when the reply has no camera.
	 */
	public void onGrantShare(Business business, String deviceId, String uk);
}

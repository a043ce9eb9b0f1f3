package com.fenvavel.client.listener;

/**
 * 初始化操作完成 接口
 *
 */
public interface OnRegisterCamSetupListener {

	/**
	 * 设置数据回调
	 *
	 * @param result 返回数据
	 * @param status 操作状态
	 * @param uid    uid
	 * @param deviceId 设备ID
	 */
	void onRegisterCamSetup(int result, int status, String uid, String deviceId);

}

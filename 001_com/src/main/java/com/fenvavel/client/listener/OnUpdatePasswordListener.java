/*
 * Callback interface with one method, onUpdatePassword, receiving a Business value.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 摄像头设备更新直播密码接口
 */
public interface OnUpdatePasswordListener {
	public void onUpdatePassword(Business business);
}

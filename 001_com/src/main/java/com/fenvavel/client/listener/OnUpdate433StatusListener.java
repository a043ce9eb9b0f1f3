/*
 * Callback interface with one method, onUpdate433Status, receiving a Business value.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 设置摄像头是否强制关闭433状态接口
 *
 */
public interface OnUpdate433StatusListener {
	public void onUpdate433Status(Business business);
}

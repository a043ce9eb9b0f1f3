/*
 * Callback interface with one method, onUpdateFaceAi, receiving a Business value.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 设置对象的人脸识别，设备列表下面人脸的，更新状态监听
 *
 */
public interface OnUpdateFaceAiListener {
	public void onUpdateFaceAi(Business business);
}

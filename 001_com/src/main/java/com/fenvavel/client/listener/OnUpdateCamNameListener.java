/*
 * Callback interface with one method, onUpdateCamName, receiving a Business value.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 摄像头名称修改回调接口
 */
public interface OnUpdateCamNameListener {
	public void onUpdateCamName(Business business);
}

/*
 * Callback interface whose single method receives a Business value and a CamLocation value.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLocation;

/**
 * 设置摄像头位置回调接口
 *
 */
public interface OnUpdateLocationListener {
	public void onUpdateLocation(Business business, CamLocation camLocation);
}

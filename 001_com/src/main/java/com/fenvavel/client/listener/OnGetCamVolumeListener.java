/*
 * Callback that passes the Business first, followed by a Volume object from the client model
 * package.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.Volume;

/**
 * 获取设备音量设置
 */
public interface OnGetCamVolumeListener {
	public void onGetCamVolume(Business business, Volume volume);
}

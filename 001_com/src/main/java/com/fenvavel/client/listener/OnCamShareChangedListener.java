package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 通知创建分享
 */
public interface OnCamShareChangedListener {
	/**
	 * deviceId comes before the Business here, unlike most callbacks in this package.
	 */
	public void onShareCreated(String deviceId, Business business);
}

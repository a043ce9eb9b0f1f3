/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 移除设备
 */
public interface OnDropCamListener {
	public void onDropCam(Business business);
}

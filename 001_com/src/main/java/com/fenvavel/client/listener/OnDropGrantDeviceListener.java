/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 解绑设备
 */
public interface OnDropGrantDeviceListener {
	public void onDropGrantDevice(Business business);
}

/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 检查固件升级
 */
public interface OnCheckCamFirmwareListener {
	public void onCheckCamFirmware(Business business);
}

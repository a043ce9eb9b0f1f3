/*
 * Callback that passes the Business together with an int result value.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 重设设备帧率
 */
public interface OnGetCamFrameRateListener {
	public void onGetCamFrameRate(Business business, int result);
}

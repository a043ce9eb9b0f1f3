package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 删除一条播放记录
 */
public interface OnDropPlayHistoryListener {
	/**
	 * The method name is spelled Hostory, and the device id comes with the Business.
	 */
	public void onDropPlayHostory(Business business, String deviceId);
}

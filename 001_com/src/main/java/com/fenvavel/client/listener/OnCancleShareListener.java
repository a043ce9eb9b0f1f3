package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnCancleShareListener {
	/**
	 * deviceId is passed back together with the Business.
	 */
	public void onCancleShare(Business business,String deviceId);
}

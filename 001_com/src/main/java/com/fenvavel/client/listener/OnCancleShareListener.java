package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnCancleShareListener {
	/**
	 * shareId is passed back together with the Business.
	 */
	public void onCancleShare(Business business,String shareId);
}

package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnBitLevelChangeListener {
	/**
	 * The Business parameter is named request, and final here does not bind implementations.
	 */
	public void onBitLevelChange(Business request, final int bitLevel);
}

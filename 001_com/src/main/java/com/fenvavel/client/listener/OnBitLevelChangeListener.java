package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnBitLevelChangeListener {
	/**
	 * final here does not bind implementations.
	 */
	public void onBitLevelChange(Business business, final int bitLevel);
}

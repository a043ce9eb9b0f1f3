package com.fenvavel.client.listener;

import com.fenvavel.opensdk.lan.model.ErrorCode;

public interface OnCardRecordDayChangedListener {
	/**
	 * dayCount is an int paired with the LAN ErrorCode.
	 */
	public void onRecordDayChanged(ErrorCode errorCode, int dayCount);
}

/*
 * One callback passes a LiveMedia, an ErrorCode and a boolean isPortrait flag together.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.LiveMedia;
import com.fenvavel.opensdk.lan.model.ErrorCode;

public interface OnOpenPlayCardRecordListener {
	
	void onOpenPlayCardRecord(LiveMedia media, ErrorCode errorCode,boolean isPortrait);

}

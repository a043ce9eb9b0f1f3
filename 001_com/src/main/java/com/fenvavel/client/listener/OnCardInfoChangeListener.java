/*
 * Callback whose single method receives only an ErrorCode from the opensdk lan models.
 */
package com.fenvavel.client.listener;

import com.fenvavel.opensdk.lan.model.ErrorCode;

public interface OnCardInfoChangeListener {
	public void onCardInfoChange(ErrorCode errorCode);
}

/*
 * Callback that passes an ErrorCode and a CardInforResult, both from the opensdk lan model
 * package.
 */
package com.fenvavel.client.listener;

import com.fenvavel.opensdk.lan.model.CardInforResult;
import com.fenvavel.opensdk.lan.model.ErrorCode;

public interface OnCardAndNasListener {
	public void onCardAndNas(ErrorCode errorCode, CardInforResult card);
}

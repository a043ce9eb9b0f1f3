/*
 * Implementers receive a Business result through the onQrCodeConfirm callback.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnQrCodeConfirmListener {
	
	abstract void onQrCodeConfirm(Business business);

}

/*
 * Implementers receive a Business result through the onRegisterDev callback.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnRegisterDevListener {

	void onRegisterDev(Business business);

}

/*
 * Implementers receive a Business result through the onSetAudioMode callback.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnSetAudioModeListener {
	
	void onSetAudioMode(Business business);
}

/*
 * Implementers receive a Business result through the single onMediaTrack callback.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnMediaTrackListener {
	
	abstract void onMediaTrack(Business business);

}

/*
 * Callback carrying the sid and uk of a stored camera.
 */
package com.fenvavel.client.business.impl.event;

public interface OnStoreCamEvent {

	void onStoreCamEvent(String sid, String uk);
}

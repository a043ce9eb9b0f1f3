/*
 * Callback carrying the sid and uk of an unstored camera.
 */
package com.fenvavel.client.business.impl.event;

public interface OnUnStoreCamEvent {

	void onUnStoreCamEvent(String sid, String uk);
}

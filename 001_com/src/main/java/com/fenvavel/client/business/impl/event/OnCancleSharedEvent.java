/*
 * Callback naming, by device id, the camera whose share was cancelled.
 */
package com.fenvavel.client.business.impl.event;

public interface OnCancleSharedEvent {

	void onCancleSharedEvent(String deviceId);
}

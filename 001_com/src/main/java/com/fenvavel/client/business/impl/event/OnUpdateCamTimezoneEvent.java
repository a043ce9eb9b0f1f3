/*
 * Callback reporting a camera's new timezone and whether setting it succeeded.
 */
package com.fenvavel.client.business.impl.event;

public interface OnUpdateCamTimezoneEvent {

	void onUpdateCamTimezone(String deviceId, String timezone, boolean success);
}

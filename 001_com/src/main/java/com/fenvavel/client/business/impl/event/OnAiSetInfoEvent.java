/*
 * Callback telling whether AI settings were applied to one camera.
 */
package com.fenvavel.client.business.impl.event;

public interface OnAiSetInfoEvent {

	void onAiSetInfo(String deviceId, boolean success);
}

/*
 * Callback passing a camera's id together with a view session number.
 */
package com.fenvavel.client.business.impl.event;

public interface OnViewCamEvent {

	void onViewCamEvent(String deviceId, int session);
}

/*
 * Callback reporting a camera's power state and its Business together.
 */
package com.fenvavel.client.business.impl.event;

import com.fenvavel.client.model.Business;

public interface OnPowerCamEvent {

	void onPowerCam(String deviceId, Business business, boolean powerOn);
}

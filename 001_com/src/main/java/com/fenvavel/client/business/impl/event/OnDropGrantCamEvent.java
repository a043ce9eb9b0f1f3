/*
 * Callback naming a camera whose grant was dropped, with its Business.
 */
package com.fenvavel.client.business.impl.event;

import com.fenvavel.client.model.Business;

public interface OnDropGrantCamEvent {

	void onDropGrantCamEvent(String deviceId, Business business);
}

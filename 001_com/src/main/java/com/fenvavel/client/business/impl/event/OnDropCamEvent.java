/*
 * Callback naming a dropped camera and the Business it belonged to.
 */
package com.fenvavel.client.business.impl.event;

import com.fenvavel.client.model.Business;

public interface OnDropCamEvent {

	void onDropCamEvent(String deviceId, Business business);
}

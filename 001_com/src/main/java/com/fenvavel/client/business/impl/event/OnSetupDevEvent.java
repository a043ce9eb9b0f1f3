/*
 * Callback handing over the CamLive produced when a camera is set up.
 */
package com.fenvavel.client.business.impl.event;

import com.fenvavel.client.model.CamLive;

public interface OnSetupDevEvent {

	void onSetupDevEvent(CamLive camLive);
}

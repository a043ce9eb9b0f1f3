/*
 * Callback passing a camera's id with its changed CamAlarm value.
 */
package com.fenvavel.client.business.impl.event;

import com.fenvavel.client.model.CamAlarm;

public interface OnCamAlarmChangedEvent {

	void onCamAlarmChanged(String deviceId, CamAlarm camAlarm);
}

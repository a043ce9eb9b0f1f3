/*
 * Callback with a camera's new name and whether it is public.
 */
package com.fenvavel.client.business.impl.event;

public interface OnUpdateCamNameEvent {

	void onUpdateCamName(String deviceId, String name, boolean isPublic);
}

/*
 * Callback carrying a new share's type, ids, password need and expiry.
 */
package com.fenvavel.client.business.impl.event;

public interface OnCreateSharedEvent {

	void onCreateSharedEvent(String deviceId, int shareType, String sid, String uk, int needPassword, long endTime, int expiresIn);
}

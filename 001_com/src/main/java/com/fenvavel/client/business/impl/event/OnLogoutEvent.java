/*
 * Callback with no arguments, called when the user logs out.
 */
package com.fenvavel.client.business.impl.event;

public interface OnLogoutEvent {

	void OnLogoutEvent();
}

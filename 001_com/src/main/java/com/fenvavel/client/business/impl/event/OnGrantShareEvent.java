/*
 * Callback with no arguments, called when a share is granted.
 */
package com.fenvavel.client.business.impl.event;

public interface OnGrantShareEvent {

	void onGrantShare();
}

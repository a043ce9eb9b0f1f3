/*
 * This is an argument-free callback, so implementers receive no values with the notice.
 */
package com.fenvavel.client.listener;

public interface OnSensorLoePowerChangeListener {

	void onSensorLoePowerChange();
}

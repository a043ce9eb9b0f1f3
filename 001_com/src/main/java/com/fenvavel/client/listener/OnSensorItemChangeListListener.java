/*
 * This is an argument-free callback, and the change notice carries no data.
 */
package com.fenvavel.client.listener;

/**
 * 传感器项变更接口回调
 *
 */
public interface OnSensorItemChangeListListener {

	void onSensorItemChange();
}

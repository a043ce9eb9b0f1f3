/*
 * Callback with one no-argument method, so the call itself is the whole notification.
 */
package com.fenvavel.client.listener;

public interface OnAlarmItemChangedListener {
	void onAlarmItemChanged();
}

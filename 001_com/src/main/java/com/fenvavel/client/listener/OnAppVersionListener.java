/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 版本检测
 */
public interface OnAppVersionListener {
	public void onAppVersion(Business business);
}

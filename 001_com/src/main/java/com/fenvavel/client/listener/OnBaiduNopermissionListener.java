/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 改变百度云权限的通知
 */
public interface OnBaiduNopermissionListener {
	public void onBaiduNoPermission(Business business);
}

/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 改变百度云登陆状态的通知
 */
public interface OnBaiduTokenInvalidListener {
	public void onBaiduTokenInvalid(Business business);
}

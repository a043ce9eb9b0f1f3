/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 用户反馈
 */
public interface OnFeedBackListener {
	public void onFeedBack(Business business);
}

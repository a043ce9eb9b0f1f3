/*
 * Callback interface with one method, onUpdateUserRemarkName, receiving a Business value.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * {@link com.fenvavel.client.business.UserBiz} 需要用到的回调接口
 */
public interface OnUpdateUserRemarkName {
	public void onUpdateUserRemarkName(Business business);
}

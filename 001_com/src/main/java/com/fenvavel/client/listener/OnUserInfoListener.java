/*
 * Callback interface with one method, onUserInfo, receiving a UserInfo value rather than a
 * Business value.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.UserInfo;

/**
 * {@link com.fenvavel.client.business.UserBiz} 需要用到的回调接口
 *
 */
public interface OnUserInfoListener {
	public void onUserInfo(UserInfo userInfo);
}

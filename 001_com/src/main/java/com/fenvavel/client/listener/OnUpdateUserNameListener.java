/*
 * Callback interface with one method, onUpdateUserName, receiving a Business value.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 更新手机号码接口
 *
 */
public interface OnUpdateUserNameListener {
	public void onUpdateUserName(Business business);
}

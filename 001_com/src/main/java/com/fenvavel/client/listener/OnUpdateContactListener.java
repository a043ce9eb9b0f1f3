/*
 * Callback interface with one method, onUpdateContact, receiving a Business value.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 更新联系人接口
 *
 */
public interface OnUpdateContactListener {
	public void onUpdateContact(Business business);
}

/*
 * Callback interface with one method, onSystemNotice, receiving a Business value.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 系统通知监听器
 *
 */
public interface OnSystemNoticeListener {
	public void onSystemNotice(Business business);
}

/*
 * Implementers receive the Business result through the single onPersonInfo callback.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 个人信息观察者接口回调
 *
 */
public interface OnPersonInfoListener {

	public void onPersonInfo(Business business);

}

package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 登录接口观察者接口
 *
 */
public interface OnLoginListener {

	/**
	 * 请求数据回调
	 *
	 * @param business 返回数据
	 */
	abstract void onLogin(Business business);

}

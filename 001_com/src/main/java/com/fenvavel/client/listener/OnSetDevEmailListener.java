package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 发送到邮箱 观察者接口回调
 *
 */
public interface OnSetDevEmailListener {
	
	/**
	 * 设置成数据回调
	 * @param business
	 */
	abstract void onSetDevEmail(Business business);

}

package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 夜视等级设置 观察者接口回调
 *
 */
public interface OnSetDevNightModeListener {

	/**
	 * 设置成数据回调
	 * @param business
	 */
	abstract void onSetDevNightMode(Business business);

}

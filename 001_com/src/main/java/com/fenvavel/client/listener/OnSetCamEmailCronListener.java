package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * The method name onSetAlarmMial differs from the interface name, so implement it exactly as
 * spelled.
 */
public interface OnSetCamEmailCronListener {
	
	/**
	 * 发送到定时器到邮箱的开关
	 * @param business
	 * @param status
	 */
	abstract void onSetAlarmMial(Business business, boolean status);

}

package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.constant.CronType;

/**
 * 返回设定的定时器 观察者接口回调
 *
 */
public interface OnSetCronByTypeListener {

	/**
	 * 设置 邮箱/消息推送/ 发送到定时器到邮箱
	 * 
	 * @param business
	 * @param cronType
	 */
	abstract void onSetCron(CronType cronType, Business business);

}

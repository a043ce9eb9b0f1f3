package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.constant.CronType;

/**
 * 返回可视区定时时间 观察者接口回调
 *
 */
public interface OnSetDevCronListener {

	/**
	 * 设置 定时器开关 摄像机定时开关, 音频提醒定时开关 移动侦测定时开关
	 * 
	 * @param cronType 定时器类型 enum
	 * @param business
	 * @param status   true/false
	 */
	abstract void onSetCamCron(CronType cronType, Business business, boolean status);

}

package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * status is a boolean giving the on/off setting, passed along with Business.
 */
public interface OnSetAlarmNoticeListener {
	
	/**
	 * 开启/关闭 消息推送
	 * @param business
	 * @param status
	 */
	abstract void onSetAlarmNotice(Business business, boolean status);

}

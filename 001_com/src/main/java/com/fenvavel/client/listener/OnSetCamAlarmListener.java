package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * uid is passed beside the Business that holds the changed camera details.
 */
public interface OnSetCamAlarmListener {
	
	/**
	 * 返回设置成功
	 * @param uid dev uid
	 * @param business 修改的摄像机详情
	 */
	abstract void onSetCamAlarm(String uid, Business business);

}

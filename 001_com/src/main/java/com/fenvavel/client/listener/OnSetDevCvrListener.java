package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * status is a boolean for the event cloud recording switch, passed beside Business.
 */
public interface OnSetDevCvrListener {
	
	/**
	 * 开/关 事件云录像设置
	 * @param business
	 * @param status
	 */
	abstract void onSetDevCvr(Business business, boolean status);

}

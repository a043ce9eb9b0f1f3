package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 *  云台倒转相关接口 观察者
 *
 */
public interface OnSetDevInvertListener {
	
	/**
	 * 云台倒转
	 * @param business
	 * @param status
	 */
	abstract void onSetDevInvert(Business business,boolean status);

}

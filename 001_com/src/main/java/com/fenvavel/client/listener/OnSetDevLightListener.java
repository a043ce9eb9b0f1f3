package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 夜视 观察者接口CALLBACK
 *
 */
public interface OnSetDevLightListener {
	
	/**
	 * 夜视开/关
	 * @param business
	 * @param status
	 */
	abstract void onSetDevLight(Business business, boolean status);

}

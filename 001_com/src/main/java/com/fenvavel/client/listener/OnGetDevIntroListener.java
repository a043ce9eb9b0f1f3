/*
 * Implementers receive a single Business result through the onGetDevIntro callback.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnGetDevIntroListener {
	
	/**
	 * 获取产品介绍链接
	 * @param business
	 */
	abstract public void onGetDevIntro(Business business);

}

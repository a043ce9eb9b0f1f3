/*
 * One callback delivers a Business result, and interface methods stay implicitly public despite
 * abstract.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnGetLocationListener {
	
	/**
	 * 获取基站位置
	 * @param business
	 */
	abstract void onGetLocation(Business business);

}

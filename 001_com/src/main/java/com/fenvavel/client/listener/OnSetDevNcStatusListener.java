package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * status is a boolean for the switch, passed beside the Business result.
 */
public interface OnSetDevNcStatusListener {
	
	/**
	 * 拔线通知 开/关
	 * @param business
	 * @param status
	 */
	abstract void onSetDevNcStatus(Business business, boolean status);

}

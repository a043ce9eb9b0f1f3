package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * fascistLevel is passed as an int beside the two mail strings.
 */
public interface OnGetThirdConnectListener {

	/**
	 * 获取第三方授权实体
	 * @param business
	 * @param validateMail
	 * @param regMail
	 * @param fascistLevel
	 */
	abstract void onGetThirdConnect(Business business, String validateMail,
			String regMail, int fascistLevel);
}

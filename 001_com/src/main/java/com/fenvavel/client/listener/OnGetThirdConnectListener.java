package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * connectStatus is passed as an int beside the connection's name and type strings.
 */
public interface OnGetThirdConnectListener {

	/**
	 * 获取第三方授权实体
	 * @param business
	 * @param connectName
	 * @param connectType
	 * @param connectStatus
	 */
	abstract void onGetThirdConnect(Business business, String connectName,
			String connectType, int connectStatus);
}

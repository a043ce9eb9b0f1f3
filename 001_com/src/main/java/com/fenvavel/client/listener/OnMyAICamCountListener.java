package com.fenvavel.client.listener;

/**
 * 返回我的AI智能盒子数量
 *
 */
public interface OnMyAICamCountListener {

	/**
	 * 返回我的AI智能盒子数量
	 * @param count
	 */
	void onMyAICamCount(int count);

}

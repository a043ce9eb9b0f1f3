package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 设置 场景 观察者接口
 *
 */
public interface OnSetDevSceneListener {

	/**
	 * 返回设置成功
	 *
	 */
	abstract void onSetDevScene(Business business);
}

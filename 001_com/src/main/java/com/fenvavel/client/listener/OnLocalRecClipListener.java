package com.fenvavel.client.listener;

import android.os.Message;

/**
 * 本地录像片段陈述 观察者接口
 *
 */
public interface OnLocalRecClipListener {

	/**
	 * 返回数据
	 *
	 * @param msg 返回数据
	 */
	void OnLocalRecClipListener(Message msg);

}

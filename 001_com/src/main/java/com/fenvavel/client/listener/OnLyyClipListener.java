package com.fenvavel.client.listener;

import android.os.Message;

/**
 * 获取乐摇摇录像片段陈述 观察者接口
 *
 */
public interface OnLyyClipListener {

	/**
	 * @param uid UID
	 * @param msg 返回数据
	 */
	void OnLyyClipListener(String uid, Message msg);

}

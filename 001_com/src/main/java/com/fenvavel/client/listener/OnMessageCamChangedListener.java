/*
 * This is an argument-free callback, so implementers get no data along with the notice.
 */
package com.fenvavel.client.listener;

/**
 * 消息中心摄像头变更接口观察者接口回调
 *
 */
public interface OnMessageCamChangedListener {

	void onMessageCamChanged();

}

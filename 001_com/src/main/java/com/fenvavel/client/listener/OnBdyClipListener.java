/*
 * Callback whose single method receives one android.os.Message object from the caller.
 */
package com.fenvavel.client.listener;

import android.os.Message;

/**
 * 百度云截图
 */
public interface OnBdyClipListener {
	public void OnBdyClipListener(Message msg);
}

/*
 * Callback interface with one method, onUpdatePresetTitle, receiving a Business value.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 摄像头设备预置点
 */
public interface OnUpdatePresetTitleListener {
	public void onUpdatePresetTitle(Business business);
}

/*
 * Callback whose single method receives one GenericResult object from the opensdk lan models.
 */
package com.fenvavel.client.listener;

import com.fenvavel.opensdk.lan.model.GenericResult;

/**
 * 格式化SD卡
 */
public interface OnFormatSdcListener {
	public void onFormatSdc(GenericResult result);
}

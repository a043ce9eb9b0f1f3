package com.fenvavel.client.listener;

import com.fenvavel.opensdk.api.model.QrCodeInfo;

/**
 * ／促销码信息观察者接口回调
 *
 */
public interface OnQrCodeInfoListener {
	
	/**
	 * errorCode is an int, and the QrCodeInfo comes from the opensdk api model package.
	 */
	abstract void onQrCodeInfo(int errorCode, QrCodeInfo qrCodeInfo);

}

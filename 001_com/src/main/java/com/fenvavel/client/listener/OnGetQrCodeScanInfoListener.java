package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.QrCodeScanInfo;

/**
 * 获取二维码扫码信息观察者接口回调
 *
 */
public interface OnGetQrCodeScanInfoListener {
	
	/**
	 * 获取二维码扫码信息
	 * @param business
	 * @param qrCodeScanInfl
	 */
	abstract void onQrCodeScanInfo(Business business, QrCodeScanInfo qrCodeScanInfl);

}

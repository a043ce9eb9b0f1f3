package com.fenvavel.client.listener;

import com.fenvavel.client.business.api.response.Dev433Response;

/**
 * 扫码返回 接口
 *
 */
public interface OnQRScanListener {

	/**
	 * 获取数据回调
	 *
	 * @param businessErrno 返回错误编码
	 * @param dev433Resp    返回数据
	 */
	void OnQRScan(String businessErrno, Dev433Response dev433Resp);

}

/*
 * The callback passes an ErrorCode from the opensdk lan model plus a message string.
 */
package com.fenvavel.client.listener;

import com.fenvavel.opensdk.lan.model.ErrorCode;

/**
 * Lan设置返回操作 接口
 *
 */
public interface OnSetLanConfigListener {

	public void onSetLanConfig(ErrorCode errorCode, String msg);

}

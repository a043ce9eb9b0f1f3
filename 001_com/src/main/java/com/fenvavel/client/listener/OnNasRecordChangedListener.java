/*
 * One callback delivers an ErrorCode from the opensdk lan model package to the implementer.
 */
package com.fenvavel.client.listener;

import com.fenvavel.opensdk.lan.model.ErrorCode;

/**
 * 录像设置 接口
 *
 */
public interface OnNasRecordChangedListener {

	public void onRecordChanged(ErrorCode errorCode);

}

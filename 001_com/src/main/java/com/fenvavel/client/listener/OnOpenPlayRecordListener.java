/*
 * One callback hands the implementer a RecordMedia object.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.RecordMedia;

/**
 * 解析播放云录像 接口
 *
 */
public interface OnOpenPlayRecordListener {

	void onOpenPlayRecord(RecordMedia media);

}

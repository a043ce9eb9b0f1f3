/*
 * One callback passes a RecordMedia together with a separate int error value.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.RecordMedia;

/**
 * 播放本地录像 接口
 *
 */
public interface OnOpenLocalPlayRecordListener {

	void onOpenLocalPlayRecord(RecordMedia media, int error);

}

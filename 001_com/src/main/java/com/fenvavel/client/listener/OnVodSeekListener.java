package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 校准录像片段回调接口
 * 
 * @param oldStartTime 请求的开始时间
 * @param trueStartTime 校正开始时间
 * 
 *
 */
public interface OnVodSeekListener {
	/**
	 * oldStartTime is the start asked for, trueStartTime the start playback really begins at (ms).
	 */
	public void onVodSeek(Business business, long oldStartTime, long trueStartTime);
}

package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 校准录像片段回调接口
 * 
 * @param start 校正开始时间
 * @param end 校正结束时间
 * 
 *
 */
public interface OnVodSeekListener {
	/**
	 * start and end carry the calibrated bounds of the recording segment.
	 */
	public void onVodSeek(Business business, long start, long end);
}

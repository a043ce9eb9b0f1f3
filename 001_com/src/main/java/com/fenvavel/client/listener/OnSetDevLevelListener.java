package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * Only Business is passed, so implementers must read the video level result from it.
 */
public interface OnSetDevLevelListener {
	
	/**
	 * 设置 视频等级
	 * @param business
	 */
	abstract void onSetDevLevel(Business business);

}

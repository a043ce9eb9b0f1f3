package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * Only Business is passed, so implementers must read the volume result from it.
 */
public interface OnSetCamVolumeListener {
	
	/**
	 * 设置 音量
	 * @param business
	 */
	abstract void onSetCamVolume(Business business);

}

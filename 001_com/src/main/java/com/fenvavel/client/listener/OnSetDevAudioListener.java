package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * status is a boolean for the audio switch, passed beside Business.
 */
public interface OnSetDevAudioListener {
	
	/**
	 * 设置音频 开关
	 * @param business
	 * @param status
	 */
	abstract void onSetDevAudio(Business business, boolean status);

}

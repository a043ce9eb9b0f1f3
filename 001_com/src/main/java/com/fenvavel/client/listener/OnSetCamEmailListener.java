package com.fenvavel.client.listener;

/**
 * Only a boolean is passed, with no Business or error object.
 */
public interface OnSetCamEmailListener {

	/**
	 * 设置到邮箱的开关
	 * 
	 * @param bl
	 */
	void onSetCamEmail(boolean bl);

}

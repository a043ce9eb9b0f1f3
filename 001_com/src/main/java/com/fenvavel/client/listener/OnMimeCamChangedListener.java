/*
 * This is an argument-free callback, so no data comes with the change notice.
 */
package com.fenvavel.client.listener;

public interface OnMimeCamChangedListener {

	/**
	 * 我的摄像头变更回调
	 */
    public void onMimeCamChanged();
}

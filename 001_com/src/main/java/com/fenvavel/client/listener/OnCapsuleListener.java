/*
 * Callback that passes a CamCapsule first and the Business second, in that order.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamCapsule;

/**
 * 获取缩略胶囊
 */
public interface OnCapsuleListener {
	public void onCapsule(CamCapsule capsule, Business business);
}

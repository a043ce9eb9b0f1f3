/*
 * Callback that passes the Business first, followed by a CloudPlat object from the client model
 * package.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CloudPlat;

/**
 * 查看设备是否需要旋转
 */
public interface OnCheckIsRotateListener {
	public void onCheckIsRotate(Business business, CloudPlat cloudPlat);
}

/*
 * Callback that passes a CamUpdateStatus view model first and the Business second; its method name
 * starts in uppercase.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.viewmodel.CamUpdateStatus;

/**
 * 检查固件升级状态
 */
public interface OnGetCamUpdateStatusListener {

	public void OnGetCamUpdateStatus(CamUpdateStatus status, Business business);

}

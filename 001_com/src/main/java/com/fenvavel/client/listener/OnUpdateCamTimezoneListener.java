/*
 * Callback interface whose single method receives a Business value together with a TimeZoneInfo
 * value.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.TimeZoneInfo;

/**
 * 设置摄像头时区参数回调接口
 *
 */
public interface OnUpdateCamTimezoneListener {
	public void onUpdateCamTimezone(Business business, TimeZoneInfo timeZoneInfo);
}

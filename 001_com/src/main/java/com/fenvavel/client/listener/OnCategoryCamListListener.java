/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 获取指定分类下设备列表
 */
public interface OnCategoryCamListListener {
	public void onCategoryCamList(Business business);
}

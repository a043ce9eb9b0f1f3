/*
 * Callback that passes the Business together with the int categoryId it concerns.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 获取分类下的设备列表
 */
public interface OnGetCamListByCategoryListener {
    public void onGetCamListByCategory(Business business, int categoryId);
}

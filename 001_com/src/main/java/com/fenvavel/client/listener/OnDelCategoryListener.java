/*
 * Callback that passes the Business together with the int categoryId it concerns.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 删除分类
 */
public interface OnDelCategoryListener {
    public void onDelCategory(Business business, int categoryId);
}

/*
 * Callback that passes the Business together with a List of Category objects from the client model
 * package.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.Category;

import java.util.List;

/**
 * 获取用户拥有的分类列表
 */
public interface OnGetCategoryListListener {
    public void onGetCategoryList(Business business, List<Category> list);
}

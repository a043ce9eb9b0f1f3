/*
 * Callback that passes the Business first, followed by a Category object from the client model
 * package.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.Category;

/**
 * 增加分类/编辑分类
 */
public interface OnEditCategoryListener {
    public void onEditCategory(Business business, Category category);
}

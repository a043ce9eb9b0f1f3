/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 删除报警联系人 回调
 */
public interface OnDeleteContactListener {
    public void onDeleteContact(Business business);
}

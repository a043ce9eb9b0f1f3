/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 增加报警联系人 回调
 */
public interface OnAddContactListener {
    public void onAddContact(Business business);
}

/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 绑定手机
 */
public interface OnBindMobileListener {
    public void onBindMobile(Business business);
}

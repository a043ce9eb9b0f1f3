/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 注销某个帐号回调 listener
 */
public interface OnAbortAccountListener {
    public void onAbortAccount(Business business);
}

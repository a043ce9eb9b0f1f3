/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 完善用户信息
 */
public interface OnCompleteUserInfoListener {
    public void onPerfectUserInfo(Business business);
}

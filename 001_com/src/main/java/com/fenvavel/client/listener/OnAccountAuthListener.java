/*
 * Two-method callback: the first method receives a Business, and the second receives a Business
 * together with its Seccode.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.Seccode;

public interface OnAccountAuthListener {

    // 登录 注册
    public void onLoginSuccess(Business business);

    // PC验证
    public void onSeccodeInit(Business business, Seccode code);
}

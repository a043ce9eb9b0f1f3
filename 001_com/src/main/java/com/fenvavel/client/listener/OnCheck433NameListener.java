/*
 * Callback whose single method receives one Dev433Response object from the api response package.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.business.api.response.Dev433Response;

/**
 * 检测433名称是否可以使用 回调
 */
public interface OnCheck433NameListener {
    public void onCheck433Name(Dev433Response response);
}

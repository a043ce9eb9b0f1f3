/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 开通人脸识别服务
 */
public interface OnAddAiServiceListener {
    public void onAddAiService(Business business);
}

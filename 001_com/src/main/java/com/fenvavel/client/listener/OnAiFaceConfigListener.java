package com.fenvavel.client.listener;

import com.fenvavel.opensdk.lan.model.ErrorCode;

/**
 * 获取报警配置
 */
public interface OnAiFaceConfigListener {
    /**
     * The error message arrives as a raw String paired with a LAN ErrorCode.
     */
    public void onAiFaceConfig(ErrorCode errorCode, String errorMsg);
}

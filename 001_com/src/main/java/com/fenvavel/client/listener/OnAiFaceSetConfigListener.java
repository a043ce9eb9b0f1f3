package com.fenvavel.client.listener;

import com.fenvavel.opensdk.lan.model.ErrorCode;

/**
 * 设置报警配置
 */
public interface OnAiFaceSetConfigListener {
    /**
     * It has the same shape as the get-config callback: an ErrorCode plus an error message String.
     */
    public void onAiFaceSetConfig(ErrorCode errorCode, String errorMsg);
}

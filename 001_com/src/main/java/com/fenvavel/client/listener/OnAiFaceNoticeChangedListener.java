/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * AI人脸识别消息改变
 */
public interface OnAiFaceNoticeChangedListener {
    public void onAiFaceNoticeChanged(Business business);
}

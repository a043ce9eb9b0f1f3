package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * AI人脸SetInfo
 */
public interface OnFaceAiSetInfoListener {
    /**
     * The device id arrives as a single String beside the Business.
     */
    public void onFaceAiSetInfo(Business business, String deviceId);
}

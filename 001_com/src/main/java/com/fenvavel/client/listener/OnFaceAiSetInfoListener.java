package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * AI人脸SetInfo
 */
public interface OnFaceAiSetInfoListener {
    /**
     * capsules arrives as a single String, not as a parsed list.
     */
    public void onFaceAiSetInfo(Business business, String capsules);
}

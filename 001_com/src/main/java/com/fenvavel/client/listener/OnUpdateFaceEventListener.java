package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * AI推送更新功能列表的回调
 *
 */
public interface OnUpdateFaceEventListener {
    /**
     * faceId and eventId come before the Business value here, unlike the other listeners.
     */
    public void onUpdateFaceEvent(final String faceId,final String eventId,Business business);
}

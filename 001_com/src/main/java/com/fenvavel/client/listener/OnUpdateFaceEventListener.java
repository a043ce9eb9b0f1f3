package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * AI推送更新功能列表的回调
 *
 */
public interface OnUpdateFaceEventListener {
    /**
     * deviceId and uid come before the Business value here, unlike the other listeners.
     */
    public void onUpdateFaceEvent(final String deviceId,final String uid,Business types);
}

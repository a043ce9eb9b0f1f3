/*
 * Callback whose single method receives one CardRecError object from the client model package.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.CardRecError;

/**
 * 监听 SD卡录像列表变化
 */
public interface OnCardRecordListListener {
    public void OnCardRecordShow(CardRecError error);
}

/*
 * Callback with one no-argument method, so implementers get no data, only the call.
 */
package com.fenvavel.client.listener;

public interface OnAllRecommendCamListListener {
    public void onAllRecommendCamList();
}

/*
 * Callback interface whose single method receives a Business value and a simid string.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 解绑sim卡回调接口
 *
 * @param simid sim卡ID
 *
 */
public interface OnUnbindAiFaceSimListener {
    public void onUnbindAiFaceSim(Business business, String simid);
}

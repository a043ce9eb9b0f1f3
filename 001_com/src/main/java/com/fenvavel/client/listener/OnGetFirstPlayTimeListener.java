/*
 * Implementers receive a GenericResult from the opensdk lan model through one callback.
 */
package com.fenvavel.client.listener;

import com.fenvavel.opensdk.lan.model.GenericResult;

public interface OnGetFirstPlayTimeListener {
    void onGetFirstPlayTime(GenericResult result);

}

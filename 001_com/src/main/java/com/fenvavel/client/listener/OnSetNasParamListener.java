package com.fenvavel.client.listener;

import com.fenvavel.opensdk.lan.model.GenericResult;

public interface OnSetNasParamListener {
    /**
     * The method reuses the interface name and takes the GenericResult of the update.
     */
    void OnSetNasParamListener(GenericResult result);
}

package com.fenvavel.client.listener;

import com.fenvavel.opensdk.lan.model.GenericResult;

public interface OnSetNasParamListener {
    /**
     * The method reuses the interface name and takes a GenericResult.
     */
    void OnSetNasParamListener(GenericResult nasParams);
}

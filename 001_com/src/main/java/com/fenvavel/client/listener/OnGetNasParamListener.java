/*
 * Its single callback reuses the interface name as the method name and takes a NasParamResult.
 */
package com.fenvavel.client.listener;

import com.fenvavel.opensdk.lan.model.NasParamResult;

public interface OnGetNasParamListener {
    void OnGetNasParamListener(NasParamResult nasParams);
}

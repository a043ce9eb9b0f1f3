/*
 * Its callback reuses the interface name as the method name and receives a NasParamResult object.
 */
package com.fenvavel.client.listener;

import com.fenvavel.opensdk.lan.model.NasParamResult;

public interface OnKernelUpgradeListener {
    void OnKernelUpgradeListener(NasParamResult nasParams);
}

/*
 * Its single callback reuses the interface name as the method name and takes a GenericResult.
 */
package com.fenvavel.client.listener;

import com.fenvavel.opensdk.lan.model.GenericResult;

public interface OnGetSmbFolderListener {
    void OnGetSmbFolderListener(GenericResult smbFolders);
}

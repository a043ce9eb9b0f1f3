/*
 * Receives status updates for a media file, identified by its path.
 */
package com.fenvavel.client.business.impl.runnable;

/**
 * 监听Media的状态信息
 */
public interface MediaStatusListener {

    void onUpdate(String path, BaiduStreamMediaScanner.Status status);
}

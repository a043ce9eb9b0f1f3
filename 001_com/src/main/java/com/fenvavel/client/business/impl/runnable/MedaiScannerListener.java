/*
 * Receives the path of a scanned media file together with its scanner status.
 */
package com.fenvavel.client.business.impl.runnable;

/**
 *  文件扫描监听
 */
public interface MedaiScannerListener {

    void onScanValid(String path, BaiduStreamMediaScanner.Status status);
}

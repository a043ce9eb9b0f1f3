/*
 * Receives setup progress as a percentage; SetupDevStep caps it at 100.
 */
package com.fenvavel.opensdk.setup.conn;

/**
 * 进度通知
 */
public interface ProgressListener {
    void onProgress(int percent);
}

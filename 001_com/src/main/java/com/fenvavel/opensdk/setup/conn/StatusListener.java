package com.fenvavel.opensdk.setup.conn;

/**
 * 状态通知
 */

public interface StatusListener {
    /**
     * Receives each setup status reported by the step.
     */
    void onStatus(SetupStatus status);
}

/*
 * Declares how status and progress listeners are added, and one call that clears them.
 */
package com.fenvavel.opensdk.setup.conn;

/**
 * 状态和进度的监听注册
 */
public interface SetupListener {

    void addStatusListener(StatusListener listener);

    void addProgressListener(ProgressListener listener);

    void clearListeners();
}

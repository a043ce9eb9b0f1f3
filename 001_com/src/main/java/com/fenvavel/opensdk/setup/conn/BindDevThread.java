/*
 * Runs device binding on a background thread: once started, it passes the device and the
 * configuration result to DevBinder.bind, and does nothing when the device is null or the result
 * is empty.
 */
package com.fenvavel.opensdk.setup.conn;

import android.text.TextUtils;

import com.fenvavel.opensdk.setup.DevBinder;
import com.fenvavel.opensdk.setup.model.CamDev;

/**
 * 绑定设备
 */
public class BindDevThread extends Thread {

    private final CamDev dev;

    private final String password;

    public BindDevThread(CamDev camDev, String confResult) {
        this.dev = camDev;
        this.password = confResult;
    }

    @Override
    public void run() {
        if (dev == null || TextUtils.isEmpty(password)) {
            return;
        }
        DevBinder.bind(dev, password);
    }
}

/*
 * Adds stage control to listener registration: init takes the camera and its configuration, there
 * is one start method per stage, and cancelTimers and wakeUp complete the contract.
 */
package com.fenvavel.opensdk.setup.conn;

import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;

/**
 * setup的各个阶段, SetupFlow按状态依次调用
 */
public interface SetupStep extends SetupListener {

    void init(CamDev camDev, CamDevConf camConf);

    void startEnvCheck();

    void startRegister();

    void startConnectDev();

    void startConfigDev();

    void startConnectWifi();

    void startFetchLive();

    void cancelTimers();

    void wakeUp();
}

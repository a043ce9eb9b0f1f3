/*
 * Contract for a device setup session that reports to the SetupCallback listeners added through
 * addListener. Callers scan (startScan, isScanning, getWifiScanResults), pick a CamDev from
 * getDevices, start or stop setup on it, then apply, verify or save a CamDevConf, either to the
 * current device or to a given one.
 */
package com.fenvavel.opensdk.setup;

import android.net.wifi.ScanResult;

import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;

import java.util.List;

public interface SetupManager {

    void addListener(SetupCallback callback);

    void removeListener(SetupCallback callback);

    int getState();

    void startScan();

    void stopScan();

    boolean isScanning();

    List<ScanResult> getWifiScanResults();

    void stopWifiScan();

    List<CamDev> getDevices();

    boolean isConnected();

    void startSetup(CamDev camDev);

    void stopSetup(CamDev camDev);

    void applyConfig(CamDevConf camDevConf);

    void applyConfigToDev(CamDevConf camDevConf, CamDev curDev);

    void verifyConfig(CamDevConf camDevConf);

    void saveConfig(CamDevConf camDevConf);

    @Deprecated
    void  reset();

    @Deprecated
    void release();

    @Deprecated
    void resume(CamDev camDev);

    String getDevSsid();

    String getDevMac();

    void stop();
}

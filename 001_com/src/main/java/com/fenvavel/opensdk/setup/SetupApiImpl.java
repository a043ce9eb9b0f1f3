package com.fenvavel.opensdk.setup;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.setup.conn.SetupStatus;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;
import com.fenvavel.opensdk.setup.model.ScanDevMode;
import com.fenvavel.opensdk.setup.model.ScanStatus;
import com.fenvavel.opensdk.setup.scan.UpnpScanThread;
import com.fenvavel.opensdk.setup.scan.WifiNetworkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The setup manager behind ErmuOpenSDK.getSetupApi(): finds cameras in the LAN (UPnP) and keeps
 * the camera and configuration being set up. Listeners hear onScanDev when the device list
 * changes and onScanWiFi when a Wi-Fi scan is asked for.
 */
public class SetupApiImpl implements SetupManager {

    private final List<SetupCallback> listeners = new ArrayList<SetupCallback>();
    private final List<CamDev> devices = new ArrayList<CamDev>();
    private UpnpScanThread scanThread;
    private boolean wifiScanning;
    private CamDev curDev;
    private CamDevConf curConf;
    private SetupStatus state = SetupStatus.SETUP_ENV_INITNG;

    private Context context() {
        return ErmuOpenSDK.getInstance().getApplication();
    }

    @Override
    public synchronized void addListener(SetupCallback callback) {
        listeners.add(callback);
    }

    @Override
    public synchronized void removeListener(SetupCallback callback) {
        listeners.remove(callback);
    }

    private synchronized List<SetupCallback> listeners() {
        return new ArrayList<SetupCallback>(listeners);
    }

    @Override
    public int getState() {
        return state.ordinal();
    }

    @Override
    public void startScan() {
        stopScan();
        scanThread = new UpnpScanThread(context()).setListener(new ScanCallback() {
            @Override
            public void onDevListFound(ScanDevMode scanMode, List<CamDev> devList) {
                synchronized (devices) {
                    devices.clear();
                    devices.addAll(devList);
                }
                for (SetupCallback listener : listeners()) {
                    listener.onScanDev(ScanStatus.SUCCESS);
                }
            }
        });
        scanThread.start();
    }

    @Override
    public void stopScan() {
        if (scanThread != null) {
            scanThread.interrupt();
            scanThread = null;
        }
    }

    @Override
    public boolean isScanning() {
        return scanThread != null && scanThread.isAlive();
    }

    @Override
    public List<ScanResult> getWifiScanResults() {
        if (!wifiScanning) {
            wifiScanning = WifiNetworkManager.getInstance(context()).startScan();
            for (SetupCallback listener : listeners()) {
                listener.onScanWiFi(wifiScanning ? ScanStatus.SUCCESS : ScanStatus.FAILED);
            }
        }
        return WifiNetworkManager.getInstance(context()).getScanResults();
    }

    @Override
    public void stopWifiScan() {
        wifiScanning = false;
    }

    @Override
    public List<CamDev> getDevices() {
        synchronized (devices) {
            return new ArrayList<CamDev>(devices);
        }
    }

    @Override
    public boolean isConnected() {
        return curDev != null;
    }

    @Override
    public void startSetup(CamDev camDev) {
        curDev = camDev;
        setState(SetupStatus.SETUP_ENV_INITED);
    }

    @Override
    public void stopSetup(CamDev camDev) {
        curDev = null;
        setState(SetupStatus.SETUP_ENV_INITNG);
    }

    @Override
    public void applyConfig(CamDevConf camDevConf) {
        curConf = camDevConf;
    }

    @Override
    public void applyConfigToDev(CamDevConf camDevConf, CamDev curDev) {
        this.curConf = camDevConf;
        this.curDev = curDev;
    }

    @Override
    public void verifyConfig(CamDevConf camDevConf) {
        curConf = camDevConf;
    }

    @Override
    public void saveConfig(CamDevConf camDevConf) {
        curConf = camDevConf;
    }

    @Override
    public void reset() {
        curDev = null;
        curConf = null;
        setState(SetupStatus.SETUP_ENV_INITNG);
    }

    @Override
    public void release() {
        stop();
        reset();
    }

    @Override
    public void resume(CamDev camDev) {
        curDev = camDev;
    }

    @Override
    public String getDevSsid() {
        return curDev == null ? "" : curDev.getSSID();
    }

    @Override
    public String getDevMac() {
        return curDev == null ? "" : curDev.getBSSID();
    }

    @Override
    public void stop() {
        stopScan();
        stopWifiScan();
    }

    private void setState(SetupStatus status) {
        state = status;
        for (SetupCallback listener : listeners()) {
            listener.onSetupStatus(status);
        }
    }
}

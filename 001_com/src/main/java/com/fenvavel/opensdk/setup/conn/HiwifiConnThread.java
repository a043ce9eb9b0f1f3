package com.fenvavel.opensdk.setup.conn;

import com.cms.fenvavel.net.DevIdCodec;
import com.cms.fenvavel.ssdp.CmsHostResolver;
import com.fenvavel.opensdk.setup.model.CamDev;

/**
 * HIWIFI设备: finds the IP of the camera behind a HiWiFi router by SSDP (the same LOCATION text
 * "ip/devid/?/mode=/led=/err=/audiocfg=/cloud=" as the UPnP scan), the device id taken from the
 * BSSID. After 30 s without an answer the callback gets server connect type -1.
 */
class HiwifiConnThread extends Thread {

    interface HiwifiCallback {
        void onConnected(CamDev dev);
    }

    private final String bssid;
    private HiwifiCallback callback;
    private boolean cancelled;

    HiwifiConnThread(String bssid) {
        this.bssid = bssid;
    }

    HiwifiConnThread setCallback(HiwifiCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void interrupt() {
        cancelled = true;
        super.interrupt();
    }

    @Override
    public void run() {
        String devId = DevIdCodec.buildDevId(bssid, false);
        CamDev dev = new CamDev();
        dev.setDevID(devId);
        dev.setServerConnectType(-1);
        long start = System.currentTimeMillis();
        while (!cancelled && dev.getServerConnectType() == -1 && System.currentTimeMillis() - start < 30 * 1000) {
            String[] params = CmsHostResolver.search(devId);
            if (params != null) {
                dev.setDevIP(params[0]);
                dev.setDevConnectType(params.length > 7 && params[7].startsWith("cloud=")
                        ? Integer.parseInt(params[7].substring(6)) : 0);
                dev.setServerConnectType(0);
            }
        }
        if (!cancelled && callback != null) {
            callback.onConnected(dev);
        }
    }
}

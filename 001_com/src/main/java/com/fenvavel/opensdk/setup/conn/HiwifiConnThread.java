package com.fenvavel.opensdk.setup.conn;

import com.cms.fenvavel.net.DevIdCodec;
import com.cms.fenvavel.ssdp.SearchRequest;
import com.cms.fenvavel.ssdp.SsdpSocket;
import com.fenvavel.opensdk.SdkLogger;
import com.fenvavel.opensdk.setup.model.CamDev;

import java.io.IOException;
import java.net.DatagramPacket;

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
            SsdpSocket socket = null;
            try {
                socket = new SsdpSocket();
                socket.multicast(new SearchRequest("ST:urn:schemas-upnp-org:device:MediaServer:").toString());
                DatagramPacket packet = socket.receive(1000);
                String p = new String(packet.getData(), 0, packet.getLength());
                int at = p.indexOf("http://", Math.max(0, p.indexOf("LOCATION")));
                if (!p.contains("cmsFenvavel") || at < 0 || p.indexOf("\r\n", at) < 0) {
                    continue;
                }
                String[] params = p.substring(at + 7, p.indexOf("\r\n", at)).split("/");
                if (params.length > 1 && params[1].equals(devId)) {
                    dev.setDevIP(params[0]);
                    dev.setDevConnectType(params.length > 7 && params[7].startsWith("cloud=")
                            ? Integer.parseInt(params[7].substring(6)) : 0);
                    dev.setServerConnectType(0);
                }
            } catch (IOException e) {
                SdkLogger.log("hiwifi search " + e);
            } finally {
                if (socket != null) {
                    socket.close();
                }
            }
        }
        if (!cancelled && callback != null) {
            callback.onConnected(dev);
        }
    }
}

/*
 * Scans the LAN over SSDP through the shared SsdpClient and turns each discovered packet into a
 * CamDev. Each packet is a slash-separated string: IP, device ID, then mode, led, err and optional
 * audiocfg and cloud fields. Packets are filtered on those fields and new device IDs are appended
 * to devices. The whole list is reported to the listener after each accepted packet. The client
 * also asks for a credential per packet, chosen by the cloud field, and interrupt stops the
 * client's scan.
 */
package com.fenvavel.opensdk.setup.scan;

import android.content.Context;

import com.cms.fenvavel.ssdp.SsdpClient;
import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.SdkLogger;
import com.fenvavel.opensdk.config.AppKeys;
import com.fenvavel.opensdk.setup.ScanCallback;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.ScanDevMode;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明 使用SSDP/UPNP扫描局域网设备，获取设备IP和ID
 */

public class UpnpScanThread extends Thread {

    private ScanCallback listener;

    /**
     * Refresh token read once, when the object is constructed; getCredential returns it for
     * packets whose cloud value is 0 or absent.
     */
    private String defaultCloud = ErmuOpenSDK.getInstance()
            .getRefreshToken();

    /**
     * Set by interrupt; after that, onDeviceFound drops every packet.
     */
    private boolean stopped = false;
    private List<CamDev> devices = new ArrayList<>();
    private Context context;

    public UpnpScanThread(Context context) {
        this.context = context;
    }

    /**
     * 绑定listener
     *
     * @param listener
     * @return
     */
    public UpnpScanThread setListener(ScanCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void interrupt() {
        super.interrupt();
        stopped = true;
        // Stops the shared SsdpClient instance, the same one run registered its listener on.
        SsdpClient.getInstance(context).stopScan();
    }


    @Override
    public void run() {
        SsdpClient.getInstance(context)
                .setListener(new SsdpClient.Listener() {

                    @Override
                    public void onDeviceFound(String packet) {
                        if (stopped) {
                            return;
                        }
                        SdkLogger.info("UpnpScanRunnable devProduct:" + packet);
                        String[] params = packet.split("/");
                        if (params.length < 6
                                || (!params[3].contains("mode="))) {
                            return; // 格式不对
                        }

                        if (params[0].equals("0.0.0.0")
                                || params[0].equals("127.0.0.1")) {
                            SdkLogger.warn("警告不可用的设备IP地址："
                                    + params[0] + " "
                                    + params[1]);
                            return;
                        }

                        // When mode is not 0 and err=0, the packet is kept only if field 6 is
                        // audiocfg=1. Example: mode=1, err=0 and no field 6 is dropped.
                        if (!params[3].equals("mode=0")
                                && params[5].equals("err=0")
                                && (params.length < 7 || !params[6].equals("audiocfg=1")))
                            return;

                        // Devices reporting led=4 and err=4 outside mode 0 are skipped as already
                        // in configuration.
                        if (!params[3].equals("mode=0")
                                && params[4].equals("led=4")
                                && params[5].equals("err=4")) {
                            SdkLogger.warn("警告不可用的设备(已进入配置工作态)：mode="+1+"，led="+4+"，err="+4);
                            return;
                        }

                        int cloud = 0;
                        if (params.length > 7 && (params[7].contains("cloud="))) {
                            // substring(6) skips the "cloud=" prefix: "cloud=2" gives 2.
                            cloud = Integer.valueOf(params[7].substring(6));
                        }

                        CamDev dev = new CamDev();
                        dev.setDevType(1);
                        dev.setDevIP(params[0]);
                        dev.setDevID(params[1]);
                        dev.setDevPwd(AppKeys.getBucket("3")); // 内置的初始密码
                        dev.setDevConnectType(cloud);

                        String devId = dev.getDevID();

                        // A repeated ID leaves the stored entry unchanged, even if its IP has
                        // changed, but the listener is still called below.
                        if (isNewDevice(devId)) {
                            SdkLogger.info("UpnpScanRunnable devList devId:"
                                    + dev.getDevID());
                            devices.add(dev);
                        }

                        if (listener != null) {
                            listener.onDevListFound(ScanDevMode.UPNP, devices);
                        }
                    }

                    @Override
                    public String getCredential(String packet) {
                        String[] params = packet.split("/");
                        int cloud = 0;
                        if (params.length > 7 && (params[7].contains("cloud="))) {
                            cloud = Integer.valueOf(params[7].substring(6));
                        }

                        // Cloud value 0 returns the refresh token captured at construction; any
                        // other value returns the client secret.
                        return (cloud == 0) ? defaultCloud : ErmuOpenSDK.getInstance().getClientSecret();
                    }

                    @Override
                    public void onScanFinished() {
                        SdkLogger.info("UpnpScanRunnable UPNP scan exit!");
                    }
                }).startScan(1000 * 100);
    }


    /**
     * 比对是否是新设备
     *
     * @param devId
     * @return
     */
    private boolean isNewDevice(String devId) {
        // Linear scan by device ID; an empty list means every ID is new.
        boolean isnew = true;

        if (devices == null || devices.size() == 0) {
            isnew = true;
        } else {
            int size = devices.size();
            for (int i = 0; i < size; i++) {
                if (devId.equals(devices.get(i).getDevID())) {
                    isnew = false;
                    break;
                }
            }
        }

        return isnew;
    }

}

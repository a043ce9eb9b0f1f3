/*
 * Connects the phone either to a camera hotspot or to a router and reports success or failure
 * through a callback. The constructor registers a broadcast receiver. run repeatedly asks
 * WifiNetworkManager to connect and waits up to 3 s per attempt, ending early when a Wi-Fi
 * connected broadcast calls notifyWifi. The loop ends when connected, interrupted or past the
 * timeout, and then finish unregisters the receiver and calls back. The waitingForNotify flag,
 * guarded by the instance lock, links the receiver thread and the worker thread.
 */
package com.fenvavel.opensdk.setup.conn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cms.fenvavel.net.DevIdCodec;
import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.SdkLogger;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;
import com.fenvavel.opensdk.setup.scan.WifiNetworkManager;

/***
 * AP模式 连接设备热点 Station/STA模式 连接路由器 任务执行
 */
class WifiConnectThread extends Thread {

    /**
     * 连接的SSID
     */
    private String ssid;

    /**
     * BSSID
     */
    private String bssid;

    /**
     * Receives true only when the target SSID is joined; it is called at most once, on this worker
     * thread.
     */
    interface ConnectCallback {
        void onResult(boolean connectResult);
    }

    /**
     * Targets the device's own hotspot, using its password and AP Wi-Fi type.
     */
    public static WifiConnectThread fromDev(CamDev camDev) {
        String ssid = camDev.getSSID();
        String bssid = camDev.getBSSID();
        String pwd = camDev.getDevPwd();
        int type = camDev.getAPWiFiType();
        return new WifiConnectThread(ssid, bssid, pwd, type);
    }

    /**
     * Targets the router from the setup configuration.
     */
    public static WifiConnectThread fromDevConf(CamDevConf conf) {
        String ssid = conf.getWiFiSSID();
        String bssid = conf.getBSSID();
        String pwd = conf.getWiFiPwd();
        int type = conf.getWiFiType();
        return new WifiConnectThread(ssid, bssid, pwd, type);
    }

    /**
     * Wifi Scan
     */
    private WifiNetworkManager wifiScanner;

    /**
     * WIFI pwd
     */
    private String password;

    /**
     * WIFI类型
     */
    private int wifiType;

    /**
     * 连接结果回调
     */
    private ConnectCallback callback;

    /**
     * 是否被中断
     */
    private volatile boolean interrupted;

    /**
     * WifiStateReceiver
     */
    private WifiStateReceiver stateReceiver;

    /**
     * 超时时间毫秒
     */
    private static int timeoutMs = 30 * 1000;

    /**
     * 有等待标记
     */
    private boolean waitingForNotify = false;

    /**
     * The receiver is registered when the object is built, not when it starts; interrupt, or run
     * ending connected or timed out, unregisters it.
     */
    private WifiConnectThread(String ssid, String bssid, String password, int wifiType) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
        this.wifiType = wifiType;

        this.wifiScanner = WifiNetworkManager.getInstance(ErmuOpenSDK.getInstance().getApplication());

        registerStateReceiver();
    }

    @Override
    public void interrupt() {
        // The volatile flag is what stops the loop, because an interrupt during wait is caught and
        // only printed; an interrupted run that is not yet connected or timed out invokes no
        // callback.
        super.interrupt();
        interrupted = true;
        unregisterStateReceiver();
    }

    @Override
    public void run() {
        super.run();

        // Whether the target counts as a camera hotspot sets both the timeout and the meaning of
        // connected.
        boolean isAP = DevIdCodec.isIpcAp(ssid, bssid);
        long connectStartTime = System.currentTimeMillis();

        int timeout;
        // The AP timeout is 30 000 ms and the station timeout is 30 000 × 1.5 = 45 000 ms.
        if (isAP) {
            timeout = timeoutMs;
        } else {
            // STA模式时，超时时间延长
            timeout = (int) (timeoutMs * 1.5);
        }
        SdkLogger.log("start conn ssid:" + ssid + " wifiType:" +
                wifiType + " pwd:******" + " ipcAP:" + isAP);
        while (!isConnected(isAP)
                && !interrupted
                && (System.currentTimeMillis() - connectStartTime < timeout)) {


            SdkLogger.log("connectWifiNetwork ssid:" + ssid + " wifiType:" +
                    wifiType + " pwd:******" + " ipcAP:" + isAP);

            // On API 23 and above, a failed connect first tries enableNetwork; only if that also
            // fails is Wi-Fi toggled off and on, and otherwise the thread waits for the broadcast.
            if (Build.VERSION.SDK_INT >= 23) {
                boolean result = wifiScanner.connect(ssid, password, wifiType, isAP);
                if (!result) {
                    if (!wifiScanner.enableNetwork(ssid, password)) {
                        wifiScanner.disableWifi();
                        wifiScanner.enableWifi();
                    }else{
                        SdkLogger.log("WiFiReceiver wait.");

                        // The flag is set under the same lock as wait, so notifyWifi wakes only a
                        // thread that is actually waiting; the 3000 ms limit bounds each attempt
                        // when no broadcast arrives.
                        synchronized (this) {
                            waitingForNotify = true;
                            try {
                                wait(3000); // 最长等待3秒（一次周期）

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    SdkLogger.log("WiFiReceiver wait.");

                    // 等待连接
                    synchronized (this) {
                        waitingForNotify = true;
                        try {
                            wait(3000); // 最长等待3秒（一次周期）

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Before API 23, a failed connect goes straight to toggling Wi-Fi.
                boolean result = wifiScanner.connect(
                        ssid, password, wifiType, isAP);

                if (result) {
                    SdkLogger.log("WiFiReceiver wait.");

                    // 等待连接
                    synchronized (this) {
                        waitingForNotify = true;
                        try {
                            wait(3000); // 最长等待3秒（一次周期）

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // 禁用或开启wifi
                    wifiScanner.disableWifi();
                    wifiScanner.enableWifi();
                }
            }

            // Each pass lasts at least 1 s, and up to about 4 s with a full wait.
            SystemClock.sleep(1000);
        }

        SdkLogger.log("end conn ssid:" + ssid + " wifiType:" +
                wifiType + " pwd:******" + " ipcAP:" + isAP + " SSID:" + (
                wifiScanner != null ? wifiScanner.getRawSsid() : ""));
        // 只要是已经连接
        if (isConnected(isAP)) {
            unregisterStateReceiver();
            finish(true);
        } else if (System.currentTimeMillis() - connectStartTime >= timeout) {
            unregisterStateReceiver();
            finish(false);
        }
    }

    /**
     * For a camera AP, the current SSID must contain the target and a network must be active.
     * Otherwise the current SSID must contain the target; an active network is not required.
     * A null SSID is treated as empty.
     */
    private boolean isConnected(boolean isIPCAp) {
        String currentSSID = wifiScanner != null ? wifiScanner.getRawSsid() : "";
        if (currentSSID == null) {
            currentSSID = "";
        }
        boolean activeNetwork = ErmuOpenSDK.getInstance().isNetworkConnected();
        // This is a substring match: a target of Cam also matches a current SSID of Cam_5G.
        return isIPCAp ? (currentSSID.contains(ssid) && activeNetwork) :
                currentSSID.contains(ssid);
    }

    /**
     * 广播监听WIFI的状态
     */
    class WifiStateReceiver extends BroadcastReceiver {

        /**
         * Runs on the application's main thread because it is registered without a handler.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only a connected network-state change wakes the worker; connectivity disconnects are
            // only logged.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                // 网络状态变化
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo.isConnected()) {
                    // networkInfo包含了很多网络相关信息，比如你的路由器SSID
                    SdkLogger.log("WiFi is connected:" + networkInfo.getExtraInfo() + " SSID:" +
                            WifiNetworkManager.getInstance(context).getTrimmedSsid());
                    // 通知WIFI
                    WifiConnectThread.this.notifyWifi();
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
                    SdkLogger.log("WiFi is disconnected:" + networkInfo);
                }
            }
        }
    }

    /**
     * Registered on the application context under the class lock, which unregisterStateReceiver
     * also uses.
     */
    private void registerStateReceiver() {
        synchronized (WifiConnectThread.class) {
            stateReceiver = new WifiStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            ErmuOpenSDK.getInstance().getApplication().registerReceiver(stateReceiver, filter);
        }
    }

    /**
     * The null check is repeated inside the lock, so when interrupt and finish race, only one of
     * them unregisters the receiver, because unregistering twice throws.
     */
    private void unregisterStateReceiver() {
        if (stateReceiver == null) {
            return;
        }

        synchronized (WifiConnectThread.class) {
            if (stateReceiver != null) {
                ErmuOpenSDK.getInstance().getApplication().unregisterReceiver(stateReceiver);
                stateReceiver = null;
            }
        }
    }

    /**
     * Called on the worker thread, so the callback also runs there.
     */
    private void finish(boolean isOk) {
        // 解绑广播
        unregisterStateReceiver();

        // 结果回调
        if (callback != null) {
            callback.onResult(isOk);
        }
    }

    /**
     * Returns this for chaining; SetupDevStep sets the callback before calling start.
     */
    WifiConnectThread setCallback(ConnectCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Clearing the flag means one broadcast wakes at most one wait; a broadcast while no thread is
     * waiting is ignored.
     */
    private void notifyWifi() {
        // 唤醒等待连接的线程
        synchronized (this) {
            if (waitingForNotify) {
                SdkLogger.log("WiFiReceiver notify.");
                waitingForNotify = false;
                notify();
            }
        }
    }
}

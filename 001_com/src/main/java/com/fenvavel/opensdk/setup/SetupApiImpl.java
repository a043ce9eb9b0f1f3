/*
 * Owns the setup state shared by the scans and the flow: a list of devices with no duplicate IDs,
 * the current camera and conf, and the last setup status. Scan threads report through one shared
 * scanCallback, which merges new cameras by device ID and then fires onScanDev; the auth-code
 * thread adds its cameras itself. Each start method interrupts the previous thread of its kind
 * before replacing it. runFlow stops any running SetupFlow before building a new one. Every
 * listener call is posted to the main thread, so callbacks can arrive after the triggering call
 * has returned.
 */
package com.fenvavel.opensdk.setup;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.api.response.AuthCodeResponse;
import com.fenvavel.opensdk.api.response.DeviceListResponse;
import com.fenvavel.opensdk.setup.conn.ProgressListener;
import com.fenvavel.opensdk.setup.conn.SetupDevStep;
import com.fenvavel.opensdk.setup.conn.SetupFlow;
import com.fenvavel.opensdk.setup.conn.SetupStatus;
import com.fenvavel.opensdk.setup.conn.StatusListener;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;
import com.fenvavel.opensdk.setup.model.ScanDevMode;
import com.fenvavel.opensdk.setup.model.ScanStatus;
import com.fenvavel.opensdk.setup.model.SetupInfo;
import com.fenvavel.opensdk.setup.scan.ApScanThread;
import com.fenvavel.opensdk.setup.scan.SmartScanThread;
import com.fenvavel.opensdk.setup.scan.UpnpScanThread;
import com.fenvavel.opensdk.setup.scan.WifiNetworkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The setup manager behind ErmuOpenSDK.getSetupApi(). Scans: applyConfig looks for cameras in the
 * LAN (UPnP) and as hotspots (AP), applyConfigToDev sends the Wi-Fi by smart config, verifyConfig
 * gives the QR text for the camera and waits for it to show up under the auth code. Setup:
 * startSetup (and stopSetup for an auth camera) runs the whole SetupFlow with the saved conf,
 * resume runs it without conf (a camera on the cable), stop wakes a manual-AP wait. Listeners hear
 * everything on the main thread.
 */
public class SetupApiImpl implements SetupManager {

    /** The camera's QR code and the smart config expire after 100 s. */
    private static final long AUTH_TIMEOUT = 100 * 1000;

    /**
     * Copy-on-write, so a listener can be added or removed while notifyListeners iterates on the
     * main thread.
     */
    private final List<SetupCallback> listeners = new CopyOnWriteArrayList<SetupCallback>();
    /**
     * Guarded by synchronizing on the list itself; scan threads write it, and getDevices hands out
     * a copy taken under that lock.
     */
    private final List<CamDev> devices = new ArrayList<CamDev>();
    private final MainThreadExecutor mainThread = new MainThreadExecutor();
    private UpnpScanThread scanThread;
    private ApScanThread apScanThread;
    private SmartScanThread smartScanThread;
    private Thread authScanThread;
    private SetupFlow flow;
    private boolean wifiScanning;
    private CamDev curDev;
    private CamDevConf curConf;
    /**
     * Last status from the running flow's step; release resets it to SETUP_ENV_INITNG, and
     * getState exposes its ordinal.
     */
    private SetupStatus state = SetupStatus.SETUP_ENV_INITNG;

    private Context context() {
        return ErmuOpenSDK.getInstance().getApplication();
    }

    @Override
    public void addListener(SetupCallback callback) {
        listeners.add(callback);
    }

    @Override
    public void removeListener(SetupCallback callback) {
        listeners.remove(callback);
    }

    private interface Event {
        void send(SetupCallback listener);
    }

    /**
     * Listeners are read when the posted task runs, not when the event is created, so a listener
     * added in between still hears it.
     */
    private void notifyListeners(final Event event) {
        mainThread.execute(new Runnable() {
            @Override
            public void run() {
                for (SetupCallback listener : listeners) {
                    event.send(listener);
                }
            }
        });
    }

    @Override
    public int getState() {
        return state.ordinal();
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onDevListFound(ScanDevMode scanMode, List<CamDev> devList) {
            // Walks a copy of the reported list. A camera whose ID is already present is skipped,
            // so repeated reports of one camera add it once.
            synchronized (devices) {
                for (CamDev dev : new ArrayList<CamDev>(devList)) {
                    if (indexOf(dev.getDevID()) < 0) {
                        devices.add(dev);
                    }
                }
            }
            // SUCCESS is posted on every report, even when no camera was new.
            notifyListeners(new Event() {
                public void send(SetupCallback listener) {
                    listener.onScanDev(ScanStatus.SUCCESS);
                }
            });
        }
    };

    /**
     * Linear search by ID; entries with a null ID never match. Both callers hold the devices lock
     * while calling it.
     */
    private int indexOf(String devId) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getDevID() != null && devices.get(i).getDevID().equals(devId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void startScan() {
        // Interrupt only asks the old thread to end; it is not joined before the new one starts.
        if (scanThread != null) {
            scanThread.interrupt();
        }
        scanThread = new UpnpScanThread(context()).setListener(scanCallback);
        scanThread.start();
    }

    @Override
    public void stopScan() {
        // Each thread is interrupted and its reference cleared. The device list is kept, so
        // cameras found so far stay in getDevices.
        if (scanThread != null) {
            scanThread.interrupt();
            scanThread = null;
        }
        if (apScanThread != null) {
            apScanThread.interrupt();
            apScanThread = null;
        }
        if (smartScanThread != null) {
            smartScanThread.interrupt();
            smartScanThread = null;
        }
        if (authScanThread != null) {
            authScanThread.interrupt();
            authScanThread = null;
        }
    }

    @Override
    public boolean isScanning() {
        // Only the UPnP scan counts; the AP, smart config and auth threads are not checked.
        return scanThread != null && scanThread.isAlive();
    }

    @Override
    public List<ScanResult> getWifiScanResults() {
        // The flag makes the Wi-Fi scan start, and onScanWiFi fire, only on the first call after
        // stopWifiScan or reset; later calls just return the latest results. If startScan returns
        // false, the flag stays false and the next call tries again.
        if (!wifiScanning) {
            wifiScanning = WifiNetworkManager.getInstance(context()).startScan();
            notifyListeners(new Event() {
                public void send(SetupCallback listener) {
                    listener.onScanWiFi(wifiScanning ? ScanStatus.SUCCESS : ScanStatus.FAILED);
                }
            });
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
        // Uses the conf last saved by applyConfig, applyConfigToDev, verifyConfig or saveConfig,
        // or null if none was saved.
        runFlow(camDev, curConf);
    }

    @Override
    public void stopSetup(CamDev camDev) {
        // an auth camera (QR code) goes through the same flow; its register step waits for the auth
        runFlow(camDev, curConf);
    }

    @Override
    public void resume(CamDev camDev) {
        runFlow(camDev, null);
    }

    /**
     * Synchronized with stop and release, so the flow field changes under one lock. The old flow
     * is stopped before curDev and flow are replaced.
     */
    private synchronized void runFlow(CamDev camDev, CamDevConf conf) {
        if (flow != null) {
            flow.stop();
        }
        curDev = camDev;
        SetupDevStep step = new SetupDevStep();
        step.addStatusListener(new StatusListener() {
            @Override
            public void onStatus(final SetupStatus status) {
                // state is written on the flow's thread before the event is posted, so getState
                // can be ahead of what listeners have been told.
                state = status;
                notifyListeners(new Event() {
                    public void send(SetupCallback listener) {
                        listener.onSetupStatus(status);
                    }
                });
            }
        });
        step.addProgressListener(new ProgressListener() {
            @Override
            public void onProgress(final int percent) {
                notifyListeners(new Event() {
                    public void send(SetupCallback listener) {
                        listener.onUpdateProgress(percent);
                    }
                });
            }
        });
        flow = new SetupFlow(step);
        flow.start(camDev, conf);
    }

    @Override
    public void applyConfig(CamDevConf camDevConf) {
        curConf = camDevConf;
        // Runs the UPnP and AP scans together. Both report into scanCallback, so one camera found
        // both ways is listed once.
        startScan();
        if (apScanThread != null) {
            apScanThread.interrupt();
        }
        apScanThread = new ApScanThread(context()).setCallback(scanCallback);
        apScanThread.start();
    }

    @Override
    public void applyConfigToDev(CamDevConf camDevConf, CamDev curDev) {
        this.curConf = camDevConf;
        this.curDev = curDev;
        if (smartScanThread != null) {
            smartScanThread.interrupt();
        }
        // The smart config thread gets the conf directly; curDev is kept for getDevMac.
        smartScanThread = new SmartScanThread(context(), camDevConf);
        smartScanThread.setListener(scanCallback);
        smartScanThread.start();
    }

    @Override
    public void verifyConfig(final CamDevConf camDevConf) {
        curConf = camDevConf;
        if (authScanThread != null) {
            authScanThread.interrupt();
        }
        // Fetches an auth code and posts the QR text. It then polls the auth status until a camera
        // appears, the 100 s timeout passes or the thread is interrupted.
        authScanThread = new Thread() {
            @Override
            public void run() {
                AuthCodeResponse code = SetupHelper.getAuthCode();
                final String authCode = code.getAuthCode();
                // A null or empty code ends the thread after AUTH_CREATE_FAIL, and no QR text is
                // posted.
                if (TextUtils.isEmpty(authCode)) {
                    notifyQr(ScanStatus.AUTH_CREATE_FAIL, false);
                    return;
                }
                // The QR text travels on the status passed to onScanQRCode.
                notifyQr(ScanStatus.SUCCESS.setQRContent(qrContent(camDevConf, authCode)), false);
                long start = System.currentTimeMillis();
                while (!isInterrupted() && System.currentTimeMillis() - start < AUTH_TIMEOUT) {
                    // Waits the server's interval in seconds, or 3 s when it is 0 or less. For
                    // example, an interval of 5 waits 5000 ms, so roughly 20 polls fit in the 100
                    // s window.
                    SystemClock.sleep(code.getInterval() > 0 ? code.getInterval() * 1000 : 3000);
                    DeviceListResponse found = SetupHelper.getAuthStatus(authCode);
                    // An interrupted thread skips the answer, and the loop condition then ends it;
                    // an empty or missing list just waits for the next poll.
                    if (isInterrupted() || found.getDeviceList() == null || found.getDeviceList().getItems().isEmpty()) {
                        continue;
                    }
                    // Each found item becomes a TYPE_AUTH CamDev whose ID is the item's secret.
                    // New ones go to the front of the list; duplicates by ID are skipped.
                    synchronized (devices) {
                        for (SetupInfo info : found.getDeviceList().getItems()) {
                            CamDev dev = new CamDev();
                            dev.setDevType(CamDev.TYPE_AUTH);
                            dev.setDevID(info.getSecret());
                            dev.setAuthCode(authCode);
                            if (indexOf(dev.getDevID()) < 0) {
                                devices.add(0, dev);
                            }
                        }
                    }
                    // The first non-empty answer ends the wait with onScanAuthDev(SUCCESS).
                    notifyQr(ScanStatus.SUCCESS, true);
                    return;
                }
                // No expiry event is sent after an interrupt, so stopScan or a new verifyConfig
                // ends this thread silently.
                if (!isInterrupted()) {
                    notifyQr(ScanStatus.AUTH_EXPIRED, true);
                }
            }
        };
        authScanThread.start();
    }

    /**
     * What the camera reads from the QR code: the Wi-Fi and the auth code that binds it to this account.
     */
    private static String qrContent(CamDevConf conf, String authCode) {
        // Uri.Builder percent-encodes each value, and only the query part is returned; mode is the
        // conf's Wi-Fi mode as decimal text.
        return new Uri.Builder().appendQueryParameter("ssid", conf.getWiFiSSID())
                .appendQueryParameter("pwd", conf.getWiFiPwd())
                .appendQueryParameter("mode", String.valueOf(conf.getDevWiFiMode()))
                .appendQueryParameter("user", conf.getWiFiAccount())
                .appendQueryParameter("authcode", authCode).build().getEncodedQuery();
    }

    private void notifyQr(final ScanStatus status, final boolean authDev) {
        notifyListeners(new Event() {
            public void send(SetupCallback listener) {
                // authDev picks the callback: false for the QR creation result, true for the
                // outcome of waiting for the camera.
                if (authDev) {
                    listener.onScanAuthDev(status);
                } else {
                    listener.onScanQRCode(status);
                }
            }
        });
    }

    @Override
    public void saveConfig(CamDevConf camDevConf) {
        curConf = camDevConf;
    }

    @Override
    public void reset() {
        // Clearing the flag first makes getWifiScanResults start a new scan and report it.
        wifiScanning = false;
        getWifiScanResults();
    }

    @Override
    public synchronized void release() {
        // Resumes any manual-AP wait, stops the scans and Wi-Fi scanning, stops the flow, then
        // clears the devices, camera, conf and state. Listeners are kept.
        stop();
        stopScan();
        stopWifiScan();
        if (flow != null) {
            flow.stop();
            flow = null;
        }
        synchronized (devices) {
            devices.clear();
        }
        curDev = null;
        curConf = null;
        state = SetupStatus.SETUP_ENV_INITNG;
    }

    @Override
    public String getDevSsid() {
        return WifiNetworkManager.getInstance(context()).getSsid();
    }

    @Override
    public String getDevMac() {
        // Returns an empty string, not null, when there is no current camera.
        return curDev == null ? "" : curDev.getBSSID();
    }

    @Override
    public synchronized void stop() {
        // 手动连上了摄像头热点: the flow waiting in CONNECT_DEV_MANUALAP_WAIT goes on
        if (flow != null) {
            flow.resume();
        }
    }
}

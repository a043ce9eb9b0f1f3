/*
 * Connects the app's add-device flow to the open SDK's setup manager, and keeps that manager's
 * credentials in step with the account. The constructor initialises the SDK singleton with the
 * account's tokens and registers for token-change events, so later changes are pushed through
 * onTokenChanged. Caller listeners are each wrapped in a proxy before being handed to the SDK. The
 * proxy forwards callbacks, publishes OnSetupDevEvent on success and reports the result to the
 * statistics business. Scan and connect calls record the last config and device so the proxy can
 * attach them to that report, and quitSetupDev clears them.
 */
package com.fenvavel.client.business.impl;

import android.app.Application;
import android.net.wifi.ScanResult;

import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.AccountAuthBus;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamSetupApi;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.business.impl.event.OnAccountTokenEvent;
import com.fenvavel.client.business.impl.event.OnSetupDevEvent;
import com.fenvavel.client.event.EventBus;
import com.fenvavel.client.listener.OnQrCodeInfoListener;
import com.fenvavel.client.listener.OnRegisterCamSetupListener;
import com.fenvavel.client.listener.OnSetLanConfigListener;
import com.fenvavel.client.util.CamIpCache;
import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.api.model.CamLive;
import com.fenvavel.opensdk.api.model.QrCodeInfo;
import com.fenvavel.opensdk.api.response.CamLiveResponse;
import com.fenvavel.opensdk.api.response.DevConnectStatus;
import com.fenvavel.opensdk.api.response.QrCodeResponse;
import com.fenvavel.opensdk.lan.model.GenericResult;
import com.fenvavel.opensdk.lan.command.LanCommandSender;
import com.fenvavel.opensdk.setup.SetupCallback;
import com.fenvavel.opensdk.setup.SetupHelper;
import com.fenvavel.opensdk.setup.SetupManager;
import com.fenvavel.opensdk.setup.conn.SetupStatus;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;
import com.fenvavel.opensdk.setup.model.ScanStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加设备 实现类
 */
public class SetupDevBusImpl extends BaseBusiness implements CamSetupApi, OnAccountTokenEvent {

    /**
     * Application singleton; used to initialise the SDK and as the context for LAN requests in
     * setLanConfigCam.
     */
    private Application context = ErmuApplication.getInstance();
    /** 添加设备 接口模块 */
    private SetupManager mSetupDevModule;

    /**
     * Last device passed to connectCam, connectQRCam, registerCamStep or registerCamStepShape;
     * statistics are reported only while this and camconf are both non-null.
     */
    private CamDev camdev;
    /**
     * Last config passed to scanCam or scanSmartCam; scanQRCode and setDevConf leave it unchanged.
     */
    private CamDevConf camconf;
    /** The wrapper handed to the SDK for each listener, so that removing the listener removes it. */
    private final Map<SetupCallback, SetupCallback> proxies = new HashMap<SetupCallback, SetupCallback>();

    /**
     * Reads all four credentials before touching the SDK, so init and token setup happen in a
     * single builder chain.
     */
    public SetupDevBusImpl() {
        AccountAuthBus accountAuth = BusinessManager.getAccountAuthStrategy();
        String baiduUid = accountAuth.getBaiduUid();
        String baiduAcc = accountAuth.getBaiduAccessToken();
        String fenvavelAcc = accountAuth.getAccessToken();
        String fenvavelUid = accountAuth.getUid();

        // Registered before SDK init, so a token change from now on reaches onTokenChanged on this
        // instance.
        EventBus.register(OnAccountTokenEvent.class, this);

        ErmuOpenSDK.getInstance().init(context).setLogLevel(0)
                .setAppId(ApiRoute.IP).setTokens(baiduAcc, baiduUid)
                .setClientCredentials(fenvavelAcc, fenvavelUid);

        // Fetched only after init has run on the same SDK singleton.
        mSetupDevModule = ErmuOpenSDK.getInstance().getSetupApi();
    }

    @Override
    public void addSetupDevListener(SetupCallback listener) {
        // Both add and remove lock the class object, because the HashMap has no locking of its
        // own. Adding the same listener twice replaces its map entry, so removeSetupDevListener
        // can then reach only the newest proxy.
        synchronized (SetupDevBusImpl.class) {
            SetupCallback proxy = new ProxySetupDevListener(listener);
            proxies.put(listener, proxy);
            mSetupDevModule.addListener(proxy);
        }

    }

    /**
     * 包装监听器: 转发回调, 同时发布添加成功事件并统计添加结果
     */
    private class ProxySetupDevListener extends SetupCallback {
        /**
         * May be null; every callback checks it before forwarding.
         */
        private SetupCallback target;

        public ProxySetupDevListener(SetupCallback listener) {
            target = listener;
        }

        @Override
        public void onScanAuthDev(ScanStatus scanStatus) {
            // The base implementation runs first, then the target; the same applies to the other
            // three scan callbacks, while progress and status skip the super call.
            super.onScanAuthDev(scanStatus);
            if (target != null) {
                target.onScanAuthDev(scanStatus);
            }
        }

        @Override
        public void onScanDev(ScanStatus scanStatus) {
            super.onScanDev(scanStatus);
            if (target != null) {
                target.onScanDev(scanStatus);
            }
        }

        @Override
        public void onScanWiFi(ScanStatus scanStatus) {
            super.onScanWiFi(scanStatus);
            if (target != null) {
                target.onScanWiFi(scanStatus);
            }
        }

        @Override
        public void onScanQRCode(ScanStatus scanStatus) {
            super.onScanQRCode(scanStatus);
            if (target != null) {
                target.onScanQRCode(scanStatus);
            }
        }

        @Override
        public void onUpdateProgress(int progress) {
            if (target != null) {
                target.onUpdateProgress(progress);
            }
        }

        @Override
        public void onSetupStatus(SetupStatus status) {
            // On success, the SDK's CamLive is copied into the client model and published before
            // the target listener sees the status. Event subscribers therefore receive the new
            // camera first.
            if (status == SetupStatus.SETUP_SUCCESS) {
                CamLive camLive = status.getCamlive();
                com.fenvavel.client.model.CamLive cl = new com.fenvavel.client.model.CamLive();
                cl.fromCopy(camLive);
                publishEvent(OnSetupDevEvent.class, cl);
            }

            if (target != null) {
                target.onSetupStatus(status);
            }

            // 统计添加设备结果: 4001 无权限, 4002 注册失败, 4004 连接/配置设备失败,
            // 6001 权限被拒绝, 6002 连接WiFi失败, 4005 添加失败, 0 成功
            if (null != camdev && null != camconf) {
                // Statuses not listed in the switch record nothing. For example, after
                // scanCam(conf) and connectCam(dev), a CONF_DEV_FAIL status records (dev, conf,
                // 4004); after quitSetupDev, the same status records nothing because both fields
                // are null.
                switch (status) {
                    case REGISTER_NOTPERMISSION:
                        BusinessManager.getStatisticsBusStrategy().statSetupDev(camdev, camconf,
                                4001);
                        break;
                    case REGISTER_FAIL:
                        BusinessManager.getStatisticsBusStrategy().statSetupDev(camdev, camconf,
                                4002);
                        break;
                    case CONNECT_DEV_FAIL:
                        BusinessManager.getStatisticsBusStrategy().statSetupDev(camdev, camconf,
                                4004);
                        break;
                    case CONF_DEV_FAIL:
                        BusinessManager.getStatisticsBusStrategy().statSetupDev(camdev, camconf,
                                4004);
                        break;
                    case CONF_CONNECTDEV_FAIL:
                        BusinessManager.getStatisticsBusStrategy().statSetupDev(camdev, camconf,
                                4004);
                        break;
                    case CONF_PERMISSION_DENIED:
                        BusinessManager.getStatisticsBusStrategy().statSetupDev(camdev, camconf,
                                6001);
                        break;
                    case CONNECT_WIFI_FAIL:
                        BusinessManager.getStatisticsBusStrategy().statSetupDev(camdev, camconf,
                                6002);
                        break;
                    case SETUP_FAIL:
                        BusinessManager.getStatisticsBusStrategy().statSetupDev(camdev, camconf,
                                4005);
                        break;
                    case SETUP_SUCCESS:
                        BusinessManager.getStatisticsBusStrategy().statSetupDev(camdev, camconf, 0);
                        break;
                }
            }
        }
    }

    @Override
    public void removeSetupDevListener(SetupCallback listener) {
        synchronized (SetupDevBusImpl.class) {
            // One call both removes the listener's map entry and returns the proxy the SDK knows,
            // so the SDK drops the wrapper rather than the caller's object.
            mSetupDevModule.removeListener(proxies.remove(listener));
        }
    }

    @Override
    public void scanCam(CamDevConf camDevConf) {
        // Stored before the SDK call so that status callbacks fired during applyConfig already see
        // it.
        this.camconf = camDevConf;
        mSetupDevModule.applyConfig(camDevConf);
    }

    @Override
    public void scanSmartCam(CamDevConf camDevConf, CamDev camDev) {
        this.camconf = camDevConf;
        mSetupDevModule.applyConfigToDev(camDevConf, camDev);
    }

    @Override
    public void scanWifi() {
        mSetupDevModule.reset();
    }

    @Override
    public void scanQRCode(CamDevConf camDevConf) {
        mSetupDevModule.verifyConfig(camDevConf);
    }

    @Override
    public boolean isHiWiFiScan() {
        return mSetupDevModule.isConnected();
    }

    @Override
    public void setDevConf(CamDevConf camDevConf) {
        mSetupDevModule.saveConfig(camDevConf);
    }

    @Override
    public void connectCam(CamDev camDev) {
        // Stored before startSetup so that the result statistics can name this device.
        this.camdev = camDev;
        mSetupDevModule.startSetup(camDev);
    }

    @Override
    public void connectQRCam(CamDev camDev) {
        this.camdev = camDev;
        mSetupDevModule.stopSetup(camDev);

    }

    @Override
    public void registerCamStep(CamDev camdev) {
        this.camdev = camdev;
        mSetupDevModule.resume(camdev);
    }

    @Override
    public void registerCamStepShape(CamDev camDev) {
        this.camdev = camDev;

        // Both the session status and the optional channel step are synchronous calls here; the
        // outcome is then reported through the listener rather than returned.
        DevConnectStatus devconn = SetupHelper.createDefaultSession(this.camdev);

        int isOnline = devconn.getErrorCode();
        String endpoint = devconn.getEndpoint();
        // Captured before updateOnline or updateOffline runs, so the listener receives the status
        // code as first read.
        int onlineinfo = devconn.getStatusCode();

        // Error code 1 with status code 2 marks the session online; error code 1 with any other
        // status marks it offline. Error code 31350 tries to create a channel instead. Example: if
        // that channel reply is not a general error and carries code 5, the listener receives 5 in
        // place of 31350; otherwise the original code is kept.
        if (isOnline == 1) {
            if (devconn.getStatusCode() == 2) {
                devconn.updateOnline();
            } else {
                devconn.updateOffline();
            }
        } else if (isOnline == 31350) {
            CamLiveResponse camLiveResponse = SetupHelper.createChannelForDev(camDev);
            if (!camLiveResponse.isGeneralError() && camLiveResponse.getErrorCode() != 0) {
                isOnline = camLiveResponse.getErrorCode();
            } else {
                camLiveResponse.getPlayId();
            }
        }
        // Arguments go in the order code, status code, endpoint, device id.
        sendListener(OnRegisterCamSetupListener.class, isOnline, onlineinfo, endpoint,
                camDev.getDevID());
    }

    @Override
    public void setLanConfigCam(String sn, String did) {
        AccountAuthBus accountAuth = BusinessManager.getAccountAuthStrategy();
        // The account uid from getUid, not the Baidu uid, keys both the IP cache lookup and the
        // request.
        String bduid = accountAuth.getUid();
        // Resolves the device's cached address from uid and did without a network lookup; the
        // sender is built on that result.
        String deviceCache = CamIpCache.resolveIpOffline(bduid, did);
        LanCommandSender sender = new LanCommandSender(deviceCache);
        GenericResult result = sender.sendRequest(context, sn, did, bduid);
        // Only the error code and the did reach the listener; the rest of the result is dropped.
        sendListener(OnSetLanConfigListener.class, result.getErrorCode(), did);
    }

    @Override
    public void notifyManualAP() {
        mSetupDevModule.stop();
    }

    @Override
    public void quitSetupDev() {
        // Resets the add-device preferences: advanced and IP-switch config off, IP config set to
        // three empty strings, error count zero. Then it releases the SDK module.
        BusinessManager.getPreferenceBusiness().setAdvanceConfig(false);
        BusinessManager.getPreferenceBusiness().setIpSwitchConfig(false);
        BusinessManager.getPreferenceBusiness().setIpConfig("", "", "");
        BusinessManager.getPreferenceBusiness().setDevAddErrorTimes(0);

        mSetupDevModule.release();

        // Cleared so that any status arriving after quit records no statistics.
        this.camdev = null;
        this.camconf = null;

    }

    @Override
    public void quitScanCam() {
        mSetupDevModule.stopScan();
    }

    @Override
    public void quitScanWifi() {
        mSetupDevModule.stopWifiScan();
    }

    @Override
    public void getQrCodeInfo(String shortCode) {
        // Decoding happens synchronously; the listener always receives the response's error code
        // together with whatever QR info it holds.
        QrCodeResponse resp = SetupHelper.decodeQrCode(shortCode);
        QrCodeInfo qrcodeinfo = resp.getQrCodeInfo();
        sendListener(OnQrCodeInfoListener.class, resp.getErrorCode(), qrcodeinfo);
    }

    @Override
    public String scanConnectSSID() {
        return mSetupDevModule.getDevSsid();
    }

    @Override
    public String scanConnectBSSID() {
        return mSetupDevModule.getDevMac();
    }

    @Override
    public int getConnectWifiType() {
        // The SDK's state integer is returned as the connect WiFi type, unchanged.
        return mSetupDevModule.getState();
    }

    @Override
    public List<CamDev> getScanCamDev() {
        return mSetupDevModule.getDevices();
    }

    @Override
    public boolean existedSmartCamDev() {
        return mSetupDevModule.isScanning();
    }

    @Override
    public List<ScanResult> getScanWifi() {
        return mSetupDevModule.getWifiScanResults();
    }

    /**
     * The Baidu pair is re-read from the account strategy, while the client credentials come from
     * the event arguments. The refresh token is not used, and log level and app id set at
     * construction are left as they are.
     */
    @Override
    public void onTokenChanged(String fenvavelUid, String accessToken, String refreshToken) {
        AccountAuthBus accountAuth = BusinessManager.getAccountAuthStrategy();
        String baiduUid = accountAuth.getBaiduUid();
        String baiduAcc = accountAuth.getBaiduAccessToken();
        ErmuOpenSDK.getInstance().setTokens(baiduAcc, baiduUid)
                .setClientCredentials(accessToken, fenvavelUid);

    }
}

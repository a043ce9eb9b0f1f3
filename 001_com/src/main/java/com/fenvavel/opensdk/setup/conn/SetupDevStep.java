/*
 * Carries out each stage of camera setup and reports the results through the inherited status and
 * progress notifications. A driver such as SetupFlow calls init, then startEnvCheck, and then
 * calls each later start method when the previous stage reports success. Each stage either reports
 * its result directly or starts a worker thread whose callback reports it. Values found in one
 * stage feed later ones: regToken and accountBound from registration go into configuration, and
 * confResult from configuration triggers binding before the live fetch. The status field holds the
 * last reported status, and the callbacks and the progress timer read it to ignore repeated
 * results and to stop after failures or a manual stop.
 */
package com.fenvavel.opensdk.setup.conn;

import android.content.Context;
import android.text.TextUtils;

import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.SdkLogger;
import com.fenvavel.opensdk.api.model.CamLive;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;
import com.fenvavel.opensdk.setup.model.SetupInfo;
import com.fenvavel.opensdk.setup.scan.WifiNetworkManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备接入的实体类 执行完整的接入过程
 */
public class SetupDevStep extends SetupListenerSupport implements SetupStep {

    private Context context;

    /**
     * Holds the SDK app id and is passed with the connect type to the configuration task.
     */
    private String cloudHost;

    /**
     * Set only by a successful registration; once non-empty, later startRegister calls report
     * success without registering again.
     */
    private String regToken;

    private String clientSecret;

    private String clientKey;

    /**
     * baiduToken holds the SDK refresh token and baiduSecret the access token; connect type 0
     * configures with this pair, and the environment check requires both for non-auth devices with
     * server connect type 1.
     */
    private String baiduToken;

    private String baiduSecret;

    private CamDev device;

    private CamDevConf deviceConf;

    /**
     * Written inside notifyStatus under the class lock, but read without a lock by worker
     * callbacks and the timer thread.
     */
    private SetupStatus status = SetupStatus.SETUP_ENV_INITNG;

    /**
     * True only when registration returned code 1; forwarded to the configuration task.
     */
    private boolean accountBound = false;

    /**
     * 百分比
     */
    private int progress = 0;

    private WifiNetworkManager wifiScanner;

    private Timer progressTimer;

    private TimerTask progressTask;

    /**
     * Worker references are kept so that clearListeners can interrupt every worker that is still
     * running.
     */
    private DevInfoFetcher registerTask;

    private WifiConnectThread apConnectTask; // 用来连接设备 发送数据

    private HiwifiConnThread hiwifiTask; // 用来连接设备 发送数据

    private WifiConnectThread wifiTask; // 用来连接配置 wifi

    private ConfigDevRunnable configTask;

    private AuthWaitThread authTask;

    private LiveFetcher liveTask;

    /**
     * 接入配置的结果。比如百川的配置结果, 是用于绑定设备。
     */
    private String confResult;

    /**
     * setup环境初始化的瞬间，先预存一些东西
     */
    public SetupDevStep() {
        // Credentials are copied once at construction, so later SDK credential changes are not
        // seen by this instance.
        context = ErmuOpenSDK.getInstance().getApplication();
        baiduToken = ErmuOpenSDK.getInstance().getRefreshToken();
        baiduSecret = ErmuOpenSDK.getInstance().getAccessToken();
        clientSecret = ErmuOpenSDK.getInstance().getClientSecret();
        clientKey = ErmuOpenSDK.getInstance().getClientKey();
        cloudHost = ErmuOpenSDK.getInstance().getAppId();

        wifiScanner = WifiNetworkManager.getInstance(context);
    }

    /**
     * Once SETUP_STOPTED is stored, every later status is dropped, including late worker results.
     * Listeners run before the field is updated, so a status reported from inside a listener is
     * stored first and then replaced by s when this call returns.
     */
    @Override
    protected synchronized void notifyStatus(SetupStatus s) {
        // 如果是手动停止的，不再回调
        if (status == SetupStatus.SETUP_STOPTED) {
            return;
        }

        super.notifyStatus(s);

        // 当前状态
        synchronized (SetupDevStep.class) {
            status = s;
        }
    }

    /**
     * 延时状态
     *
     * @param s
     * @param delayMs
     */
    private synchronized void setStatusDelayed(final SetupStatus s, final long delayMs) {
        try {
            Thread.sleep(delayMs);
            notifyStatus(s);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


//////////////////////////////////////////////////////////////////
//
//  Setup-Setp阶段
//
//////////////////////////////////////////////////////////////////


    @Override
    public void init(CamDev camDev, CamDevConf camConf) {
        // Must be called before any start method, because each start method reads device;
        // deviceConf may be null, as when setup starts without a configuration.
        this.device = camDev;
        this.deviceConf = camConf;

        SdkLogger.log("SetupDev init()");
    }

    /**
     * The checks run in order, and the first one that fails reports its status after 1.5 s; in
     * those branches no progress timer is started and no initialisation status is reported.
     */
    @Override
    public void startEnvCheck() {
        notifyStatus(SetupStatus.SETUP_ENV_INITNG);

        int devType = device.getDevType();
        long scanTime = device.getScanTime();
        long currentTime = System.currentTimeMillis();
        // The device must have been scanned within the last 80 s; for example, a device scanned 90
        // 000 ms ago gives SETUP_ENV_SMART_TIMEOUT.
        long apScanTimeoutMs = 80 * 1000;

        String wifiSSID = "";
        if(deviceConf != null) {
            wifiSSID = deviceConf.getWiFiSSID();
        }

        if (!device.isAuthDevType() && device.getServerConnectType() == 1 && (TextUtils.isEmpty(baiduToken) || TextUtils
                .isEmpty
                        (baiduSecret))) {
            // 本地设备未绑定百度账号无法连接成功
            setStatusDelayed(SetupStatus.SETUP_ENV_NOTBIND_BAIDU, 1500);

        } else if (!device.isAuthDevType() && "22817078135".equals(device.getDevID())) {
            // 检查是否是未激活
            setStatusDelayed(SetupStatus.SETUP_ENV_DEV_NOTACTIVE, 1500);

        } else if (devType == 3 && !wifiScanner.isConnectedTo(wifiSSID)) {
            // 检查智能连接是否连接到了预设的Wifi信号
            setStatusDelayed(SetupStatus.SETUP_ENV_SMART_WIFI_NOMATCH, 1500);
        } else if (devType == 3 && (currentTime - scanTime) > apScanTimeoutMs) {
            // 检查智能连接的逻辑在设备端已经超时
            setStatusDelayed(SetupStatus.SETUP_ENV_SMART_TIMEOUT, 1500);
        } else {

            //HIWIFI设备进行连接
            if (devType == 4) {
                // A HiWiFi device reports its initialisation result from this thread's callback,
                // not from the end of this method.
                hiwifiTask = new HiwifiConnThread(device.getBSSID());
                hiwifiTask.setCallback(new HiwifiConnThread.HiwifiCallback() {
                    @Override
                    public void onConnected(CamDev dev) {
                        SdkLogger.log("hiwifiIpType " + dev.getServerConnectType() + "======" + dev.getDevIP());
                        // A server connect type of -1 on the returned device is treated as a
                        // failed connection.
                        if (dev.getServerConnectType() == -1) {
                            SdkLogger.log("hiwifi连接失败");
                            notifyStatus(SetupStatus.SETUP_ENV_HIWIFI_CONNEVCT_TIMEOUT);
                        } else {
                            SdkLogger.log("hiwifi连接成功" + " ip:" + dev.getDevIP());
                            // The IP and connect type are copied back onto device, and
                            // startConfigDev later reads the connect type.
                            device.setDevIP(dev.getDevIP());
                            device.setDevConnectType(dev.getDevConnectType());
                            notifyStatus(SetupStatus.SETUP_ENV_INITED);
                        }
                    }
                });
                hiwifiTask.start();
            }

            // 进度计时
            progressTimer = new Timer();
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    tickProgress();
                }
            };
            // One percent is added per tick, so reaching 99 takes about 99 × 150 ms ≈ 15 s for
            // most types, about 24.8 s for type 0 and about 39.6 s for type 4.
            int delayMs;
            if (devType == 0) {
                delayMs = 250;
            } else if (devType == 4) {
                delayMs = 400;
            } else {
                delayMs = 150;
            }
            // The first tick runs immediately, then repeats on the timer thread at the interval
            // chosen above.
            progressTimer.schedule(progressTask, 0, delayMs);

            // Type 4 waits for the HiWiFi callback to report SETUP_ENV_INITED.
            if (devType != 4) {
                notifyStatus(SetupStatus.SETUP_ENV_INITED);
            }
        }
    }

    @Override
    public void startRegister() {
        notifyStatus(SetupStatus.REGISTER_ING);

        // Auth devices and type 7 skip DevInfoFetcher; a non-auth type 7 device reports
        // registration success immediately.
        if (device.isAuthDevType() || device.getDevType() == 7) {

            if (device.isAuthDevType()) {
                // On success the auth thread reports AUTH_DEV_SUCCESS, which SetupFlow answers
                // with startConnectWifi, so auth devices skip the device-connection and
                // configuration stages.
                authTask = new AuthWaitThread(device);
                authTask.setCallback(new AuthWaitThread.AuthResultListener() {
                    @Override
                    public void onAuthResult(int eCode, SetupInfo info) {
                        if (eCode == 1 && info != null) {
                            notifyStatus(SetupStatus.build(SetupStatus.AUTH_DEV_SUCCESS).setErrorCode(eCode).setAuthdev
                                    (info));
                        } else if (eCode == 31350 || eCode == 31354) {
                            notifyStatus(SetupStatus.REGISTER_NOTPERMISSION.setErrorCode(eCode).setAuthdev(info));
                        } else if (eCode == 400750) {
                            // 沒有操作权限
                            notifyStatus(SetupStatus.REGISTER_PERMISSION_DENIED.setErrorCode(eCode).setAuthdev(info));
                        } else if (eCode == 300100) {
                            // 连接失败300100
                            notifyStatus(SetupStatus.build(SetupStatus.REGISTER_CONNECT_FAIL).setErrorCode(eCode)
                                    .setAuthdev(info));
                        } else if (eCode == 400306) {
                            notifyStatus(SetupStatus.SETUP_ENV_NOTBIND_BAIDU);
                        } else if (info != null && info.getMode() < 0) {
                            notifyStatus(SetupStatus.build(SetupStatus.AUTH_DEV_EXPIRED).setErrorCode(eCode).setAuthdev(info));
                        } else {
                            notifyStatus(SetupStatus.build(SetupStatus.AUTH_DEV_FAIL).setErrorCode(eCode).setAuthdev
                                    (info));
                        }
                    }
                }).start();
            } else {
                this.notifyStatus(SetupStatus.REGISTER_SUCCESS);
            }

        } else {
            /**
             * 注册
             */
            if (!TextUtils.isEmpty(regToken)) {
                // 已经注册过了。因此，就不重复注册了。
                notifyStatus(SetupStatus.REGISTER_SUCCESS);
                // Because regToken stays set on this instance, a second setup run with the same
                // object skips registration.
                return;
            }

            // 执行注册的Task
            registerTask = new DevInfoFetcher(device);
            registerTask.setCallback(new DevInfoFetcher.DevInfoCallback() {
                @Override
                public void onInfo(int eCode, String token, String username) {
                    // A result is valid only when the token is non-empty and the code is 1 or
                    // 31350; for example, code 1 with an empty token is reported as REGISTER_FAIL,
                    // and 31350 with an empty token as REGISTER_NOTPERMISSION.
                    if (TextUtils.isEmpty(token)
                            || (eCode != 31350 && eCode != 1)) {
                        // 非法的情况
                        if (eCode == 31350
                                || eCode == 31354) {
                            notifyStatus(SetupStatus.REGISTER_NOTPERMISSION.setErrorCode(eCode).setUsername(username));
                        } else if (eCode == 400750) {
                            // 沒有操作权限
                            notifyStatus(SetupStatus.REGISTER_PERMISSION_DENIED.setErrorCode(eCode).setUsername
                                    (username));
                        } else if (eCode == 300100) {
                            // 连接失败300100
                            notifyStatus(SetupStatus.REGISTER_CONNECT_FAIL.setErrorCode(eCode));
                        } else if (eCode == 400306) {
                            notifyStatus(SetupStatus.SETUP_ENV_NOTBIND_BAIDU);
                        } else {
                            notifyStatus(SetupStatus.REGISTER_FAIL.setErrorCode(eCode));
                        }

                    } else {
                        // 如果是已经注册过的
                        SetupStatus status = SetupStatus.REGISTER_SUCCESS;
                        // The token is kept for startConfigDev, which passes it with the register
                        // key.
                        regToken = token; // 保存注册密码
                        // 只有31350代表是已经注册过
                        if (eCode == 31350) {
                            // 已注册设备
                            status = SetupStatus.REGISTED;
                        } else {
                            // Code 1 is the only case that marks the account as bound; code 31350
                            // reports REGISTED instead.
                            accountBound = true;
                        }

                        // The local status hides the field of the same name; the field itself is
                        // only updated inside notifyStatus.
                        notifyStatus(status);
                    }
                }

            });
            registerTask.start();
        }


    }

    @Override
    public void startConnectDev() {
        notifyStatus(SetupStatus.CONNECT_DEV_ING);

        int devType = device.getDevType();

        // In manual AP mode the user joins the camera hotspot by hand; if the phone's SSID is not
        // exactly the device SSID, this thread blocks on the instance monitor until wakeUp or
        // clearListeners calls notify.
        if (devType == 0 && deviceConf != null && deviceConf.isManualAP()) {
            // 手工模式
            if (!wifiScanner.getSsid().equals(device.getSSID())) {
                // 不是预期的摄像头AP热点
                synchronized (SetupDevStep.this) {
                    try {
                        notifyStatus(SetupStatus.CONNECT_DEV_MANUALAP_WAIT);

                        SdkLogger.log("SetupDev Thread wait()");
                        SetupDevStep.this.wait();
                        SdkLogger.log("SetupDev Thread wait().");

                        // The progress bar restarts at 1 after the wait ends.
                        progress = 1;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Success follows 0.5 s after the wait ends by either route; after a stop, status is
            // SETUP_STOPTED, so notifyStatus drops this report.
            setStatusDelayed(SetupStatus.CONNECT_DEV_SUCCESS, 500);
        } else if (devType == 0) {
            final String expectedSSID = device.getSSID();
            apConnectTask = WifiConnectThread.fromDev(device);
            apConnectTask.setCallback(new WifiConnectThread.ConnectCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    // Only the first result is acted on; once a connect-device success or failure
                    // is stored, later calls only log.
                    if (status == SetupStatus.CONNECT_DEV_SUCCESS || status == SetupStatus.CONNECT_DEV_FAIL) {
                        SdkLogger.log("Ap重复调用");
                        return;
                    }

                    String currentSSID = wifiScanner.getRawSsid();
                    // Success also requires the current raw SSID to contain the device SSID, as a
                    // substring.
                    if (isSuccess && currentSSID.contains(expectedSSID)) {
                        SdkLogger.log("Ap连接成功");
                        notifyStatus(SetupStatus.CONNECT_DEV_SUCCESS);
                    } else {
                        SdkLogger.log("Ap连接失败");
                        notifyStatus(SetupStatus.CONNECT_DEV_FAIL);
                    }
                }
            });
            apConnectTask.start();
        } else if (devType == 1 || devType == 3 || devType == 4 || devType == 7 || devType == 8) {
            notifyStatus(SetupStatus.CONNECT_DEV_SUCCESS);
        } else if(devType != 2) {
            // Type 2 gets no status from this method; every type not handled above succeeds after
            // 0.5 s.
            setStatusDelayed(SetupStatus.CONNECT_DEV_SUCCESS, 500);
        }
    }

    @Override
    public void startConfigDev() {
        notifyStatus(SetupStatus.CONF_DEV_ING);

        String uuid = device.getDevID();

        // Types 7 and 8 need no configuration; auth devices get no status from this method.
        if (device.getDevType() == 7 || device.getDevType() == 8) {
            notifyStatus(SetupStatus.CONF_DEV_SUCCESS);
        } else if (!device.isAuthDevType()) {

            // 配置百川摄像头接入
            int connectType = device.getDevConnectType();

            // Key choice: connect type 0 uses baiduToken as secret and baiduSecret as register
            // key, type 1 keeps clientSecret but sends an empty key, and any other type uses
            // clientSecret and clientKey.
            String secret = clientSecret;
            String registerKey = clientKey;
            if (connectType == 0) {
                // 百川模式。密码，必须使用百度的
                secret = baiduToken;
                registerKey = baiduSecret;
            } else if (connectType == 1) {
                // 纯P2P模式，注册码不要
                registerKey = "";
            }

            configTask =
                    new ConfigDevRunnable(context, uuid);
            configTask.setCamDev(device).setSecret(secret).setConnectType(connectType, cloudHost).setRegisterKeys(registerKey,
                    regToken).setDevConf
                    (deviceConf)
                    .setAccountBound(accountBound)
                    .setCallback(new ConfigDevRunnable.ConfigCallback() {

                        @Override
                        public void onConfigResult(ConfigDevRunnable.ConfigStatus status, String result) {
                            switch (status) {
                                case SUCCESS:
                                    // The result is kept so that startFetchLive can bind the
                                    // device with it.
                                    confResult = result;
                                    notifyStatus(SetupStatus.CONF_DEV_SUCCESS);
                                    break;
                                case CONNECT_TIMEOUT:
                                    notifyStatus(SetupStatus.CONF_CONNECTDEV_FAIL);
                                    break;
                                case PERMISSION_DENIED:
                                    notifyStatus(SetupStatus.CONF_PERMISSION_DENIED);
                                    break;
                                default:
                                    notifyStatus(SetupStatus.CONF_DEV_FAIL);
                            }
                        }
                    });

            configTask.start();
        }
    }

    @Override
    public void startConnectWifi() {
        // Types 7 and 8 report both Wi-Fi statuses at once; with no deviceConf nothing is reported
        // and the flow stops here.
        if (device.getDevType() == 7 || device.getDevType() == 8) {
            notifyStatus(SetupStatus.CONNECT_WIFI_ING);
            notifyStatus(SetupStatus.CONNECT_WIFI_SUCCESS);
        } else if (deviceConf == null) {
            // 没有配置, 什么都不做
        } else {

            notifyStatus(SetupStatus.CONNECT_WIFI_ING);

            String currentSsid = wifiScanner.getRawSsid();
            int devType = device.getDevType();

            // 校验连接的WIFI SSID
            String expectedSsid = device.getSSID();
            // ssidMatched means the phone is still on the device hotspot; wifiAlready needs an
            // active network, a non-empty SSID and no match, for example phone on HomeNet while
            // the device SSID is CamAP.
            boolean ssidMatched = !TextUtils.isEmpty(expectedSsid) && currentSsid.contains(expectedSsid);
            boolean wifiAlready = ErmuOpenSDK.getInstance().isNetworkConnected() && !TextUtils.isEmpty(currentSsid)
                    && !ssidMatched;

            // For type 0 the saved hotspot network is removed and a scan started, after
            // wifiAlready was already computed from the previous SSID.
            if (devType == 0) {
                // 当SSID检查完毕后，删除那个配置
                wifiScanner.removeNetwork(device.getSSID());
                wifiScanner.scan();
            }

            if (wifiAlready) {
                String ds = (devType == 0) ? "已检测WiFi: AP模式 WiFi已是可用状态." : "已检测WiFi: 非AP模式 WiFi已是可用状态.";
                SdkLogger.log(ds);

                // 目前已连接路由器，且无需验证SSID
                notifyStatus(SetupStatus.CONNECT_WIFI_SUCCESS);
            } else {
                // Manual AP only reports the waiting status; the connect thread below still starts
                // and does not block this method.
                if (devType == 0 && deviceConf.isManualAP()) {
                    notifyStatus(SetupStatus.CONNECT_WIFI_MANUALAP_WAIT);
                }

                wifiTask = WifiConnectThread.fromDevConf(deviceConf);
                wifiTask.setCallback(new WifiConnectThread.ConnectCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        // Results that arrive after a stop, after a Wi-Fi result, or after setup
                        // has ended are ignored.
                        if (status == SetupStatus.SETUP_STOPTED || status == SetupStatus.CONNECT_WIFI_SUCCESS
                                || status == SetupStatus.CONNECT_WIFI_FAIL || status == SetupStatus.SETUP_SUCCESS || status
                                == SetupStatus.SETUP_FAIL) {
                            SdkLogger.log("Wifi重复调用");
                            return;
                        }

                        String currentSSID = wifiScanner.getRawSsid();
                        // Success needs only a non-empty current SSID; it is not compared with the
                        // configured SSID here.
                        if (isSuccess && !TextUtils.isEmpty(currentSSID)) {
                            notifyStatus(SetupStatus.CONNECT_WIFI_SUCCESS);
                        } else {
                            SdkLogger.log("提示Wifi连接失败");
                            notifyStatus(SetupStatus.CONNECT_WIFI_FAIL);
                        }
                    }
                });
                wifiTask.start();
            }
        }
    }

    @Override
    public void startFetchLive() {

        wifiScanner.scan();

        // 绑定设备
        if (!TextUtils.isEmpty(confResult)) {
            BindDevThread t = new BindDevThread(device, confResult);
            t.start();
        }

        // Any earlier live fetcher is interrupted, so only one is active at a time.
        if (liveTask != null) {
            liveTask.interrupt();
            liveTask = null;
        }

        // 获取Live
        liveTask = new LiveFetcher(device);
        liveTask.setCallback(new LiveFetcher.LiveCallback() {
            @Override
            public void onLive(CamLive live) {
                // The success status carries the fetched CamLive to listeners.
                SetupStatus status = SetupStatus.SETUP_SUCCESS;
                status.setCamLive(live);
                notifyStatus(status);
            }

            @Override
            public void onFail() {
                notifyStatus(SetupStatus.SETUP_FAIL);
            }
        });
        liveTask.start();
    }


//////////////////////////////////////////////////////////////////
//
//  干预
//
//////////////////////////////////////////////////////////////////


    @Override
    public void clearListeners() {
        // 手动停止不再触发状态
        if (status == SetupStatus.CONNECT_DEV_MANUALAP_WAIT) {
            // Releases a thread blocked in the manual AP wait. Status is set to stopped while the
            // lock is still held, so that thread wakes to a stopped state and its delayed success
            // report is dropped.
            SdkLogger.log("SetupDev Thread notify() : stop()");
            synchronized (this) {
                notify();
                status = SetupStatus.SETUP_STOPTED;
                SdkLogger.log("SetupDev Thread notify(). : stop()");
            }
        }
        // In the manual AP case status is already stopped, so listeners do not receive this
        // status.
        notifyStatus(SetupStatus.SETUP_STOPTED);

        // Each tracked worker is interrupted and its reference cleared, so a second call does
        // nothing.
        if (registerTask != null) {
            registerTask.interrupt();
            registerTask = null;
        }
        if (apConnectTask != null) {
            apConnectTask.interrupt();
            apConnectTask = null;
        }
        if (hiwifiTask != null) {
            hiwifiTask.interrupt();
            hiwifiTask = null;
        }
        if (wifiTask != null) {
            wifiTask.interrupt();
            wifiTask = null;
        }
        if (configTask != null) {
            configTask.interrupt();
            configTask = null;
        }
        if (authTask != null) {
            authTask.interrupt();
            authTask = null;
        }

        if (liveTask != null) {
            liveTask.interrupt();
            liveTask = null;
        }

        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        SdkLogger.log("SetupDev stop()");
    }

    /**
     * Stops only progress reporting; worker threads keep running and may still report statuses.
     */
    @Override
    public void cancelTimers() {
        // 进度时间表
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Releases the manual AP wait in startConnectDev; notify has no effect unless a thread is
     * waiting, so it only matters after CONNECT_DEV_MANUALAP_WAIT.
     */
    @Override
    public void wakeUp() {
        SdkLogger.log("SetupDev Thread notify()");
        synchronized (this) {
            notify();

            SdkLogger.log("SetupDev Thread notify().");
        }
    }


//////////////////////////////////////////////////////////////////
//
//  私有方法
//
//////////////////////////////////////////////////////////////////


    /**
     * 完成百分比
     */
    private void tickProgress() {
        // Runs on the timer thread; any listed failure status cancels the timer and ends progress
        // reports without sending a final value.
        if (status == SetupStatus.REGISTER_NOTPERMISSION ||
                status == SetupStatus.REGISTER_FAIL ||
                status == SetupStatus.CONNECT_DEV_FAIL ||
                status == SetupStatus.CONF_DEV_FAIL ||
                status == SetupStatus.CONF_CONNECTDEV_FAIL ||
                status == SetupStatus.CONF_PERMISSION_DENIED ||
                status == SetupStatus.CONNECT_WIFI_FAIL ||
                status == SetupStatus.REGISTER_CONNECT_FAIL ||
                status == SetupStatus.REGISTER_PERMISSION_DENIED ||
                status == SetupStatus.SETUP_ENV_NOTBIND_BAIDU ||
                status == SetupStatus.AUTH_DEV_FAIL ||
                status == SetupStatus.SETUP_ENV_HIWIFI_CONNEVCT_TIMEOUT ||
                status == SetupStatus.SETUP_FAIL) {
            // 已经处于错误，或者被某些必要操作拦下
            progressTask.cancel();
            progressTimer.cancel();
            return;
        } else if (status == SetupStatus.SETUP_SUCCESS) {
            // After success, each tick keeps reporting 100 until the timer is cancelled.
            progress = 100;
        } else {
            // 对错误停滞的宽容操作
            if (progress < 100 - 1) {
                progress++;
            }
        }

        // A value is reported on every tick, even when it has not changed.
        super.notifyProgress(progress);
    }
}

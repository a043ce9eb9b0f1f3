/*
 * Runs the phone side of camera setup. A camera can be reached in three ways: through its own
 * Wi-Fi hotspot, on the LAN as an answer to a UPnP search, or as a Wi-Fi Direct peer. Once found,
 * the camera is registered through pcs, and the home Wi-Fi, token, user and network settings are
 * written into it. scanDev starts worker threads that report to h_dev, and the main button's tag
 * (1, 2, 3, 4, 100) picks the next page and action. After a device is chosen, startSetDev or
 * startEthSet posts MSG_GET_IPC_DEVID, and each later MSG_WIFI_PWD_OK acts on m_SetIpcStep: 2
 * registers, 4 writes parameters, 5 finishes. Threads share plain fields and stop when m_bExitSet
 * or m_bExitThread is raised.
 */
package com.cms.iermu;

import com.cms.fenvavel.net.DevIdCodec;
import com.cms.fenvavel.net.NetUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.cms.fenvavel.R;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.cms.cmsCmdStruct;
import com.cms.iermu.cms.cmsMenu;
import com.cms.iermu.cms.cmsNetUtils;
import com.cms.iermu.cms.cmsProtocolDef;
import com.cms.fenvavel.database.DevRow;
import com.cms.fenvavel.database.UserRow;
import com.cms.fenvavel.database.WebCamCamerasDb;
import com.cms.iermu.ui.switchButton.SwitchButton;
import java.util.List;
import java.util.TimeZone;
import voice.encoder.VoicePlayer;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.net.wifi.p2p.WifiP2pManager.ConnectionInfoListener;
import android.net.wifi.p2p.WifiP2pManager.PeerListListener;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import com.baidu.mobstat.StatService;
import com.fenvavel.opensdk.config.AppKeys;
import com.cms.iermu.ui.DimenUtils;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import voice.encoder.DataEncoder;

/**
 * Drives adding a camera or resetting its wifi. Each stage runs as a message on m_handler, and
 * worker threads report back by posting messages. m_SetIpcStep records which stage the next MSG_WIFI_PWD_OK
 * message performs.
 */
public class SetupDevActivity extends Activity {
    /**
     * Error codes, stored in m_iErrCode or used as the starting code of a cmsErr.
     * MSG_REGISTER_DEV_FAIL picks its second message only for ERR_REGISTER_IPC (-3), which regDev
     * sets when registration or the stream ID lookup returns nothing.
     */
    private static final int ERR_WIFI_NET = -1;
    private static final int ERR_CONN_IPC = -2;
    private static final int ERR_REGISTER_IPC = -3;
    private static final int ERR_CONN_PCS = -4;
    private static final int IPC_SET_FAIL = -1;
    /**
     * Step numbers held in m_SetIpcStep. regDev assigns CONN_IPC_AP_1 (1) for the manual wizard
     * and CONN_IPC_AP_2 (4) for automatic setup. TimeThread stops ticking at IPC_SET_FAIL (-1), at
     * CHECK_DEV_ONLINE_QUIT (7), and at 30, which is the value of CONN_AP_TIMEOUT.
     */
    private static final int CONN_IPC_AP_1 = 1;
    private static final int CONN_MYWIFI_AP_1 = 2;
    private static final int IPC_REGISTER = 3;
    private static final int CONN_IPC_AP_2 = 4;
    private static final int CONN_MYWIFI_AP_2 = 5;
    private static final int CHECK_DEV_ONLINE_WAIT = 6;
    private static final int CHECK_DEV_ONLINE_QUIT = 7;
    private static final int CONN_AP_TIMEOUT = 30;
    private static final int TEST_WIFI_PWD = 0;
    /**
     * Message codes for m_handler. Each value is distinct, so the single switch in onCreate can
     * dispatch them all. MSG_WIFI_PWD_OK also arrives from both broadcast receivers and from
     * worker threads.
     */
    private static final int MSG_WIFI_DIRECT_CONN_FAIL = 12289;
    private static final int MSG_TOKEN_OK = 29282;
    private static final int MSG_TOKEN_FAIL = 29283;
    private static final int MSG_GET_IPC_DEVID = 29331;
    private static final int MSG_GET_IPC_DATA_FAIL = 29332;
    private static final int MSG_WIFI_PWD_OK = 29329;
    private static final int MSG_WIFI_PWD_FAIL = 29330;
    private static final int MSG_REGISTER_DEV = 29333;
    private static final int MSG_REGISTER_DEV_FAIL = 29334;
    private static final int MSG_CONN_IPC_FAIL = 29335;
    private static final int MSG_REGISTER_DEV_OK = 29336;
    private static final int MSG_ADD_FENVAVEL_TIP = 4104;
    private static final int MSG_CONN_FENVAVEL_TIP = 4105;

    /**
     * TimeThread posts this once a second. Each one moves prgDev on by one unit, so with iTimeout
     * as the maximum the bar counts seconds.
     */
    private static final int EVENT_TIME = 0x1000;

    private static final boolean m_bWifiDirON = false;

    /**
     * Shared device connection. onCreate binds it to devrow with the hotspot address, and
     * startEthSet rebinds it to a LAN device's address and password before any command is sent.
     */
    cmsNetUtils myCmsNet;
    /**
     * Passphrase of the camera hotspot. It is loaded from AppKeys.getPassphrase("3") in onCreate
     * and loaded again when the home network type is 0. connAP uses it every time it rejoins the
     * hotspot, and the manual wizard copies it to the clipboard.
     */
    private String IPC_AP_PWD = "";
    /**
     * SSID of the camera hotspot to join. The hotspot scan overwrites it, device selection sets
     * it, and onDestroy passes it to mWifiAdmin.delWifi.
     */
    private String myIPC_AP_SSID = "fenvavel";
    /**
     * BSSID of the chosen device. It is compared against Wi-Fi Direct peers, device list rows and
     * the P2P connect target.
     */
    private String myIPC_AP_BSSID = "";
    /**
     * Security type of the camera hotspot, as given by cmsUtils.getWifiType for the scan result;
     * it is passed to connAP whenever the phone rejoins the hotspot.
     */
    private int IPC_AP_TYPE = 3;
    /**
     * Security type of the home network given to the camera. setWifi, connAP, scanVoiceDev and
     * tipDevsetOK branch on it; setWifi handles 2 as WEP and 4 as 802.1x.
     */
    int m_iConnWifiType;
    /**
     * Signal level of the strongest device hotspot seen so far in add mode; a later hotspot
     * replaces the target only if its level is higher.
     */
    int myIpcWifiLevel;
    int m_myWifiID;

    /**
     * Fixed address of the camera on its hotspot. Only the first ten characters, "192.168.58", are
     * used, to check that the phone holds an address on that subnet.
     */
    private String m_strIpcIP = "192.168.58.1";
    /**
     * ID of the device being set up. The scan threads and list selections fill it, and
     * setDevParams and getDevAuth compare the ID the device reports against it.
     */
    private String m_strIpcDevID = "";
    /**
     * ID from the "deviceid" extra. In reset mode only a device whose derived ID equals this one
     * is accepted by the scan threads.
     */
    private String m_strMyIpcDevID = "";
    private String m_strIpcName = "my cam";
    /**
     * Guard that lets only one device query thread run at a time. Every failure path clears it, as
     * does any exception in m_handler, so a later message can start a new attempt.
     */
    private boolean m_bGetDevID = false;
    /**
     * getDevAuth clears this when the device reports a type it does not accept. setDevParams then
     * posts MSG_WIFI_DIRECT_CONN_FAIL instead of a general failure, and that handler ends setup
     * with the fail tip.
     */
    boolean m_bAuth = true;
    /**
     * Reconnect counter shared by the MSG_GET_IPC_DATA_FAIL and MSG_WIFI_DIRECT_CONN_FAIL
     * handlers; both give up once it exceeds 10.
     */
    private int m_iConnIPC_num = 0;
    int m_iWifiOkNum = 0;
    /**
     * Current stage, using the step constants above. MSG_WIFI_PWD_OK acts only when the step is 1,
     * 2, 4 or 5; any other value, such as 29331, makes it do nothing.
     */
    private int m_SetIpcStep = 0;
    private int m_iApNum = 0;
    private int m_iConnAp_timeout = 0;
    /**
     * regDev sets this when registration fails, and setDevParams then refuses to write the token.
     */
    private boolean m_bRegisteredDevErr = false;
    /**
     * Stop signal for the scan, progress, animation and timer threads. It is raised together with
     * m_bExitSet when the flow ends or fails, and cleared when a new scan or setup starts.
     */
    private boolean m_bExitThread = false;
    /**
     * Intent extras read in onCreate. A non-null m_strAddDev means add mode and a non-null
     * m_strSetDevWifi means reset mode. When both are null, a successful login leaves at once
     * through setdevFinish.
     */
    String m_strCode = null;
    String m_strAddDev = null;
    String m_strSetDevWifi = null;
    /**
     * True from the start of a scan until h_dev handles its first message of any code; while it is
     * true, scanDev returns early.
     */
    boolean m_bDevScanning = false;
    /**
     * Set by h_dev once a device has been reported. The main button's tag-3 action and the
     * MSG_WIFI_DIRECT_CONN_FAIL handler both require it.
     */
    boolean m_bDevFindOK = false;
    /**
     * Set when the user commits to a device. The scan loops end and h_dev ignores late results
     * once it is true.
     */
    boolean m_bStartSetDev = false;
    boolean m_bDevFinddFail = false;
    long m_lFindDevTime = 0;
    boolean m_bAutoClickBtn = false;
    /**
     * Error code of the last registration failure, read by the MSG_REGISTER_DEV_FAIL handler to
     * choose its message.
     */
    int m_iErrCode = 0;
    /**
     * Whether mobile data was on when the password dialog opened. The dialog turns mobile data
     * off, and onDestroy turns it back on only when this is set.
     */
    boolean m_bMobileOpen = false;
    /**
     * Set by regDev after a fresh registration in add mode. setDevParams then sends resetDevParams
     * before writing the user, app info, token and network.
     */
    boolean m_bResetDev = false;
    /**
     * Passed as the last argument of connAP when returning to the home network; the check box in
     * the password dialog toggles it.
     */
    boolean m_bCheckWifiPwd = false;
    /**
     * False when the user chose manual mode. startSetDev then runs the dialog wizard instead of
     * the automatic flow, and startEthSet starts nothing.
     */
    boolean m_bAutoMode = true;

    /**
     * Static network settings. When m_bDHCP is false, setDhcp writes m_strNetIP, m_strNetMask and
     * m_strGateway into the device; both dialogs validate them first.
     */
    boolean m_bDHCP = true;
    String m_strNetIP;
    String m_strNetMask;
    String m_strGateway;
    /**
     * How the chosen device is reached: 0 through its hotspot, 1 on the LAN, 2 over Wi-Fi Direct.
     * The P2P failure paths drop 2 back to 0 so the next retry uses the hotspot.
     */
    int m_iConnType = 0;
    /**
     * Number of token retries already made by the MSG_TOKEN_FAIL handler; onCreate resets it when
     * an auth code is present.
     */
    int m_iRetryNum = 0;

    private static final boolean CMS_VOICE_DEV = false;
    /**
     * Base frequencies in Hz of the two tone tables built by scanVoiceDev.
     */
    static final int[] CMS_FREQ = {8000, 15000};
    VoicePlayer m_VoicePlayer;

    /**
     * Access and refresh tokens. getAuthFromBD or onCreate fill them, and setToken writes both
     * into the device.
     */
    private String m_strToken, m_strRefreshToken;
    /**
     * Stream ID taken from the intent or from registration. setToken sends it only when it has at
     * least 10 characters, and it is passed on to the next activity as "scan_dev_streamid".
     */
    private String m_strStreamID;

    SharedPreferences m_prefs;
    Settings m_settings;
    WebCamCamerasDb dbHelper;
    DevRow devrow;

    Button btnRescanDev;
    ListView listDev;
    Handler m_handler;
    private String m_strDevDesc;

    /**
     * User record, taken from the local database or fetched by getUserInfo. setDevUID writes its
     * UID into the device, and the LAN search uses the UID as the password of auth-failed devices.
     */
    private cmsUtils.baiduUserStruct m_baiduUser;
    cmsUtils.baiduDevStruct[] myCams;
    /**
     * Router networks from the last scan, with device hotspots left out. ItemAdapter(1) and the
     * Wi-Fi dialogs index into it by position.
     */
    List<ScanResult> m_wifi_list;
    WifiAdmin mWifiAdmin;
    wifiBroadCastReceiver myWifiBroadCastReceiver;

    Button m_btnScanWifi;
    Button btnHelp;
    TextView m_tvTip;
    TextView m_tvTitle;
    TextView m_tvTipDevScan;
    TextView m_tvTitleTip;
    ProgressBar prgDev;
    SwitchButton ckDHCP_NO;
    SwitchButton ckManualMode;

    EditText etIpAddr;
    EditText etNetMask;
    EditText etGateway;

    EditText etEapUser;
    EditText etInputPwd;
    AlertDialog m_cmsDlg;
    AlertDialog m_cmsExitDlg;
    AlertDialog tipWifilistDlg;
    AlertDialog m_cmsAdsetDlg;
    ProgressDialog m_tipDlg;

    private boolean m_bScanAp = true;
    /**
     * True when the device answered the newer parameter query. When it is false, setToken sends
     * the plain refresh token.
     */
    private boolean m_bNewToken = true;
    /**
     * Main stop flag. Many handler cases return at once while it is set. tipDevsetOK sets it,
     * which ends the connection watchdog started by regDev.
     */
    private boolean m_bExitSet = false;
    private Thread m_thread_eth = null;
    private Thread m_thread_ap = null;
    /**
     * Timer thread that feeds EVENT_TIME; startTimetask replaces it.
     */
    private TimeThread myTimetask = null;
    /**
     * Busy flags of the LAN and hotspot scan threads. scanDev waits for both to clear before it
     * starts a new scan, and starts each thread only if its flag is clear.
     */
    private boolean m_bScanUpnp = false;
    private boolean m_bScanFenvavel = false;
    /**
     * Position in m_wifi_list chosen in showWifiList, or -1 for the phone's current network. The
     * h_dev message 1 reopens the password dialog with it.
     */
    private int m_iWifiPos = -1;
    /**
     * Length of automatic setup in seconds. It is the progress maximum in startSetDev and
     * startEthSet, and the wait limit of the connection watchdog in regDev.
     */
    int iTimeout = 100;
    /**
     * Drawable names: setDevGif cycles the first array and scanDevGifTip blinks between the two
     * entries of the second.
     */
    String[] strImgRes = {"cms_setdev1", "cms_setdev2", "cms_setdev3"};
    String[] strImgLedRes = {"fenvavel_on", "fenvavel"};
    Drawable[] drawSetDevDrawables;
    Drawable[] drawLedDrawables;

    LinearLayout _layout_set1, _layout_set2, _layout_set3, _layout_set4;
    private ItemAdapter m_devAdapter;
    /**
     * m_dev_list holds every device found in a scan, of any type. m_dev_list_dir holds only the
     * Wi-Fi Direct peers that passed the hotspot-name check. scanDev recreates both lists on each
     * run.
     */
    List<cmsUtils.fenvavelDev> m_dev_list;
    List<cmsUtils.fenvavelDev> m_dev_list_dir;
    /**
     * Scan result handlers. Each is created on the first scanDev and reused on later runs.
     */
    Handler h_dev;
    Handler h_direct;
    /**
     * Security type of the network the phone is joined to, found by matching its BSSID among scan
     * results. showWifiList compares it with the type of the network the user picks.
     */
    int m_iWifiType;
    String m_strWifiMac;
    String m_strWifiUser;
    String m_strWifiPwd;
    String m_strSSID;

    Button btnWifiPwd;
    TextView tvPwdTip;
    TextView tvScanDevTip;
    TextView tvNodevTip;
    TextView tvDevNumTip;
    TextView tvInvalidWifiTip;
    TextView tvWifiTip;
    private ImageView m_imgFenvavel;
    private ImageView m_imgSet;
    private Toast mToast;
    private WifiP2pManager m_wifiP2p;
    private WifiP2pManager.Channel m_wifiP2pCH;
    /**
     * Wi-Fi Direct actions, added in onCreate and used when scanDevByDirect registers its
     * receiver.
     */
    private final IntentFilter m_intentFilter = new IntentFilter();
    private BroadcastReceiver m_wifiP2pReceiver = null;
    /**
     * Address and password of a LAN device (type 1), copied into devrow by startEthSet.
     */
    private String m_ethDevPwd;
    private String m_ethDevIp;
    private String m_ethMode;


    /**
     * Whether the selected network needs a password. showWifiDlg sets it, and startSetFenvavel
     * reads the password field only when it is true.
     */
    boolean bInputPwd;
    /**
     * Ticks once a second on its own thread. It stops when either exit flag is set or the step
     * reaches 30, -1 or 7, so the progress bar freezes at those stages.
     */
    private class TimeThread extends Thread {
        @Override
        public void run() {
            do {
                SystemClock.sleep(1000);
                if ((m_bExitSet) || (m_bExitThread)) {
                    break;
                }
                if (m_SetIpcStep == 30 || m_SetIpcStep == -1 || m_SetIpcStep == 7) {
                    break;
                } else {
                    m_handler.sendMessage(m_handler.obtainMessage(EVENT_TIME));
                }
            } while (true);
            Log.d("tanhx", "exit time thread");
        }
    }

    /**
     * Fills m_baiduUser without blocking the caller. A cached database row for the saved UID is
     * used first. Otherwise pcs.getUserInfo is tried with the current token, up to four times 300
     * ms apart, stopping early on a non-empty user name or on m_bExitSet.
     */
    private void getUserInfo() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (m_settings.getUid() != null) {
                    WebCamCamerasDb dbHelper = new WebCamCamerasDb(SetupDevActivity.this);
                    dbHelper.open();
                    UserRow user = dbHelper.fetchUserRow(m_settings.getUid());
                    dbHelper.close();
                    if (user != null) {
                        m_baiduUser = new cmsUtils.baiduUserStruct();
                        m_baiduUser.strUID = user.uid;
                        m_baiduUser.strUName = user.u_name;
                        m_baiduUser.strThumbUrl = user.thumb_url;
                        return;
                    }
                }
                // Reached when there is no saved UID or no cached row. A missing token ends the
                // loop at once and leaves m_baiduUser null.
                int iNum = 0;
                while (m_baiduUser == null) {
                    if (m_strToken == null) {
                        break;
                    }
                    m_baiduUser = pcs.getUserInfo(m_strToken);
                    if (m_baiduUser != null) {
                        if (m_baiduUser.strUName != null) {
                            if (!m_baiduUser.strUName.equals("")) {
                                break;
                            }
                        }
                    }
                    if ((iNum++ >= 3) || (m_bExitSet)) {
                        break;
                    }
                    SystemClock.sleep(300);
                }
            }

        }).start();
    }

    /**
     * Runs on a worker thread. The token request reads m_strCode, then pcs.addAccessToken
     * registers the pair, with up to five tries that stop early on error code -3. Any failure
     * posts MSG_TOKEN_FAIL, and that handler calls this method again up to four times.
     */
    private void getAuthFromBD(String sCode) {
        String retToken[] = null;
        int iNum;

        cmsErr pcserr = new cmsErr(ERR_WIFI_NET, "init");
        retToken = pcs.getAccessToken(m_strCode, pcserr);
        if (pcserr.getErrCode() == 0) {
            m_strToken = retToken[0];
            m_strRefreshToken = retToken[1];
            boolean ret = false;
            // The error object is reset before and after each failed attempt, so a stale code from
            // an earlier call cannot end the loop.
            pcserr.setErrValue(ERR_WIFI_NET, "init");
            for (iNum = 0; iNum < 5; iNum++) {
                ret = pcs.addAccessToken(m_strToken, m_strRefreshToken, pcserr);
                if (ret == true) {
                    break;
                } else {
                    if (pcserr.getErrCode() == -3) {
                        break;
                    } else {
                        pcserr.setErrValue(ERR_WIFI_NET, "init");
                    }
                }
            }
            if (!ret) {
                m_handler.sendEmptyMessage(MSG_TOKEN_FAIL);
                return;
            }
            // Saved so that the next launch starts at the main view.
            m_settings.setAccessToken(m_strToken);
            m_settings.setStartActivity(Settings.START_ACTIVITY.MAIN_VIEW);
            m_settings.saveToSharedPreferences(m_prefs);
            // With neither add nor reset requested there is nothing to set up, so the activity
            // moves on; otherwise MSG_TOKEN_OK brings up the scan controls.
            if ((m_strAddDev == null) && (m_strSetDevWifi == null)) {
                setdevFinish();
            } else {
                myCams = null;
                m_handler.sendMessage(m_handler.obtainMessage(MSG_TOKEN_OK));
            }
        } else {
            m_handler.sendEmptyMessage(MSG_TOKEN_FAIL);
        }
    }


    /**
     * Registers the device on a worker thread. A non-null h means the manual wizard, and success
     * moves it to page 2. A null h drives the automatic flow: it moves to step 4 and reaches the
     * device by the path m_iConnType selects. Every failure posts MSG_REGISTER_DEV_FAIL to
     * m_handler, whatever h is.
     */
    private void regDev(Context c, Handler h) {
        if (h != null) {
            showConnTip(c.getResources().getString(cmsUtils.getRes(c, "tip_conning_baidu", "string")));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ret = null;
                if (m_strIpcName == null) {
                    m_strIpcName = "my cam";
                } else if (m_strIpcName.equals("")) {
                    m_strIpcName = "my cam";
                }
                m_bRegisteredDevErr = false;
                m_strToken = m_settings.getAccessToken();
                // Reset mode does not register again. It reuses the stream ID from the intent, or
                // goes through the "-1" lookup below when there is none.
                if (m_strSetDevWifi != null) {
                    if (m_strStreamID == null) {
                        ret = "-1";
                    } else {
                        ret = m_strStreamID;
                    }
                } else {
                    ret = pcs.registerDev(m_strIpcDevID, m_strToken, m_strIpcName);
                }
                // Cleared on every run and set again only by a new registration in add mode, so a
                // reset never sends resetDevParams.
                m_bResetDev = false;
                if (ret == null) {
                    m_iErrCode = ERR_REGISTER_IPC;
                    m_bRegisteredDevErr = true;
                } else if (ret.length() > 5) {
                    // A reply longer than five characters is taken as the new stream ID and stored
                    // unchanged. The registration is logged in add mode only.
                    m_strStreamID = ret;
                    if (m_strSetDevWifi == null) {
                        m_bResetDev = true;
                        cmsMenu.uploadLogThread(m_strIpcDevID, cmsProtocolDef.LOG_REGDEV,
                                "reg dev=" + (m_baiduUser != null ? m_baiduUser.strUName : null));
                    }
                } else if (ret.equals("-1")) {
                    // "-1" means the device is already known to the account. Its stream ID and
                    // description are fetched, and the description becomes m_strIpcName. A reply
                    // that is null, that does not have two elements, or whose ID is null or
                    // shorter than five characters is a failure.
                    String[] retDev = pcs.getMyCamStreamID(m_strToken, m_strIpcDevID);
                    if (retDev == null) {
                        m_iErrCode = ERR_REGISTER_IPC;
                        m_bRegisteredDevErr = true;
                    } else if (retDev.length == 2) {
                        m_strStreamID = retDev[0];
                        m_strDevDesc = retDev[1];
                        m_strIpcName = m_strDevDesc;
                        if (m_strStreamID == null) {
                            m_iErrCode = ERR_CONN_PCS;
                            m_bRegisteredDevErr = true;
                        } else if (m_strStreamID.length() < 5) {
                            m_iErrCode = ERR_CONN_PCS;
                            m_bRegisteredDevErr = true;
                        }
                    } else {
                        m_iErrCode = ERR_CONN_PCS;
                        m_bRegisteredDevErr = true;
                    }
                } else {
                    m_iErrCode = ERR_CONN_PCS;
                    m_bRegisteredDevErr = true;
                }
                Log.d("tanhx", "streamid is " + m_strStreamID);
                if (m_bRegisteredDevErr) {
                    m_handler.sendMessage(m_handler.obtainMessage(MSG_REGISTER_DEV_FAIL));
                } else {
                    // Manual wizard: step 1 and message CONN_IPC_AP_1 (value 1) move the wizard's
                    // handler to its second page.
                    if (h != null) {
                        m_SetIpcStep = 1;
                        h.sendMessage(h.obtainMessage(CONN_IPC_AP_1));
                    } else {
                        m_handler.sendEmptyMessage(MSG_REGISTER_DEV_OK);
                        // Step 4 makes the next MSG_WIFI_PWD_OK write the parameters;
                        // MSG_REGISTER_DEV_OK only updates the status text.
                        m_SetIpcStep = CONN_IPC_AP_2;
                        if (m_iConnType == 0) {   // conn wifi ap
                            m_bGetDevID = false;
                            m_iConnIPC_num = 0;
                            // Rejoins the camera hotspot. The receiver is registered again 100 ms
                            // later so that the connected broadcast turns into MSG_WIFI_PWD_OK.
                            connAP(myIPC_AP_SSID, IPC_AP_PWD, IPC_AP_TYPE, true);
                            m_handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setWifiReceverON();
                                }

                            }, 100);
                            // give up the setup if the AP connection does not finish within iTimeout seconds
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    long lst = System.currentTimeMillis();
                                    // Polls every 500 ms for iTimeout seconds (100 s by default).
                                    // If either exit flag is set in that time, the watchdog ends
                                    // without action; otherwise it stops the flow and reports a
                                    // registration failure.
                                    while ((System.currentTimeMillis() - lst) < (iTimeout * 1000)) {
                                        if ((m_bExitThread) || (m_bExitSet)) {
                                            return;
                                        }
                                        SystemClock.sleep(500);
                                    }
                                    try {
                                        Log.d("tanhx", "conn ap timeout ");
                                        m_bExitThread = true;
                                        m_bExitSet = true;
                                        m_handler.sendEmptyMessage(MSG_REGISTER_DEV_FAIL);
                                        unregisterReceiver(myWifiBroadCastReceiver);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } else if (m_iConnType == 1) {
                            // A LAN device is already reachable, so the parameter step starts at
                            // once.
                            m_handler.sendMessage(m_handler.obtainMessage(MSG_WIFI_PWD_OK));
                        } else if (m_iConnType == 2) {
                            // Wi-Fi Direct: the guard and counter are reset, and connDevByDirect's
                            // receiver posts MSG_WIFI_PWD_OK once the group is connected.
                            m_bGetDevID = false;
                            m_iConnIPC_num = 0;
                            connDevByDirect(m_handler);
                        }
                    }
                }
            }
        }).start();
    }



    /**
     * Sends the phone's time zone, in add mode only. The hour goes in the low bits, with 13 added
     * for zones west of UTC; the minutes go in quarter hours in the top two bits. For example,
     * +5:30 is 330 min, so 2<<6|5 = 133; -3:30 gives 3+13 = 16 and 2<<6|16 = 144; +8:00 gives 8.
     */
    private void setTimezone() {
        if (m_strSetDevWifi == null) {
            int iH;
            int iM;
            int iTimeZone = TimeZone.getDefault().getRawOffset() / 1000 / 60;
            iH = Math.abs(iTimeZone / 60);
            if (iTimeZone < 0) {
                iH = iH + 13;
            }
            iM = Math.abs(iTimeZone % 60);
            byte bTimezone = (byte)iH;
            if (iM != 0) {
                bTimezone = (byte)((iM / 15) << 6 | bTimezone);
            }

            cmsCmdStruct cmdTimezone = new cmsCmdStruct();
            cmdTimezone.cmsMainCmd = 75;
            cmdTimezone.cmsSubCmd = 0x28;
            // Only the second byte carries a value; the bytes around it are 0xff.
            cmdTimezone.bParams = new byte[]{(byte)0xff, bTimezone, (byte)0xff, (byte)0xff};
            boolean bSetTimezone = myCmsNet.setDevParam(this, cmdTimezone);
            Log.d("tanhx", "set timezone ret " + bSetTimezone + "! timezone=" + bTimezone);
        }
    }

    /**
     * With DHCP on, nothing is sent and true is returned. Otherwise the network block is read with
     * sub-command 0x08, patched, and written back under main command 75. A reply that is null or
     * not over 30 bytes means nothing is written, and true is still returned.
     */
    private boolean setDhcp() {
        boolean ret = true;
        if (!m_bDHCP) {
            cmsCmdStruct cmsData = new cmsCmdStruct();
            cmsData.cmsMainCmd = 74;
            cmsData.cmsSubCmd = 0x08;   // get net setting
            cmsErr cmserr = new cmsErr(ERR_WIFI_NET, "init");
            cmsCmdStruct cmdNetParams = myCmsNet.getDevParam(this, cmsData, cmserr);
            if ((cmdNetParams != null) && (cmdNetParams.bParams != null)) {
                if (cmdNetParams.bParams.length > 30) {
                    // Writing back the reply keeps every byte not patched below as the device
                    // reported it.
                    cmdNetParams.cmsMainCmd = 75;
                    cmdNetParams.bParams[3] = 0; // dhcp = off
                    String[] strIP = NetUtils.split(m_strNetIP, ".");
                    if ((strIP.length == 4) && (!TextUtils.isEmpty(strIP[3]))) {
                        cmdNetParams.bParams[4] = (byte) Integer.parseInt(strIP[0]); // ip
                        cmdNetParams.bParams[5] = (byte) Integer.parseInt(strIP[1]);
                        cmdNetParams.bParams[6] = (byte) Integer.parseInt(strIP[2]);
                        cmdNetParams.bParams[7] = (byte) Integer.parseInt(strIP[3]);
                    }
                    String[] strMask = NetUtils.split(m_strNetMask, ".");
                    if ((strMask.length == 4) && (!TextUtils.isEmpty(strMask[3]))) {
                        cmdNetParams.bParams[8] = (byte) Integer.parseInt(strMask[0]); // mask
                        cmdNetParams.bParams[9] = (byte) Integer.parseInt(strMask[1]);
                        cmdNetParams.bParams[10] = (byte) Integer.parseInt(strMask[2]);
                        cmdNetParams.bParams[11] = (byte) Integer.parseInt(strMask[3]);
                    }
                    String[] strGateway = NetUtils.split(m_strGateway, ".");
                    if ((strGateway.length == 4) && (!TextUtils.isEmpty(strGateway[3]))) {
                        cmdNetParams.bParams[12] = (byte) Integer.parseInt(strGateway[0]); // gateway
                        cmdNetParams.bParams[13] = (byte) Integer.parseInt(strGateway[1]);
                        cmdNetParams.bParams[14] = (byte) Integer.parseInt(strGateway[2]);
                        cmdNetParams.bParams[15] = (byte) Integer.parseInt(strGateway[3]);
                    }
                    boolean bNetOK = myCmsNet.setDevParam(this, cmdNetParams);
                    Log.d("tanhx", "set dhcp off ret " + bNetOK);
                    ret = bNetOK;
                }
            }
        }
        return ret;
    }

    /**
     * Writes the home network into a 97-byte command 72/0x08. Byte 0 holds flags, the SSID starts
     * at byte 1, and either the 802.1x user or a fixed literal starts at byte 33. At most 32
     * password bytes start at byte 65. The method returns what cmsExecCMD reports.
     */
    private boolean setWifi() {
        // A bd_fenvavel device gets no Wi-Fi command, and this counts as success.
        if (devrow.type.equals("bd_fenvavel")) {
            return true;
        }
        // For connection type 1, both SSID and password are overwritten with a fixed literal
        // before encoding.
        if (m_iConnType == 1){
            m_strSSID = "******";
            m_strWifiPwd = "******";
        }
        byte[] bssid = m_strSSID.getBytes();
        byte[] bmac;
        if (m_iConnWifiType == 4) {     // 8021x
            bmac = m_strWifiUser.getBytes();
        } else {
            bmac = "******".getBytes();
        }
        cmsCmdStruct cmdWifi = new cmsCmdStruct();
        cmdWifi.cmsMainCmd = 72;
        cmdWifi.cmsSubCmd = 0x08;
        cmdWifi.bParams = new byte[97];
        String strPwd = m_strWifiPwd;
        // WEP sets the top flag bit. A key of 5, 13 or 16 characters is wrapped in double quotes,
        // so a 5-character key goes out as 7 bytes.
        if (m_iConnWifiType == 2) {
            cmdWifi.bParams[0] |= 0x80;   // wep
            int iLen = m_strWifiPwd.length();
            if ((iLen == 5) || (iLen == 13) || (iLen == 16)) {
                strPwd = "\"" + m_strWifiPwd + "\"";
            }
            Log.d("tanhx", "wep is " + cmdWifi.bParams[0] + ", pwd=" + strPwd);
        } else if (m_iConnWifiType == 4) {
            cmdWifi.bParams[0] |= 2;         // peap
        }
        byte[] bpwd = strPwd.getBytes();
        int iPwdLen = bpwd.length;
        // Only the password is cut, at 32 bytes: a 40-byte key sends its first 32.
        if (iPwdLen > 32) iPwdLen = 32;

        System.arraycopy(bssid, 0, cmdWifi.bParams, 1, bssid.length);
        System.arraycopy(bmac, 0, cmdWifi.bParams, 33, bmac.length);
        System.arraycopy(bpwd, 0, cmdWifi.bParams, 65, iPwdLen);
        Boolean bOk = myCmsNet.cmsExecCMD(this, cmdWifi);
        Log.d("tanhx", "set wifi ret " + bOk);
        return bOk;
    }













	











	/**
	 * Builds a 192-byte token block: the access token from byte 0, the refresh field from byte 80,
	 * the stream ID from byte 160, and zeros elsewhere. Unless the stream ID has at least 10
	 * characters, nothing is sent and false is returned.
	 */
	private boolean setToken() {
		byte[] bAccessToken = m_strToken.getBytes();
		byte[] bRefreshToken = null;
		boolean ret = false;
		
		if (cmsUtils.getFenvavelToken() != null) {
			// 加上有效标志
			byte[] bTemp = m_strRefreshToken.substring(7).getBytes();
			boolean bHttps=false;
			if (m_strRefreshToken.substring(0, 6).indexOf("https")>=0) 
				bHttps=true;
			bRefreshToken = new byte[bTemp.length+1];
			bRefreshToken[0]= bHttps?(byte)0xCC:(byte)0xEE;
			System.arraycopy(bTemp, 0, bRefreshToken, 1, bTemp.length);
		} else {
			// If the device did not answer the newer query (m_bNewToken false), it gets the
			// refresh token unchanged. Otherwise the field is marker 0xDD followed by a string
			// built from the settings or from config values.
			if (m_bNewToken==false && m_strRefreshToken!=null)
			    bRefreshToken = m_strRefreshToken.getBytes();
			else {
				String strTemp=m_settings.getFenvavelSvr() ? 
						"1.11111111111111111111" : NetUtils.getConfig("")+"."+NetUtils.getConfig("p");
				byte[] bTemp = strTemp.getBytes();
				bRefreshToken = new byte[bTemp.length+1];
				bRefreshToken[0]=(byte)0xDD;
				System.arraycopy(bTemp, 0, bRefreshToken, 1, bTemp.length);	
			}
		}
		
		if (m_strStreamID!=null && m_strStreamID.length()>=10) { 
		    byte[] bStreamID = m_strStreamID.getBytes();
		    cmsCmdStruct cmdToken = new cmsCmdStruct();
		    cmdToken.cmsMainCmd = 0x4b;
		    cmdToken.cmsSubCmd = 0x27;
		    cmdToken.bParams = new byte[192];
		    for (int i = 0; i < cmdToken.bParams.length; i++)
			    cmdToken.bParams[i] = 0;
		    System.arraycopy(bAccessToken, 0, cmdToken.bParams, 0,
					bAccessToken.length);
		    if (bRefreshToken!=null)
		    System.arraycopy(bRefreshToken, 0, cmdToken.bParams, 80,
					bRefreshToken.length);
		    if (bStreamID!=null)
		    System.arraycopy(bStreamID, 0, cmdToken.bParams, 160,
					bStreamID.length);
		    Boolean bOk_token=myCmsNet.setDevParam(this,cmdToken);
		    ret=bOk_token.booleanValue();
		    Log.d("tanhx", "set token info is " + bOk_token);
		}
		return ret;
	}

	/**
	 * Sends command 0x4b/0x3f with eight bytes: four fixed bytes, then the 4-byte type from
	 * NetUtils.intToBytes. getDevAuth calls it to confirm the device type.
	 */
	private boolean setDevAuth(int iMacType) {
		// 设置设备认证
		cmsCmdStruct cmsVerInfo= 
				new cmsCmdStruct();
		cmsVerInfo.cmsMainCmd = 0x4b;
		cmsVerInfo.cmsSubCmd = 0x3f;
		cmsVerInfo.bParams = new byte[8];
		byte[] bCheckSum = { 1, 2, 3, 4 };
		byte[] bType = NetUtils.intToBytes(iMacType);

		System.arraycopy(bCheckSum, 0, cmsVerInfo.bParams, 0, bCheckSum.length);
		System.arraycopy(bType, 0, cmsVerInfo.bParams, 4, bType.length);
		boolean ret=myCmsNet.cmsExecCMD(this,cmsVerInfo);
		Log.d("tanhx", "set dev auth ret="+ret);
		return ret;
	}

	/**
	 * Reads the MAC from the first six bytes and formats it as lowercase hex joined by colons, so
	 * bytes 0x0a, 0x1b become "0a:1b:…". A device ID is derived from the MAC. If that ID differs
	 * from m_strIpcDevID, false is returned and m_bAuth is left alone.
	 */
	private boolean getDevAuth(byte[] b) {
		boolean ret=false;
		
		String strDevID, strTemp;
		String strMAC = "";
		int[] bnatid=new int[6];
		for (int i = 0; i < bnatid.length; i++) {
			bnatid[i] = b[i] & 0xff;
		}
		for (int i = 0; i < bnatid.length; i++) {
			strTemp = Integer.toHexString(b[i] & 0xff);
			if (strTemp.length() == 1)
				strTemp = "0" + strTemp;
			strMAC += strTemp;
			if (i < bnatid.length - 1)
				strMAC += ":";
		}
		strDevID = DevIdCodec.macToDevId(strMAC, false);
		if (strDevID.equals(m_strIpcDevID)) {
			// The type is the int at offset 12. Type 0 passes at once. The type given by config
			// "f" is confirmed with setDevAuth, at most four calls, because the loop breaks once
			// iNum exceeds 3. Any other type clears m_bAuth.
			int iMacType = NetUtils.bytesToInt(b, 12, true);
			if (iMacType == 0)
				ret = true;
			else if (iMacType == Integer.parseInt(NetUtils.getConfig("f"))) {
				int iNum = 0;
				while (ret == false) {
					ret = setDevAuth(iMacType);
					iNum++;
					if (iNum > 3)
						break;
				}
			} else {
				m_bAuth=false;
				ret=false;
			}
		}
		Log.d("tanhx", "get dev auth ret "+ret);
		return ret;
	}

	
	/**
	 * Sends command 0x48/0x09 with a 64-byte block that starts with a fixed literal and is zero
	 * elsewhere. The result is only logged.
	 */
	private void clearWifilist() {
		cmsCmdStruct cmdClearWifi=new cmsCmdStruct();
		cmdClearWifi.cmsMainCmd=0x48;
		cmdClearWifi.cmsSubCmd=0x09;
		cmdClearWifi.bParams=new byte[64];
		for (int i=0;i<cmdClearWifi.bParams.length;i++)
			cmdClearWifi.bParams[i]=0;
		byte[] bSSID="******".getBytes();
		System.arraycopy(bSSID, 0, cmdClearWifi.bParams, 0, bSSID.length);
		boolean bClearWifi=myCmsNet.cmsExecCMD(this, cmdClearWifi);
		Log.d("tanhx", "clear wifi list ret "+bClearWifi);
	}
	
	/**
	 * Sends command 0x48/0x0e with no parameters. setDevParams calls it first when m_bResetDev is
	 * set, and ignores its result.
	 */
	private boolean resetDevParams() {
		cmsCmdStruct cmdResetDev=new cmsCmdStruct();
		cmdResetDev.cmsMainCmd=0x48;
		cmdResetDev.cmsSubCmd=0x0e;
		boolean bResetDev=myCmsNet.cmsExecCMD(this, cmdResetDev);
		Log.d("tanhx", "reset dev ret "+bResetDev);
		return bResetDev;
	}

	/**
	 * For a "bd_fenvavel" device this sends nothing and reports success. Otherwise the UID goes
	 * into a zero-filled 20-byte block, but only when a user is known and the UID is non-empty and
	 * under 20 characters; in any other case it returns false.
	 */
	private boolean setDevUID() {
		boolean bsetDev=false;
		
		if (devrow.type.equals("bd_fenvavel"))
			bsetDev=true;
		else {
			if (m_baiduUser!=null && m_baiduUser.strUID.length()<20 && !m_baiduUser.strUID.equals("")) {
				cmsCmdStruct cmdUidDev = new cmsCmdStruct();
				cmdUidDev.cmsMainCmd = 0x4b;
				cmdUidDev.cmsSubCmd = 0x3b;
				cmdUidDev.bParams = new byte[20];
				for (int i = 0; i < cmdUidDev.bParams.length; i++)
					cmdUidDev.bParams[i] = 0;
				byte[] bUid = m_baiduUser.strUID.getBytes();
				System.arraycopy(bUid, 0, cmdUidDev.bParams, 0, bUid.length);
				bsetDev = myCmsNet.cmsExecCMD(this, cmdUidDev);
				Log.d("tanhx", "set dev uid ret " + bsetDev + ", uid len="
						+ bUid.length);
			}
		}
		return bsetDev;
	}

	/**
	 * Acts only when cmsUtils.m_bCmsApp is set, and reports success otherwise. With a known user
	 * and both config keys present, it sends "s" at byte 0 and "a" at byte 32 of a 64-byte block.
	 * With no usable user it reports false.
	 */
	private boolean setAppInfo() {
		boolean bsetDev=true;
		
		if (cmsUtils.m_bCmsApp) {
			if (m_baiduUser!=null && m_baiduUser.strUID.length()<20
					&& !m_baiduUser.strUID.equals("")) {
				String AK = NetUtils.getConfig("a");
				String SK = NetUtils.getConfig("s");
				if (AK!=null && SK!=null) {
					cmsCmdStruct cmdAppInfo = new cmsCmdStruct();
					cmdAppInfo.cmsMainCmd = 0x4b;
					cmdAppInfo.cmsSubCmd = 0x34;
					cmdAppInfo.bParams = new byte[64];
					for (int i = 0; i < cmdAppInfo.bParams.length; i++)
						cmdAppInfo.bParams[i] = 0;
					byte[] bSK = SK.getBytes();
					byte[] bAk = AK.getBytes();
					System.arraycopy(bSK, 0, cmdAppInfo.bParams, 0, bSK.length);
					System.arraycopy(bAk, 0, cmdAppInfo.bParams, 32, bAk.length);
					bsetDev = myCmsNet.cmsExecCMD(this, cmdAppInfo);
					Log.d("tanhx", "set dev app info ret " + bsetDev);
				}
			}
			else
				bsetDev=false;
		}
		return bsetDev;
	}

	/**
	 * Runs on a worker thread and writes what the device needs before it joins the home network.
	 * It returns true only when every write checked here succeeded, and it closes the connection
	 * in that case. A failure posts MSG_GET_IPC_DATA_FAIL on h and clears m_bGetDevID. m_bExitSet
	 * is checked between the slow calls so a cancelled setup stops early.
	 */
	private boolean setDevParams(final Handler h) {
		boolean ret=false;
	
		m_bAuth=true;
		m_bNewToken=true;
		cmsCmdStruct cmsVerInfo= 
				new cmsCmdStruct();
		cmsVerInfo.cmsMainCmd = 0x4a;
		cmsVerInfo.cmsSubCmd = 0x3f;
		cmsErr cmserr=new cmsErr(-1,"init");
		// Sub-command 0x3f is the newer query. A reply of at least 32 bytes goes through
		// getDevAuth instead of the ID comparison below.
		cmsCmdStruct devParam=myCmsNet.getDevParam(this,cmsVerInfo,cmserr);
		if (m_bExitSet)
			return ret;
		Log.d("tanhx", "set dev params start!!!");
		// Older devices: sub-command 0x03 must return at least 78 bytes, and the numeric ID parsed
		// from them must equal m_strIpcDevID, or the device is treated as the wrong one.
		if (devParam == null || devParam.bParams.length < 32) {
			m_bNewToken=false;
			cmsVerInfo.cmsMainCmd = 0x4a;
			cmsVerInfo.cmsSubCmd = 0x03;
			cmserr=new cmsErr(-1,"init");
			devParam=myCmsNet.getDevParam(this,cmsVerInfo,cmserr);
			if (m_bExitSet)
				return ret;
			if (devParam == null || devParam.bParams.length < 78) {
				h.sendMessage(h.obtainMessage(MSG_GET_IPC_DATA_FAIL));
				m_bGetDevID=false;
				Log.d("tanhx", "get dev params err");
				return ret;
			}
			String strTemp=NetUtils.bytesToNumericId(devParam.bParams);
			if (strTemp==null || !strTemp.equals(m_strIpcDevID)) {
				h.sendMessage(h.obtainMessage(MSG_GET_IPC_DATA_FAIL));
				m_bGetDevID=false;
				Log.d("tanhx", "get dev id diff scan dev id");
				return ret;
			}
		} else {
			boolean retAuth=getDevAuth(devParam.bParams);
			if (m_bExitSet)
				return ret;
			// A device ID mismatch leaves m_bAuth true and is reported as a general error. A
			// rejected device type clears m_bAuth and is reported through MSG_WIFI_DIRECT_CONN_FAIL instead.
			if (retAuth==false && m_bAuth==true) {
				h.sendMessage(h.obtainMessage(MSG_GET_IPC_DATA_FAIL));
				m_bGetDevID=false;
				Log.d("tanhx", "no auth");
				return ret;
			}
		}
		
		if (m_bAuth==false) {
			h.sendEmptyMessage(MSG_WIFI_DIRECT_CONN_FAIL);
		}
		else {
			if (m_bExitSet)
				return ret;
			// After the early-exit checks: optional reset, then UID, app info, token, DHCP and
			// Wi-Fi in order. Any failure posts MSG_GET_IPC_DATA_FAIL and clears m_bGetDevID so another attempt
			// can start.
			if (m_bResetDev==true)
				resetDevParams();
			setDevUID();
			setAppInfo();
			if (m_bExitSet)
				return ret;
			// A failed registration blocks this step, the same as a failed token write; the
			// network and Wi-Fi writes are then skipped.
			if (m_bRegisteredDevErr || setToken()==false) {
				h.sendMessage(h.obtainMessage(MSG_GET_IPC_DATA_FAIL));
				m_bGetDevID=false;
			} else {
				Boolean bsetDhcp = false;
				bsetDhcp = setDhcp();
				if (bsetDhcp==false) {
			    	h.sendMessage(h.obtainMessage(MSG_GET_IPC_DATA_FAIL));
			    	m_bGetDevID=false;
				}
			    else {
			    	if (m_bExitSet)
			    		return ret;
			        if (setWifi() == false) {
						h.sendMessage(h.obtainMessage(MSG_GET_IPC_DATA_FAIL));
						m_bGetDevID=false;
					}
					else {
						// The connection is closed only after the Wi-Fi write succeeds, just
						// before true is returned.
						myCmsNet.closeConn();
						ret=true;
					}
			    }
			}
		}
		return ret;
	}
	
	private void setDevParams(final Context c, final Handler h) {
		showConnTip(c.getResources().getString(cmsUtils.getRes(c,"tip_conning_baidu","string")));
		mWifiAdmin=new WifiAdmin(this);
		String strIP=cmsUtils.intToIp(mWifiAdmin.getIpAddress());
		m_strIpcIP="192.168.58.1";
		String strTemp=m_strIpcIP.substring(0,10);
		if (strIP.indexOf(strTemp)<0) {
			m_bGetDevID=false;
			h.sendMessage(h.obtainMessage(MSG_CONN_IPC_FAIL));
		}
		else {
			String strTip=getResources().getString(cmsUtils.getRes(this,"tip_ipc_no_data","string"));
			m_tipDlg.setMessage(strTip);
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (m_bGetDevID==false) {
						m_bGetDevID=true;
						if (setDevParams(h)==true) {
							m_SetIpcStep = 2;
							h.sendMessage(h.obtainMessage(m_SetIpcStep));
						}
					}
				}
			}).start();
		}
	}

	private void setDevOk(Context c) {
		tipDevsetOK();
	}
	
	/**
	 * Maps the wizard step to its action: 0 registers, 1 writes the parameters, 2 shows the
	 * result. Steps outside 0–2 are ignored.
	 */
	private void whatAction(Context c, int iStep, Handler h) {
		if (iStep >= 3 || iStep <= -1)
			return;
		switch (iStep) {
		case 0:
			regDev(this, h);
			break;
		case 1:
			setDevParams(this, h);
			break;
		case 2:
			setDevOk(this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Manual setup: a three-page dialog in which the user joins the camera hotspot from system
	 * settings. The positive button runs whatAction for the current step, and the neutral button
	 * steps back one page. startSetDev unregistered both receivers first, so only this dialog
	 * moves the steps on.
	 */
	private void setDevManual(final Context c) {
		m_SetIpcStep=0;
		if (m_tipDlg!=null) {
			m_tipDlg.dismiss();
			m_tipDlg=null;
		}
		// Receives wizard step numbers 0–2, which update the dialog's title and text. It also
		// receives failure codes, which open a separate dialog and leave the page as it is.
		final Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (m_tipDlg!=null)
				m_tipDlg.dismiss();
				String strTip = "",strTitle = "";
				AlertDialog.Builder dlgOK;
				String sRes = "";
				switch (msg.what) {
				case MSG_GET_IPC_DATA_FAIL:
					dlgOK = new AlertDialog.Builder(c);
					dlgOK.setTitle(getResources().getString(
							cmsUtils.getRes(c, "app_name", "string")));
					dlgOK.setCancelable(false);
					sRes = "manual_set_dev_get_params_err";
					String strErr = getResources().getString(
							cmsUtils.getRes(c, sRes, "string"));
					dlgOK.setMessage(strErr);
					dlgOK.setPositiveButton(
							cmsUtils.getRes(c, "btn_cam_ok", "string"), null);
					dlgOK.create().show();
					return;
				case MSG_CONN_IPC_FAIL:
					dlgOK = new AlertDialog.Builder(c);
					dlgOK.setTitle(getResources().getString(
							cmsUtils.getRes(c, "app_name", "string")));
					dlgOK.setCancelable(false);
					sRes = "manual_set_dev_conn_err";
					String strErr1 = getResources().getString(
							cmsUtils.getRes(c, sRes, "string"));
					dlgOK.setMessage(strErr1);
					dlgOK.setPositiveButton(
							cmsUtils.getRes(c, "btn_enter_wifi_set", "string"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									c.startActivity(new Intent(
											"android.settings.SETTINGS"));
								}
							});
					dlgOK.setNegativeButton(
							cmsUtils.getRes(c, "btn_cam_back", "string"), null);
					dlgOK.create().show();
					return;
				case 0:
					strTip = "manual_set_dev_1";
					strTitle = "manual_set_dev_title_1";
					break;
				case 1:
					// Page 2 places the hotspot passphrase on the clipboard.
					ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
				    ClipData clip = ClipData.newPlainText("pwd", IPC_AP_PWD);
				    clipboard.setPrimaryClip(clip);
					strTip = "manual_set_dev_2";
					strTitle = "manual_set_dev_title_2";
					break;
				case 2:
					strTip = "manual_set_dev_3";
					strTitle = "manual_set_dev_title_3";
					break;
				default:
					return;
				}
				m_cmsDlg.setTitle(c.getResources().getString(
						cmsUtils.getRes(c, strTitle, "string")));
				m_cmsDlg.setMessage(c.getResources().getString(
						cmsUtils.getRes(c, strTip, "string")));
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(cmsUtils.getRes(c, "manual_set_dev_title_1", "string"));
		builder.setMessage(cmsUtils.getRes(c, "manual_set_dev_1", "string"));
		builder.setPositiveButton(
				cmsUtils.getRes(c, "manual_set_dev_next", "string"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						cmsUtils.setDlgShow(m_cmsDlg, true);
						whatAction(SetupDevActivity.this,m_SetIpcStep,h);
					}
				});
		builder.setNeutralButton(
				cmsUtils.getRes(c, "manual_set_dev_last", "string"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						cmsUtils.setDlgShow(m_cmsDlg, true);
						// Back does nothing on the first page. Otherwise the step drops by one and
						// the page is redrawn through h.
						if (m_SetIpcStep>0) {
							m_SetIpcStep--;
							h.sendMessage(h.obtainMessage(m_SetIpcStep));
						}
					}
				});
		builder.setNegativeButton(
				cmsUtils.getRes(c, "btn_cam_back", "string"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						cmsUtils.setDlgShow(m_cmsDlg, false);
						setReturnWifiDlg();
					}
				});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				cmsUtils.setDlgShow(m_cmsDlg, false);
				return false;
			}
		});

		m_cmsDlg = builder.create();
		m_cmsDlg.setOnDismissListener(null);
		m_cmsDlg.setCancelable(false);
		m_cmsDlg.setCanceledOnTouchOutside(false);
		m_cmsDlg.show();
	}

	/**
	 * Lets the user replace the SSID that came from the scan. Saving writes m_strSSID and updates
	 * the label with it.
	 */
	private void showEditSsidDlg(Context c, final TextView tvSsid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		LayoutInflater factory=LayoutInflater.from(c);
		View textEntryView =factory.inflate(cmsUtils
				.getRes(c, "update_dev_desc", "layout"),null);
		TextView tvDesc = (TextView)textEntryView.findViewById(cmsUtils
				.getRes(c, "tvTitle", "id"));
		tvDesc.setText("SSID: ");
		final EditText etDevDesc=(EditText)textEntryView.findViewById(cmsUtils
				.getRes(c, "dev_desc", "id"));
		etDevDesc.setText(m_strSSID);
		etDevDesc.setHint("");
		builder.setTitle(cmsUtils.getRes(c, "app_name", "string"));
		builder.setView(textEntryView);
		builder.setPositiveButton(cmsUtils.getRes(c, "btn_cam_save", "string"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							m_strSSID = etDevDesc.getText().toString();
							tvSsid.setText("SSID: "+m_strSSID);
						}
					});
		builder.setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null);
		builder.create().show();
	}

	/**
	 * Replaces the timer thread: any old one is interrupted and dropped before a new TimeThread
	 * starts.
	 */
	private void startTimetask() {
		if (myTimetask != null) {
			if (myTimetask.isAlive())
				myTimetask.interrupt();
			myTimetask=null;
		}
		myTimetask=new TimeThread();
		myTimetask.start();
	}

	/**
	 * Clears both exit flags. In automatic mode it starts the progress bar, animation and timer,
	 * then posts MSG_GET_IPC_DEVID. In manual mode it removes both receivers, ignoring the error
	 * from one that was never registered, and opens the wizard.
	 */
	private void startSetDev() {
		Log.d("tanhx", "start ap set");
		m_bExitSet=false;
		m_bExitThread=false;
		if (m_bAutoMode) {
			Log.d("tanhx", "set dev max time=" + iTimeout);
			prgDev.setMax(iTimeout);
		    prgDev.setProgress(0);
			setDevGif();	
		    startTimetask();	   
		    m_handler.sendMessage(m_handler.obtainMessage(MSG_GET_IPC_DEVID));	
		}
		else {
			try {
				if (myWifiBroadCastReceiver!=null)
				unregisterReceiver(myWifiBroadCastReceiver);
				if (m_wifiP2pReceiver!=null)
				unregisterReceiver(m_wifiP2pReceiver);
			} catch (Exception e) {
			}
			setDevManual(this);

		}
	}


    /**
     * Dialog form of the password step. Position -1 means the phone's current network; any other
     * value is an entry of m_wifi_list. Confirming validates the password and any static IP
     * fields, stores them, and starts scanDev. A 5 GHz network opens the network list at once.
     */
    private void showInputPwdDlg(Context context, final int position) {

        AlertDialog.Builder addWifiDlg = new AlertDialog.Builder(context);

        LayoutInflater factory = LayoutInflater.from(context);
        View mainView = factory.inflate(cmsUtils.getRes(context, "wifi_input_pwd", "layout"), null);
        final TextView tvWifiTip = (TextView) mainView.findViewById(cmsUtils.getRes(context, "tvWifiTip", "id"));
        ImageButton btnEditName = (ImageButton) mainView.findViewById(cmsUtils.getRes(context, "btnEditFilename", "id"));
        TextView tvPwdTip = (TextView) mainView.findViewById(cmsUtils.getRes(context, "tvPwdTip", "id"));
        final EditText etInputPwd = (EditText) mainView.findViewById(cmsUtils.getRes(context, "et_ignore_wifi", "id"));
        final EditText etEapUser = (EditText) mainView.findViewById(cmsUtils.getRes(context, "et_eap_user", "id"));
        final EditText etIpAddr = (EditText) mainView.findViewById(cmsUtils.getRes(context, "cms_net_ip", "id"));
        final EditText etNetMask = (EditText) mainView.findViewById(cmsUtils.getRes(context, "cms_net_mask", "id"));
        final EditText etGateway = (EditText) mainView.findViewById(cmsUtils.getRes(context, "cms_net_gateway", "id"));
        final LinearLayout layout_dhcp = (LinearLayout) mainView.findViewById(cmsUtils.getRes(context, "layout_dhcp", "id"));
        final LinearLayout layout_adset = (LinearLayout) mainView.findViewById(cmsUtils.getRes(context, "layout_adset", "id"));
        final LinearLayout layout_eap = (LinearLayout) mainView.findViewById(cmsUtils.getRes(context, "layout_eap", "id"));
        final CheckBox ckAutoMode = (CheckBox) mainView.findViewById(cmsUtils.getRes(context, "check_auto_mode", "id"));
        final CheckBox ckDHCP = (CheckBox) mainView.findViewById(cmsUtils.getRes(context, "check_dhcp", "id"));
        final CheckBox ckAdset = (CheckBox) mainView.findViewById(cmsUtils.getRes(context, "check_adset", "id"));
        CheckBox ckShowPwd = (CheckBox) mainView.findViewById(cmsUtils.getRes(context, "showWifiPwd", "id"));
        final CheckBox ckCheckPwd = (CheckBox) mainView.findViewById(cmsUtils.getRes(context, "checkWifiPwd", "id"));
        TextView tvTip = (TextView) mainView.findViewById(cmsUtils.getRes(context, "tvAddWifiTip", "id"));

        tvTip.setVisibility(View.VISIBLE);
        // Open networks need no password, so the password field, both check boxes, the edit button
        // and the SSID label are hidden.
        boolean bOpen = position == -1 ? false : cmsUtils.getOpenWifi(m_wifi_list.get(position).capabilities);
        final boolean bInputPwd = !bOpen;
        if (mWifiAdmin != null) mWifiAdmin = null;
        mWifiAdmin = new WifiAdmin(this);
        String sSSID = mWifiAdmin.getSSID().trim();
        // A leading double quote means the SSID came back quoted, so the first and last characters
        // are removed. For example, "home" in quotes becomes home.
        if (sSSID.length() > 1 && sSSID.substring(0, 1).equals("\"")) {
            sSSID = sSSID.substring(1, sSSID.length() - 1);
        }

        if (position != -1)
            sSSID = m_wifi_list.get(position).SSID;

        m_strSSID = sSSID;
        m_strWifiMac = position == -1 ? mWifiAdmin.getBSSID() : m_wifi_list.get(position).BSSID;
        boolean bWifi5G = cmsUtils.getWifiF5G(position == -1 ? mWifiAdmin.getFrequency() : m_wifi_list.get(position).frequency);

        m_iConnWifiType = position == -1 ? mWifiAdmin.getSecurity() : cmsUtils.getWifiType(m_wifi_list.get(position).capabilities);

        if (m_iConnWifiType == 4)
            layout_eap.setVisibility(View.VISIBLE);

        int iSignal = position == -1 ? -50 : m_wifi_list.get(position).level;
        String sSgnalLevel = "";
        if (iSignal <= -95)
            sSgnalLevel = getResources().getString(cmsUtils.getRes(this, "tip_dev_wifi_level_low", "string"));

        int res = cmsUtils.getRes(this, "dev_set_wifi", "string");
        if (res == 0) {
            res = cmsUtils.getRes(this, "string/tip_net_wifi_pwd", "string");
        }

        addWifiDlg.setTitle(res);
        etInputPwd.setVisibility(bInputPwd ? View.VISIBLE : View.GONE);
        tvWifiTip.setVisibility(bInputPwd ? View.VISIBLE : View.GONE);
        btnEditName.setVisibility(bInputPwd ? View.VISIBLE : View.GONE);
        ckShowPwd.setVisibility(bInputPwd ? View.VISIBLE : View.GONE);
        ckCheckPwd.setVisibility(bInputPwd ? View.VISIBLE : View.GONE);
        tvWifiTip.setText(m_strSSID);

        // A password saved earlier for this BSSID is filled in, together with the 802.1x user if
        // one was saved.
        if (bInputPwd) {
            String myWifiPwd = cmsUtils.getWifiPwd(context, m_strWifiMac);
            if (myWifiPwd != null) {
                String myWifiUser = cmsUtils.getWifiUser(context, m_strWifiMac);
                etInputPwd.setText(myWifiPwd);
                if (myWifiUser != null)
                    etEapUser.setText(myWifiUser);
            }
        }

        btnEditName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditSsidDlg(v.getContext(), tvWifiTip);
            }
        });

        ckShowPwd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                etInputPwd.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        ckShowPwd.setChecked(true);
        ckCheckPwd.setChecked(m_bCheckWifiPwd);

        ckCheckPwd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                m_bCheckWifiPwd = isChecked;
            }
        });

        ckAutoMode.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ckCheckPwd.setChecked(false);
            }
        });

        ckDHCP.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (etIpAddr.getText().toString().equals("")) {
                    etIpAddr.setText(cmsUtils.intToIp(mWifiAdmin.getIpAddress()));
                    etNetMask.setText(cmsUtils.intToIp(mWifiAdmin.getNetmask()));
                    etGateway.setText(cmsUtils.intToIp(mWifiAdmin.getGateway()));
                }
                layout_dhcp.setVisibility(isChecked ? View.GONE : View.VISIBLE);

            }
        });

        ckAdset.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                layout_adset.setVisibility(isChecked ? View.VISIBLE : View.GONE);

            }
        });
        final boolean finalBInputPwd = bInputPwd;

        addWifiDlg.setPositiveButton(cmsUtils.getRes(context, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                String strPwd = finalBInputPwd ? etInputPwd.getText().toString().trim() : "";
                String strUser = m_iConnWifiType == 4 ? etEapUser.getText().toString().trim() : "";
                // Networks of type above 1 need 5 to 32 characters, and any network refuses more
                // than 32. For example, a type 3 network with "abcd" is refused, while an open
                // network with an empty password passes.
                if ((m_iConnWifiType > 1 && strPwd.length() < 5) || strPwd.length() > 32) {
                    showToast(cmsUtils.getRes(context, "tip_pwd_err", "string"));
                    return;
                }

                // A pick from the list may match a Wi-Fi Direct peer; checkDevWifidir then
                // switches m_iConnType to the peer's type.
                if (position > -1)
                    checkDevWifidir();

                m_bAutoMode = !ckAutoMode.isChecked();

                m_bDHCP = ckDHCP.isChecked();
                // Static addressing: the IP, mask and gateway must each split into four parts with
                // a non-empty last part. All errors are listed in one dialog, and the confirm
                // action stops there.
                if (m_bDHCP == false) {
                    cmsUtils.setDlgShow(m_cmsDlg, true);
                    m_strNetIP = etIpAddr.getText().toString();
                    boolean bNetIpOK = false;
                    if (!TextUtils.isEmpty(m_strNetIP)) {
                        String[] strT = NetUtils.split(m_strNetIP, ".");
                        if (strT.length == 4) {
                            if (!TextUtils.isEmpty(strT[3])) {
                                bNetIpOK = true;
                            }
                        }
                    }

                    boolean bNetmaskOK = false;
                    m_strNetMask = etNetMask.getText().toString();
                    if (!TextUtils.isEmpty(m_strNetMask)) {
                        String[] strT = NetUtils.split(m_strNetMask, ".");
                        if (strT.length == 4) {
                            if (!TextUtils.isEmpty(strT[3])) {
                                bNetmaskOK = true;
                            }
                        }
                    }

                    boolean bNetGatewayOK = false;
                    m_strGateway = etGateway.getText().toString();
                    if (!TextUtils.isEmpty(m_strGateway)) {
                        String[] strT = NetUtils.split(m_strGateway, ".");
                        if (strT.length == 4) {
                            if (!TextUtils.isEmpty(strT[3])) {
                                bNetGatewayOK = true;
                            }
                        }
                    }
                    String strErrTip = "";
                    Context c = SetupDevActivity.this;
                    if (!bNetIpOK) {
                        strErrTip += c.getResources().getString(cmsUtils.getRes(c, "cms_net_ip_err", "string")) + "\n";
                    }

                    if (!bNetmaskOK) {
                        strErrTip += c.getResources().getString(cmsUtils.getRes(c, "cms_net_mask_err", "string")) + "\n";
                    }

                    if (!bNetGatewayOK) {
                        strErrTip += c.getResources().getString(cmsUtils.getRes(c, "cms_net_gateway_err", "string"));
                    }

                    if (strErrTip.length() > 0) {
                        new AlertDialog.Builder(SetupDevActivity.this)
                                .setTitle(cmsUtils.getRes(c, "app_name", "string"))
                                .setMessage(strErrTip)
                                .setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), null)
                                .show();

                        return;
                    }

                }

                if (myCmsNet == null) {
                    myCmsNet = new cmsNetUtils();
                    myCmsNet.setNatConn(false, devrow);
                }

                m_strWifiPwd = strPwd;

                if (m_iConnWifiType == 4) {
                    m_strWifiUser = strUser;
                } else if (m_iConnWifiType == 0) {
                    m_strWifiUser = null;
                    // For type 0 networks the 802.1x user is cleared and the hotspot passphrase
                    // loaded again.
                    IPC_AP_PWD = AppKeys.getPassphrase("" + 3);
                }

                // The step takes the value of MSG_GET_IPC_DEVID. No MSG_WIFI_PWD_OK branch matches
                // it, so early connection broadcasts do nothing until MSG_GET_IPC_DEVID sets step
                // 2.
                m_SetIpcStep = 29331;
                m_bGetDevID = false;
                m_iConnIPC_num = 0;
                m_bExitThread = false;
                m_bRegisteredDevErr = false;
                // The password is saved per BSSID, so a later dialog for this network can fill it
                // in.
                cmsUtils.updateWifiPwd(context, m_strWifiMac, m_strSSID, "" + m_iConnWifiType, m_strWifiPwd, m_strWifiUser);
                scanDev();
            }
        });
        addWifiDlg.setNegativeButton(cmsUtils.getRes(context, "btn_cam_cancel", "string"), null);

        addWifiDlg.setView(mainView);
        final AlertDialog dlgWifi = addWifiDlg.create();
        dlgWifi.show();

        // If mobile data is on, it is switched off through cmsUtils; m_bMobileOpen lets onDestroy
        // switch it back on.
        m_bMobileOpen = cmsUtils.getMobileDataStatus(this, "getMobileDataEnabled");

        if (m_bMobileOpen)
            cmsUtils.setMobileDataStatus(this, false);

        tvWifiTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the worker has rebuilt m_wifi_list, this opens the network list on the main
                // thread and closes the password dialog. An empty scan sends nothing, so the
                // dialog stays as it is.
                final Handler h = new Handler() {
                    public void handleMessage(Message msg) {
                        showWifiList(SetupDevActivity.this);
                        dlgWifi.dismiss();
                    }
                };

                new Thread(new Runnable() {
                    public void run() {
                        mWifiAdmin.startScan();

                        List<ScanResult> wifi_list = mWifiAdmin.getWifiList();

                        if (wifi_list != null && wifi_list.size() != 0) {

                            if (m_wifi_list != null) {
                                m_wifi_list.clear();
                                m_wifi_list = null;
                            }

                            m_wifi_list = new ArrayList<ScanResult>();

                            int iLen = wifi_list.size();
                            for (int i = 0; i < iLen; i++) {
                                ScanResult mScanResult = wifi_list.get(i);
                                // Device hotspots are left out of the router list. The entry whose
                                // BSSID matches the phone's sets m_iWifiType.
                                if (!DevIdCodec.isDevice(mScanResult)) {
                                    m_wifi_list.add(mScanResult);
                                    if (mWifiAdmin.getBSSID() != null && mWifiAdmin.getBSSID().equals(mScanResult.BSSID))
                                        m_iWifiType = cmsUtils.getWifiType(mScanResult.capabilities);
                                }
                            }
                            h.sendEmptyMessage(0);
                        }
                    }
                }).start();
            }
        });

        if (bWifi5G)
            tvWifiTip.performClick();

    }

    /**
     * Page form of the password step: it fills the page's fields instead of building a dialog. A
     * null SSID shows an error toast and leaves the fields as they were. A 5 GHz network shows the
     * invalid-network tip and disables the main button.
     */
    private void showWifiDlg(Context context, int position) {

        LinearLayout layout_eap = (LinearLayout) findViewById(cmsUtils.getRes(context, "layout_eap", "id"));
        boolean bOpen = position == -1 ? false : cmsUtils.getOpenWifi(m_wifi_list.get(position).capabilities);
        bInputPwd = !bOpen;
        if (mWifiAdmin != null) mWifiAdmin = null;
        mWifiAdmin = new WifiAdmin(this);

        String sSSID = mWifiAdmin.getSSID();
        if (sSSID == null) {
            showToast(cmsUtils.getRes(context, "fenvavel_set_wifi_err", "string"));
            return;
        }
        sSSID = sSSID.trim();
        if (sSSID.length() > 1 && sSSID.substring(0, 1).equals("\"")) {
            sSSID = sSSID.substring(1, sSSID.length() - 1);
        }

        m_strSSID = position == -1 ? sSSID : m_wifi_list.get(position).SSID;
        m_strWifiMac = position == -1 ? mWifiAdmin.getBSSID() : m_wifi_list.get(position).BSSID;
        boolean bWifi5G = cmsUtils.getWifiF5G(position == -1 ? mWifiAdmin.getFrequency() : m_wifi_list.get(position).frequency);
        tvInvalidWifiTip.setVisibility(bWifi5G ? View.VISIBLE : View.GONE);
        m_btnScanWifi.setEnabled(!bWifi5G);
        Log.d("wifidbg", "wifi 5g=" + bWifi5G);

        m_iConnWifiType = position == -1 ? mWifiAdmin.getSecurity() : cmsUtils.getWifiType(m_wifi_list.get(position).capabilities);

        if (m_iConnWifiType == 4)
            layout_eap.setVisibility(View.VISIBLE);

        int iSignal = position == -1 ? -50 : m_wifi_list.get(position).level;
        String sSgnalLevel = "";
        if (iSignal <= -95)
            sSgnalLevel = getResources().getString(cmsUtils.getRes(this, "tip_dev_wifi_level_low", "string"));

        int res = cmsUtils.getRes(this, "dev_set_wifi", "string");
        if (res == 0) {
            int res1 = cmsUtils.getRes(this, "string/tip_net_wifi_pwd", "string");
        }

        etInputPwd.setVisibility(bInputPwd ? View.VISIBLE : View.GONE);
        tvWifiTip.setVisibility(bInputPwd ? View.VISIBLE : View.GONE);
        tvWifiTip.setText(m_strSSID);

        if (bInputPwd) {
            String myWifiPwd = cmsUtils.getWifiPwd(context, m_strWifiMac);
            if (myWifiPwd != null) {
                String myWifiUser = cmsUtils.getWifiUser(context, m_strWifiMac);
                etInputPwd.setText(myWifiPwd);
                if (myWifiUser != null)
                    etEapUser.setText(myWifiUser);
            }
        }

        etInputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

    }

    /**
     * Shows m_wifi_list in a dialog. A pick of type above 4, or on 5 GHz, is refused with a toast.
     * Picking type 2 or 4 while the phone is on a network of another type opens an error dialog
     * whose back button leaves setup. Any other pick is loaded into the page through showWifiDlg.
     */
    private void showWifiList(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(cmsUtils.getRes(context, "cms_nor_win", "layout"), null);
        builder.setIcon(cmsUtils.getRes(context, "camera", "drawable"));
        builder.setTitle(cmsUtils.getRes(context, "fenvavel_wifi_sel", "string"));// 标题
        builder.setView(textEntryView);

        LinearLayout layoutMain = (LinearLayout) textEntryView.findViewById(cmsUtils.getRes(context, "layout_main_win", "id"));
        ListView lvWifi = new ListView(context);
        lvWifi.setAdapter(new ItemAdapter(1));
        layoutMain.addView(lvWifi);

        lvWifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                String s = m_wifi_list.get(position).SSID;
                int iEncryption = cmsUtils.getWifiType(m_wifi_list.get(position).capabilities);

                boolean bWifi5G = cmsUtils.getWifiF5G(m_wifi_list.get(position).frequency);

                if (iEncryption > 4 || bWifi5G) {
                    showToast(cmsUtils.getRes(SetupDevActivity.this, "tip_net_wifi_ap_sel_err", "string"));
                    return;
                } else if ((m_iWifiType != 2 && iEncryption == 2) || (m_iWifiType != 4 && iEncryption == 4)) {
                    // Example: with m_iWifiType 3, choosing a type 2 network gives the error
                    // dialog, while choosing type 2 while on type 2 is allowed.
                    cmsUtils.setDlgShow(tipWifilistDlg, true);

                    if (m_tipDlg != null) {
                        m_tipDlg.dismiss();
                        m_tipDlg = null;
                    }

                    AlertDialog.Builder dlgWifiErr = new AlertDialog.Builder(SetupDevActivity.this);
                    dlgWifiErr.setTitle(SetupDevActivity.this.getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "app_name", "string")));
                    dlgWifiErr.setCancelable(true);
                    dlgWifiErr.setMessage(SetupDevActivity.this.getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "tip_wifi_wep_sel_err", "string")));

                    dlgWifiErr.setPositiveButton(cmsUtils.getRes(SetupDevActivity.this, "btn_cam_back", "string"),

                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    setdevFinish();
                                }
                            });

                    dlgWifiErr.setNegativeButton(cmsUtils.getRes(SetupDevActivity.this, "btn_cam_cancel", "string"), null);

                    dlgWifiErr.create().show();

                } else {
                    m_iWifiPos = position;
                    showWifiDlg(SetupDevActivity.this, position);
                }
                // Reached by the error-dialog branch and by a valid pick; only the refused pick
                // returns before this line and keeps the list open.
                tipWifilistDlg.dismiss();
            }

        });

        // Any earlier network list is closed, so only one is shown at a time.
        if (tipWifilistDlg != null) {
            tipWifilistDlg.dismiss();
            tipWifilistDlg = null;
        }

        tipWifilistDlg = builder.create();
        tipWifilistDlg.show();
    } // 摄像机热点SSID
 // 摄像机的ID信息
	//连接次数
	//设置设备失败




	//direct连接的摄像机列表
 //wifi direct
	//wifi direct广播过滤器
	//退出摄像机设置
	//倒计时总长
	
	
	//**************************************** 直连摄像机
	private void checkDevWifidir(){
		// Does nothing unless the direct list has entries and the type is still 0. The direct peer
		// whose BSSID matches the chosen hotspot then sets m_iConnType.
		if((m_dev_list_dir==null)||(m_dev_list_dir.size()==0)||(m_iConnType!=0)) return;
		int iLen = m_dev_list_dir.size();
		for(int i=0; i<iLen; i++){
			if(m_dev_list_dir.get(i).BSSID.equals(myIPC_AP_BSSID)){
				m_iConnType = m_dev_list_dir.get(i).devType;
				Log.d("jdoe", "conn type=" +m_iConnType);
				break;
			}
		}
	}
	
	//**************************************************************** wifi direct设备列表
	private void showDevList(Context context){
		// Dialog list used once two or more devices are found. The dialog is built on the first
		// call and only refreshed on later ones. Its dismiss listener clears m_cmsDlg, so the next
		// call builds it again.
		if(m_dev_list.size()>=2)
		{//dev list window
			try {
				if(m_cmsDlg == null){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					LayoutInflater factory = LayoutInflater.from(this);
					final View textEntryView = factory.inflate(cmsUtils.getRes(context, "cms_nor_win", "layout"), null);
					builder.setTitle(cmsUtils.getRes(context, "dev_sel_tip", "string"));
					builder.setView(textEntryView);
					LinearLayout layoutMain = (LinearLayout) textEntryView.findViewById(cmsUtils.getRes(context,"layout_main_win", "id")); // 在自己建的对话框填充窗体
					m_devAdapter = new ItemAdapter(2);
					listDev.setAdapter(m_devAdapter);
					layoutMain.addView(listDev);
					m_cmsDlg = builder.create();
					m_cmsDlg.setOnDismissListener( new DialogInterface.OnDismissListener(){
						@Override
						public void onDismiss(DialogInterface dialog) {
							m_cmsDlg = null;
						}});
					listDev.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 列表项单击侦听器
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Choosing an entry marks setup as started, which stops the scan loops
							// and makes h_dev ignore further results.
							m_bStartSetDev = true;
							cmsUtils.fenvavelDev myDev = m_dev_list.get(position);
							m_iConnType = myDev.devType;
							// Type 1 devices are addressed by ID, IP and password. Others are
							// addressed by hotspot, with the ID derived from the MAC; the flag is
							// true only when the SSID starts with "DIRECT-fenvavel".
							if(m_iConnType==1){
								m_strIpcDevID = myDev.devID;
								m_ethDevIp = myDev.devIP;
								m_ethDevPwd = myDev.devPwd;
							} else {
								myIPC_AP_BSSID = myDev.BSSID;
								myIPC_AP_SSID = myDev.SSID;
								m_strIpcDevID = DevIdCodec.buildDevId(myDev.BSSID, (myIPC_AP_SSID.indexOf("DIRECT-fenvavel")!=0)?false:true);
							}
							m_cmsDlg.dismiss();
						}});
				} else {
					m_devAdapter.notifyDataSetChanged();
				}
				m_cmsDlg.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Inline list of found devices. The first call switches the page to the device list and wires
	 * up selection; later calls only refresh the rows. A selection copies the target fields and
	 * highlights the chosen row.
	 */
	private void showDevListNew(Context c){
		if(m_devAdapter==null)
		{
			if(listDev.getVisibility()!=View.VISIBLE)
			{
				m_imgSet.setVisibility(View.GONE);
				listDev.setVisibility(View.VISIBLE);
				m_btnScanWifi.setEnabled(true);
				m_tvTitle.setText(cmsUtils.getRes(this, "fenvavel_add_t31", "string"));
				m_tvTitleTip.setText(cmsUtils.getRes(this, "fenvavel_add_t31_tip", "string"));
				m_btnScanWifi.setText(cmsUtils.getRes(this, "fenvavel_add_s31", "string"));
				tvDevNumTip.setVisibility(View.VISIBLE);
			}
			m_devAdapter = new ItemAdapter(2);
			listDev.setAdapter(m_devAdapter);
			listDev.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 列表项单击侦听器
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					cmsUtils.fenvavelDev myDev = m_dev_list.get(position);
					m_iConnType = myDev.devType;
					if(m_iConnType==1){
						m_strIpcDevID = myDev.devID;
						m_ethDevIp = myDev.devIP;
						m_ethDevPwd = myDev.devPwd;
					} else {
						myIPC_AP_BSSID = myDev.BSSID;
						myIPC_AP_SSID = myDev.SSID;
						m_strIpcDevID = DevIdCodec.buildDevId(myDev.BSSID, (myIPC_AP_SSID.indexOf("DIRECT-fenvavel")!=0)?false:true);
					}
					m_devAdapter.updateView(position);
				}
			});
		} else {
			m_devAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Formats the raw offset as +H, -H or either with :M. For example, 330 min gives "+5:30", -210
	 * min gives "-3:30", and 0 gives "+0".
	 */
	private String getTimezone(){
		int iT = TimeZone.getDefault().getRawOffset() / 1000/60;
		// Integer division truncates toward zero, so the hour keeps the sign and the minutes are
		// taken as an absolute value.
		int iH = iT / 60;
		int iM = Math.abs(iT%60);
		String strH = (iH>=0)?("+" + Integer.toString(iH)):Integer.toString(iH);
		return (iM==0)?(strH):(strH+":"+Integer.toString(iM));
	}
	
	/**
	 * Raises both exit flags so every worker loop stops. It then opens the activity given by
	 * cmsUtils.getNextActivity, or calls startActivity.startNextActivity when there is none, and
	 * closes this one with a slide.
	 */
	private void setdevFinish(){
		m_bExitThread = true;	//关掉设置摄像机定时刷新线程
		m_bExitSet = true;
		if(cmsUtils.getNextActivity() != null){
			Intent myCamIntent = new Intent(this, cmsUtils.getNextActivity());
			startActivity(myCamIntent);
		} else {
			startActivity.startNextActivity(this, m_settings);
		}
		finish();
		overridePendingTransition(cmsUtils.getRes(this, "slide_right_in", "anim"), cmsUtils.getRes(this, "slide_left_out", "anim"));
	}
	/**
	 * devrow must already be assigned before this runs. The device is marked "bd_fenvavel" when its
	 * password equals the user's UID, otherwise "AP_fenvavel".
	 */
	private void startEthSet(){
		Log.d("jdoe", "start upnp set");
		// Binds the shared connection to the LAN device instead of the hotspot address set in
		// onCreate.
		devrow.url = m_ethDevIp;
		devrow.password = m_ethDevPwd;
		devrow.type = (m_ethDevPwd.equals(m_baiduUser.strUID))?"bd_fenvavel":"AP_fenvavel";
		if(myCmsNet==null) myCmsNet = new cmsNetUtils();
		myCmsNet.setNatConn(false, devrow);
		
		// Same step value as MSG_GET_IPC_DEVID, which no MSG_WIFI_PWD_OK branch matches. In manual
		// mode nothing else starts here.
		m_SetIpcStep = 29331; //设置摄像机
		m_bGetDevID = false;
		m_iConnIPC_num = 0;
		m_bExitThread = false;
		m_bRegisteredDevErr = false;	//设置摄像机
		if(m_bAutoMode){//start set
			prgDev.setMax(iTimeout);	//总时间
			prgDev.setProgress(0);
			setDevGif();
			startTimetask(); ////倒计时(定时器)
			m_handler.sendMessage(m_handler.obtainMessage(MSG_GET_IPC_DEVID)); //连接摄像机
		}
	}
	
	/**
	 * Asks for a device name before setup. Confirming stores the name, then starts LAN setup for
	 * type 1 or hotspot setup for any other type. Back leaves the activity.
	 */
	private void showFindDevTip(Context c){
		AlertDialog.Builder builder = new AlertDialog.Builder(c); // Creating a new Builder object
		LayoutInflater factory = LayoutInflater.from(c);
		final View textEntryView = factory.inflate(cmsUtils.getRes(c, "cms_nor_win", "layout"), null);
		builder.setTitle(cmsUtils.getRes(c, "app_name", "string"));
		builder.setView(textEntryView);
		
		TextView tvTip = new TextView(c);
		tvTip.setText(cmsUtils.getRes(c, "dev_name_tip", "string"));
		final EditText etDevName = new EditText(c);
		tvTip.setPadding(10, 20, 10, 20);
		tvTip.setTextSize(15);
		etDevName.setPadding(10, 10, 10, 10);
		etDevName.setText(m_strIpcName);
		etDevName.setGravity(Gravity.CENTER);
		etDevName.setBackgroundResource(cmsUtils.getRes(c, "popup_window_bg", "drawable")); //设置输入框的背景
		
		TextView tvTip1 = new TextView(c);
		tvTip1.setText(cmsUtils.getRes(c, "dev_timezone_set", "string"));
		final EditText etTimezone = new EditText(c);
		tvTip1.setPadding(10, 10, 10, 10);
		etTimezone.setPadding(10, 10, 10, 10);
		etTimezone.setText("GMT"+getTimezone());
		etTimezone.setGravity(Gravity.CENTER);
		etTimezone.setEnabled(false);
		
		LinearLayout layout = (LinearLayout) textEntryView.findViewById(cmsUtils.getRes(c, "layout_main_win", "id")); // 在自己建的对话框填充窗体
		layout.setPadding(10, 20, 10, 30);
		layout.addView(tvTip);
		layout.addView(etDevName);
		
		builder.setPositiveButton(cmsUtils.getRes(this, "btn_cam_ok", "string"),new DialogInterface.OnClickListener() { // 设置确定按钮
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						m_strIpcName = etDevName.getText().toString();
						if(m_iConnType==1){
							startEthSet();
						} else {
							startSetDev();
						}
					}});
		
		builder.setNegativeButton(cmsUtils.getRes(this, "btn_cam_back", "string"),
				new DialogInterface.OnClickListener() { // 设置取消按钮
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						setdevFinish();
					}});
		builder.setCancelable(true);
		AlertDialog dlgMenu = builder.create();
		dlgMenu.setOnDismissListener(null);
		dlgMenu.show();
	}

	/**
	 * Confirmation used in reset mode, showing the found device ID. OK starts setup for the
	 * device's connection type, and Cancel leaves. An exception while building the dialog is
	 * swallowed.
	 */
	private void showFindDevTip(){
		String strMsg = "";
		try{
			strMsg = getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "tip_find_dev", "string")) + m_strIpcDevID + "！\n"
				+ getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "tip_dev_set_continue", "string"))
				+ "\n";
			new AlertDialog.Builder(SetupDevActivity.this)
				.setTitle(cmsUtils.getRes(SetupDevActivity.this, "app_name", "string"))
				.setMessage(strMsg)
				.setPositiveButton(cmsUtils.getRes(SetupDevActivity.this, "btn_cam_ok", "string"),
					new DialogInterface.OnClickListener(){ // 设置确定按钮
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							m_bStartSetDev = true;
							if(m_iConnType==1){
								startEthSet();
							} else {
								startSetDev();
							}
						}})
				.setNegativeButton(cmsUtils.getRes(SetupDevActivity.this, "btn_cam_cancel", "string"),
					new DialogInterface.OnClickListener(){ // 设置取消按钮
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							m_bExitThread = true;	//关掉设置摄像机定时刷新线程
							setdevFinish();
						}})
				.show();
		}catch(Exception e1){}
	}
	
	/**
	 * Tells the user that no device was found. OK runs the main button's current action again, and
	 * Cancel leaves.
	 */
	private void showNoFindDevTip(){
		String strMsg = "";
		strMsg = getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "tip_ipc_no_on", "string"));
		new AlertDialog.Builder(SetupDevActivity.this)
			.setTitle(cmsUtils.getRes(SetupDevActivity.this, "app_name", "string"))
			.setMessage(strMsg)
			.setPositiveButton(cmsUtils.getRes(SetupDevActivity.this, "btn_cam_ok", "string"),
				new DialogInterface.OnClickListener(){ // 设置确定按钮
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						m_btnScanWifi.performClick();
					}})
			.setNegativeButton(cmsUtils.getRes(SetupDevActivity.this, "btn_cam_cancel", "string"),
				new DialogInterface.OnClickListener(){ // 设置取消按钮
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						setdevFinish();
					}})
			.show();
	}
	
	/**
	 * Switches the page to the failure view with the given string resource and closes the progress
	 * dialog.
	 */
	private void showSetDevErrTip(String strRes){
		setFailView(strRes);
		if(m_tipDlg != null){
			m_tipDlg.dismiss();
			m_tipDlg = null;
		}
		if (m_tipDlg != null) {
			if (tipWifilistDlg != null) {//结束手动搜索的wifi列表
				tipWifilistDlg.dismiss();
				tipWifilistDlg = null;
				m_bDevFindOK = false;
			}
			AlertDialog.Builder dlgWifiErr = new AlertDialog.Builder(SetupDevActivity.this);
			dlgWifiErr.setTitle(getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "app_name", "string")));
			dlgWifiErr.setCancelable(true);
			dlgWifiErr.setMessage(getResources().getString(cmsUtils.getRes(SetupDevActivity.this, strRes, "string")));
			dlgWifiErr.setPositiveButton(cmsUtils.getRes(SetupDevActivity.this, "btn_cam_ok","string"),null);
			dlgWifiErr.create().show();
		}
	}
	
	//************************************** wifi direct
	private void setWifiReceverON() {
		// Registers a new wifiBroadCastReceiver after removing the old one; removing a receiver
		// that is not registered throws, and that is ignored. Only NETWORK_STATE_CHANGED_ACTION
		// broadcasts are delivered to it.
		if (myWifiBroadCastReceiver != null) {
			try {
				unregisterReceiver(myWifiBroadCastReceiver);
			} catch (Exception e) {
			}
		}
		myWifiBroadCastReceiver = new wifiBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(myWifiBroadCastReceiver, intentFilter);
	}
	
	/**
	 * Connects to the chosen peer with push-button WPS. onSuccess only means the request was
	 * accepted: after 40 s, if the step is still 4, the group is removed, the type falls back to 0
	 * and MSG_WIFI_DIRECT_CONN_FAIL is posted. A rejected request does the same after 1 s. Without
	 * a manager nothing happens.
	 */
	private void connDevByDirect(final Handler h){
		if(m_wifiP2p==null) return;
		Log.d("jdoe", "wifi direct mac is:"+myIPC_AP_BSSID);
		WifiP2pConfig config = new WifiP2pConfig();
		config.deviceAddress = myIPC_AP_BSSID;
		config.wps.setup = WpsInfo.PBC;
		WifiP2pManager.ActionListener connListener = new WifiP2pManager.ActionListener() {
			@Override
			public void onSuccess() {
				Log.d("jdoe", "wifi direct conn ok");
				h.postDelayed(new Runnable(){
					@Override
					public void run() {
						if(m_SetIpcStep==4){
							disconnDevByDirect();
							m_iConnType = 0;
							h.sendEmptyMessage(MSG_WIFI_DIRECT_CONN_FAIL);
						}
					}}
				, 40000);
			}
			@Override
			public void onFailure(int reason) {
				Log.d("jdoe", "wifi direct conn fail-"+reason);
				h.postDelayed(new Runnable(){
					@Override
					public void run() {
						disconnDevByDirect();
						m_iConnType = 0;
						h.sendEmptyMessage(MSG_WIFI_DIRECT_CONN_FAIL);
					}}
				, 1000);
			}};
		m_wifiP2p.connect(m_wifiP2pCH, config, connListener);
	}
	
	/**
	 * Removes the current P2P group; the outcome is only logged.
	 */
	private void disconnDevByDirect(){
		m_wifiP2p.removeGroup(m_wifiP2pCH, new WifiP2pManager.ActionListener(){
			@Override
			public void onSuccess() {
				Log.d("jdoe", "wifi direct disconn ok");
			}
			@Override
			public void onFailure(int reason) {
				Log.d("jdoe", "wifi direct disconn fail-"+reason);
			}
		});
	}
	
	/**
	 * Starts a new Wi-Fi Direct discovery. Any earlier manager and channel are dropped and the
	 * receivers removed. A new receiver reports peer lists to h as message 100. After 4 s a Timer
	 * posts message 110 so h can evaluate the peers collected by then.
	 */
	private void scanDevByDirect(final Handler h){
		if(m_wifiP2p!=null){
			m_wifiP2pCH = null;
		}
		if(m_wifiP2p!=null) {
			m_wifiP2p = null;
		}
		if(m_wifiP2pReceiver!=null){
			try {
				if(m_wifiP2pReceiver!=null)
					unregisterReceiver(m_wifiP2pReceiver); //有的时候没注册
				if(myWifiBroadCastReceiver!=null)
					unregisterReceiver(myWifiBroadCastReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			m_wifiP2pReceiver = null;
		}
		
		m_wifiP2p = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
		m_wifiP2pCH = m_wifiP2p.initialize(this, getMainLooper(), null);
		m_wifiP2pReceiver = new WiFiDirectBroadcastReceiver(m_wifiP2p, m_wifiP2pCH, h);
		registerReceiver(m_wifiP2pReceiver, m_intentFilter);
		m_wifiP2p.discoverPeers(m_wifiP2pCH, new WifiP2pManager.ActionListener() {
			@Override
			public void onSuccess() {
			}
			@Override
			public void onFailure(int reasonCode) {
			}
		});
		Timer time = new Timer();
		time.schedule(new TimerTask(){
			@Override
			public void run() {
				h.sendEmptyMessage(110);
			}}
		, 4000);
	}
	
	/**
	 * True when no found device has this BSSID; a null or empty list counts as new.
	 */
	private boolean checkDevOne(String strMac){
		if((m_dev_list==null)||(m_dev_list.size()==0)) return true;
		boolean ret = true;
		int iLen = m_dev_list.size();
		for(int i=0; i<iLen; i++){
			if(strMac.equals(m_dev_list.get(i).BSSID)){
				ret = false;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Same check by device ID, used to drop repeated LAN search answers.
	 */
	private boolean checkDevOneByID(String strDevID){
		if((m_dev_list==null)||(m_dev_list.size()==0)) return true;
		boolean ret = true;
		int iLen = m_dev_list.size();
		for(int i=0; i<iLen; i++){
			if(strDevID.equals(m_dev_list.get(i).devID)){
				ret = false;
				break;
			}
		}
		return ret;
	}
	
	//***************************************************************************声波配对

	private boolean scanVoiceDev(){
		// Sends the home network SSID and password as two tone sequences, one from each frequency
		// table. Returns false and plays nothing when the extra field is longer than 62
		// characters, which does not fit in the two 32-character budgets.
		int[][] freqs = new int[2][19]; //连续发射两次，频率相邻200Hz
		int iLen = freqs[0].length;	//19个频率   8000-11600,15000-18600
		for(int i=0; i<iLen; i++){
			freqs[0][i] = CMS_FREQ[0]+i*200;
			freqs[1][i] = CMS_FREQ[1]+i*200;
		}
		
		if(m_VoicePlayer == null) {
			m_VoicePlayer = new VoicePlayer();
		} else {
			m_VoicePlayer.stop(); //Stops playing
		}
		
		String strSsid = m_strSSID;
		String strPwd = m_strWifiPwd;
		String strExtra = null;
		// The extra field marks the security type: "1" for WEP, or "2" followed by the user for
		// 802.1x. Other types send no extra field.
		if(m_iConnWifiType==2) strExtra = "1";
		else if(m_iConnWifiType==4) strExtra = "2"+m_strWifiUser;
		// When a third field exists it is appended after a newline, inside a 32-character budget
		// per string. Example: a 28-char SSID leaves 4, so "1" (2 with the newline) fits in strSsid.
		// A 10-char user gives "2"+user = 11 chars, needing 12; strSsid then gets its first 3 chars
		// and strPwd the other 8.
		if(strExtra != null){
			String strNewline = "\n";
			int iSsidRoom = 32 - strSsid.length();
			int iPwdRoom = 32 - strPwd.length();
			int iExtraLen = 1 + strExtra.length();
			if(iExtraLen <= iSsidRoom){
				strSsid += strNewline + strExtra;
			} else if(iExtraLen+1 <= 64){
				String strExtraHead = strExtra.substring(0, iSsidRoom-1);
				String strExtraTail = strExtra.substring(iSsidRoom-1);
				strSsid += strNewline + strExtraHead;
				strPwd += strNewline + strExtraTail;
			} else return false;
		}
		Log.d("jdoe", "voice comm:"+strSsid+", "+strPwd);
		m_VoicePlayer.setFreqs(freqs[0]);
		m_VoicePlayer.play(DataEncoder.encodeSSIDWiFi(strSsid, strPwd), 1, 0); //Plays a wave decoder
		m_VoicePlayer.setFreqs(freqs[1]);
		m_VoicePlayer.play(DataEncoder.encodeSSIDWiFi(strSsid, strPwd), 1, 0); //Plays a wave decoder
		
		return true;
	}

	// Activity 参数
	
	
	//操作参数
	
	
	//Handler
		// 配置向导搜索dev
	
	//视图变量

	
	@SuppressLint("HandlerLeak")
	private void scanDev() {

		// Starts a device search with a progress thread, one LAN search thread and a hotspot scan
		// thread, all reporting to h_dev, and sets up h_direct for Wi-Fi Direct results. Without a
		// token nothing is scanned: authorisation starts on a worker thread and the method
		// returns.
		if (m_strToken == null)
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					getAuthFromBD(m_strCode);
				}
			}).start();
			return;
		}
		// 等待上一次的搜索线程退出
		while (m_bScanFenvavel || m_bScanUpnp)
		{
			// Raises the exit flag and polls every 100 ms on the calling thread until both scan
			// threads have cleared their busy flags.
			if (!m_bExitThread)
				m_bExitThread = true;
			
			SystemClock.sleep(100);
		}
		if (m_bAutoClickBtn)
		{
			m_bAutoClickBtn = false;
		}
		// While a scan is waiting for its first h_dev message, a second call returns here.
		if (m_bDevScanning)
			return;

		// Resets state for a new scan. The target ID is cleared so the first device found can
		// become it.
		m_strIpcDevID = "";
		m_bScanAp = true;
		m_iApNum = 0;
		m_bExitSet = false;
		m_bExitThread = false;
		m_bStartSetDev = false;
		
		// Message 100 in h_direct fills this list, and message 110 reads it.
		final List<WifiP2pDevice> peers = new ArrayList<WifiP2pDevice>();
		
		if (h_dev == null)
		{
			h_dev  = new Handler()
			{
				public void handleMessage(Message msg) 
				{
					// Once setup has started, late scan results are ignored.
					if (m_bStartSetDev)
						return;
					boolean bIPC_ON = true;
					switch (msg.what) 
					{
					case 0:
						if (m_tipDlg != null)
							m_tipDlg.dismiss();
						// In reset mode the sender says whether the wanted device was found; in
						// add mode any device in the list counts.
						bIPC_ON = m_strSetDevWifi != null ? (Boolean)msg.obj : m_dev_list.size() > 0;
						if (m_strIpcDevID == null)
							bIPC_ON = false;
						
						// An ID shorter than 6 characters is replaced with the first entry's
						// devID.
						if (bIPC_ON && m_strIpcDevID.length() < 6)
							m_strIpcDevID = m_dev_list.get(0).devID;
						Log.d("tanhx", "dev id="+m_strIpcDevID);
						if (bIPC_ON)
						{
							m_iConnIPC_num = 0;
							// 按不同的设置设备类型，调不同的提示
							boolean bMydev = false;
							int iDevNum = m_dev_list.size();
							
							// With exactly one device, its type decides how it is reached. With
							// more than one, reset mode picks the entry whose BSSID or ID matches.
							if (iDevNum == 1)
							{
								m_iConnType = m_dev_list.get(0).devType;
							}
							
							if (m_strSetDevWifi != null)
							{
								if (iDevNum > 1)
								{
									for (int i=0;i<iDevNum;i++)
									{
										bMydev = false;		
										if (m_dev_list.get(i).BSSID != null && m_dev_list.get(i).BSSID.equals(myIPC_AP_BSSID))
											bMydev = true;
										if (!bMydev)
										{
											if (m_dev_list.get(i).devID != null && m_dev_list.get(i).devID.equals(m_strIpcDevID))
												bMydev = true;
										}
										if (bMydev)
										{
											m_iConnType = m_dev_list.get(i).devType;
											break;
										}
									}
								}							
								showFindDevTip();					
							} else if (m_strAddDev != null)
							{
								if (m_strIpcDevID == null || m_strIpcDevID.length() < 6)
									m_strIpcDevID = m_dev_list.get(0).devID;
								showDevListNew(SetupDevActivity.this);
								
								int iNum = m_dev_list.size();
								String strTip = getResources().getString(cmsUtils.getRes(SetupDevActivity.this,"fenvavel_find_num", "string" ));
								strTip = String.format(strTip, iNum);
								tvDevNumTip.setText(strTip);
							}
							
							Log.d("tanhx", "conn type="+m_iConnType);
							m_bDevFindOK = true;
						}

						break;
					// The hotspot thread sends -1 when WifiAdmin.checkState() is not 3, then ends.
					case -1:
						if (m_tipDlg != null)
							m_tipDlg.dismiss();
						showToast(cmsUtils.getRes(SetupDevActivity.this,"tip_phone_wifi_err", "string" ));
						break;
					case 1:
						showInputPwdDlg(SetupDevActivity.this, m_iWifiPos);
						break;
					// Failure tip: it shows the main and help buttons if they are hidden and
					// records the failure.
					case 2:
						if (m_btnScanWifi.getVisibility() != View.VISIBLE)
						{
							m_btnScanWifi.setVisibility(View.VISIBLE);
							btnHelp.setVisibility(View.VISIBLE);
						}
						showToast(cmsUtils.getRes(SetupDevActivity.this,"tip_ipc_no_on", "string" ));
						m_bDevFinddFail = true;
						break;
					// Progress tick from the progress thread. At the maximum, with nothing chosen,
					// the page shows the no-device tip, and also the fail view when the list is
					// empty.
					case 3:
						int iLen = msg.arg1;
						if (iLen <= prgDev.getMax())
							prgDev.setProgress(iLen);
						if (iLen >= prgDev.getMax() && !m_bStartSetDev)
						{
							tvScanDevTip.setVisibility(View.GONE);
							tvNodevTip.setVisibility(View.VISIBLE);
							prgDev.setProgress(prgDev.getMax());
							if (m_dev_list.size() == 0)
							{
								tvDevNumTip.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_add_nomyap", "string"));
								setFailView("fenvavel_add_nomyap");
							}
						}
						break;
					}
					// Every message, whatever its code, ends the scanning state, so scanDev can be
					// called again.
					m_bDevScanning = false;
					
				}
			};
		}
		
		// 进度条搜索
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Adds 200 every 200 ms. With the 10000 or 30000 maximum set by the main button,
				// the bar tracks elapsed milliseconds and fills after about 10 or 30 s. It stops
				// early when setup starts or an exit flag is set.
				long lSt = System.currentTimeMillis();
				int iT = prgDev.getMax();
				while (!m_bStartSetDev && !m_bExitSet && !m_bExitThread)
				{
					if (System.currentTimeMillis() - lSt < iT)
					{
						int iLen = prgDev.getProgress() + 200;
						
						Message msg = h_dev.obtainMessage();
						msg.what = 3;
						msg.arg1 = iLen;
						h_dev.sendMessage(msg);
						
						if (iLen >= prgDev.getMax())
						{
							break;
						}
					}
					else
					{
						break;
					}
					
					SystemClock.sleep(200);
				}
			}
		}).start();
		
		
		if (h_direct == null)
		{
			h_direct = new Handler()
			{
				public void handleMessage(Message msg) 
				{		
					switch (msg.what) 
					{
					// Stores the latest peer list from WiFiDirectBroadcastReceiver, replacing the
					// previous one.
					case 100:
						WifiP2pDeviceList wifipeers = (WifiP2pDeviceList) msg.obj;
						peers.clear();
						peers.addAll(wifipeers.getDeviceList());
						break;
						
					// Each peer becomes a type 2 device whose SSID is "DIRECT-ie" plus the peer
					// name, kept only if DevIdCodec.isIpcAp accepts it. In add mode the first peer
					// becomes the target when no ID is set. In reset mode only the peer with the
					// expected ID is taken, which also sets m_bScanAp false so the hotspot thread
					// stops listing.
					case 110:
						if (peers != null && peers.size() > 0)
						{
							int iLen = peers.size();
							for (int i=0;i<iLen;i++)
							{
								cmsUtils.fenvavelDev mydev = new cmsUtils.fenvavelDev();
								mydev.devType = 2;
								mydev.BSSID = peers.get(i).deviceAddress;
								mydev.SSID = "DIRECT-ie"+peers.get(i).deviceName;
								if (!DevIdCodec.isIpcAp(mydev.SSID, mydev.BSSID))
									continue;
								Log.d("tanhx", "find dev type="+mydev.devType+", ssid="+mydev.SSID);

								m_dev_list_dir.add(mydev);
								
								if (m_strAddDev != null)
								{
									if (m_strIpcDevID == null || m_strIpcDevID.equals(""))
									{
										// 第一个IPC服务的AP为IPC dev
										myIPC_AP_BSSID = mydev.BSSID;
										m_strIpcDevID = DevIdCodec.buildDevId(mydev.BSSID, mydev.SSID.indexOf("DIRECT-fenvavel") == 0);
									}
								}
								else if (m_strSetDevWifi != null)
								{
									// 只取IPC服务的dev
									String strTemp = DevIdCodec.buildDevId(mydev.BSSID, mydev.SSID.indexOf("DIRECT-fenvavel") == 0);
									if (strTemp != null && m_strMyIpcDevID.equals(strTemp))
									{
										
										m_bScanAp = false;
										m_strIpcDevID = strTemp;
										
										Log.d("tanhx", "direct find dev="+m_strIpcDevID);
										
										myIPC_AP_BSSID = mydev.BSSID;
										myIPC_AP_SSID = mydev.SSID;
										break;
									}
								}
							}
							
						}
						break;
					}
				};
			};			
		}
		
		
		// Lists from an earlier scan are cleared and replaced with new empty ones before the
		// threads start.
		m_bDevScanning = true;
		m_bDevFinddFail = false;
		m_bDevFindOK = false;
		m_bStartSetDev = false;
		if (m_wifi_list != null)
		{
			m_wifi_list.clear();
			m_wifi_list = null;
		}
		
		if (m_dev_list != null)
		{
			m_dev_list.clear();
			m_dev_list = null;
		}

		if (m_dev_list_dir != null)
		{
			m_dev_list_dir.clear();
			m_dev_list_dir = null;
		}
		
		m_wifi_list = new ArrayList<ScanResult>();
		m_dev_list = new ArrayList<cmsUtils.fenvavelDev>();
		m_dev_list_dir = new ArrayList<cmsUtils.fenvavelDev>();
		
		if (m_thread_eth != null)
		{
			m_thread_eth = null;
		}
		
		// 有线查找
		m_thread_eth = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// LAN search thread: sends one UPnP search through cmsUtils and parses each answer
				// line as slash-separated fields.
				int iNum = 0;
				m_bScanUpnp = true;
				m_bExitThread = false;
				Log.d("tanhx", "upnp scan start...");
				while (true)
				{
					if (m_bStartSetDev || m_bExitSet || m_bExitThread)
						break;
					
					// Field 0 is the IP and field 1 the ID. Field 3 must contain "mode=", field 5
					// is read from its fifth character on, and field 6 may hold "audiocfg=". Lines
					// with fewer than 6 fields, or without "mode=" in field 3, are skipped.
					String m_EthDev = cmsUtils.SendMSearchMessage(null, 15);
					if (m_EthDev != null)
					{
						boolean bHaveDev = false;
						String[] strDevs = NetUtils.split(m_EthDev, "\n");
						int iLen = strDevs.length;
						for (int i=0;i<iLen;i++)
						{
							String[] strDev = NetUtils.split(strDevs[i], "/");
							if (strDev == null || strDev.length < 3 || strDev.length < 6 || strDev[3].indexOf("mode=") < 0)
								continue;
							// mode "0" marks an ethernet device. A value other than "0" in field 5
							// marks an auth-failed device, and "audiocfg=1" marks audio setup. A
							// line with none of these is skipped, and a line that is neither
							// ethernet nor audio also needs a known user.
							boolean bEnthernet = strDev[3].substring(5).equals("0");
							boolean bAudioSet = false;
							if (strDev.length > 6 && strDev[6].indexOf("audiocfg=") >= 0)
								bAudioSet = strDev[6].substring(9).equals("1");
							boolean bAuthFailDev = !strDev[5].substring(4).equals("0") ? true : false;
							if (!bEnthernet && !bAuthFailDev && !bAudioSet)
								continue;
							if (!bEnthernet && !bAudioSet && m_baiduUser == null)
								continue;
							cmsUtils.fenvavelDev mydev = new cmsUtils.fenvavelDev();
							mydev.devType = 1;
							mydev.devIP = strDev[0];
							mydev.devID = strDev[1];
							mydev.devPwd = !bEnthernet && !bAudioSet ? m_baiduUser.strUID : AppKeys.getBucket("3");
							if (!checkDevOneByID(mydev.devID))
								continue;
							m_dev_list.add(mydev);
							Log.d("tanhx", "find dev type="+mydev.devType+", devid="+mydev.devID+", ip="+mydev.devIP);
							
							// In add mode the first answer becomes the target. In reset mode the
							// matching device is reported at once and the thread ends.
							if (m_strAddDev != null)
							{
								bHaveDev = true;
								
								if (m_strIpcDevID.equals(""))
								{
									m_strIpcDevID = mydev.devID;
									m_ethDevIp = mydev.devIP;
									m_ethDevPwd = mydev.devPwd;
								}
							}
							else if (m_strSetDevWifi != null)
							{
								if (m_strMyIpcDevID.equals(mydev.devID))
								{
									// 只取IPC服务的dev
									m_strIpcDevID = mydev.devID;
									m_ethDevIp = mydev.devIP;
									m_ethDevPwd = mydev.devPwd;
									Message msg = new Message();
									msg.what = 0;
									msg.obj = true;
									h_dev.sendMessage(msg);
									m_bScanUpnp = false;
									return;									
								}
							}
						}
						if (bHaveDev && !m_bStartSetDev)
						{
							// 通知有设备
							Message msg = new Message();
							msg.what = 0;
							msg.obj = true;
							h_dev.sendMessage(msg);
						}
					}
					
					// iNum is 1 after the first pass, so the loop always ends after one search.
					// Message 2 is sent only when exactly 50 devices are listed.
					iNum++;
					if (iNum > 0)
					{
						if (m_dev_list.size() == 50)
						{
							Message msg = new Message();
							msg.what = 2;
							msg.obj = true;
							h_dev.sendMessage(msg);
						}
						break;
					}
					else
					{				
						SystemClock.sleep(1000);
					}
				}
				
				Log.d("tanhx", "upnp scan exit!");
				m_bScanUpnp = false;
			}
		});
		
		// Each thread starts only if its previous run has finished; the hotspot thread below
		// follows the same rule.
		if (!m_bScanUpnp)
			m_thread_eth.start();
		
		if (m_thread_ap != null)
		{
			m_thread_ap = null;
		}
		
		
		// wifi查找IPC dev
		m_thread_ap = new Thread(new Runnable()
		{
			@Override
			public void run()
			{ 
				// Hotspot scan thread: it runs for 9 s in add mode and 29 s otherwise. Each pass
				// scans three times, 500 ms apart, and sorts the results into device hotspots and
				// router networks.
				long lSt = System.currentTimeMillis();
				int iT = m_strAddDev != null ? 9000 : 29000;
				m_bScanFenvavel = true;
				m_bExitThread = false;
				boolean bIPC_ON = false;
				int iScanNum = 0;
				
				while (!m_bStartSetDev && !m_bExitSet && !m_bExitThread)
				{
					if (System.currentTimeMillis() - lSt < iT)
					{
					}
					else
					{
						break;
					}
					
					m_iApNum = 0;
					bIPC_ON = false;
					
					StringBuffer sb = new StringBuffer();
					if (mWifiAdmin != null)
							mWifiAdmin = null;
					mWifiAdmin = new WifiAdmin(SetupDevActivity.this);
					m_wifi_list.clear();
					// Wi-Fi must be on. Message -1 reports that it is not, and the thread ends.
					if (mWifiAdmin.checkState() != 3)
					{
						m_bScanFenvavel = false;
						h_dev.sendMessage(h_dev.obtainMessage(-1));
						return;
					}
					
					if (sb != null)
						sb = new StringBuffer();
					m_myWifiID = mWifiAdmin.getNetWorkId();
					m_iWifiType = 3;
					
					mWifiAdmin.startScan();
					SystemClock.sleep(500);
					
					mWifiAdmin.startScan();
					SystemClock.sleep(500);
					
					mWifiAdmin.startScan();
					
					List<ScanResult> list = mWifiAdmin.getWifiList();
					if (list != null)
					{
						int iLen = list.size();
						for (int i=0;i<iLen;i++)
						{
							ScanResult mScanResult = list.get(i);
							
							if (DevIdCodec.isDevice(mScanResult))
							// 查找IPC的AP
							{
								cmsUtils.fenvavelDev myDev = new cmsUtils.fenvavelDev();
								myDev.BSSID = mScanResult.BSSID;
								myDev.SSID = mScanResult.SSID;
								myDev.devType = 0;
								// 保存被查找到呢IPC dev
								Log.d("tanhx", "find dev type="+myDev.devType+", ssid="+myDev.SSID);

								// Each new BSSID is listed and reported to h_dev once, and only
								// while hotspot entries are still wanted.
								if (checkDevOne(myDev.BSSID) && m_bScanAp)
								{
									m_dev_list.add(myDev);
									
									// 通知有设备
									Message msg = new Message();
									msg.what = 0;
									msg.obj = true;
									h_dev.sendMessage(msg);
								}

								if (m_strAddDev != null)
								{
									// iScanNum counts across passes, so bIPC_ON becomes true from
									// the second sighting of any device hotspot onward.
									if (iScanNum > 0)
										bIPC_ON = true;
									
									iScanNum++;
									
									// With no target yet, the strongest hotspot wins. The first
									// sighting sets it, and later ones replace it only with a
									// higher level: -60 followed by -45 picks the second.
									if (m_strIpcDevID == null || m_strIpcDevID.equals(""))
									{
										if (m_iApNum == 0)
										{
											myIpcWifiLevel = mScanResult.level;
											myIPC_AP_SSID = mScanResult.SSID;
											IPC_AP_TYPE = cmsUtils.getWifiType(mScanResult.capabilities);
											myIPC_AP_BSSID = mScanResult.BSSID;
											m_strIpcDevID = DevIdCodec.buildDevId(mScanResult.BSSID, myIPC_AP_SSID.indexOf("DIRECT-fenvavel") == 0);
										}
										else
										{
											if (mScanResult.level > myIpcWifiLevel)
											{
												myIpcWifiLevel = mScanResult.level;
												myIPC_AP_SSID = mScanResult.SSID;
												IPC_AP_TYPE = cmsUtils.getWifiType(mScanResult.capabilities);
												m_strIpcDevID = DevIdCodec.buildDevId(mScanResult.BSSID, myIPC_AP_SSID.indexOf("DIRECT-fenvavel") == 0);
											}
										}
									}
									
									m_iApNum++;
								}
								else if (m_strSetDevWifi != null)
								{
									// 为取IPC服务的AP
									if (m_bScanAp && !bIPC_ON)
									{
										// Reset mode takes only the hotspot whose derived ID
										// equals the expected ID, and records its SSID, level and
										// security type.
										String strTemp = DevIdCodec.buildDevId(mScanResult.BSSID, mScanResult.SSID.indexOf("DIRECT-fenvavel") == 0);
										if (strTemp != null && m_strMyIpcDevID.equals(strTemp))
										{
											if (iScanNum > 0)
												bIPC_ON = true;
											
											iScanNum++;
											m_strIpcDevID = strTemp;
											Log.d("tanhx", "ap find dev="+m_strIpcDevID);
											
											myIpcWifiLevel = mScanResult.level;
											myIPC_AP_SSID = mScanResult.SSID;
											IPC_AP_TYPE = cmsUtils.getWifiType(mScanResult.capabilities);
										}
										
									}									
								}
								
							}
							else if (mScanResult.SSID != null && !mScanResult.SSID.equals(""))	
							// 查找常规路由器的AP
							{
								// Router networks with a non-empty SSID fill m_wifi_list for the
								// network dialogs. The one the phone is joined to sets
								// m_iWifiType.
								m_wifi_list.add(mScanResult);
								
								int frequency = mScanResult.frequency;
								if (mWifiAdmin.getBSSID() != null && mWifiAdmin.getBSSID().equals(mScanResult.BSSID))
								{
									m_iWifiType = cmsUtils.getWifiType(mScanResult.capabilities);

									if (m_iConnWifiType < 0)
									{
										// 第一次记录手机连接的wifi类型
										m_iConnWifiType = m_iWifiType;
									}
								}
							}
						}
						
						// 本次扫描未确认IPC时，稍候再扫描
						if (!bIPC_ON)
						{
							// A pass without confirmation still counts as found when hotspot
							// entries are no longer wanted, or when add mode has listed any
							// device. The thread then waits 500 ms before the next pass.
							if (!m_bScanAp || (m_dev_list != null && m_dev_list.size() > 0 && m_strSetDevWifi == null))
								bIPC_ON = true;
							SystemClock.sleep(500);
						}
					}
				}
				
				m_bScanFenvavel = false;
				
			// The final result is reported only if hotspot entries were still wanted and setup has
			// not started.
			if (m_bScanAp && !m_bStartSetDev)
			{				
					Message msg = new Message();
					msg.what = 0;
					msg.obj = bIPC_ON;
					h_dev.sendMessage(msg);
					Log.d("tanhx", "AP scan exit!");
				}
			}
		});
		
		if (!m_bScanFenvavel)
			m_thread_ap.start();

		
		if (m_baiduUser == null)
		{
			getUserInfo();							
		}
		
		return;
	}



	


	
	/**
	 * Final dialog after a successful setup. It stops the flow and unregisters both receivers. Its
	 * "see device" button renames the device through pcs.updateDevDesc if the name changed, then
	 * opens the next activity with the device ID and stream ID.
	 */
	private void tipDevsetOK(){
		m_bExitSet = true;
		
		try{
			if(null != m_wifiP2pReceiver){
				unregisterReceiver(m_wifiP2pReceiver);
			}
			if(myWifiBroadCastReceiver != null){
				unregisterReceiver(myWifiBroadCastReceiver);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
        LayoutInflater factory = LayoutInflater.from(SetupDevActivity.this);
        final View textEntryView = factory.inflate(cmsUtils.getRes(SetupDevActivity.this, "devset_ok_dlg", "layout"), null);
        final EditText etDevName = (EditText)textEntryView.findViewById(cmsUtils.getRes(SetupDevActivity.this, "dev_name", "id"));
        etDevName.setText(m_strIpcName);
        
        TextView tvEapTip = (TextView)textEntryView.findViewById(cmsUtils.getRes(SetupDevActivity.this, "eap_tip", "id"));
        
        boolean bTip = (m_iConnWifiType != 4 ? false : true);
        tvEapTip.setVisibility(bTip ? View.VISIBLE : View.GONE);
        
        Button btnSeeDev = (Button)textEntryView.findViewById(cmsUtils.getRes(SetupDevActivity.this, "btn_see_dev", "id"));
		btnSeeDev.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				final Handler h = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						Intent myCamIntent = new Intent(SetupDevActivity.this, cmsUtils.getNextActivity() != null ? cmsUtils.getNextActivity() : MainActivity.class);
						myCamIntent.putExtra("scan_dev", m_strIpcDevID);
						myCamIntent.putExtra("scan_dev_streamid", m_strStreamID);
						startActivity(myCamIntent); 
						SetupDevActivity.this.finish();

						overridePendingTransition(cmsUtils.getRes(SetupDevActivity.this, "slide_right_in", "anim"), cmsUtils.getRes(SetupDevActivity.this, "slide_left_out", "anim"));
					}
				};
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						String strName = etDevName.getText().toString();
						// Only a changed name is sent. The rename runs off the main thread, and
						// the switch to the next activity waits for its message.
						if(null != strName && !strName.equals(m_strIpcName)){
							pcs.updateDevDesc(m_strIpcDevID, m_strToken, strName);
						}

						h.sendEmptyMessage(0);
					}
				}).start();
			}
		});

        Dialog cmsDlg = new Dialog(SetupDevActivity.this, R.style.custom_dialog);
        cmsDlg.setContentView(textEntryView);
        cmsDlg.setCancelable(false);
        cmsDlg.show();
        cmsDlg.getWindow().setGravity(Gravity.TOP);
	}
	
	/**
	 * Alternative success view. It updates the page, sets the main button's tag to 4, and shows a
	 * dialog whose OK opens the next activity with the same extras.
	 */
	private void tipDevSetupResult(){
		m_bExitSet = true;
		
		try{
			if(null != m_wifiP2pReceiver){
				unregisterReceiver(m_wifiP2pReceiver);
			}
			if(myWifiBroadCastReceiver != null){
				unregisterReceiver(myWifiBroadCastReceiver);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		String strTip = "";
		
		String strDevDescTip = getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "tip_dev_set_desc", "string")) + m_strIpcName
				+ "\n" + getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "cms_dev_id", "string")) + m_strIpcDevID + "\n\n";
	
		strTip = strDevDescTip + getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "tip_ipc_set_token_ok", "string"));	
		
		tvScanDevTip.setText("");
		
		m_tvTitle.setText(cmsUtils.getRes(SetupDevActivity.this, "tip_dev_set_ok", "string"));
		
		m_btnScanWifi.setTag(4);
		
		m_btnScanWifi.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_add_s5", "string"));
		prgDev.setProgress(prgDev.getMax());
		
		if(m_tipDlg != null){
			m_tipDlg.dismiss();
			m_tipDlg = null;
		}
		
		AlertDialog.Builder dlgOK = new AlertDialog.Builder(SetupDevActivity.this);
		dlgOK.setTitle(getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "tip_dev_set_ok", "string")));
		dlgOK.setCancelable(false);
		dlgOK.setMessage(strTip);
		dlgOK.setPositiveButton(cmsUtils.getRes(SetupDevActivity.this, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent myCamIntent = new Intent(SetupDevActivity.this, cmsUtils.getNextActivity() != null ? cmsUtils.getNextActivity() : MainActivity.class);
				myCamIntent.putExtra("scan_dev", m_strIpcDevID);
				myCamIntent.putExtra("scan_dev_streamid", m_strStreamID);
				startActivity(myCamIntent); 
				SetupDevActivity.this.finish();

				overridePendingTransition(cmsUtils.getRes(SetupDevActivity.this, "slide_right_in", "anim"), cmsUtils.getRes(SetupDevActivity.this, "slide_left_out", "anim"));
			}
		});
		dlgOK.create().show();
	}
	
	/**
	 * Joins a network through WifiAdmin, retrying about once a second and giving up once more than
	 * 10 s have passed. The calling thread is blocked meanwhile. bRemoveWifi goes to
	 * createWifiInfo, and the result is whether addNetWork succeeded.
	 */
	private boolean connAP(String SSID, String Password, int Type, boolean bRemoveWifi){
		boolean bWifiOK = false;
		WifiConfiguration config;
		
		// Type 4 never joins a network here and always returns false. At step 2 it only posts
		// message MSG_WIFI_PWD_OK to m_handler.
		if(Type != 4){
			long lTimeS = System.currentTimeMillis();
			
			// 连接网络
			while(!bWifiOK){		
				config = mWifiAdmin.createWifiInfo(SSID, Password, Type, bRemoveWifi);
				bWifiOK = mWifiAdmin.addNetWork(config);
				
				if(bWifiOK){
					break;
				}
				
				if((System.currentTimeMillis() - lTimeS) > 1000*10){
					break;
				}
				
				SystemClock.sleep(1000);
			}
		}else{
			if(m_SetIpcStep == 2){
				m_handler.sendMessage(m_handler.obtainMessage(MSG_WIFI_PWD_OK));
			}
		}
		
			
		Log.d("tanhx", "conn ssid:"+SSID+", type:"+Type);
		
		return bWifiOK;
	}

	/**
	 * Blinks the LED image once a second while the main button's tag is 1, and ends on image 0.
	 * The two drawables are loaded on the first call and kept for later ones.
	 */
	private void scanDevGifTip(){
		if(null == drawLedDrawables){
			drawLedDrawables = new Drawable[strImgLedRes.length];
			
			for(int i = 0; i < drawLedDrawables.length; i++){
				int iImgRes = cmsUtils.getRes(SetupDevActivity.this, strImgLedRes[i], "drawable");
				drawLedDrawables[i] = getResources().getDrawable(iImgRes);
			}
		}
		
		final Handler h = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				m_imgFenvavel.setImageDrawable(drawLedDrawables[msg.what]);
			}			
		};
		
		Thread t = new Thread(new Runnable() {
			public void run() {
				boolean bFlash = (Integer.parseInt(m_btnScanWifi.getTag().toString()) == 1 ? true : false);
				boolean bOn = true;

				while(bFlash){
					h.sendEmptyMessage(bOn ? 1 : 0);
					
					if(!bOn){
						bOn = true;
					}else{
						bOn = false;
					}
					
					SystemClock.sleep(1000);
					
					// keep flashing only while the button is still in step 1
					bFlash = (Integer.parseInt(m_btnScanWifi.getTag().toString()) == 1 ? true : false);
				}
				
				h.sendEmptyMessage(0);
			}
		});
		
		t.start();
	}
	
	/**
	 * Cycles the three setup images every 500 ms until an exit flag is set, and makes the image
	 * view visible if it was hidden.
	 */
	private void setDevGif(){
		
		try{
			if(null == drawSetDevDrawables){
				drawSetDevDrawables = new Drawable[strImgRes.length];
				
				for(int i = 0; i < drawSetDevDrawables.length; i++){
					int iImgRes = cmsUtils.getRes(SetupDevActivity.this, strImgRes[i], "drawable");
					drawSetDevDrawables[i] = getResources().getDrawable(iImgRes);
				}
			}
			
			final Handler h = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					m_imgSet.setImageDrawable(drawSetDevDrawables[msg.what]);
				}			
			};
			
			Thread t = new Thread(new Runnable() {
				public void run() {
					int iImg = 0;
					
					while(!m_bExitSet && !m_bExitThread){
						h.sendEmptyMessage(iImg);
						
						if(++iImg >= 3){
							iImg = 0;
						}
						
						
						SystemClock.sleep(500);
					}
				}
			});
			
			t.start();
			
			if(m_imgSet.getVisibility() != View.VISIBLE){
				m_imgSet.setImageDrawable(drawSetDevDrawables[1]);
				m_imgSet.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Page form of confirming the password. It uses the same length rule as the dialog, then
	 * stores the password, resets the setup flags, drops the device adapter so the next scan
	 * builds a new list, and calls scanDev.
	 */
	private void startSetFenvavel(){
		String strPwd = "";
		String strUser = "";
		
		if(bInputPwd){
			strPwd = etInputPwd.getText().toString().trim();
		}
		
		if(m_iConnWifiType == 4){
			strUser = etEapUser.getText().toString().trim();
		}
		
		// && binds tighter than ||, so this is the dialog's rule: a type above 1 needs 5
		// characters, and more than 32 is always refused.
		if(m_iConnWifiType > 1 && (strPwd.length() < 5) || strPwd.length() > 32){
			showToast(cmsUtils.getRes(SetupDevActivity.this, "tip_pwd_err", "string"));
		}else{
			
			if(myCmsNet == null){
				myCmsNet = new cmsNetUtils();
				
				myCmsNet.setNatConn(false, devrow);
			}
			
			final Activity activity = this;
			
			@SuppressLint("HandlerLeak") final Handler h = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what == 0){
						showToast(cmsUtils.getRes(activity, "tip_dev_set_ok", "string"));
					}else{
						showToast(cmsUtils.getRes(activity, "tip_dev_set_fail", "string"));
					}
				}			
			};
			
			m_strWifiPwd = strPwd;
			
			if(m_iConnWifiType == 4){
				m_strWifiUser = strUser;
			}else if(m_iConnWifiType == 0){
				m_strWifiUser = null;
				IPC_AP_PWD = AppKeys.getPassphrase("3");
			}

			m_SetIpcStep = 29331;
			m_bGetDevID = false;
			m_iConnIPC_num = 0;
			m_bExitThread = false;
			m_bRegisteredDevErr = false;
			m_devAdapter = null;
			
			cmsUtils.updateWifiPwd(this, m_strWifiMac, this.m_strSSID, Integer.toString(m_iConnWifiType), m_strWifiPwd, m_strWifiUser);
			scanDev();
		}
	}
	
	/**
	 * Advanced-settings dialog, built once and then shown again, so its fields keep earlier input.
	 * OK applies the switches: manual mode clears m_bAutoMode, and the DHCP switch clears m_bDHCP
	 * and requires a valid static IP, mask and gateway.
	 */
	private void showAdsetDlg(){
		if(m_cmsAdsetDlg != null){
			m_cmsAdsetDlg.show();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

	        LayoutInflater factory = LayoutInflater.from(this);
	        final View textEntryView = factory.inflate(cmsUtils.getRes(SetupDevActivity.this, "adset_dev_dlg", "layout"), null);
	        Button btnOK = (Button)textEntryView.findViewById(cmsUtils.getRes(SetupDevActivity.this, "btn_ok", "id"));
	        Button btnCancel = (Button)textEntryView.findViewById(cmsUtils.getRes(SetupDevActivity.this, "btn_cancel", "id"));
	        
	        etIpAddr = (EditText)textEntryView.findViewById(cmsUtils.getRes(SetupDevActivity.this, "cms_net_ip", "id"));
	        etNetMask = (EditText)textEntryView.findViewById(cmsUtils.getRes(SetupDevActivity.this, "cms_net_mask", "id"));
	        etGateway = (EditText)textEntryView.findViewById(cmsUtils.getRes(SetupDevActivity.this, "cms_net_gateway", "id"));
	        
	        ckManualMode = (SwitchButton)textEntryView.findViewById(cmsUtils.getRes(SetupDevActivity.this, "manual_switch", "id"));
	        ckDHCP_NO = (SwitchButton)textEntryView.findViewById(cmsUtils.getRes(SetupDevActivity.this, "dhcp_switch", "id"));
	        
	        if(etIpAddr.getText().toString().equals("")){
				String strIP = cmsUtils.intToIp(mWifiAdmin.getIpAddress());
				String[] str = NetUtils.split(strIP, ".");
				if(str.length >= 4){
					strIP = str[0] + "." + str[1] + "." +str[2] + ".";
				}
				
				etIpAddr.setText(strIP);
				etNetMask.setText(cmsUtils.intToIp(mWifiAdmin.getNetmask()));
				etGateway.setText(cmsUtils.intToIp(mWifiAdmin.getGateway()));
			}

	        builder.setView(textEntryView);  
	        
	        m_cmsAdsetDlg = builder.create();  
	        m_cmsAdsetDlg.show();
	        
	        btnOK.setOnClickListener(new View.OnClickListener() {
            	@Override
				public void onClick(View v) {
            		m_bAutoMode = !ckManualMode.isChecked();
            		m_bDHCP = !ckDHCP_NO.isChecked();
            		
            		if(!m_bDHCP){
            			boolean bNetIpOK = false;
            			m_strNetIP = etIpAddr.getText().toString();
            			if(!TextUtils.isEmpty(m_strNetIP)){
        					String[] strT = NetUtils.split(m_strNetIP, ".");
        					
        					if(strT.length == 4 && !TextUtils.isEmpty(strT[3])){
        						bNetIpOK = true;
        					}
        				}
        				
        				boolean bNetmaskOK = false;
        				m_strNetMask = etNetMask.getText().toString();
        				if(!TextUtils.isEmpty(m_strNetMask)){
        					String[] strT = NetUtils.split(m_strNetMask, ".");
        					
        					if(strT.length == 4 && !TextUtils.isEmpty(strT[3])){
        						bNetmaskOK = true;
        					}
        				}
        				
        				boolean bNetGatewayOK = false;
        				m_strGateway = etGateway.getText().toString();
        				if(!TextUtils.isEmpty(m_strGateway)){
        					String[] strT = NetUtils.split(m_strGateway, ".");
        					
        					if(strT.length == 4 && !TextUtils.isEmpty(strT[3])){
        						bNetGatewayOK = true;
        					}
        				}
        				
        				// strErrTip stays null when all three fields pass; any text shows the
        				// errors and keeps the dialog open.
        				String strErrTip = null;
        				Context c = SetupDevActivity.this;
        				
        				if(!bNetIpOK){
        					strErrTip = c.getResources().getString(cmsUtils.getRes(c, "cms_net_ip_err", "string")) + "\n";
        				}
        				if(!bNetmaskOK){
        					strErrTip = (strErrTip == null ? "" : strErrTip) + c.getResources().getString(cmsUtils.getRes(c, "cms_net_mask_err", "string")) + "\n";
        				}
        				if(!bNetGatewayOK){
        					strErrTip = (strErrTip == null ? "" : strErrTip) + c.getResources().getString(cmsUtils.getRes(c, "cms_net_gateway_err", "string"));
        				}
        				
        				if(null != strErrTip){
    						new AlertDialog.Builder(SetupDevActivity.this)
				                   .setTitle(cmsUtils.getRes(c, "app_name", "string"))
						           .setMessage(strErrTip)
				                   .setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), null).show();
    						return;
    					}
            		}
            		
            		m_cmsAdsetDlg.dismiss();
            	}
            });
    		
    		btnCancel.setOnClickListener(new View.OnClickListener() {
            	@Override
				public void onClick(View v) {
           
            		m_cmsAdsetDlg.dismiss();
            	}
            });
		}
	}
	
	/**
	 * Exit confirmation, built once. OK only closes it and setup continues. Cancel leaves through
	 * setdevFinish.
	 */
	private void showExitDlg(){		
		if(m_cmsExitDlg != null){
			m_cmsExitDlg.show();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

	        LayoutInflater factory = LayoutInflater.from(this);
	        final View textEntryView = factory.inflate(cmsUtils.getRes(SetupDevActivity.this, "setdev_exit_dlg", "layout"), null);
	        Button btnOK = (Button)textEntryView.findViewById(cmsUtils.getRes(SetupDevActivity.this, "btn_ok", "id"));
	        Button btnCancel = (Button)textEntryView.findViewById(cmsUtils.getRes(SetupDevActivity.this, "btn_cancel", "id"));

	        builder.setView(textEntryView);  
	        
	        m_cmsExitDlg = builder.create();  
	        m_cmsExitDlg.show();
	        
	        btnOK.setOnClickListener(new View.OnClickListener() {
            	@Override
				public void onClick(View v) {
            		m_cmsExitDlg.dismiss();
            	}
            });
    		
    		btnCancel.setOnClickListener(new View.OnClickListener() {
            	@Override
				public void onClick(View v) {
            		setdevFinish();
            		m_cmsExitDlg.dismiss();
            	}
            });
		}
	}
	
	/**
	 * Help dialog, built on every call; its close button dismisses it.
	 */
	private void showHelpDlg(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(cmsUtils.getRes(SetupDevActivity.this, "devset_help_dlg", "layout"), null);
        Button btnHelpClose = (Button)textEntryView.findViewById(cmsUtils.getRes(SetupDevActivity.this, "help_close", "id"));

        builder.setView(textEntryView);  
        
        final AlertDialog cmsDlg = builder.create();  
        cmsDlg.show();
        
		btnHelpClose.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
		   
        		cmsDlg.dismiss();
        	}
        });
	}
	
	/**
	 * Failure view. The main button gets tag 100, so the next press returns to the Wi-Fi page.
	 */
	private void setFailView(String strRes){
		
		m_imgSet.setImageResource(cmsUtils.getRes(SetupDevActivity.this, "setting_fail", "drawable"));
		
		m_btnScanWifi.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_back_list", "string"));
		m_btnScanWifi.setTag(100);
		m_tvTitle.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_conn_fail", "string"));
		tvScanDevTip.setText(cmsUtils.getRes(SetupDevActivity.this, strRes, "string"));
		m_btnScanWifi.setEnabled(true);
		
		prgDev.setProgress(prgDev.getMax());
	}
	
	/**
	 * Returns to the Wi-Fi page and sets the main button's tag to 2, the confirm-password action.
	 */
	void setReturnWifiDlg(){
		_layout_set1.setVisibility(View.GONE);
		_layout_set3.setVisibility(View.GONE);
		_layout_set2.setVisibility(View.VISIBLE);
		
		m_btnScanWifi.setTag(2);
		m_btnScanWifi.setEnabled(true);
		m_btnScanWifi.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_add_s2", "string"));
		m_tvTitle.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_add_t2", "string"));
		m_tvTitleTip.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_add_t2_tip", "string"));
	}





	/**
	 * Finds the page views and wires the main button as a state machine keyed by its tag. Tag 1
	 * shows the Wi-Fi page, 2 checks the password and starts the scan, 3 starts setup once a
	 * device is found, 4 opens the next activity, and 100 returns to the Wi-Fi page.
	 */
	private void initView() {
		m_tvTip = (TextView) findViewById(cmsUtils.getRes(this, "textTip", "id"));
		m_imgFenvavel = (ImageView) findViewById(cmsUtils.getRes(this, "fenvavel", "id"));
		_layout_set1 = (LinearLayout) findViewById(cmsUtils.getRes(this, "set1", "id"));
		_layout_set2 = (LinearLayout) findViewById(cmsUtils.getRes(this, "set2", "id"));
		_layout_set3 = (LinearLayout) findViewById(cmsUtils.getRes(this, "set3", "id"));
		
		btnHelp = (Button)findViewById(cmsUtils.getRes(this, "btnHelp", "id"));
		m_tvTipDevScan = (TextView)findViewById(cmsUtils.getRes(this, "textTipScan", "id"));
		
		m_tvTitle = (TextView)findViewById(cmsUtils.getRes(this, "tv_tittle", "id"));
		m_tvTitleTip = (TextView)findViewById(cmsUtils.getRes(this, "tv_tittle_tip", "id"));
		listDev = (ListView)findViewById(cmsUtils.getRes(this, "list_dev", "id"));
		prgDev = (ProgressBar)findViewById(cmsUtils.getRes(this, "dev_finding", "id"));
		tvDevNumTip= (TextView)findViewById(cmsUtils.getRes(this, "dev_num_tip", "id"));
		tvScanDevTip= (TextView)findViewById(cmsUtils.getRes(this, "scan_dev_tip", "id"));
		tvNodevTip = (TextView)findViewById(cmsUtils.getRes(this, "scan_nodev_tip", "id"));
		m_imgSet = (ImageView)findViewById(cmsUtils.getRes(this, "fenvavel_set_img", "id"));
		Button btnAdset = (Button)findViewById(cmsUtils.getRes(this, "btnAdset", "id"));
		Button btnWifiList = (Button)findViewById(cmsUtils.getRes(this, "btn_wifi_sel", "id"));
		btnWifiPwd = (Button)findViewById(cmsUtils.getRes(this, "btn_pwd_set", "id"));
		tvWifiTip = (TextView)findViewById(cmsUtils.getRes(this, "tvWifiTip", "id"));
		
		etInputPwd =(EditText)findViewById(cmsUtils.getRes(this, "et_ignore_wifi", "id"));
		etEapUser =(EditText)findViewById(cmsUtils.getRes(this, "et_eap_user", "id"));
		tvInvalidWifiTip =(TextView)findViewById(cmsUtils.getRes(this, "tv_invalid_wifi", "id"));
		
		String str = getResources().getString(cmsUtils.getRes(this, "fenvavel_add_t1_tip", "string"));
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.rgb(234, 77, 55));
		// The tip is drawn in red from its ninth character to the end.
		builder.setSpan(redSpan, 8, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		m_tvTitleTip.setText(builder);
		Drawable myImage =  getResources().getDrawable(cmsUtils.getRes(this, "setting_arrow", "drawable"));
		myImage.setBounds(1, 1, DimenUtils.dip2px(this,9),  DimenUtils.dip2px(this, 14));
		btnAdset.setCompoundDrawables(null, null,myImage, null);
		
		btnHelp.setCompoundDrawables(null, null,myImage, null);
		tvNodevTip.setCompoundDrawables(null, null,myImage, null);
		tvNodevTip.setVisibility(View.GONE);
		// Scan length in milliseconds: 30 s, or 10 s in add mode. The tag-2 action sets it as the
		// progress maximum.
		int iScanDevMax = 30*1000;
		if(m_strAddDev!=null)
		{
			iScanDevMax = 10*1000;
		}
		Log.d("tanhx","scan dev max time="+iScanDevMax);
		m_btnScanWifi = (Button)findViewById(cmsUtils.getRes(this, "btnScanWifi", "id"));
		_layout_set1.setVisibility(View.VISIBLE);
		_layout_set2.setVisibility(View.GONE);
		btnAdset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showAdsetDlg();
			}
		});
		
		tvNodevTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setReturnWifiDlg();
			}
		});
		btnWifiList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Uses the last scan if there is one. Otherwise it scans on a worker thread and
				// opens the list once results arrive; an empty scan opens nothing.
				if(m_wifi_list!=null&&m_wifi_list.size()>0)
				{
					showWifiList(SetupDevActivity.this);
				}
				else
				{
					final Handler h= new Handler()
					{
						@Override
						public void handleMessage(Message msg) 
						{
							showWifiList(SetupDevActivity.this);
						}
					};
					new Thread(new Runnable()
					{
						public void run()
						{
							mWifiAdmin.startScan();
							List<ScanResult> scanResults = mWifiAdmin.getWifiList();
							if (null == scanResults || scanResults.size() == 0) {
								return;
							}
							
							if (null != m_wifi_list) {
								m_wifi_list.clear();
								m_wifi_list = null;
							}
							m_wifi_list = new ArrayList<ScanResult>();
							
							int iLen = scanResults.size();
							for(int i = 0; i< iLen;i++){
								ScanResult mScanResult = scanResults.get(i);
								if(DevIdCodec.isDevice(mScanResult)){
									continue;
								}
								
								m_wifi_list.add(mScanResult);
								
								if(mWifiAdmin.getBSSID()!=null){
									if (mWifiAdmin.getBSSID().equals(mScanResult.BSSID)){
										m_iWifiType = cmsUtils.getWifiType(mScanResult.capabilities);
									}
								}
							}
							
							h.sendEmptyMessage(0);
						}
					}).start();
				}
			}
		});
		// Tag 1 means the password is shown as plain text; each press switches the input type and
		// the tag.
		btnWifiPwd.setTag(0);
		btnWifiPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean bShowPwd = Integer.parseInt(btnWifiPwd.getTag().toString())==1;
				
				etInputPwd.setInputType(bShowPwd? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD):(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
				btnWifiPwd.setTag(bShowPwd?0:1);
				btnWifiPwd.setText(cmsUtils.getRes(SetupDevActivity.this, bShowPwd?"tip_pwd_hide":"tip_pwd_show", "string"));
			}
		});
		m_tvTip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showExitDlg();
			}
		});
		btnHelp.setVisibility(View.INVISIBLE);
		btnHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showHelpDlg();
			}
			
	
		});
		
		// Tag 1 also keeps scanDevGifTip's blinking running, since that loop checks this tag every
		// second.
		m_btnScanWifi.setTag(1);
		
		scanDevGifTip();
		
		final int iScanDevT = iScanDevMax;
		m_btnScanWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int iTag = Integer.parseInt(m_btnScanWifi.getTag().toString());
				
				switch(iTag){
				case 1:
					showWifiDlg(v.getContext(),-1);
					_layout_set1.setVisibility(View.GONE);
					_layout_set3.setVisibility(View.GONE);
					_layout_set2.setVisibility(View.VISIBLE);
					m_btnScanWifi.setTag(2);
					m_btnScanWifi.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_add_s2", "string"));
					m_tvTitle.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_add_t2", "string"));
					m_tvTitleTip.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_add_t2_tip", "string"));
					break;
					
				case 2:
					String strPwd = etInputPwd.getText().toString().trim();
					
					// Same length rule as the dialog. A failure keeps the page on step 2.
					if((m_iConnWifiType >1&&strPwd.length()<5)||strPwd.length()>32)
					{
						showToast(cmsUtils.getRes(SetupDevActivity.this, "tip_pwd_err", "string"));//password length out of range
						break;
					}
					
		
					_layout_set2.setVisibility(View.GONE);
					listDev.setVisibility(View.GONE);
					_layout_set3.setVisibility(View.VISIBLE);
					tvNodevTip.setVisibility(View.GONE);
					tvScanDevTip.setVisibility(View.VISIBLE);
					tvScanDevTip.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_find_tip", "string"));
					m_imgSet.setImageResource(cmsUtils.getRes(SetupDevActivity.this, "cms_search_fenvavel", "drawable"));
					m_imgSet.setVisibility(View.VISIBLE);
					tvDevNumTip.setText("");
					tvDevNumTip.setVisibility(View.GONE);
					m_tvTitle.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_add_t3", "string"));
					m_tvTitleTip.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_add_t3_tip", "string"));
					m_btnScanWifi.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_add_s3", "string"));
					// The maximum is set before startSetFenvavel, so the progress thread that
					// scanDev starts reads the new value.
					prgDev.setProgress(0);
					prgDev.setMax(iScanDevT);
					startSetFenvavel();
					m_btnScanWifi.setTag(3);
					m_btnScanWifi.setEnabled(false);
					
					break;
					
				case 3:
					// Nothing happens until a scan has reported a device. m_bStartSetDev then
					// stops the scans before setup starts.
					if(m_bDevFindOK)
					{
						m_bStartSetDev = true;
					m_imgSet.setImageResource(cmsUtils.getRes(SetupDevActivity.this, "cms_dev_setting", "drawable"));
					m_tvTitle.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_add_t4", "string"));
					m_tvTitleTip.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_add_t4_tip", "string"));
					m_btnScanWifi.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_add_s4", "string"));
					
					listDev.setVisibility(View.GONE);
					tvDevNumTip.setVisibility(View.GONE);
					tvNodevTip.setVisibility(View.GONE);
					tvScanDevTip.setVisibility(View.VISIBLE);
					m_btnScanWifi.setEnabled(false);
					
					if(m_iConnType ==1){
						startEthSet();
					}else{
						startSetDev();
					}
					}
					
					break;
				case 4:
					Intent myCamIntent = new Intent(SetupDevActivity.this,
							cmsUtils.getNextActivity()!=null ?cmsUtils.getNextActivity(): MainActivity.class);
					myCamIntent.putExtra("scan_dev", m_strIpcDevID);
					myCamIntent.putExtra("scan_dev_streamid", m_strStreamID);
					startActivity(myCamIntent);
					finish();
					overridePendingTransition(cmsUtils.getRes(SetupDevActivity.this, "slide_right_in", "anim"), cmsUtils.getRes(SetupDevActivity.this, "slide_left_out", "anim"));
					break;
				case 100:
					setReturnWifiDlg();
					break;
					
				}
				
			}
		});
		
	}



	// the phone's own wifi, reconnected to when the device setup ends or fails


	// the camera's own access point
 // -1 failed, 1 connect ap, 2 got dev id, 3 register dev, 4 set dev params, 5 params set



 // 0 wifi, 1 pcs, 2 uPNP/p2p


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the extras that select add or reset mode, builds the page and m_handler, binds the
		// shared connection to the hotspot address, and then takes one of the entry paths below.
		super.onCreate(savedInstanceState);
		setContentView(cmsUtils.getRes(this, "activity_setdev", "layout"));
		
        // Keeps the screen on for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Intent in = getIntent();
		m_strCode = in.getStringExtra("code");
		m_strAddDev = in.getStringExtra("add_new_dev");
		m_strSetDevWifi = in.getStringExtra("reset_dev_wifi");
		m_strStreamID = in.getStringExtra("stream_id");
		m_strMyIpcDevID = in.getStringExtra("deviceid");
		
		setTitle(cmsUtils.getRes(this, "app_name", "string"));
		// Default hotspot passphrase; the password steps load it again for type 0 networks.
		IPC_AP_PWD = AppKeys.getPassphrase("3");
		m_strIpcName = getResources().getString(cmsUtils.getRes(this, "my_cam", "string"));
		
		initView();
		if (m_handler != null)
		{
			m_handler = null;
		}
		// Single dispatcher for the automatic flow; every worker thread and receiver reports here.
		// Any exception thrown inside clears m_bGetDevID, so a new device query can start.
		m_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg){
				try
				{
					switch(msg.what)
					{
					case MSG_GET_IPC_DEVID: // got the ipc id
							{
								// A fixed ID value ends the flow. When the device was reached
								// through its hotspot, the phone returns to the home network, and
								// then the fail tip is shown.
								if (m_strIpcDevID.equals("22817078135") == true)
								{
									// 未绑定设备
									m_bExitThread = true;
									m_bExitSet = true;
									if (m_iConnType == 0)
									{
										try {
											unregisterReceiver(myWifiBroadCastReceiver);
										} catch (Exception e) {
										}
										
										if (m_iConnType == 0)
										{
											connAP(m_strSSID, m_strWifiPwd, m_iConnWifiType, m_bCheckWifiPwd);
										}
									}
									showSetDevErrTip("tip_dev_no_activated");
									return;
								}

								// Every connection type goes on to step 2 the same way. The next
								// MSG_WIFI_PWD_OK registers the device.
								m_SetIpcStep = 2;
								String strTip = getResources().getString(cmsUtils.getRes(SetupDevActivity.this, m_strSetDevWifi == null ? "tip_ipc_set_ok" : "tip_ipc_get_streamid", "string"));
								tvScanDevTip.setText(strTip);
								Log.d("devtrace", "conn dev type is " + m_iConnType);

								if (m_iConnType == 0) // wifi
								{
									m_handler.sendMessage(m_handler.obtainMessage(MSG_WIFI_PWD_OK));
								}
								else if (m_iConnType == 1) // pcs
								{
									m_handler.sendMessage(m_handler.obtainMessage(MSG_WIFI_PWD_OK));
								}
								else if (m_iConnType == 2) // uPNP, p2p
								{
									m_handler.sendMessage(m_handler.obtainMessage(MSG_WIFI_PWD_OK));
								}
							}
							break;
					// Only shown while the flow runs; it comes from the connectivity branch of
					// wifiBroadCastReceiver.
					case MSG_WIFI_PWD_FAIL: // dev set failed
							{
								if (m_bExitSet == true)
								{
									return;
								}
								showToast(cmsUtils.getRes(SetupDevActivity.this, "tip_dev_set_fail", "string"));
							}
							break;
					case MSG_REGISTER_DEV: // dev set
							{
								// For type 0 with an 802.1x home network, setup ends here instead
								// of reconnecting to that network.
								if (m_iConnType == 0 && m_iConnWifiType == 4) // 对直连的需每次都返回
								{
									tipDevsetOK();
									return;
								}
								String strTip = getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "tip_ipc_param_data_ok", "string"));
								tvScanDevTip.setText(strTip);
								// Step 5 means the parameters are written. The next MSG_WIFI_PWD_OK only
								// confirms and finishes. For wifi, that happens after returning to
								// the phone's network.
								m_SetIpcStep = 5;
								
								// Type 0 returns the phone to the home network, and the connected
								// broadcast then brings MSG_WIFI_PWD_OK at step 5. Type 1 moves on
								// at once. Type 2 drops the P2P group, and the receiver's
								// disconnect event at step 5 posts MSG_WIFI_PWD_OK.
								if (m_iConnType == 0) // wifi
								{
									connAP(m_strSSID, m_strWifiPwd, m_iConnWifiType, m_bCheckWifiPwd);
								}
								else if (m_iConnType == 1) // pcs
								{
									m_handler.sendMessage(m_handler.obtainMessage(MSG_WIFI_PWD_OK));
								}
								else if (m_iConnType == 2) // uPNP, p2p
								{
									disconnDevByDirect();
								}
							}
							break;
					case MSG_REGISTER_DEV_FAIL: // dev register failed
							{
								m_bExitThread = true;
								m_bExitSet = true;
								String strTip = "";
								String sRes = "tip_ipc_register_err_conn_pcs";
								// ERR_REGISTER_IPC selects the other message; any other code shows
								// the connection error.
								if (m_iErrCode == -3) // fenvavel 服务已绑定
								{
									sRes = "tip_ipc_register_err_have";
								}	
								strTip = getResources().getString(cmsUtils.getRes(SetupDevActivity.this, sRes, "string"));
								setFailView(sRes);
							}
							break;
					case MSG_WIFI_PWD_OK: // 连接设备
							{
								if (m_bExitSet == true)
								{
									return;
								}
								String ssid = null;
								// Only hotspot setup checks which network the phone is on; for
								// other types ssid stays null.
								if (m_iConnType == 0)
								{
									mWifiAdmin = new WifiAdmin(SetupDevActivity.this);
									if (mWifiAdmin == null || mWifiAdmin.getSSID() == null)
									{
										return;
									}
									ssid = mWifiAdmin.getSSID().trim();
									if (ssid.length() > 1 && ssid.substring(0, 1).equals("\"")) // 将“非法字符去除
									{
										// The SSID comes back quoted, e.g. "\"fenvavel\"" becomes
										// fenvavel.
										ssid = ssid.substring(1, ssid.length() - 1);
									}
								}
									
								// Step 1: the phone must be on the camera hotspot and its subnet.
								// The device ID is then read with sub-command 3 in a guarded
								// thread, and MSG_GET_IPC_DEVID is posted.
								if (m_SetIpcStep == 1)
								{
									if (ssid.equals(myIPC_AP_SSID))
									{
										String strIP = cmsUtils.intToIp(mWifiAdmin.getIpAddress());
										m_strIpcIP =  "192.168.58.1";
										// The first 10 characters give "192.168.58". The phone
										// must hold an address on the camera's subnet, otherwise
										// it retries through MSG_GET_IPC_DATA_FAIL.
										String strTemp = m_strIpcIP.substring(0, 10);
										if (strIP.indexOf(strTemp) < 0)
										{
											m_bGetDevID = false;
											Log.d("devtrace", "get dev id send fail  1!");
											m_handler.sendMessage(m_handler.obtainMessage(MSG_GET_IPC_DATA_FAIL));
											return;
										}
										(new Thread(new Runnable()
										{
										@Override
										public void run()
										{
											// Only one device query runs at a time. The flag is
											// cleared on failure so a later MSG_WIFI_PWD_OK can try again.
											if (m_bGetDevID == false)
											{
												m_bGetDevID = true;
												cmsCmdStruct cmdGetDevInfo = new cmsCmdStruct();
												cmdGetDevInfo.cmsMainCmd = 74;
												cmdGetDevInfo.cmsSubCmd = 3;
												
												cmsErr cmserr = new cmsErr(-1, "init");

												cmsCmdStruct cmdDevInfo = myCmsNet.getDevParam(SetupDevActivity.this, cmdGetDevInfo, cmserr);
												// At least 78 bytes are needed to parse the numeric
												// ID; a short reply only clears the guard.
												if (cmdDevInfo != null && cmdDevInfo.bParams != null && cmdDevInfo.bParams.length >= 78)
												{
													m_strIpcDevID = NetUtils.bytesToNumericId(cmdDevInfo.bParams);
													m_handler.sendMessage(m_handler.obtainMessage(MSG_GET_IPC_DEVID));
												}
												else
												{
													m_bGetDevID = false;
												}
											}
										}
										})).start();
									}
								}
								else if (m_SetIpcStep == 2)
								{
									// The step moves to 3 before registering, so a repeated MSG_WIFI_PWD_OK
									// does not call regDev a second time.
									m_SetIpcStep = 3;
									regDev(SetupDevActivity.this, null);
								}
								else if (m_SetIpcStep == 4) 
								{
									// Step 4: for type 0 the phone must again be on the camera
									// hotspot and subnet, or MSG_GET_IPC_DATA_FAIL retries. The
									// parameter writes then run on a guarded thread.
									if (m_iConnType == 0) // wifi
									{
										if (ssid.equals(myIPC_AP_SSID) == false)
										{
											// A connected broadcast for another network is ignored
											// here; the watchdog in regDev still limits the wait.
											return;
										}
										String strIP = cmsUtils.intToIp(mWifiAdmin.getIpAddress());
										m_strIpcIP =  "192.168.58.1";
										String strTemp = m_strIpcIP.substring(0, 10);
										Log.d("devtrace", "sub ipc ap 2 is " + strIP);
										if (strIP.indexOf(strTemp) < 0)
										{
											m_bGetDevID = false;
											m_handler.sendMessage(m_handler.obtainMessage(MSG_GET_IPC_DATA_FAIL));
											return;
										}
									}
									String strTip = getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "tip_ipc_no_data", "string"));
									tvScanDevTip.setText(strTip);
									(new Thread(new Runnable()
									{
									@Override
									public void run()
									{
										if (m_bGetDevID == false)
										{
											m_bGetDevID = true;

											// MSG_REGISTER_DEV is posted only when the parameters were
											// written.
											if (setDevParams(m_handler))
											{
												m_handler.sendMessage(m_handler.obtainMessage(MSG_REGISTER_DEV));
											}
										}
									}
									})).start();
								}
								else if (m_SetIpcStep == 5) // 重连设备，看是否设置成功
								{
									// The P2P receiver is removed before the final dialog, and
									// tipDevsetOK removes it again inside a try.
									if (m_iConnType == 2) // uPNP,用p2p
									{
										unregisterReceiver(m_wifiP2pReceiver);
									}

									tipDevsetOK();
								}
							}
							break;
					case MSG_GET_IPC_DATA_FAIL: // connecting to the device failed, try again
							{
								if (m_bExitSet == true)
								{
									return;
								}
								// Type 1 simply repeats the step through MSG_WIFI_PWD_OK. Type 2
								// reconnects over P2P. Neither retry is counted.
								if (m_iConnType == 1) // pcs
								{
									m_handler.sendMessage(m_handler.obtainMessage(MSG_WIFI_PWD_OK));
									return;
								}
								if (m_iConnType == 2) // uPNP, p2p
								{
									connDevByDirect(m_handler);
									return;
								}
								if (m_iConnType == 0) // wifi
								{
									if (m_bExitThread == false)
									{
										// Eleven reconnects are tried, with the counter going from
										// 0 to 10. The next failure sets step -1, which also stops
										// TimeThread, and returns the phone to the home network.
										if (m_iConnIPC_num > 10)
										{
											m_SetIpcStep = -1;
											m_bExitThread = true;
											unregisterReceiver(myWifiBroadCastReceiver);
											connAP(m_strSSID, m_strWifiPwd, m_iConnWifiType, m_bCheckWifiPwd);
											showSetDevErrTip("tip_conn_ipc_fail");
											return;
										}
										connAP(myIPC_AP_SSID, IPC_AP_PWD, IPC_AP_TYPE, true);
										String strTip = getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "tip_ipc_no_data", "string"));
										getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "tip_set_ipc_title", "string"));
										m_iConnIPC_num++;
										tvScanDevTip.setText(strTip);
									}
									return;
								}
							}
							// any other connection type goes on as a found device
					case MSG_WIFI_DIRECT_CONN_FAIL: // find new dev
									// Ignored unless a device was found and the flow is still
									// running.
									if (m_bExitThread == true
											|| m_bDevFindOK == false
											|| m_bExitSet == true)
									{
										return;
									}
									if (m_bAuth == false) { // 授权验证失败
										m_bExitThread = true;
										m_bExitSet = true;
										showSetDevErrTip("tip_set_ipc_fail");	
									}
									else {
										// Retries share m_iConnIPC_num with the data-failure path,
										// so the cap of 10 covers both paths together.
										if (m_iConnIPC_num > 10) {
											m_SetIpcStep = -1;
											m_bExitThread = true;
											m_bExitSet = true;
											showSetDevErrTip("tip_conn_ipc_fail");	
										}
										else {
											// Type 0 rejoins the hotspot and registers the
											// receiver again after 100 ms. Any other type goes
											// through connDevByDirect.
											if (m_iConnType == 0) { // wifi direct connect
												connAP(myIPC_AP_SSID, IPC_AP_PWD, IPC_AP_TYPE, true);
												//长时间没动静，重新绑定下WiFi监听广播
												m_handler.postDelayed(new Runnable() {
													
													@Override
													public void run() {
														setWifiReceverON();
													}
												}, 100);
											}
											else { // p2p, uPNP
												connDevByDirect(m_handler);
											}
											m_iConnIPC_num++;
										}
									}
							break;
					case MSG_ADD_FENVAVEL_TIP: // ask whether to add a device
							{
									new AlertDialog.Builder(SetupDevActivity.this)
									.setTitle(cmsUtils.getRes(SetupDevActivity.this, "app_name", "string"))
									.setMessage(cmsUtils.getRes(SetupDevActivity.this, "cms_fenvavel_add_tip", "string"))
									.setPositiveButton(cmsUtils.getRes(SetupDevActivity.this, "btn_cam_ok", "string"), new DialogInterface.OnClickListener(){
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// OK switches to add mode and replays MSG_TOKEN_OK,
											// which shows the scan button.
											m_strAddDev = "add";
											m_handler.sendMessage(m_handler.obtainMessage(MSG_TOKEN_OK));
										}})
									.setNeutralButton(cmsUtils.getRes(SetupDevActivity.this, "btn_cam_enter", "string"), new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which) 
										{
											setdevFinish();
										}})
									.setNegativeButton(cmsUtils.getRes(SetupDevActivity.this, "btn_cam_exit", "string"), new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which) 
										{
											SetupDevActivity.this.finish();
										}})
									.setCancelable(false)
									.show();	
							}
							break;
					case MSG_TOKEN_OK: // got the cams
							{
								// Makes sure the next launch opens the main view.
								if (m_settings.getStartActivity() != Settings.START_ACTIVITY.MAIN_VIEW)
								{
									m_settings.setStartActivity(Settings.START_ACTIVITY.MAIN_VIEW);
									m_settings.saveToSharedPreferences(m_prefs);
								}
								// Add mode shows the buttons for the user. Reset mode presses the
								// main button itself, which moves to the Wi-Fi page.
								if (m_strAddDev != null)
								{
									m_btnScanWifi.setVisibility(View.VISIBLE);
									btnHelp.setVisibility(View.VISIBLE);
									m_bAutoClickBtn = true;
								}
								else if (m_strSetDevWifi != null && m_strMyIpcDevID != null)
								{
									Log.d("devtrace", "scan devid=" + m_strMyIpcDevID);
									m_btnScanWifi.performClick();
								}
							}
							break;
					case MSG_TOKEN_FAIL: // getting the token failed
							{
								// Retries while the count is at most 3, so up to four more
								// attempts are made; after that the failure is left as it is.
								if (m_iRetryNum <= 3) // stop retrying after the limit
								{
									m_iRetryNum++;
									(new Thread(new Runnable(){
										@Override
										public void run() {
											getAuthFromBD(m_strCode);
										}})).start();
								
								}
							}
							break;
					case MSG_REGISTER_DEV_OK: // show connection msg
							{
								String strTip = getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "tip_ipc_conn_pcs_ok", "string"));
								tvScanDevTip.setText(strTip);
							}
							break;
					case MSG_CONN_FENVAVEL_TIP: // scan dev no data
							{
								tvScanDevTip.setText(getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "tip_ipc_no_data", "string")));
							}
							break;
					// Falls through to default, which does nothing more.
					case EVENT_TIME: // progress step
							{
								int iProg = prgDev.getProgress();
								iProg++;
								if (iProg < prgDev.getMax())
								{
									prgDev.setProgress(iProg);
								}
							}
					default:
						break;
					}
				}
				catch (Exception e)
				{
					m_bGetDevID = false;
					e.printStackTrace();
				}
			}
		};
		// The settings must be loaded before the entry paths below read the saved token.
		m_prefs = getSharedPreferences("SharedPrefs", MODE_PRIVATE);
		m_settings = Settings.createFromSharedPreferences(m_prefs);
		
		dbHelper = new WebCamCamerasDb(this);
		dbHelper.open();
		
		// Database row 1 serves as the device template. Its URL, password and type are replaced
		// with the hotspot values before cmsNetUtils is bound to it.
		devrow = dbHelper.fetchDevRow(1);
		devrow.url = m_strIpcIP;
		devrow.password = AppKeys.getBucket("3");;
		devrow.type = "AP_fenvavel";
		
		if (myCmsNet == null) {
			myCmsNet = new cmsNetUtils();
			myCmsNet.setNatConn(false, devrow);
		}
		
		// add necessary intent values to be matched.
		m_intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
		m_intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
		m_intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
		m_intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
		// There are three entry paths. An auth code fetches authorization in the background with a
		// fresh retry count. An existing fenvavel token resolves tokens off the main thread.
		// Otherwise the saved token is used and setup starts directly.
		if (m_strCode != null)
		{
			m_iRetryNum = 0;
			(new Thread(new Runnable(){
				@Override
				public void run() {
					getAuthFromBD(m_strCode);
				}})).start();		
			showConnTip(getResources().getString(cmsUtils.getRes(this, "tip_conning_baidu", "string")));
		}
		else if (cmsUtils.getFenvavelToken() != null)
		{
			showConnTip(getResources().getString(cmsUtils.getRes(this, "tip_conning_baidu", "string")));
			(new Thread(new Runnable(){
				@Override
				public void run() {
					// take the token from the intent, else from the settings
					m_strToken = getIntent().getStringExtra("access_token");
					if (m_strToken != null && m_strToken.equals("") == false)
					{
						m_settings.setAccessToken(m_strToken);
						m_strRefreshToken = getIntent().getStringExtra("refresh_token");
						if (m_strRefreshToken == null)
						{
							m_strRefreshToken = cmsUtils.getFenvavelToken();
							// The part of the token before "&pwd=" becomes the refresh token:
							// "abc&pwd=x" gives "abc".
							int iEnd = m_strRefreshToken.indexOf("&pwd=");
							m_strRefreshToken = m_strRefreshToken.substring(0, iEnd);
						}
					}
					else {
						m_strToken = m_settings.getAccessToken();
					}
					m_settings.setStartActivity(Settings.START_ACTIVITY.MAIN_VIEW);
					m_settings.saveToSharedPreferences(m_prefs);
					
					if (m_strAddDev != null || m_strSetDevWifi != null)
					{
						myCams = null;
						m_handler.sendMessage(m_handler.obtainMessage(MSG_TOKEN_OK));
					}
					else
					{
						setdevFinish();
					}
				}})).start();
		}
		else {
			m_strToken = m_settings.getAccessToken();
			m_handler.sendMessage(m_handler.obtainMessage(MSG_TOKEN_OK));
		}
	}


	
    @Override
    protected void onResume() {
    	super.onResume();
    	// Locks the activity to portrait unless the auto-rotate setting is on.
    	if(!m_settings.getAutoRotate()&&this.getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    	// StatService is told of each resume here and of each pause in onPause.
    	StatService.onResume(this);
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	StatService.onPause(this);
    }
    
    /**
     * Reuses one Toast and replaces its text and duration, so a new tip takes the place of the
     * current one.
     */
    private void showToast(int resID) {
    	if(mToast==null){
    		mToast = Toast.makeText(this, resID, Toast.LENGTH_SHORT);
    	}else{
    		mToast.setText(resID);
    		mToast.setDuration(Toast.LENGTH_SHORT);
    	}
    	mToast.show();
    }
    /**
     * Shows a new progress dialog and clears m_tipDlg when it is dismissed, so other code can test
     * the field to know whether it is showing.
     */
    private void showConnTip(String strMsg){
    	if(m_tipDlg!=null){
    		m_tipDlg = null;
    	}
    	m_tipDlg = new ProgressDialog(SetupDevActivity.this);
    	m_tipDlg.setMessage(strMsg);
    	m_tipDlg.setCanceledOnTouchOutside(false);
    	m_tipDlg.show();
    	cmsUtils.setPrgDlg(m_tipDlg);
        //监听ProgressDialog消失的回调函数
    	m_tipDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(m_tipDlg!=null){
		    		m_tipDlg = null;
		    	}
			}
		});
    }
	@Override
	public void onBackPressed() {
		showExitDlg();
	}
	/**
	 * Closes the database, detaches the drawable callbacks and removes both receivers, ignoring
	 * errors. It turns mobile data back on if the password dialog turned it off, and passes the
	 * hotspot SSID to delWifi.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.close();
		int k = 0;
		if (drawLedDrawables != null) {
			for (k = 0; k < drawLedDrawables.length; ++k) {
				if (drawLedDrawables[k] != null) {
					drawLedDrawables[k].setCallback(null);
				}
			}
		}
		if (drawSetDevDrawables != null) {
			for (k = 0; k < drawSetDevDrawables.length; ++k) {
				if (drawSetDevDrawables[k] != null) {
					drawSetDevDrawables[k].setCallback(null);
				}
			}
		}
		try {
	    	if(m_wifiP2pReceiver!=null){
	    		unregisterReceiver(m_wifiP2pReceiver);
	    	}
	    	if(myWifiBroadCastReceiver!=null){
	    		unregisterReceiver(myWifiBroadCastReceiver);
	    	}
		} catch (Exception e) {
		}
		if(m_tipDlg!=null){
    		m_tipDlg = null;
    	}
		if(m_bMobileOpen){
			try {
				// 设置手机网络
				cmsUtils.setMobileDataStatus(this, true);
			} catch (Exception e) {
			}
		}
		if (myIPC_AP_SSID != null && mWifiAdmin!=null) {
			try {
				// 删除ap
				mWifiAdmin.delWifi(myIPC_AP_SSID);
			} catch (Exception e) {
			}
		}
    }

	/**
	 * Maps signal level in dBm to one of four icons, open or locked: -75 and above gives 4, down
	 * to -85 gives 3, down to -95 gives 2, and weaker gives 1. For example, -80 gives the level-3
	 * icon.
	 */
	private int getWifiImg(int iSignal, boolean bOpen){
    	int res=0;
    	if (iSignal >= -75) {
			res = bOpen ? cmsUtils.getRes(this, "ic_wifi_signal_4", "drawable") : cmsUtils.getRes(this, "ic_wifi_lock_signal_4", "drawable");
		} else if (iSignal >= -85) {
			res = bOpen ? cmsUtils.getRes(this, "ic_wifi_signal_3", "drawable") : cmsUtils.getRes(this, "ic_wifi_lock_signal_3", "drawable");
		} else if (iSignal >= -95) {
			res = bOpen ? cmsUtils.getRes(this, "ic_wifi_signal_2", "drawable") : cmsUtils.getRes(this, "ic_wifi_lock_signal_2", "drawable");
		} else {
			res = bOpen ? cmsUtils.getRes(this, "ic_wifi_signal_1", "drawable") : cmsUtils.getRes(this, "ic_wifi_lock_signal_1", "drawable");
		}
    	return res;
    }

    /**
     * Delegates every check to the default HttpsURLConnection hostname verifier.
     */
    public class NullHostNameVerifier implements HostnameVerifier {  
        @Override  
        public boolean verify(String hostname, SSLSession session) {  
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);  
        } 
    }  
    /**
     * Forwards Wi-Fi Direct events. New peer lists go to m_h as message 100, while connection
     * changes drive m_handler according to m_iConnType and m_SetIpcStep.
     */
    private class WiFiDirectBroadcastReceiver extends BroadcastReceiver{
    	private WifiP2pManager manager;
    	private Channel channel;
    	private Handler m_h;
       public WiFiDirectBroadcastReceiver(WifiP2pManager manager, Channel channel, Handler h){
    	  this.manager = manager;
    	  this.channel = channel;
    	  m_h = h;
       }
     
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                }
            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
                // Call WifiP2pManager.requestPeers() to get a list of current peers
            	if(manager!=null){
        	        // Peers arrive asynchronously in onPeersAvailable and are forwarded only when
        	        // a handler was given.
        	        manager.requestPeers(channel, new PeerListListener(){
        				@Override
        				public void onPeersAvailable(WifiP2pDeviceList peers) {//扫描到的设备
        					if(m_h!=null){
	        					Message msg = new Message();
	        			    	msg.what = 100;
	        			    	msg.obj = peers;
	        			    	m_h.sendMessage(msg);
        					}
        				}
        	        });
            	}
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                // Respond to new connection or disconnections
            	if(manager!=null){
	                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
	            	if(networkInfo.isConnected()){//如果连接
	            		manager.requestConnectionInfo(channel, new ConnectionInfoListener(){
							@Override
							public void onConnectionInfoAvailable(WifiP2pInfo info) {
								Log.d("tanhx", "conn dev: "+info.groupOwnerAddress.getHostAddress());
								// The connected event is forwarded as MSG_WIFI_PWD_OK only when m_iConnType
								// is 2.
								if(m_iConnType==2){
									Message msg = new Message();
			                        msg.what = MSG_WIFI_PWD_OK;
			                        m_handler.sendMessage(msg);
								}
							}
	            		});
	            	}else{
	            		Log.d("tanhx", "conn dev:"+networkInfo.getState().toString());
	            		// On disconnect, step 4 tears down the direct link, resets m_iConnType to
	            		// 0 and sends MSG_WIFI_DIRECT_CONN_FAIL. Step 5 sends MSG_WIFI_PWD_OK instead. Other steps ignore the
	            		// event.
	            		if(m_SetIpcStep==4){
							disconnDevByDirect();
							m_iConnType = 0;
							m_handler.sendEmptyMessage(MSG_WIFI_DIRECT_CONN_FAIL);
		            	}
	            		else if(m_SetIpcStep==5){
	            			m_handler.sendEmptyMessage(MSG_WIFI_PWD_OK);
	            		}
	            	}
            	}
            }
            else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            	
            }
        }
    }
    
    /**
     * Turns Wi-Fi state broadcasts into m_handler messages: a connection becomes MSG_WIFI_PWD_OK,
     * and a disconnection becomes MSG_WIFI_PWD_FAIL.
     */
    public class wifiBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // This literal is the value of WifiManager.NETWORK_STATE_CHANGED_ACTION, the action
            // setWifiReceverON registers.
            if (action.equals("android.net.wifi.STATE_CHANGE")) {
                NetworkInfo networkInfo = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo.isConnected()) {
                	// MSG_WIFI_PWD_OK is posted 2000 ms after the connected broadcast, not sent at once.
                	m_handler.postDelayed(new Runnable(){
						@Override
						public void run() {
							m_handler.sendMessage(m_handler.obtainMessage(MSG_WIFI_PWD_OK));
							Log.d("tanhx", "Wifi is connected: " + String.valueOf(networkInfo));
						}
                	}, 2000);
                }
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            	NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            	// Only the DISCONNECTED state sends MSG_WIFI_PWD_FAIL; other detailed states are ignored.
            	if (networkInfo.getDetailedState()==DetailedState.DISCONNECTED ) {
            		m_handler.sendMessage(m_handler.obtainMessage(MSG_WIFI_PWD_FAIL));
            		Log.d("tanhx", "Wifi is disconnected: " + networkInfo);
            	}
            }
        }
    }
    
	/**
	 * Backs both lists: type 2 shows m_dev_list and any other type shows m_wifi_list. getItem and
	 * getItemId both return the position, so callers index the lists directly.
	 */
	class ItemAdapter extends BaseAdapter {
		private int m_list_type;
		public ItemAdapter(int list_type){
			m_list_type = list_type;
		}
        @Override
        public int getCount(){
        	int i = 0;
        	if(m_list_type==2)
        	{
        		if(m_dev_list!=null)
        			i = m_dev_list.size();
        	}else{
        		if(m_wifi_list!=null)
        			i = m_wifi_list.size();
        	}
        	return i;
        }

        @Override
        public Object getItem(int position)   {
            return position;
        }

        @Override
        public long getItemId(int position)   {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            if (convertView == null) {
                v = getLayoutInflater().inflate(cmsUtils.getRes(SetupDevActivity.this, m_list_type==2?"fenvavel_item_list":"wifi_item_list", "layout"), parent, false);
                holder = new ViewHolder();
                holder.text = (TextView) v.findViewById(cmsUtils.getRes(SetupDevActivity.this, "wifiText", "id"));
                holder.image = (ImageView) v.findViewById(cmsUtils.getRes(SetupDevActivity.this, "wifiImg", "id"));
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            if(m_list_type==2){
            	// devType 1 shows devID directly; other devices get an ID derived from the BSSID.
            	// The flag tells whether the SSID starts with "DIRECT-fenvavel".
            	if(m_dev_list.get(position).devType==1){
            		String strTip = v.getContext().getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_find_devid", "string"));
                	strTip = String.format(strTip, m_dev_list.get(position).devID);
                	holder.text.setText(strTip);
                }else{
                	String strMac = m_dev_list.get(position).BSSID;
                	if(strMac.equals(myIPC_AP_BSSID)){
                		holder.text.setBackgroundResource(cmsUtils.getRes(SetupDevActivity.this, "cms_dev_sel_bg", "drawable"));
                	}else{
                		holder.text.setBackgroundResource(cmsUtils.getRes(SetupDevActivity.this, "cms_dev_nosel_bg", "drawable"));
                	}
                	Log.d("tanhx", "dev type="+m_dev_list.get(position).devType+", ssid="+m_dev_list.get(position).SSID);
                	
                	String strTip = v.getContext().getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_find_devid", "string"));
                	String strDevID = DevIdCodec.buildDevId(strMac, m_dev_list.get(position).SSID.indexOf("DIRECT-fenvavel")==0);
                	strTip = String.format(strTip, strDevID);
                	holder.text.setText(strTip);
                }
            	holder.image = null;
            }else{
            	// Wi-Fi rows are compared with the phone's current SSID; a match updates
            	// m_iWifiType while the row is drawn.
            	String sSSID = mWifiAdmin.getSSID().trim();
    			if (sSSID.length() > 1 && sSSID.substring(0, 1).equals("\"")) {
    				sSSID = sSSID.substring(1, sSSID.length() - 1);
    			}
    			String strSsid = m_wifi_list.get(position).SSID;
    			if(sSSID.equals(strSsid)){
    				m_iWifiType = cmsUtils.getWifiType(m_wifi_list.get(position).capabilities);
    			}
    			boolean bOpen = cmsUtils.getOpenWifi(m_wifi_list.get(position).capabilities);
            	int iLevel = m_wifi_list.get(position).level;
            	holder.text.setText(strSsid);
            	holder.image.setImageResource(getWifiImg(iLevel, bOpen));
            }
            return v;
        }
        /**
         * Highlights the chosen device among the rows now on screen. Other rows get their
         * background from getView, which compares each row with myIPC_AP_BSSID.
         */
        public void updateView(int itemIndex) {//刷新列表
        	int visiblePosition = listDev.getFirstVisiblePosition();
        	int iLen = m_dev_list.size();
        	for(int i=visiblePosition; i<iLen; i++){
        		// Child views are counted from the first visible row, so list row i is child i
        		// minus that position; a missing child is skipped.
        		View view = listDev.getChildAt(i - visiblePosition);
        		if(view==null) continue;
        		if( view.getTag()!=null ){
            		ViewHolder holder = (ViewHolder) view.getTag();
            		holder.text.setBackgroundResource(cmsUtils.getRes(SetupDevActivity.this, i==itemIndex?"cms_dev_sel_bg":"cms_dev_nosel_bg", "drawable"));
            	}
        	}
        }
        private class ViewHolder {
            public TextView text;
            public ImageView image;
        }
    }
}

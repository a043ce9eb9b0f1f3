package com.cms.iermu;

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
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.cms.cmsCmdStruct;
import com.cms.iermu.cms.cmsMenu;
import com.cms.iermu.cms.cmsNetUtils;
import com.cms.iermu.cms.cmsProtocolDef;
import com.cms.iermu.database.DevRow;
import com.cms.iermu.database.UserRow;
import com.cms.iermu.database.WebCamCamerasDb;
import com.cms.iermu.ui.switchButton.SwitchButton;
import java.util.List;
import java.util.TimeZone;
import voice.encoder.VoicePlayer;

public class SetupDevActivity extends Activity {
    private static final int ERR_WIFI_NET = -1;
    private static final int ERR_CONN_IPC = -2;
    private static final int ERR_REGISTER_IPC = -3;
    private static final int ERR_CONN_PCS = -4;
    /**
     * Equal to step value -1, which the tick thread treats as the end of setup.
     */
    private static final int IPC_SET_FAIL = -1;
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
     * All message codes share m_handler, so each must have a distinct value, including EVENT_TIME.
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

    private static final int EVENT_TIME = 0x1000;

    private static final boolean m_bWifiDirON = false;

    cmsNetUtils myCmsNet;
    private String IPC_AP_PWD = "";
    private String myIPC_AP_SSID = "fenvavel";
    private String myIPC_AP_BSSID = "";
    private int IPC_AP_TYPE = 3;
    int m_iConnWifiType;
    int myIpcWifiLevel;
    int m_myWifiID;

    private String m_strIpcIP = "192.168.58.1";
    private String m_strIpcDevID = "";
    private String m_strMyIpcDevID = "";
    private String m_strIpcName = "my cam";
    private boolean m_bGetDevID = false;
    boolean m_bAuth = true;
    private int m_iConnIPC_num = 0;
    int m_iWifiOkNum = 0;
    private int m_SetIpcStep = 0;
    private int m_iApNum = 0;
    private int m_iConnAp_timeout = 0;
    private boolean m_bRegisteredDevErr = false;
    private boolean m_bExitThread = false;
    String m_strCode = null;
    String m_strAddDev = null;
    String m_strSetDevWifi = null;
    boolean m_bDevScanning = false;
    boolean m_bDevFindOK = false;
    boolean m_bStartSetDev = false;
    boolean m_bDevFinddFail = false;
    long m_lFindDevTime = 0;
    boolean m_bAutoClickBtn = false;
    int m_iErrCode = 0;
    boolean m_bMobileOpen = false;
    boolean m_bResetDev = false;
    boolean m_bCheckWifiPwd = false;
    boolean m_bAutoMode = true;

    boolean m_bDHCP = true;
    String m_strNetIP;
    String m_strNetMask;
    String m_strGateway;
    int m_iConnType = 0;
    int m_iRetryNum = 0;

    private static final boolean CMS_VOICE_DEV = false;
    static final int[] CMS_FREQ = {8000, 15000};
    VoicePlayer m_VoicePlayer;

    private String m_strToken, m_strRefreshToken;
    private String m_strStreamID;

    SharedPreferences m_prefs;
    Settings m_settings;
    WebCamCamerasDb dbHelper;
    DevRow devrow;

    Button btnRescanDev;
    ListView listDev;
    Handler m_handler;
    private String m_strDevDesc;

    private cmsUtils.baiduUserStruct m_baiduUser;
    cmsUtils.baiduDevStruct[] myCams;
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
    private boolean m_bNewToken = true;
    private boolean m_bExitSet = false;
    private Thread m_thread_eth = null;
    private Thread m_thread_ap = null;
    private TimeThread myTimetask = null;
    private boolean m_bScanUpnp = false;
    private boolean m_bScanFenvavel = false;
    private int m_iWifiPos = -1;
    int iTimeout = 100;
    String[] strImgRes = {"cms_setdev1", "cms_setdev2", "cms_setdev3"};
    String[] strImgLedRes = {"fenvavel_on", "fenvavel"};
    Drawable[] drawSetDevDrawables;
    Drawable[] drawLedDrawables;

    LinearLayout _layout_set1, _layout_set2, _layout_set3, _layout_set4;
    private ItemAdapter m_devAdapter;
    List<cmsUtils.fenvavelDev> m_dev_list;
    List<cmsUtils.fenvavelDev> m_dev_list_dir;
    Handler h_dev;
    Handler h_direct;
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
    private final IntentFilter m_intentFilter = new IntentFilter();
    private BroadcastReceiver m_wifiP2pReceiver = null;
    private String m_ethDevPwd;
    private String m_ethDevIp;
    private String m_ethMode;


    boolean bInputPwd;
    /**
     * Posts EVENT_TIME to m_handler once a second until an exit flag or a final step is reached.
     */
    private class TimeThread extends Thread {
        @Override
        public void run() {
            do {
                SystemClock.sleep(1000);
                if ((m_bExitSet) || (m_bExitThread)) {
                    break;
                }
                // Ticks stop at step 30, step -1 (IPC_SET_FAIL) or step 7 (CHECK_DEV_ONLINE_QUIT).
                // The check comes after the sleep, so the first tick arrives after one second.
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
     * Runs on its own thread because it uses the database and the network. The local user row is
     * used first, and the service is asked only when there is no row.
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
                int iNum = 0;
                // Asks up to 4 times, 300 ms apart. Any non-null result ends the loop even if the
                // name is empty, and the loop never starts without a token.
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

    private void getAuthFromBD(String sCode) {
        String retToken[] = null;
        int iNum;

        cmsErr pcserr = new cmsErr(ERR_WIFI_NET, "init");
        // pcserr starts at ERR_WIFI_NET so that only a call that succeeds leaves code 0.
        retToken = pcs.getAccessToken(m_strCode, pcserr);
        if (pcserr.getErrCode() == 0) {
            m_strToken = retToken[0];
            m_strRefreshToken = retToken[1];
            boolean ret = false;
            pcserr.setErrValue(ERR_WIFI_NET, "init");
            // Up to 5 attempts. Error code -3 stops retrying at once. The error value is reset
            // before each retry because the call overwrites it.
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
            // The token and start screen are saved before the next step, so a later launch opens
            // the main view.
            m_settings.setAccessToken(m_strToken);
            m_settings.setStartActivity(Settings.START_ACTIVITY.MAIN_VIEW);
            m_settings.saveToSharedPreferences(m_prefs);
            // With neither a device to add nor Wi-Fi to change, setup ends here. Otherwise the
            // cached camera list is cleared so it is fetched again with the new token.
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
                // When only changing Wi-Fi, nothing is registered. The known stream ID is reused,
                // and without one, "-1" forces the lookup below.
                if (m_strSetDevWifi != null) {
                    if (m_strStreamID == null) {
                        ret = "-1";
                    } else {
                        ret = m_strStreamID;
                    }
                } else {
                    // A result longer than 5 characters is a new stream ID. "-1" makes the code
                    // look up the ID already bound to this device. null or anything else is an
                    // error.
                    ret = pcs.registerDev(m_strIpcDevID, m_strToken, m_strIpcName);
                }
                m_bResetDev = false;
                if (ret == null) {
                    m_iErrCode = ERR_REGISTER_IPC;
                    m_bRegisteredDevErr = true;
                } else if (ret.length() > 5) {
                    m_strStreamID = ret;
                    if (m_strSetDevWifi == null) {
                        // Set only for a fresh registration, not for the lookup or Wi-Fi-only
                        // paths.
                        m_bResetDev = true;
                        cmsMenu.uploadLogThread(m_strIpcDevID, cmsProtocolDef.LOG_REGDEV,
                                "reg dev=" + (m_baiduUser != null ? m_baiduUser.strUName : null));
                    }
                } else if (ret.equals("-1")) {
                    String[] retDev = pcs.getMyCamStreamID(m_strToken, m_strIpcDevID);
                    if (retDev == null) {
                        m_iErrCode = ERR_REGISTER_IPC;
                        m_bRegisteredDevErr = true;
                    } else if (retDev.length == 2) {
                        m_strStreamID = retDev[0];
                        m_strDevDesc = retDev[1];
                        // A device found through the lookup keeps its stored description as its
                        // name, replacing the name typed here.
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
                    // With a caller handler, the caller drives the next step. Without one, the
                    // connection type chooses the path: 0 joins the camera's AP, 1 goes straight
                    // to the Wi-Fi-password-OK step, 2 uses Wi-Fi Direct.
                    if (h != null) {
                        m_SetIpcStep = 1;
                        h.sendMessage(h.obtainMessage(CONN_IPC_AP_1));
                    } else {
                        m_handler.sendEmptyMessage(MSG_REGISTER_DEV_OK);
                        m_SetIpcStep = CONN_IPC_AP_2;
                        if (m_iConnType == 0) {   // conn wifi ap
                            m_bGetDevID = false;
                            m_iConnIPC_num = 0;
                            connAP(myIPC_AP_SSID, IPC_AP_PWD, IPC_AP_TYPE, true);
                            // The receiver is turned on 100 ms after connAP starts.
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
                                    // iTimeout is in seconds, so the default of 100 waits 100000
                                    // ms, checking the exit flags every 500 ms.
                                    while ((System.currentTimeMillis() - lst) < (iTimeout * 1000)) {
                                        if ((m_bExitThread) || (m_bExitSet)) {
                                            return;
                                        }
                                        SystemClock.sleep(500);
                                    }
                                    try {
                                        Log.d("tanhx", "conn ap timeout ");
                                        // Both exit flags are set so the tick thread and any other
                                        // loop polling them stop as well.
                                        m_bExitThread = true;
                                        m_bExitSet = true;
                                        m_handler.sendEmptyMessage(MSG_REGISTER_DEV_FAIL);
                                        // Unregistering throws if the receiver is not registered,
                                        // which the catch absorbs.
                                        unregisterReceiver(myWifiBroadCastReceiver);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } else if (m_iConnType == 1) {
                            m_handler.sendMessage(m_handler.obtainMessage(MSG_WIFI_PWD_OK));
                        } else if (m_iConnType == 2) {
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
     * Only runs when not just changing the Wi-Fi settings. The zone is packed into one byte: the
     * low bits hold whole hours, with 13 added for zones west of UTC, and the top two bits hold
     * extra minutes in quarter hours. getRawOffset() leaves out daylight saving.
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
            // Example: UTC+5:30 gives 330 minutes, so hours=5 and 30/15=2 becomes 2<<6=0x80,
            // making 0x85. UTC-3:30 gives -210, so hours=3+13=16 and the byte is 0x80|16=0x90.
            iM = Math.abs(iTimeZone % 60);
            byte bTimezone = (byte)iH;
            if (iM != 0) {
                bTimezone = (byte)((iM / 15) << 6 | bTimezone);
            }

            cmsCmdStruct cmdTimezone = new cmsCmdStruct();
            cmdTimezone.cmsMainCmd = 75;
            cmdTimezone.cmsSubCmd = 0x28;
            cmdTimezone.bParams = new byte[]{(byte)0xff, bTimezone, (byte)0xff, (byte)0xff};
            boolean bSetTimezone = myCmsNet.setDevParam(this, cmdTimezone);
            Log.d("tanhx", "set timezone ret " + bSetTimezone + "! timezone=" + bTimezone);
        }
    }

    private boolean setDhcp() {
        boolean ret = true;
        if (!m_bDHCP) {
            cmsCmdStruct cmsData = new cmsCmdStruct();
            cmsData.cmsMainCmd = 74;
            cmsData.cmsSubCmd = 0x08;   // get net setting
            cmsErr cmserr = new cmsErr(ERR_WIFI_NET, "init");
            cmsCmdStruct cmdNetParams = myCmsNet.getDevParam(this, cmsData, cmserr);
            // Only a reply longer than 30 bytes is changed. The block that was read is written
            // back under command 75, so bytes this code does not touch keep the device's current
            // values.
            if ((cmdNetParams != null) && (cmdNetParams.bParams != null)) {
                if (cmdNetParams.bParams.length > 30) {
                    cmdNetParams.cmsMainCmd = 75;
                    cmdNetParams.bParams[3] = 0; // dhcp = off
                    // Each address replaces its 4 bytes only when it splits into exactly 4 parts
                    // with a non-empty last part. Otherwise the device's value stays. Each part
                    // must be decimal digits, or parseInt throws. Values over 127 still keep their
                    // bit pattern, e.g. 200 becomes 0xC8.
                    String[] strIP = cmsUtils.split(m_strNetIP, ".");
                    if ((strIP.length == 4) && (!TextUtils.isEmpty(strIP[3]))) {
                        cmdNetParams.bParams[4] = (byte) Integer.parseInt(strIP[0]); // ip
                        cmdNetParams.bParams[5] = (byte) Integer.parseInt(strIP[1]);
                        cmdNetParams.bParams[6] = (byte) Integer.parseInt(strIP[2]);
                        cmdNetParams.bParams[7] = (byte) Integer.parseInt(strIP[3]);
                    }
                    String[] strMask = cmsUtils.split(m_strNetMask, ".");
                    if ((strMask.length == 4) && (!TextUtils.isEmpty(strMask[3]))) {
                        cmdNetParams.bParams[8] = (byte) Integer.parseInt(strMask[0]); // mask
                        cmdNetParams.bParams[9] = (byte) Integer.parseInt(strMask[1]);
                        cmdNetParams.bParams[10] = (byte) Integer.parseInt(strMask[2]);
                        cmdNetParams.bParams[11] = (byte) Integer.parseInt(strMask[3]);
                    }
                    String[] strGateway = cmsUtils.split(m_strGateway, ".");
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
        // Also true when DHCP stays on or the read fails, since then nothing is sent.
        return ret;
    }

    private boolean setWifi() {
        // A bd_fenvavel device gets no Wi-Fi command, and this counts as success.
        if (devrow.type.equals("bd_fenvavel")) {
            return true;
        }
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
        // Layout of the 97 bytes: [0] holds the security flags, [1..32] the SSID, [33..64] the
        // 802.1x user and [65..96] the password. Any byte not copied stays 0.
        cmdWifi.bParams = new byte[97];
        String strPwd = m_strWifiPwd;
        if (m_iConnWifiType == 2) {
            cmdWifi.bParams[0] |= 0x80;   // wep
            int iLen = m_strWifiPwd.length();
            // A WEP password of exactly 5, 13 or 16 characters is sent wrapped in double quotes,
            // which makes it 2 bytes longer (13 becomes 15). Any other length is sent as typed.
            if ((iLen == 5) || (iLen == 13) || (iLen == 16)) {
                strPwd = "\"" + m_strWifiPwd + "\"";
            }
            Log.d("tanhx", "wep is " + cmdWifi.bParams[0] + ", pwd=" + strPwd);
        } else if (m_iConnWifiType == 4) {
            cmdWifi.bParams[0] |= 2;         // peap
        }
        // getBytes() uses the platform charset, so a non-ASCII character takes more than one byte.
        // The 32-byte cap counts bytes, not characters.
        byte[] bpwd = strPwd.getBytes();
        int iPwdLen = bpwd.length;
        if (iPwdLen > 32) iPwdLen = 32;

        System.arraycopy(bssid, 0, cmdWifi.bParams, 1, bssid.length);
        System.arraycopy(bmac, 0, cmdWifi.bParams, 33, bmac.length);
        System.arraycopy(bpwd, 0, cmdWifi.bParams, 65, iPwdLen);
        Boolean bOk = myCmsNet.cmsExecCMD(this, cmdWifi);
        Log.d("tanhx", "set wifi ret " + bOk);
        return bOk;
    }
}

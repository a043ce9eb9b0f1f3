package com.cms.iermu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.cms.iermu.cms.cmsMenu;
import com.cms.iermu.cms.cmsNative;
import com.cms.iermu.cms.cmsNetUtils;
import com.cms.iermu.database.DevRow;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects Wi-Fi credentials and, optionally, a static address, stores them per BSSID and starts
 * scanDev.
 */
public class SetupDevActivity extends Activity {
    EditText etInputPwd;
    EditText etEapUser;
    String m_strGateway;
    String m_strNetMask;
    String m_strNetIP;
    DevRow devrow;
    cmsNetUtils myCmsNet;
    String m_strSSID;
    String m_strWifiPwd;
    String m_strWifiUser;
    java.util.List<ScanResult> m_wifi_list;
    WifiAdmin mWifiAdmin;
    /**
     * Stays -1 until a network is picked from the list.
     */
    private int m_iWifiPos = -1;
    Button m_btnScanWifi;
    TextView tvInvalidWifiTip;
    AlertDialog m_cmsDlg;
    boolean bInputPwd;
    boolean m_bMobileOpen = false;
    boolean m_bCheckWifiPwd = false;
    boolean m_bDHCP = true;
    int m_iConnWifiType;
    int m_iWifiType;
    TextView tvWifiTip;
    String m_strWifiMac;
    AlertDialog tipWifilistDlg;
    ProgressDialog m_tipDlg;
    private String IPC_AP_PWD = "";
    private boolean m_bGetDevID = false;
    private int m_iConnIPC_num = 0;
    private int m_SetIpcStep = 0;
    private boolean m_bRegisteredDevErr = false;
    private boolean m_bExitThread = false;
    boolean m_bAutoMode = true;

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
        // Position -1 means the network the phone is joined to rather than a scan entry. It is
        // never treated as open, so the password field is shown.
        boolean bOpen = position == -1 ? false : cmsUtils.getOpenWifi(m_wifi_list.get(position).capabilities);
        final boolean bInputPwd = !bOpen;
        if (mWifiAdmin != null) mWifiAdmin = null;
        mWifiAdmin = new WifiAdmin(this);
        String sSSID = mWifiAdmin.getSSID().trim();
        // WifiAdmin may report the SSID in quotes, so "\"home\"" becomes home. The length check
        // keeps a one-character SSID from being cut to an empty string. The last character is
        // removed without checking that it is a quote.
        if (sSSID.length() > 1 && sSSID.substring(0, 1).equals("\"")) {
            sSSID = sSSID.substring(1, sSSID.length() - 1);
        }

        // A chosen scan entry overrides the current SSID. Scan SSIDs are used as they are, without
        // quote stripping.
        if (position != -1)
            sSSID = m_wifi_list.get(position).SSID;

        m_strSSID = sSSID;
        m_strWifiMac = position == -1 ? mWifiAdmin.getBSSID() : m_wifi_list.get(position).BSSID;
        boolean bWifi5G = cmsUtils.getWifiF5G(position == -1 ? mWifiAdmin.getFrequency() : m_wifi_list.get(position).frequency);

        // Type 4 is the only type that shows the EAP user field and sends a user name.
        m_iConnWifiType = position == -1 ? mWifiAdmin.getSecurity() : cmsUtils.getWifiType(m_wifi_list.get(position).capabilities);

        if (m_iConnWifiType == 4)
            layout_eap.setVisibility(View.VISIBLE);

        // Without a scan entry, -50 is assumed, so the low-signal text is only set for scan
        // entries at or below -95.
        int iSignal = position == -1 ? -50 : m_wifi_list.get(position).level;
        String sSgnalLevel = "";
        if (iSignal <= -95)
            sSgnalLevel = getResources().getString(cmsUtils.getRes(this, "tip_dev_wifi_level_low", "string"));

        // getRes returns 0 when dev_set_wifi is not found, so a second title resource is tried.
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

        // Checking the box after its listener is attached lets the listener set the
        // visible-password input type whenever the state changes.
        ckShowPwd.setChecked(true);
        ckCheckPwd.setChecked(m_bCheckWifiPwd);

        ckCheckPwd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                m_bCheckWifiPwd = isChecked;
            }
        });

        // Any change to auto mode, in either direction, unchecks password checking.
        ckAutoMode.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ckCheckPwd.setChecked(false);
            }
        });

        ckDHCP.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The fields are filled from the phone's current connection only while the IP
                // field is empty, so values the user typed survive toggling.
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

                // An open network always sends an empty password, even if the hidden field holds
                // text.
                String strPwd = finalBInputPwd ? etInputPwd.getText().toString().trim() : "";
                String strUser = m_iConnWifiType == 4 ? etEapUser.getText().toString().trim() : "";
                // Types above 1 need 5 to 32 characters, so "abcd" on type 2 is refused. Types 0
                // and 1 accept an empty password, but no type accepts more than 32 characters.
                if ((m_iConnWifiType > 1 && strPwd.length() < 5) || strPwd.length() > 32) {
                    showToast(cmsUtils.getRes(context, "tip_pwd_err", "string"));
                    return;
                }

                if (position > -1)
                    checkDevWifidir();

                // m_bAutoMode holds the inverse of the checkbox.
                m_bAutoMode = !ckAutoMode.isChecked();

                m_bDHCP = ckDHCP.isChecked();
                if (m_bDHCP == false) {
                    cmsUtils.setDlgShow(m_cmsDlg, true);
                    m_strNetIP = etIpAddr.getText().toString();
                    boolean bNetIpOK = false;
                    if (!TextUtils.isEmpty(m_strNetIP)) {
                        String[] strT = cmsUtils.split(m_strNetIP, ".");
                        if (strT.length == 4) {
                            if (!TextUtils.isEmpty(strT[3])) {
                                bNetIpOK = true;
                            }
                        }
                    }

                    boolean bNetmaskOK = false;
                    m_strNetMask = etNetMask.getText().toString();
                    if (!TextUtils.isEmpty(m_strNetMask)) {
                        String[] strT = cmsUtils.split(m_strNetMask, ".");
                        if (strT.length == 4) {
                            if (!TextUtils.isEmpty(strT[3])) {
                                bNetmaskOK = true;
                            }
                        }
                    }

                    boolean bNetGatewayOK = false;
                    m_strGateway = etGateway.getText().toString();
                    if (!TextUtils.isEmpty(m_strGateway)) {
                        String[] strT = cmsUtils.split(m_strGateway, ".");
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

                // The net helper is created once and then reused by later confirmations.
                if (myCmsNet == null) {
                    myCmsNet = new cmsNetUtils();
                    myCmsNet.setNatConn(false, devrow);
                }

                m_strWifiPwd = strPwd;

                // Type 0 clears the user and fetches the IPC AP password. Other types except 4
                // keep whatever m_strWifiUser already held.
                if (m_iConnWifiType == 4) {
                    m_strWifiUser = strUser;
                } else if (m_iConnWifiType == 0) {
                    m_strWifiUser = null;
                    IPC_AP_PWD = cmsNative.getIpcApPwd("" + 3);
                }

                // Per-attempt state is reset before the credentials are saved and scanDev starts,
                // so flags from an earlier run do not carry over.
                m_SetIpcStep = 29331;
                m_bGetDevID = false;
                m_iConnIPC_num = 0;
                m_bExitThread = false;
                m_bRegisteredDevErr = false;
                // Credentials are keyed by BSSID. This is the key getWifiPwd and getWifiUser read
                // back the next time a dialog opens for that network.
                cmsUtils.updateWifiPwd(context, m_strWifiMac, m_strSSID, "" + m_iConnWifiType, m_strWifiPwd, m_strWifiUser);
                scanDev();
            }
        });
        addWifiDlg.setNegativeButton(cmsUtils.getRes(context, "btn_cam_cancel", "string"), null);

        addWifiDlg.setView(mainView);
        final AlertDialog dlgWifi = addWifiDlg.create();
        dlgWifi.show();

        // Whether mobile data was on is recorded in m_bMobileOpen before it is switched off.
        m_bMobileOpen = cmsUtils.getMobileDataStatus(this, "getMobileDataEnabled");

        if (m_bMobileOpen)
            cmsUtils.setMobileDataStatus(this, false);

        // Tapping the SSID rescans on a worker thread. The Handler is built in onClick on the UI
        // thread, so the list is shown and this dialog is dismissed there. m_wifi_list is replaced
        // only when the scan returns at least one entry; otherwise nothing happens.
        tvWifiTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                                // Entries that isIpcAP accepts are left out of the list. The
                                // security type of the network the phone is joined to (matching
                                // BSSID) is kept in m_iWifiType.
                                if (!cmsMenu.isIpcAP(mScanResult)) {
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

        // On 5 GHz the rescan and network list open at once, so the user can pick another network.
        if (bWifi5G)
            tvWifiTip.performClick();

    }

    /**
     * Fills the activity's own views instead of building a dialog. Without an SSID from WifiAdmin,
     * it shows a toast and returns before any state changes.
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
        // On 5 GHz the invalid-network tip is shown and the scan button is disabled.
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

        // Here the password is always shown as plain text.
        etInputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

    }

    /**
     * Shows m_wifi_list in a dialog. Picking an accepted entry records its position and refills
     * the main views through showWifiDlg.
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

                // Entries with an encryption type above 4, or on 5 GHz, are refused with a toast.
                // The list dialog is still dismissed below.
                if (iEncryption > 4 || bWifi5G) {
                    showToast(cmsUtils.getRes(SetupDevActivity.this, "tip_net_wifi_ap_sel_err", "string"));
                    return;
                } else if ((m_iWifiType != 2 && iEncryption == 2) || (m_iWifiType != 4 && iEncryption == 4)) {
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
                // Runs after every branch, including refused picks.
                tipWifilistDlg.dismiss();
            }

        });

        // An earlier list dialog is closed first, so only one is open and tipWifilistDlg always
        // refers to it.
        if (tipWifilistDlg != null) {
            tipWifilistDlg.dismiss();
            tipWifilistDlg = null;
        }

        tipWifilistDlg = builder.create();
        tipWifilistDlg.show();
    }

}

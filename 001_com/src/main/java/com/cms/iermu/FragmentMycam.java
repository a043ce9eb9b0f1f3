/*
 * Shows the signed-in user's camera list and drives every per-camera action from it. refreshMycam
 * fetches own, granted and favourite cameras on a worker thread into the shared mCams array. It
 * then posts codes to the m_h handler built in onCreateView, which rebinds mycamAdapter, shows an
 * empty-state add prompt, follows a freshly scanned device until it comes online, checks cloud
 * recording expiry or sends the user to the login screen. Row buttons, item clicks and the
 * long-press context menu open settings dialogs, recording search, sharing and live or recorded
 * playback, all indexing mCams by row. Local-network links live in mcmsLan at the same index and
 * are filled by searchLanDevThread or built from database row 1. Network work runs on threads and
 * returns through handlers created on the UI thread, which update the dialogs and views.
 */
package com.cms.iermu;

import com.cms.fenvavel.net.DevIdCodec;
import com.cms.fenvavel.net.NetUtils;
import static com.cms.iermu.cmsUtils.getRes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.iermu.baidu.LoginActivity;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.push.pushutils;
import com.cms.iermu.cms.cmsCmdStruct;
import com.cms.iermu.cms.cmsMenu;
import com.cms.iermu.cms.cmsNetUtils;
import com.cms.iermu.cms.cmsProtocolDef;
import com.cms.iermu.cms.cmsRecStruct;
import com.cms.iermu.cms.cmsThumbnailStruct;
import com.cms.fenvavel.database.DevRow;
import com.cms.fenvavel.database.WebCamCamerasDb;
import com.cms.iermu.ui.BaseFragment;
import com.cms.iermu.ui.DimenUtils;
import com.cms.iermu.ui.SwipeDismissListView;
import com.cms.iermu.ui.XListView;
import com.cms.iermu.ui.switchButton.SwitchButton;
import com.cms.iermu.ui.webActivity;
import com.cms.iermu.ui.wheelview.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose camera array mCams, LAN link array mcmsLan, settings m_settings and handler m_h
 * come from BaseFragment; list row p maps to mCams[p - 1].
 */
public class FragmentMycam extends BaseFragment {
    /**
     * Handler codes local to this fragment, handled in the m_h switch in onCreateView; that switch
     * finishes the host activity on any code without a case, so a new code needs one there.
     */
    private final static int MSG_DEV_WAIT_ONLINE = 0x100;
    private final static int MSG_DEV_HAVE_UPDATE = 0x111;
    private final static int MSG_CHECK_CVR_TIME = 0x200;
    private final static int MSG_TOKEN_INVALID = 0x300;
    /**
     * One day in seconds; showSearchRecDlg starts its default range this far before now, so now
     * minus 86400 s gives the last 24 hours.
     */
    private final static int GET_PLAYLIST_ONE_DAY = 86400;

    /**
     * Guards setDevOk so only one polling thread starts; once it is true, later calls return at
     * once.
     */
    boolean m_bScanningDev;
    /**
     * Device and stream IDs taken from the activity intent extras scan_dev and scan_dev_streamid;
     * setDevOk keeps polling only while m_strScanDevID is non-null, so clearing it stops the loop.
     */
    String m_strScanDevID;
    String m_strScanStreamID;
    /**
     * Position in mCams of the scanned device, or -1 when it is not in the list; MSG_UPDATE_TIP
     * writes status text into that row only when it is not negative.
     */
    int m_iScanDevIndex;
    List<cmsUtils.fenvavelDev> m_apdev_list;

    /**
     * Static, so it outlives the fragment: the first MSG_DEV_HAVE_UPDATE clears it, which makes
     * the device-update check run once per process.
     */
    static boolean m_bCheckDevUpdate = true;
    /**
     * Last state of the NAS checkbox in the recording search dialog, restored when the dialog
     * opens again.
     */
    static boolean m_bNasRec = false;
    /**
     * Set once checkCvr runs with a non-empty list, so refreshMycam requests the expiry check only
     * until one has been shown or skipped.
     */
    static boolean m_bCheckCvr = false;
    WifiAdmin mWifiAdmin;
    /**
     * The settings dialog and the advanced menu currently shown; their dismiss listeners reset
     * them to null, and closeDlg and updateDevDesc dismiss them.
     */
    AlertDialog m_dlgMenu;
    AlertDialog m_dlgMenuAD;
    /**
     * Camera count set by getMyCam and getGrantCam; getMycamNum returns it.
     */
    int mMycamNum;
    /**
     * Empty-state panel built by dispAddDev; MSG_UPDATE_LIST removes it and shows listView again
     * once mCams is non-null.
     */
    RelativeLayout m_layout_add = null;

    /**
     * Error code of the last own-camera fetch; MSG_UPDATE_LIST shows the add prompt for a null
     * list only when it is 0, so a failed fetch is not shown as an account without cameras.
     */
    int m_iMycamlistErrcode = 0;

    public FragmentMycam() {
        m_bScanningDev = false;
        m_strScanDevID = null;
        m_strScanStreamID = null;
        m_iScanDevIndex = 0;
        mMycamNum = 0;
    }

    void setReload() {
        setReloadItem();
    }

    /**
     * Reloads the camera list on a worker thread. m_bRefreshing is set before the thread starts,
     * so a second call made meanwhile returns at once, and the thread clears it when done. With
     * bOnload true it also posts MSG_UPDATE_REFRESH so the handler calls onLoad after the fetch.
     */
    void refreshMycam(final boolean bOnload) {
        if (m_bRefreshing)
            return;
        m_bRefreshing = true;
        // Hide the error tip so a retry does not keep showing the old failure.
        if (m_tvErrTip.getVisibility() == View.VISIBLE) {
            m_tvErrTip.setVisibility(View.GONE);
        }
        //start thread
        new Thread(new Runnable() {
            public void run() {
                //set flag
                m_bRefreshing = true;
                String sSSID = null;
                //get mycam list from baidu server
                mCams = null;
                //detect AP
                if (m_settings.getPlayByAP()) {
                    if (mWifiAdmin != null)
                        mWifiAdmin = null;
                    mWifiAdmin = new WifiAdmin(mContext);
                    sSSID = mWifiAdmin.getSSID().trim();
                    if (sSSID.length() > 1 && sSSID.substring(0, 1).equals("\"")) {
                        sSSID = sSSID.substring(1, sSSID.length() - 1);
                    }
                }
                // Cloud lists are fetched unless the phone is joined to a camera access point;
                // with AP play off sSSID stays null and the short-circuit skips getBSSID on a
                // possibly null mWifiAdmin. On a camera AP, mCams stays null.
                if (sSSID == null || !DevIdCodec.isIpcAp(sSSID, mWifiAdmin.getBSSID())) {
                    // Order matters: getMyCam replaces mCams, then getGrantCam and getFavCam
                    // append their entries after it.
                    getMyCam();
                    getGrantCam();
                    getFavCam();
                }

                if (bOnload) {
                    m_h.sendEmptyMessage(MSG_UPDATE_REFRESH);
                }
                // Posts the expiry check only until checkCvr has set m_bCheckCvr.
                if (!m_bCheckCvr) {
                    m_h.sendEmptyMessage(MSG_CHECK_CVR_TIME);
                }
                //set flag
                m_bRefreshing = false;
            }
        }).start();

    }

    int getMycamNum() {
        return mMycamNum;
    }

    /**
     * Shows an edit box preset with the current description. Save stores the new text in
     * mCams[iDevIndex] at once and sends it to the server on a worker thread; on success the list
     * is refreshed and both menu dialogs are dismissed, and either way a saved or failed toast
     * appears.
     */
    private void updateDevDesc(Context c, final int iDevIndex, final String strDevID, final String strToken, final String strDesc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        LayoutInflater factory = LayoutInflater.from(c);
        final View textEntryView = factory.inflate(getRes(c, "update_dev_desc", "layout"), null);
        final EditText etDevDesc = (EditText) textEntryView.findViewById(getRes(c, "dev_desc", "id"));
        etDevDesc.setText(strDesc);
        etDevDesc.setHint("");
        builder.setTitle(getRes(c, "dev_desc_update", "string"));
        builder.setView(textEntryView);
        builder.setPositiveButton(getRes(c, "btn_cam_save", "string"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Created inside the click callback on the UI thread, so handleMessage runs there
                // and may show toasts; what 0 means success.
                @SuppressLint("HandlerLeak") final Handler h = new Handler() {
                    public void handleMessage(Message msg) {
                        boolean bok = false;
                        if (msg.what == 0)
                            bok = true;
                        if (bok) {
                            // Any exception here, such as a dismiss on a dialog reference already
                            // cleared to null, is swallowed so the toast below still shows.
                            try {
                                refreshMycam(false);
                                m_dlgMenuAD.dismiss();
                                m_dlgMenu.dismiss();
                            } catch (Exception e) {

                            }
                        }
                        Toast.makeText(mContext, getResources().getString(getRes(mContext, (bok) ? "tip_savemenu_ok"
                                        : "tip_savemenu_fail", "string")),
                                Toast.LENGTH_SHORT).show();
                    }
                };
                // The local description changes before the request, so it stays even when the
                // server update fails, until the next refresh reloads it.
                mCams[iDevIndex].devDesc = etDevDesc.getText().toString();
                new Thread(new Runnable() {
                    public void run() {
                        final String ret = pcs.updateDevDesc(strDevID, strToken, mCams[iDevIndex].devDesc);
                        Message msg = new Message();
                        // A null reply counts as failure (-1); any other string as success (0).
                        msg.what = (ret == null) ? -1 : 0;
                        h.sendMessage(msg);
                    }
                }).start();
            }
        });
        builder.setNegativeButton(getRes(c, "btn_cam_back", "string"), null);
        builder.create().show();
    }

    /**
     * Builds the advanced settings list of eight entries for mCams[iIndex]; each row shows a name
     * and a tip from string resources, and a click maps the row through iPos to an action code.
     */
    private void showAdDevMenuDlg(final Context c, final int iIndex) {
        String[] strDevMenu = new String[8];
        strDevMenu[0] = c.getString(getRes(c, "dev_desc_update", "string"));
        strDevMenu[1] = c.getString(getRes(c, "dev_param_ad_led_set", "string"));
        strDevMenu[2] = c.getString(getRes(c, "cms_net_emailset", "string"));
        strDevMenu[3] = c.getString(getRes(c, "tip_dev_reset_wifi", "string"));
        strDevMenu[4] = c.getString(getRes(c, "dev_on_off", "string"));
        strDevMenu[5] = c.getString(getRes(c, "dev_factory_mode", "string"));
        strDevMenu[6] = c.getString(getRes(c, "cms_live_mode", "string"));
        strDevMenu[7] = c.getString(getRes(c, "cms_dev_status", "string"));
        String[] strDevMenuTip = new String[8];
        strDevMenuTip[0] = c.getString(getRes(c, "dev_desc_update_tip", "string"));
        strDevMenuTip[1] = c.getString(getRes(c, "dev_param_ad_led_set_tip", "string"));
        strDevMenuTip[2] = c.getString(getRes(c, "cms_net_emailset_tip", "string"));
        strDevMenuTip[3] = c.getString(getRes(c, "tip_dev_reset_wifi_tip", "string"));
        strDevMenuTip[4] = c.getString(getRes(c, "dev_on_off_tip", "string"));
        strDevMenuTip[5] = c.getString(getRes(c, "dev_factory_mode_tip", "string"));
        strDevMenuTip[6] = c.getString(getRes(c, "cms_live_mode_menutip", "string"));
        strDevMenuTip[7] = c.getString(getRes(c, "cms_dev_status_tip", "string"));


        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        LayoutInflater factory = LayoutInflater.from(c);
        final View textEntryView = factory.inflate(
                getRes(c, "cms_nor_win", "layout"), null);
        builder.setTitle(c.getString(getRes(c, "dev_param_ad_set", "string")) + "-" + mCams[iIndex].devDesc);
        builder.setView(textEntryView);
        final ArrayList<Map<String, Object>> listItems;
        listItems = new ArrayList<Map<String, Object>>();
        int iLen = strDevMenu.length;
        for (int i = 0; i < iLen; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", strDevMenu[i]);
            map.put("tip", strDevMenuTip[i]);
            listItems.add(map);
        }
        final SimpleAdapter adapter = new SimpleAdapter(c, listItems,
                getRes(c, "listview_item", "layout"),
                new String[]{"name", "tip"}, new int[]{
                getRes(c, "name", "id"), getRes(c, "tip", "id")});
        final ListView menuList = new ListView(c);
        menuList.setAdapter(adapter);
        LinearLayout layout = (LinearLayout) textEntryView
                .findViewById(getRes(c, "layout_main_win", "id"));
        layout.addView(menuList);
        builder.setCancelable(true);
        // Kept in m_dlgMenuAD so updateDevDesc, showCvrInfo and closeDlg can dismiss it; the
        // dismiss listener clears the reference.
        m_dlgMenuAD = builder.create();
        m_dlgMenuAD.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                m_dlgMenuAD = null;
            }
        });
        m_dlgMenuAD.show();
        menuList.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Row-to-action table aligned with strDevMenu: row 0 rename (7), 1 LED (5), 2
                // email (8), 3 network or AP mode (2), 4 power on/off (3), 5 factory reset (4), 6
                // live mode (9), 7 status (6). Reordering the menu needs the same change here.
                int[] iPos = new int[]{7, 5, 8, 2, 3, 4, 9, 6};
                final String strToken = m_settings.getAccessToken();
                switch (iPos[position]) {
                    case 6:
                        cmsMenu.showDevStatus(c, mCams[iIndex].devID);
                        break;
                    case 7:
                        updateDevDesc(c, iIndex, mCams[iIndex].devID, m_settings.getAccessToken(), mCams[iIndex].devDesc);
                        break;
                    // Device calls run only when checkDevOffline reports the device as reachable;
                    // the LAN link passed along is null when none was found for this camera.
                    case 5:
                        if (!checkDevOffline(c, iIndex)) {
                            //led on/off
                            cmsMenu.getLedOnOff(c, mCams[iIndex].devID, strToken, mcmsLan[iIndex]);
                        }
                        break;
                    case 8:
                        if (!checkDevOffline(c, iIndex)) {
                            //get email params
                            cmsMenu.getEmailParams(c, mCams[iIndex].devID, strToken, mcmsLan[iIndex]);
                        }
                        break;
                    // Factory reset is offered even for an offline device; cmsMenu receives its
                    // status, the open menu and the list handler.
                    case 4:
                        //factory reset
                        cmsMenu.toFactoryMode(mContext, mCams[iIndex].devID, strToken, mCams[iIndex].devDesc, m_dlgMenuAD, m_h, mCams[iIndex].devStatus);
                        break;
                    case 3:
                        if (!checkDevOffline(c, iIndex)) {
                            //get device on/off
                            cmsMenu.getDevOnOff(mContext, mCams[iIndex].devID, mCams[iIndex].devStreamID, strToken, m_dlgMenuAD, m_h, mcmsLan[iIndex]);
                        }
                        break;
                    // Offline device (devStatus <= 0): probe it on a worker thread. A status
                    // string with at least six slash-separated fields counts as found and yields
                    // message 3, which opens the network dialog with the user's UID; no usable
                    // reply yields -1 and the AP-mode flow.
                    case 2:
                        if (mCams[iIndex].devStatus <= 0) {
                            final String strTip = c.getString(getRes(c, "tip_dev_scanning", "string"));
                            final Toast toastTip = Toast.makeText(c, strTip, Toast.LENGTH_LONG);
                            @SuppressLint("HandlerLeak") final
                            Handler h = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (msg.what == -1) {
                                        cmsMenu.toDevApMode(mContext, mCams[iIndex].devID, mCams[iIndex].devStreamID, strToken, mCams[iIndex].devDesc, m_dlgMenuAD, m_h, mCams[iIndex].devStatus);
                                    } else if (msg.what == 3) {
                                        // The host activity is cast to MainActivity; without a
                                        // logged-in user the dialog is skipped and a connecting
                                        // tip is shown.
                                        cmsUtils.baiduUserStruct bdUser = ((MainActivity) getActivity()).getLogUser();
                                        if (bdUser == null) {
                                            showToast(getRes(mContext, "tip_conning_baidu", "string"));
                                            return;
                                        }
                                        String strPwd = bdUser.strUID;
                                        cmsMenu.getNetParamsDlg(mContext, mCams[iIndex].devID, m_settings.getAccessToken(), mCams[iIndex].devDesc, mCams[iIndex].devStatus, strPwd);
                                        // Hides the long scanning toast once the network dialog
                                        // opens; on the AP path it stays until it times out.
                                        toastTip.cancel();
                                    }
                                }
                            };
                            toastTip.show();
                            new Thread(new Runnable() {
                                public void run() {
                                    String strDevIP = null;
                                    String strStatus = cmsMenu.checkDev(mCams[iIndex].devID, null);
                                    if (strStatus != null) {
                                        String[] strDev = NetUtils.split(strStatus, "/");
                                        if (strDev.length >= 6) {
                                            strDevIP = strDev[0];
                                        }
                                    }
                                    h.sendEmptyMessage((strDevIP == null) ? -1 : 3);
                                }
                            }).start();
                        } else {
                            //get net params
                            if (mcmsLan[iIndex] != null) {
                                Log.d("tanhx", "set net by lan!!!!!");
                                cmsMenu.getNetParams(mContext, mCams[iIndex].devID, null, m_settings.getAccessToken(), mCams[iIndex].devDesc, mCams[iIndex].devStatus, mcmsLan[iIndex]);
                            } else {
                                cmsUtils.baiduUserStruct bdUser = ((MainActivity) getActivity()).getLogUser();
                                if (bdUser == null) {
                                    showToast(getRes(mContext, "tip_conning_baidu", "string"));
                                    break;
                                }
                                String strPwd = bdUser.strUID;
                                cmsMenu.getNetParamsDlg(mContext, mCams[iIndex].devID, m_settings.getAccessToken(), mCams[iIndex].devDesc, mCams[iIndex].devStatus, strPwd);
                            }
                        }
                        break;
                    // Live mode settings need the logged-in user's UID.
                    case 9:
                        cmsUtils.baiduUserStruct bdUser = ((MainActivity) getActivity()).getLogUser();
                        if (bdUser == null) {
                            showToast(cmsUtils.getRes(mContext, "tip_conning_baidu", "string"));
                        } else
                            cmsMenu.showLiveModeDlg(mContext, mCams[iIndex], bdUser.strUID);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Device settings menu: returns when the list is missing or holds one placeholder with a null
     * ID. Type 0 starts a LAN search in the background, type 5 builds a LAN link straight away;
     * then a six-entry list maps clicks through iPos to actions.
     */
    private void showDevMenuDlg(final Context c, final int iIndex) {
        if (mCams == null || (mCams.length == 1 && mCams[0].devID == null))
            return;
        if (mCams[iIndex].iCamType == 0)
            searchLanDevThread(iIndex);
        else if (mCams[iIndex].iCamType == 5) {
            // Type 5 cameras are reached by IP: database row 1 serves as a template filled with
            // the camera IP and devShareUK, and a new mcmsLan array is allocated with only this
            // index set.
            WebCamCamerasDb dbHelper = new WebCamCamerasDb(mContext);
            dbHelper.open();
            DevRow devrow = dbHelper.fetchDevRow(1);
            dbHelper.close();
            devrow.url = mCams[iIndex].devIP;
            devrow.password = mCams[iIndex].devShareUK;
            devrow.type = "AP_fenvavel";
            mcmsLan = new cmsNetUtils[mCams.length];
            mcmsLan[iIndex] = new cmsNetUtils();
            mcmsLan[iIndex].setNatConn(false, devrow);
        }
        String[] strDevMenu = new String[6];
        strDevMenu[0] = c.getString(getRes(c, "dev_info_alarm", "string"));
        strDevMenu[1] = c.getString(getRes(c, "dev_set_infrared", "string"));
        strDevMenu[2] = c.getString(getRes(c, "dev_set_codec", "string"));
        strDevMenu[3] = c.getString(getRes(c, "dev_rec_set", "string"));
        strDevMenu[4] = c.getString(getRes(c, "cms_task_schedule", "string"));
        strDevMenu[5] = c.getString(getRes(c, "dev_param_ad_set", "string"));
        String[] strDevMenuTip = new String[6];
        strDevMenuTip[0] = c.getString(getRes(c, "dev_info_alarm_tip", "string"));
        strDevMenuTip[1] = c.getString(getRes(c, "dev_set_infrared_tip", "string"));
        strDevMenuTip[2] = c.getString(getRes(c, "dev_set_codec_tip", "string"));
        strDevMenuTip[3] = c.getString(getRes(c, "dev_rec_set_tip", "string"));
        strDevMenuTip[4] = c.getString(getRes(c, "cms_task_schedule_tip", "string"));
        strDevMenuTip[5] = c.getString(getRes(c, "dev_param_ad_set_tip", "string"));
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        LayoutInflater factory = LayoutInflater.from(c);
        final View textEntryView = factory.inflate(
                getRes(c, "cms_nor_win", "layout"), null);
        builder.setTitle(c.getResources().getString(getRes(c, "action_settings", "string")) + "-" + mCams[iIndex].devDesc);
        builder.setView(textEntryView);
        final ArrayList<Map<String, Object>> listItems;
        listItems = new ArrayList<Map<String, Object>>();
        int iLen = strDevMenu.length;
        for (int i = 0; i < iLen; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", strDevMenu[i]);
            map.put("tip", strDevMenuTip[i]);
            listItems.add(map);
        }
        final SimpleAdapter adapter = new SimpleAdapter(c, listItems, getRes(c, "listview_item", "layout"),
                new String[]{"name", "tip"},
                new int[]{getRes(c, "name", "id"), getRes(c, "tip", "id")});

        final ListView menuList = new ListView(c);
        menuList.setAdapter(adapter);
        LinearLayout layout = (LinearLayout) textEntryView.findViewById(getRes(c, "layout_main_win", "id"));
        layout.addView(menuList);
        builder.setCancelable(true);
        m_dlgMenu = builder.create();
        // Closing the menu also closes this camera's LAN link, so each opening works on a fresh
        // connection; errors such as a null mcmsLan are only logged.
        m_dlgMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                try {
                    if (mcmsLan[iIndex] != null)
                        mcmsLan[iIndex].closeConn();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                m_dlgMenu = null;
            }
        });
        m_dlgMenu.show();
        menuList.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Row-to-action table aligned with strDevMenu: alarm push (0), infrared (1), codec
                // (6), recording (11), schedule (12), advanced menu (8).
                int[] iPos = new int[]{0, 1, 6, 11, 12, 8};
                final String strToken = m_settings.getAccessToken();
                switch (iPos[position]) {
                    case 0:
                        if (!checkDevOffline(c, iIndex)) {
                            @SuppressLint("HandlerLeak") final Handler h = new Handler() {
                                public void handleMessage(Message msg) {
                                    int iret = msg.what;
                                    if (iret == 0) {
                                        cmsMenu.getPushParams(mContext, mCams[iIndex].devID, m_settings.getAccessToken(), null);
                                    } else {
                                        if (iret == -100)
                                            showToast(getRes(mContext, "fenvavel_ver_update", "string"));
                                        else
                                            showToast(getRes(mContext, "tip_dev_conn_err", "string"));
                                    }
                                }
                            };

                            new Thread(new Runnable() {

                                public void run() {
                                    // Main command 74, sub 0x30 reads the device version before
                                    // push settings are opened.
                                    cmsCmdStruct cmsData = new cmsCmdStruct();
                                    cmsData.cmsMainCmd = 74;
                                    cmsData.cmsSubCmd = 0x30;
                                    int ret = cmsMenu.getDevData(mCams[iIndex].devID, m_settings.getAccessToken(), cmsData);
                                    if (ret == 0) {
                                        try {
                                            // Version number is the value decoded from the first
                                            // bytes shifted left 8, ORed with the low byte of
                                            // bParams[3]; a decoded 2 and a byte 5 give 2 << 8 | 5
                                            // = 517. Below iWantVer the result becomes -100 and
                                            // the user is told to update; a short or bad reply
                                            // becomes -1.
                                            int iret = cmsUtils.decodeShort(cmsData.bParams, 0) << 8 | cmsData.bParams[3] & 0xff;
                                            int iWantVer = 1567494;
                                            if (iret < iWantVer)
                                                ret = -100;
                                        } catch (Exception e) {
                                            ret = -1;
                                            e.printStackTrace();
                                        }
                                    }
                                    Message msg = new Message();
                                    msg.what = ret;
                                    // The result code itself is sent as the message code: 0 opens
                                    // push settings, -100 shows the update tip, anything else the
                                    // connection error.
                                    h.sendEmptyMessage(ret);
                                }

                            }).start();
                        }
                        break;
                    case 1:
                        // get infrared param
                        if (!checkDevOffline(c, iIndex))
                            cmsMenu.getInfraredParams(mContext, mCams[iIndex].devID, strToken, mcmsLan[iIndex]);
                        break;
                    case 11:
                        // rec set
                        if (!checkDevOffline(c, iIndex))
                            cmsMenu.getRecOnOff(mContext, mCams[iIndex].devID, strToken, mcmsLan[iIndex]);
                        break;
                    case 6:
                        // get codec param
                        if (!checkDevOffline(c, iIndex))
                            cmsMenu.getCodecParams(mContext, mCams[iIndex].devID, strToken, mcmsLan[iIndex]);
                        break;
                    case 8:
                        showAdDevMenuDlg(c, iIndex);
                        break;
                    case 12:
                        // task schedule
                        if (!checkDevOffline(c, iIndex))
                            cmsMenu.getTaskSchedule(c, mCams[iIndex].devID, strToken, mcmsLan[iIndex]);
                        break;
                    case 14:
                        if (!checkDevOffline(mContext, iIndex)) {
                            //get dev version
                            cmsMenu.getDevVersion(mContext, mCams[iIndex].devID, strToken, mcmsLan[iIndex]);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Opens the activity's context menu for the row's settings button; c and iIndex are not read.
     */
    private void showMoreMenuDlg(Context c, int iIndex, View v) {
        getActivity().openContextMenu(v);
    }

    /**
     * Starts the share flow through cmsMenu.setDevShare with a handler for its result. Message 0
     * with arg1 0 is success: a toast, then, when obj carries the share strings, the friend-share
     * sheet with the row thumbnail, and a list refresh so the share state on the row updates.
     */
    private void shareMydev(final int iIndex) {
        @SuppressLint("HandlerLeak") Handler h = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    boolean bOk;
                    switch (msg.what) {
                        case 0: //share result
                            bOk = true;
                            if (msg.arg1 != 0)
                                bOk = false;
                            Context c = getActivity();
                            showToast(getRes(c, bOk ? "tip_dev_share_ok" : "tip_dev_share_fail", "string"));
                            if (bOk) {
                                if (msg.obj != null) {
                                    String[] strShare = (String[]) msg.obj;
                                    cmsUtils.baiduUserStruct bdUser = ((MainActivity) getActivity()).getLogUser();
                                    if (bdUser != null) {
                                        // Fills mLogUser with the user name only when it is still
                                        // empty.
                                        if (mLogUser.equals(""))
                                            mLogUser = bdUser.strUName;
                                    }
                                    cmsMenu.shareToFriend(c, strShare, mCams[iIndex].devDesc, mCams[iIndex].devThumbnail, listAdapter.getThumb(iIndex));
                                }
                                refreshMycam(true);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        cmsMenu.setDevShare(getActivity(), mCams[iIndex].devID, m_settings.getAccessToken(), mCams[iIndex].devShare, h, mCams[iIndex].devDesc);
    }

    /**
     * Lists found recordings: NAS entries show length text and size in M, cloud entries a duration
     * of end minus start seconds, so start 1000 and end 1600 give 600 for getNewTime. A swipe
     * starts a delete and a tap starts playback; a null or empty list returns without a dialog.
     */
    private void showPlaylistDlg(final Context c, final int iIndex, final ArrayList<cmsRecStruct> playList, final boolean bNas) {
        if (playList == null || playList.size() == 0) {
            return;
        }

        int iLen = playList.size();
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        LayoutInflater factory = LayoutInflater.from(c);
        final View textEntryView = factory.inflate(getRes(c, "cms_nor_win", "layout"), null);

        String strTitle = c.getResources().getString(getRes(c, "cam_playlist_title", "string")) + "-" + mCams[iIndex].devDesc;
        builder.setTitle(strTitle);
        builder.setView(textEntryView);

        final ArrayList<Map<String, Object>> listItems;
        listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < iLen; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            String strText = cmsUtils.timeStamp2Date(playList.get(i).rec_start_time);
            String strTextTip = getResources().getString(getRes(c, "cms_rec_len", "string"))
                    + ":" + ((bNas) ? playList.get(i).rec_time_len + "  " + playList.get(i).rec_file_len + "M" : cmsUtils.getNewTime((int) (playList.get(i).rec_end_time - playList.get(i).rec_start_time)));
            map.put("name", strText);
            map.put("tip", strTextTip);
            listItems.add(map);
        }
        TextView tvTip = new TextView(c);
        tvTip.setText(getRes(c, "cms_rec_drop_help", "string"));
        tvTip.setPadding(20, 10, 0, 10);
        tvTip.setTextColor(c.getResources().getColor(getRes(c, "common_grey", "color")));

        final SimpleAdapter recAdapter = new SimpleAdapter(c, listItems, getRes(c, "listview_item", "layout"),
                new String[]{"name", "tip"},
                new int[]{getRes(c, "name", "id"), getRes(c, "tip", "id")});

        SwipeDismissListView menuList = new SwipeDismissListView(c);
        menuList.setAdapter(recAdapter);
        LinearLayout layout = (LinearLayout) textEntryView.findViewById(getRes(c, "layout_main_win", "id"));
        layout.addView(tvTip);
        layout.addView(menuList);
        menuList.setTag("rec");
        menuList.setDivider(mContext.getResources().getDrawable(getRes(mContext, "header_bg", "drawable")));
        menuList.setDividerHeight(1);

        builder.setCancelable(true);
        AlertDialog dlgMenu = builder.create();
        dlgMenu.setOnDismissListener(null);
        dlgMenu.show();
        // A swipe only asks for confirmation; the entry leaves playList only when showDropRecDlg
        // later posts to the handler below.
        menuList.setOnDismissCallback(new SwipeDismissListView.OnDismissCallback() {
            public void onDismiss(final int dismissPosition) {
                final int iPos = dismissPosition;
                Context c = mContext;
                final String strTime_s = cmsUtils.timeStamp2Date(playList.get(iPos).rec_start_time);
                final String strTime_e = cmsUtils.timeStamp2Date(playList.get(iPos).rec_end_time);
                String strTip1 = c.getResources().getString(getRes(c, "cms_rec_drop_rec_seg", "string"));
                String strTip2 = strTime_s + "-\n" + strTime_e;
                String strTip3 = c.getResources().getString(getRes(c, "cms_rec_drop_ask", "string"));

                new AlertDialog.Builder(c).setTitle(getRes(c, "app_name", "string"))
                        .setMessage(strTip1 + strTip2 + "\n\n" + strTip3)
                        .setPositiveButton(getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                @SuppressLint("HandlerLeak") Handler h = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        // Runs on any message from showDropRecDlg: removes the
                                        // swiped entry and rebuilds every row with the
                                        // end-minus-start duration, then notifies the adapter.
                                        playList.remove(iPos);
                                        int iLen = playList.size();
                                        listItems.clear();
                                        for (int i = 0; i < iLen; i++) {
                                            Map<String, Object> map = new HashMap<String, Object>();
                                            String strText = cmsUtils.timeStamp2Date(playList.get(i).rec_start_time);
                                            String strTextTip = getResources().getString(getRes(c, "cms_rec_len", "string")) + ":" + cmsUtils.getNewTime((int) (playList.get(i).rec_end_time - playList.get(i).rec_start_time));
                                            map.put("name", strText);
                                            map.put("tip", strTextTip);
                                            listItems.add(map);
                                        }
                                        recAdapter.notifyDataSetChanged();
                                    }
                                };
                                // NAS deletes convert the shown date strings back with getCmsTime
                                // and send no error holder; cloud deletes use the raw timestamps
                                // and a cmsErr starting at -1.
                                cmsErr pcserr = (bNas) ? null : new cmsErr(-1, "init");
                                long lst = (bNas) ? cmsUtils.getCmsTime(strTime_s, 0) : playList.get(iPos).rec_start_time;
                                long l = (bNas) ? cmsUtils.getCmsTime(strTime_e, 0) : playList.get(iPos).rec_end_time;
                                // The LAN link is passed only when mcmsLan exists and covers this
                                // index, else null.
                                cmsMenu.showDropRecDlg(mContext, mCams[iIndex].devID, m_settings.getAccessToken(), lst, l, h, pcserr, (mcmsLan != null && iIndex < mcmsLan.length) ? mcmsLan[iIndex] : null, bNas);
                            }
                        }).setNegativeButton(getRes(c, "btn_cam_back", "string"), null).show();
            }
        });

        menuList.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole playlist goes to the player through a static setter; stream_id carries
                // the chosen recording's start time, and NAS playback also gets the device IP and
                // the user's UID.
                vodPlayerActivity.setPlaylist(playList);
                Intent intent = new Intent(getActivity(), vodPlayerActivity.class);
                intent.putExtra("deviceid", mCams[iIndex].devID);
                intent.putExtra("description", mCams[iIndex].devDesc);
                intent.putExtra("stream_id", playList.get(position).rec_start_time);
                intent.putExtra("rec_nas", bNas);
                if (bNas) {
                    intent.putExtra("dev_ip", mCams[iIndex].devIP);
                    cmsUtils.baiduUserStruct bdUser = ((MainActivity) getActivity()).getLogUser();
                    if (bdUser != null) {
                        String strUid = bdUser.strUID;
                        if (strUid != null)
                            intent.putExtra("uid", strUid);
                    }
                }
                intent.putExtra("ismycam", mCams[iIndex].iCamType);
                startActivity(intent);
                getActivity().overridePendingTransition(getRes(mContext, "slide_right_in", "anim"), getRes(mContext, "slide_left_out", "anim"));
            }
        });
    }

    /**
     * Opens recorded playback without a preset playlist; the player gets this camera's IDs, live
     * mode, access token, its index and the whole mCams array as a serializable extra, plus the
     * user's UID when logged in.
     */
    private void startVodPlay(int iCam) {
        vodPlayerActivity.setPlaylist(null);
        Intent intent = new Intent(getActivity(), vodPlayerActivity.class);
        intent.putExtra("deviceid", mCams[iCam].devID);
        intent.putExtra("description", mCams[iCam].devDesc);
        intent.putExtra("ismycam", mCams[iCam].iCamType);
        intent.putExtra("dev_index", iCam);
        intent.putExtra("live_mode", mCams[iCam].m_bLiveMode);
        intent.putExtra("stream_id", mCams[iCam].devStreamID);
        intent.putExtra("user_token", m_settings.getAccessToken());
        cmsUtils.baiduUserStruct bdUser = ((MainActivity) getActivity()).getLogUser();
        if (bdUser != null) {
            String strUid = bdUser.strUID;
            if (strUid != null)
                intent.putExtra("uid", strUid);
        }
        Bundle bu = new Bundle();
        bu.putSerializable("dev_list", mCams);
        intent.putExtras(bu);
        startActivity(intent);
        getActivity().overridePendingTransition(getRes(mContext, "slide_right_in", "anim"), getRes(mContext, "slide_left_out", "anim"));
    }

    /**
     * Search dialog preset to the last 24 hours: start is now in seconds minus
     * GET_PLAYLIST_ONE_DAY, end is now. Tapping either field opens a wheel picker; OK parses both
     * and fetches the cloud or NAS list on a worker thread, reporting through H.
     */
    private void showSearchRecDlg(final int iIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater factory = LayoutInflater.from(mContext);
        final View textEntryView = factory.inflate(getRes(mContext, "search_rec", "layout"), null);

        builder.setTitle(getRes(mContext, "dev_view_rec", "string"));
        builder.setView(textEntryView);
        final TextView etStime = (TextView) textEntryView.findViewById(getRes(mContext, "rec_stime", "id"));
        final TextView etEtime = (TextView) textEntryView.findViewById(getRes(mContext, "rec_etime", "id"));
        etStime.setText(cmsUtils.timeStamp2Date(System.currentTimeMillis() / 1000 - GET_PLAYLIST_ONE_DAY));
        etEtime.setText(cmsUtils.timeStamp2Date(System.currentTimeMillis() / 1000));
        etStime.setTag("stime");
        etEtime.setTag("etime");

        final CheckBox ckNas = (CheckBox) textEntryView.findViewById(getRes(mContext, "ck_nas", "id"));
        ckNas.setChecked(m_bNasRec);
        // The NAS box is hidden but keeps the saved state, so a true m_bNasRec still sends the
        // search to the NAS.
        ckNas.setVisibility(View.GONE);

        final View.OnClickListener etTimeOnClickListener = new View.OnClickListener() {
            public void onClick(final View v) {
                // The field is disabled while its picker is open and re-enabled on dismiss, so a
                // double tap cannot open two pickers.
                v.setEnabled(false);
                final View view = cmsMenu.showDatetimeSel(textEntryView.getContext(), ((TextView) v).getText().toString(), false);
                AlertDialog.Builder builder_time = new AlertDialog.Builder(textEntryView.getContext());
                builder_time.setView(view);
                builder_time.setTitle((v.getTag().toString() == "stime") ? getRes(textEntryView.getContext(), "cms_stime", "string") :
                        getRes(textEntryView.getContext(), "cms_etime", "string"));
                builder_time.setPositiveButton(getRes(mContext, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Context c = v.getContext();
                                StringBuffer sb = new StringBuffer();
                                // Wheel indexes start at 0: year index plus 1990, month and day
                                // plus 1, hour and minute as they are, seconds always 00; hour 9
                                // and minute 5 give 09:05:00.
                                sb.append(String.format("%d-%02d-%02d",
                                        ((WheelView) view.findViewById(getRes(c, "year", "id"))).getCurrentItem() + 1990,
                                        ((WheelView) view.findViewById(getRes(c, "month", "id"))).getCurrentItem() + 1,
                                        ((WheelView) view.findViewById(getRes(c, "day", "id"))).getCurrentItem() + 1
                                ));
                                sb.append(" ").append(String.format("%02d:%02d:%02d",
                                        ((WheelView) view.findViewById(getRes(c, "hour", "id"))).getCurrentItem(),
                                        ((WheelView) view.findViewById(getRes(c, "mins", "id"))).getCurrentItem(),
                                        0
                                ));
                                ((TextView) v).setText(sb);
                                dialog.cancel();
                            }
                        }
                );
                final AlertDialog dialog = builder_time.create();
                dialog.show();

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        v.setEnabled(true);
                    }
                });
            }
        };

        etStime.setOnClickListener(etTimeOnClickListener);
        etEtime.setOnClickListener(etTimeOnClickListener);

        // Result codes: 0 opens the list (arg1 1 means NAS), -1 bad range, -2 nothing found, -11
        // no LAN link for NAS; anything else, including NAS error codes, shows the connection
        // error.
        @SuppressLint("HandlerLeak")
        final Handler H = new Handler() {
            public void handleMessage(Message msg) {
                int iRes;
                switch (msg.what) {
                    case 0://ok
                        iRes = 0;
                        showPlaylistDlg(mContext, iIndex, (ArrayList<cmsRecStruct>) msg.obj, msg.arg1 == 1 ? true : false);
                        break;
                    case -1:
                        iRes = getRes(mContext, "tip_search_rec_time_err", "string");
                        break;
                    case -2:
                        iRes = getRes(mContext, "tip_search_no_rec_tip", "string");
                        break;
                    case -11:
                        iRes = getRes(mContext, "cms_nas_tip_noipc", "string");
                        break;
                    default:
                        iRes = getRes(mContext, "tip_dev_conn_err", "string");
                        break;
                }
                showToast(iRes);
            }
        };

        builder.setPositiveButton(getRes(mContext, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Shows the connecting tip while the search runs in the background.
                showToast(getRes(mContext, "tip_conning_baidu", "string"));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String strSt = etStime.getText().toString();
                            String strEt = etEtime.getText().toString();
                            // Both fields are parsed in the yyyy-MM-dd HH:mm:ss form the picker
                            // writes; an end not after the start is rejected, otherwise
                            // milliseconds become seconds for the cloud call. A parse failure is
                            // only logged and nothing is reported.
                            long sTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strSt).getTime();
                            long eTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strEt).getTime();
                            if (eTime <= sTime) {
                                Message msg = new Message();
                                msg.what = -1;
                                H.sendMessage(msg);
                                return;
                            } else {
                                sTime /= 1000;
                                eTime /= 1000;
                            }
                            m_bNasRec = ckNas.isChecked();
                            ArrayList<cmsRecStruct> m_playList;
                            if (m_bNasRec) {
                                // NAS search needs the LAN link found by searchLanDevThread.
                                if (mcmsLan[iIndex] == null) {
                                    Message msg = new Message();
                                    msg.what = -11;
                                    H.sendMessage(msg);
                                    return;
                                }
                                // Starts at -101; any non-zero code left after getPlayList is sent
                                // as the message code.
                                cmsErr cmserr = new cmsErr(-101, "init");
                                m_playList = cmsMenu.getPlayList(mContext, mcmsLan[iIndex], mCams[iIndex].devID, strSt, strEt, cmserr);
                                if (cmserr.getErrCode() != 0) {
                                    H.sendEmptyMessage(cmserr.getErrCode());
                                    return;
                                }
                            } else
                                m_playList = pcs.getPlayList(m_settings.getAccessToken(), mCams[iIndex].devID, sTime, eTime);
                            if (m_playList == null) {
                                if (m_playList == null) {
                                    Message msg = new Message();
                                    msg.what = -2;
                                    H.sendMessage(msg);
                                }
                                return;
                            } else if (m_playList != null) {
                                // Any non-null list, even an empty one, is sent with code 0;
                                // showPlaylistDlg then returns without a dialog for an empty list.
                                int iLen = m_playList.size();
                                if (iLen >= 0) {
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = m_playList;
                                    msg.arg1 = (m_bNasRec) ? 1 : 0;
                                    H.sendMessage(msg);
                                } else {
                                    String[] m_imgUrls_rec = new String[iLen];
                                    for (int i = 0; i < iLen; i++) {
                                        try {
                                            cmsThumbnailStruct recThumbnail = pcs.getRecThumbnail(m_settings.getAccessToken(), mCams[iIndex].devID, m_playList.get(i).rec_start_time);
                                            if (recThumbnail != null) {
                                                m_imgUrls_rec[i] = recThumbnail.thumbnail_url;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        builder.setNegativeButton(getRes(mContext, "btn_cam_cancel", "string"), null);
        AlertDialog searchRecDlg = builder.create();
        searchRecDlg.show();
        searchRecDlg.setOnDismissListener(null);
    }

    /**
     * Opens device setup in add mode and finishes the host activity.
     */
    private void addNewDev() {
        Intent intent = new Intent(mContext, SetupDevActivity.class);
        intent.putExtra("add_new_dev", "add");
        startActivity(intent);
        getActivity().finish();
        getActivity().overridePendingTransition(getRes(mContext, "slide_right_in", "anim"), getRes(mContext, "slide_left_out", "anim"));
    }

    /**
     * Dismisses whichever settings dialogs are open; their dismiss listeners then clear the
     * references.
     */
    private void closeDlg() {
        if (m_dlgMenuAD != null) {
            m_dlgMenuAD.dismiss();
        }
        if (m_dlgMenu != null) {
            m_dlgMenu.dismiss();
        }
    }

    /**
     * Shows the error tip, whose click posts MSG_GET_DEV_LIST for a retry.
     */
    private void showListCamErr(Context c, int iErrCode) {
        m_tvErrTip.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the local database row of a camera in step before live play and needs a logged-in
     * user. A missing row is created with the camera ID, description, the user's UID and live mode
     * 5; an existing row supplies the saved live mode and is rewritten only when its UID or name
     * differ.
     */
    private void updateDevDB(int iIndex) {
        if (mCams == null || mCams.length == 0 || iIndex >= mCams.length)
            return;
        cmsUtils.baiduUserStruct bdUser = ((MainActivity) getActivity()).getLogUser();
        if (bdUser == null)
            return;
        String strUid = bdUser.strUID;

        //local db
        WebCamCamerasDb dbHelper = new WebCamCamerasDb(mContext);
        dbHelper.open();
        boolean bSaveDB;
        DevRow dev = dbHelper.fetchDevByNatID(mCams[iIndex].devID);
        if (dev == null) {
            dev = new DevRow();
            dev.nat_id = mCams[iIndex].devID;
            dev.name = mCams[iIndex].devDesc;
            dev.password = strUid;
            dev.type = "bd_fenvavel";
            dev.url = "";
            dev.liveplay_mode = Integer.toString(5);
            dbHelper.createRow(dev, WebCamCamerasDb.TABLE_DEVS);
        } else {
            if (dev.liveplay_mode != null) {
                // The saved live mode string is parsed as a byte, so 5 gives 5; a non-numeric
                // value throws out of this method.
                mCams[iIndex].m_bLiveMode = Byte.parseByte(dev.liveplay_mode);
            }
            bSaveDB = false;
            if (dev.password == null || (strUid != null && !dev.password.equals(strUid))) {
                dev.password = strUid;
                bSaveDB = true;
            }
            if (!dev.name.equals(mCams[iIndex].devDesc)) {
                dev.name = mCams[iIndex].devDesc;
                bSaveDB = true;
            }
            if (bSaveDB)
                dbHelper.updateRow(dev, WebCamCamerasDb.TABLE_DEVS);
            // devShareUK takes the stored UID, which startLiveplay then sends as uid.
            mCams[iIndex].devShareUK = dev.password;
        }
        //multi stream
        if (m_settings.getMultiPlay()) {
            ArrayList<DevRow> mydevs = (ArrayList<DevRow>) dbHelper.fetchAllRows(false, false, WebCamCamerasDb.TABLE_DEVS);
            if (!mydevs.isEmpty()) {
                for (int i = 0; i < mydevs.size(); i++) {
                    for (int j = 0; j < mCams.length; j++) {
                        if (mCams[j].devID.equals(mydevs.get(i).nat_id)) {
                            try {
                                mCams[j].m_bLiveMode = Byte.parseByte(mydevs.get(i).liveplay_mode);
                            } catch (Exception e) {
                            }
                            break;
                        }
                    }
                }
            }
        }
        dbHelper.close();
    }

    /**
     * Loads the user's own cameras into mCams, replacing any old array and dropping the LAN links.
     * Codes 110 and 111, or -3 with No authentication in the message, count as an invalid token
     * and lead to login; other errors post MSG_GET_LIST_ERR with the code in arg1. An empty result
     * returns silently.
     */
    private void getMyCam() {
        try {
            cmsErr pcsErr = new cmsErr(-1, "init");
            mcmsLan = null;
            mCams = pcs.getMyCamList(m_settings.getAccessToken(), pcsErr);
            m_iMycamlistErrcode = pcsErr.getErrCode();
            if (m_iMycamlistErrcode != 0) {
                //token invalid
                boolean bTokenInvalid = (m_iMycamlistErrcode == 110 || m_iMycamlistErrcode == 111) ? true : false;
                if (!bTokenInvalid)
                    if (m_iMycamlistErrcode == -3) {
                        if (pcsErr.getErrMsg().indexOf("No authentication") >= 0) {
                            bTokenInvalid = true;
                        }
                    }
                Message msg = new Message();
                msg.what = bTokenInvalid ? MSG_TOKEN_INVALID : MSG_GET_LIST_ERR;
                msg.arg1 = pcsErr.getErrCode();
                m_h.sendMessage(msg);
                return;
            } else if (mCams == null || mCams.length == 0) {
                return;
            } else {
                // On success the list update is posted, the count recorded and a fresh null-filled
                // mcmsLan sized to the list.
                m_h.sendMessage(m_h.obtainMessage(MSG_UPDATE_LIST));
                mMycamNum = mCams.length;
                mcmsLan = new cmsNetUtils[mCams.length];
                //log_db
                cmsUtils.baiduUserStruct bdUser = ((MainActivity) getActivity()).getLogUser();
                if (bdUser != null) {
                    if (bdUser.strUName == null)
                        return;
                    // Log text: UID and user name on their own lines, then the device IDs joined
                    // by newlines and ended by a NUL, so IDs A and B give uid, name, A, B on four
                    // lines with a NUL after B.
                    StringBuilder strLog = new StringBuilder();
                    strLog.append(bdUser.strUID + "\n" + bdUser.strUName + "\n");
                    int iLen = mCams.length;
                    for (int i = 0; i < iLen; i++) {
                        strLog.append(mCams[i].devID);
                        if (i == iLen - 1)
                            strLog.append("\0");
                        else
                            strLog.append("\n");
                    }
                    //log_db
                    cmsMenu.uploadLogThread(null, cmsProtocolDef.LOG_MYCAM_LIST, strLog.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends cameras granted to this user after the current mCams by copying both into a new
     * array; 3 own and 2 granted give 5 entries with the granted ones at 3 and 4. An error or an
     * empty reply leaves mCams unchanged.
     */
    private void getGrantCam() {
        try {
            cmsErr pcsErr = new cmsErr(-1, "");
            cmsUtils.baiduDevStruct[] GrantCams = pcs.getGrantCam(m_settings.getAccessToken(), pcsErr);
            if (pcsErr.getErrCode() != 0)
                return;
            if (GrantCams == null || GrantCams.length == 0)
                return;
            cmsUtils.baiduDevStruct[] tempCam = new cmsUtils.baiduDevStruct[0];
            if (mCams != null) {
                tempCam = new cmsUtils.baiduDevStruct[mCams.length];
                System.arraycopy(mCams, 0, tempCam, 0, mCams.length);
            }
            mCams = null;
            mCams = new cmsUtils.baiduDevStruct[tempCam.length + GrantCams.length];
            System.arraycopy(tempCam, 0, mCams, 0, tempCam.length);
            System.arraycopy(GrantCams, 0, mCams, tempCam.length, GrantCams.length);
            mMycamNum = mCams.length;
            m_h.sendMessage(m_h.obtainMessage(MSG_UPDATE_LIST));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends favourite cameras the same way and stores their IDs in settings. The list update is
     * posted even when nothing was added, so the handler also runs after failed or empty fetches.
     */
    private void getFavCam() {
        cmsErr pcsErr = new cmsErr(-1, "");
        cmsUtils.baiduDevStruct[] favCams = pcs.getFavDevList(m_settings.getAccessToken(), pcsErr);
        if (favCams != null && favCams.length > 0) {
            cmsUtils.baiduDevStruct[] tempCam = new cmsUtils.baiduDevStruct[0];
            if (mCams != null) {
                tempCam = new cmsUtils.baiduDevStruct[mCams.length];
                System.arraycopy(mCams, 0, tempCam, 0, mCams.length);
            }
            mCams = null;
            int iLen = favCams.length;
            mCams = new cmsUtils.baiduDevStruct[tempCam.length + iLen];
            System.arraycopy(tempCam, 0, mCams, 0, tempCam.length);
            System.arraycopy(favCams, 0, mCams, tempCam.length, iLen);
            String[] strFav = new String[iLen];
            for (int i = 0; i < iLen; i++)
                strFav[i] = favCams[i].devID;
            m_settings.setFavcamDevID(strFav);
        }
        m_h.sendMessage(m_h.obtainMessage(MSG_UPDATE_LIST));
    }

    /**
     * Appends cameras found by cmsMenu.getApCam with the current Wi-Fi helper, using the same
     * copy-and-append steps.
     */
    private void getApCam() {
        try {
            cmsUtils.baiduDevStruct[] apCams = cmsMenu.getApCam(mContext, mWifiAdmin);
            if (apCams == null || apCams.length == 0)
                return;
            cmsUtils.baiduDevStruct[] tempCam = new cmsUtils.baiduDevStruct[0];
            if (mCams != null) {
                tempCam = new cmsUtils.baiduDevStruct[mCams.length];
                System.arraycopy(mCams, 0, tempCam, 0, mCams.length);
            }
            mCams = null;
            mCams = new cmsUtils.baiduDevStruct[tempCam.length + apCams.length];
            System.arraycopy(tempCam, 0, mCams, 0, tempCam.length);
            System.arraycopy(apCams, 0, mCams, tempCam.length, apCams.length);
            m_h.sendMessage(m_h.obtainMessage(MSG_UPDATE_LIST));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    //CVR
    private void checkCvr() {
        if (m_bCheckCvr)
            return;
        if (mCams == null || mCams.length == 0)
            return;
        m_bCheckCvr = true;

        Context c = mContext;
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        LayoutInflater factory = LayoutInflater.from(c);
        final View textEntryView = factory.inflate(getRes(c, "cms_nor_win", "layout"), null);
        builder.setView(textEntryView);

        final ArrayList<Map<String, String>> listItems;
        listItems = new ArrayList<Map<String, String>>();
        int iLen = mCams.length;
        boolean bTip = false;
        long lS;
        String strTipNear = getResources().getString(getRes(mContext, "fenvavel_cvr_tip_near", "string"));
        String strTipNo = getResources().getString(getRes(mContext, "fenvavel_cvr_tip_no", "string"));
        String strTip = getResources().getString(getRes(mContext, "fenvavel_cvr_tip_expire", "string"));
        WebCamCamerasDb dbHelper = new WebCamCamerasDb(mContext);
        dbHelper.open();

        final ArrayList<Integer> tipIndex = new ArrayList<Integer>();
        for (int i = 0; i < iLen; i++) {
            if (mCams[i].iCamType == 0 && mCams[i].devExpireTime != null) {
                long lT = mCams[i].devExpireTime;
                lS = lT - System.currentTimeMillis() / 1000;
                // Within a week or past: lS up to 7 * 86400 = 604800 s, so exactly 604800 still
                // counts.
                if (lS <= 86400 * 7) {
                    DevRow dev = dbHelper.fetchDevByNatID(mCams[i].devID);
                    if (dev == null || dev.rec_expire_on == null || !dev.rec_expire_on.equals("false")) {
                        if (!bTip)
                            bTip = true;
                        String strDevTip = cmsUtils.timeStamp2Date(lT) + "\n" + mCams[i].devDesc + "\n" + mCams[i].devID;
                        Map<String, String> map = new HashMap<String, String>();
                        // lS above 0 means the period has not yet ended.
                        map.put("name", (lS > 0) ? strTipNear : strTipNo);
                        map.put("tip", strTip + strDevTip);
                        tipIndex.add(i);
                        listItems.add(map);
                    }
                }
            }
        }
        dbHelper.close();
        // No dialog when no camera qualifies.
        if (bTip) {
            TextView tvTip = new TextView(c);
            tvTip.setText(getRes(c, "cms_rec_expire_tip", "string"));
            tvTip.setPadding(20, 10, 0, 10);
            tvTip.setTextColor(c.getResources().getColor(getRes(c, "black", "color")));
            final SimpleAdapter adapter = new SimpleAdapter(c, listItems, getRes(c, "listview_item_cvr", "layout"),
                    new String[]{"name", "tip"},
                    new int[]{getRes(c, "name", "id"), getRes(c, "tip", "id")});
            final SwipeDismissListView menuList = new SwipeDismissListView(c);
            menuList.setAdapter(adapter);
            menuList.setDivider(mContext.getResources().getDrawable(getRes(mContext, "header_bg", "drawable")));
            menuList.setDividerHeight(1);
            LinearLayout layout = (LinearLayout) textEntryView.findViewById(getRes(c, "layout_main_win", "id"));
            layout.addView(tvTip);
            layout.addView(menuList);

            builder.setCancelable(true);
            // OK closes the reminder; it is kept in m_dlgMenu, so closeDlg also dismisses it.
            builder.setPositiveButton(getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    cmsUtils.setDlgShow(m_dlgMenu, false);
                    m_dlgMenu.dismiss();
                }
            });
            m_dlgMenu = builder.create();
            m_dlgMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    m_dlgMenu = null;
                }
            });
            m_dlgMenu.show();
            // Tapping a row opens the purchase page in webActivity for that camera, passing the
            // access token and device ID in the address.
            menuList.setOnItemClickListener(new OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    cmsUtils.setDlgShow(m_dlgMenu, true);
                    cmsUtils.setDlgShow(m_dlgMenuAD, true);
                    Intent intent = new Intent(mContext, webActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse("https://kankan.baidu.com/mobile/#/buy/access_token=" + m_settings.getAccessToken() + "&deviceid=" + mCams[tipIndex.get(position)].devID);
                    intent.setData(content_url);
                    startActivity(intent);
                    getActivity().overridePendingTransition(getRes(mContext, "slide_right_in", "anim"), getRes(mContext, "slide_left_out", "anim"));
                }
            });
            // Swiping a row asks whether to stop reminders for that camera; on OK its database row
            // gets rec_expire_on false, created with the user's UID when missing, and the list is
            // rebuilt with the same filter, which now leaves that camera out.
            menuList.setOnDismissCallback(new SwipeDismissListView.OnDismissCallback() {
                public void onDismiss(int dismissPosition) {
                    final int iPos = tipIndex.get(dismissPosition);
                    Context c = mContext;
                    String strTip1 = c.getResources().getString(getRes(c, "cms_rec_expire_off_tip", "string"));
                    String strTip2 = "\n" + mCams[iPos].devDesc + "\n" + mCams[iPos].devID;
                    String strTip3 = c.getResources().getString(getRes(c, "cms_expire_off_ask", "string"));
                    new AlertDialog.Builder(c).setTitle(getRes(c, "app_name", "string"))
                            .setMessage(strTip1 + strTip2 + "\n\n" + strTip3)
                            .setPositiveButton(getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    WebCamCamerasDb dbHelper = new WebCamCamerasDb(mContext);
                                    dbHelper.open();
                                    DevRow dev = dbHelper.fetchDevByNatID(mCams[iPos].devID);
                                    if (dev == null) {
                                        cmsUtils.baiduUserStruct bdUser = ((MainActivity) getActivity()).getLogUser();
                                        String strUid = "";
                                        if (bdUser != null) strUid = bdUser.strUID;
                                        dev = new DevRow();
                                        dev.nat_id = mCams[iPos].devID;
                                        dev.name = mCams[iPos].devDesc;
                                        dev.password = strUid;
                                        dev.type = "bd_fenvavel";
                                        dev.url = "";
                                        dev.rec_expire_on = "false";
                                        dev.liveplay_mode = Integer.toString(5);
                                        dbHelper.createRow(dev, WebCamCamerasDb.TABLE_DEVS);
                                    } else {
                                        dev.rec_expire_on = "false";
                                        dbHelper.updateRow(dev, WebCamCamerasDb.TABLE_DEVS);
                                    }
                                    tipIndex.clear();
                                    listItems.clear();
                                    // Same filter as the first pass; iLen is the camera count when
                                    // the dialog was built.
                                    for (int i = 0; i < iLen; i++) {
                                        if (mCams[i].iCamType == 0 && mCams[i].devExpireTime != null) {
                                            long lT = mCams[i].devExpireTime;
                                            long lS = lT - System.currentTimeMillis() / 1000;
                                            if (lS <= 86400 * 7) {
                                                DevRow dev1 = dbHelper.fetchDevByNatID(mCams[i].devID);
                                                if (dev1 == null || dev1.rec_expire_on == null || !dev1.rec_expire_on.equals("false")) {
                                                    String strDevTip = cmsUtils.timeStamp2Date(lT) + "\n" + mCams[i].devDesc + "\n" + mCams[i].devID;
                                                    Map<String, String> map = new HashMap<String, String>();
                                                    map.put("name", (lS > 0) ? strTipNear : strTipNo);
                                                    map.put("tip", strTip + strDevTip);
                                                    tipIndex.add(i);
                                                    listItems.add(map);
                                                }
                                            }
                                        }
                                    }
                                    dbHelper.close();
                                    adapter.notifyDataSetChanged();
                                }
                            }).setNegativeButton(getRes(c, "btn_cam_back", "string"), null).show();
                }
            });
        }
    }

    /**
     * Fetches the cloud recording purchase history on a worker thread and shows it in a dialog
     * whose buy button opens showRecExpireTip. The reply's list array is walked from last to
     * first, each entry giving operation time, day count and start to end time. A JSON error is
     * logged and no dialog appears.
     */
    void showCvrBuy(final Context c, final String strDevID, final String strAccessToken, final cmsErr pcserr) {
        @SuppressLint("HandlerLeak") Handler h = new Handler() {
            public void handleMessage(Message msg) {
                new AlertDialog.Builder(c).setTitle(getRes(c, "cvr_info", "string")).setMessage((String) msg.obj)
                        .setPositiveButton(getRes(c, "cms_cvr_buy_tx", "string"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        showRecExpireTip(mContext, strDevID, "");
                                    }
                                }
                        ).setNegativeButton(getRes(c, "btn_cam_cancel", "string"), null).show();
            }
        };

        new Thread(new Runnable() {
            public void run() {
                String strRet = pcs.getCvrStatus(strAccessToken, strDevID, pcserr);
                try {
                    JSONObject retMsg = new JSONObject(strRet);
                    JSONArray listOps = retMsg.getJSONArray("list");
                    int iLen = listOps.length();
                    StringBuilder strCvr = new StringBuilder();
                    String strCvrTo_tip = c.getString(getRes(c, "cms_fenvavel_cvr_op", "string"));
                    String strCvrDay_tip = c.getString(getRes(c, "cms_fenvavel_cvr_day", "string"));
                    String strCvrT_tip = c.getString(getRes(c, "cms_fenvavel_cvr_time", "string"));
                    c.getString(getRes(c, "cms_fenvavel_devid", "string"));
                    // Reverse order puts the last array entry at the top of the text.
                    for (int i = iLen - 1; i >= 0; i--) {
                        JSONObject myOp = new JSONObject(listOps.getString(i));
                        myOp.getString("deviceid");
                        String strCvrDay = myOp.getString("cvr_day");
                        long lCvrTs = myOp.getLong("start_time");
                        long lCvrTe = myOp.getLong("end_time");
                        long lCvrTo = myOp.getLong("operate_time");
                        String strCvrT = cmsUtils.timeStamp2Date(lCvrTs) + "-\n      " + cmsUtils.timeStamp2Date(lCvrTe);
                        String strCvrTo = cmsUtils.timeStamp2Date(lCvrTo);
                        strCvr.append(strCvrTo_tip + strCvrTo + "\n" +
                                strCvrDay_tip + strCvrDay + "\n" +
                                strCvrT_tip + "\n      " + strCvrT + "\n\n");
                    }

                    Message msg = new Message();
                    msg.obj = strCvr.toString();
                    h.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Lets the user turn the expiry reminder for one device on or off. The switch starts on unless
     * the device's row holds rec_expire_on false; OK writes only when the switch changed, storing
     * the inverse of the old state, so on to off stores false. A missing row is created with the
     * user's UID and live mode 5.
     */
    private void showRecExpireTip(Context c, String strDevID, String strDevDesc) {
        LayoutInflater factory = LayoutInflater.from(c);
        final View textEntryView = factory.inflate(getRes(c, "cms_nor_win", "layout"), null);
        LinearLayout layout_main = (LinearLayout) textEntryView.findViewById(getRes(c, "layout_main_win", "id"));

        String strText = c.getResources().getString(getRes(c, "cms_cvr_buy_tx_tip", "string")) + "：";
        TextView tvTip = new TextView(c);
        tvTip.setText(strText);
        tvTip.setPadding(10, 5, 5, 5);
        tvTip.setTextSize(18);

        WebCamCamerasDb dbHelper = new WebCamCamerasDb(mContext);
        dbHelper.open();
        DevRow dev = dbHelper.fetchDevByNatID(strDevID);
        final boolean bOn;
        if (dev == null || dev.rec_expire_on == null || !dev.rec_expire_on.equals("false")) {
            bOn = true;
        } else
            bOn = false;
        dbHelper.close();

        final SwitchButton recON = new SwitchButton(c);

        recON.setChecked(bOn);
        RelativeLayout _layout = new RelativeLayout(c);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        _layout.setLayoutParams(layoutParams);
        _layout.setPadding(20, 0, 10, 0);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        _layout.addView(tvTip, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        _layout.addView(recON, layoutParams);
        layout_main.addView(_layout);

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(getRes(c, "cvr_info", "string"));
        builder.setView(textEntryView);

        builder.setPositiveButton(getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Nothing is written when the switch is unchanged, so no row is created for an
                // untouched device.
                if (bOn != recON.isChecked()) {
                    // Reopens the helper closed after the first lookup.
                    dbHelper.open();
                    DevRow dev = dbHelper.fetchDevByNatID(strDevID);
                    if (dev == null) {
                        cmsUtils.baiduUserStruct bdUser = ((MainActivity) getActivity()).getLogUser();
                        String strUid = "";
                        if (bdUser != null) strUid = bdUser.strUID;
                        dev = new DevRow();
                        dev.nat_id = strDevID;
                        dev.name = strDevDesc;
                        dev.password = strUid;
                        dev.type = "bd_fenvavel";
                        dev.url = "";
                        dev.rec_expire_on = Boolean.toString(!bOn);
                        dev.liveplay_mode = Integer.toString(5);
                        dbHelper.createRow(dev, WebCamCamerasDb.TABLE_DEVS);
                    } else {
                        // bOn true stores false and bOn false stores true.
                        dev.rec_expire_on = Boolean.toString((bOn) ? false : true);
                        dbHelper.updateRow(dev, WebCamCamerasDb.TABLE_DEVS);
                    }
                    dbHelper.close();
                    showToast(getRes(c, "tip_savemenu_ok", "string"));
                }
            }
        });
        builder.setNegativeButton(getRes(c, "btn_cam_back", "string"), null);
        builder.create().show();
    }

    /**
     * Shows the camera's recording expiry date, left out when unknown, with buttons to buy more
     * time, see the purchase history through showCvrBuy, or go back.
     */
    private void showCvrInfo(final Context c, final int iIndex) {
        Long lExpire = mCams[iIndex].devExpireTime;
        StringBuilder strText = new StringBuilder();
        strText.append("\n");
        strText.append(getResources().getString(getRes(c, "cvr_info_expire", "string")));
        if (lExpire != null)
            strText.append(cmsUtils.timeStamp2Date(lExpire));
        strText.append("\n\n");
        strText.append(mCams[iIndex].devDesc + "\n" + mCams[iIndex].devID);

        AlertDialog.Builder builder5 = new AlertDialog.Builder(c).setTitle(getRes(c, "cvr_info", "string")).setMessage(strText)
                .setPositiveButton(getRes(c, "cms_cvr_buy", "string"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                cmsUtils.setDlgShow(m_dlgMenuAD, true);
                                Intent intent = new Intent(mContext, webActivity.class);
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse("https://kankan.baidu.com/mobile/#/buy/access_token=" + m_settings.getAccessToken() + "&deviceid=" + mCams[iIndex].devID);
                                intent.setData(content_url);
                                startActivity(intent);
                                getActivity().overridePendingTransition(getRes(mContext, "slide_right_in", "anim"), getRes(mContext, "slide_left_out", "anim"));
                            }
                        }
                ).setNeutralButton(getRes(c, "cms_fenvavel_cvr_buy", "string"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cmsUtils.setDlgShow(m_dlgMenuAD, true);
                        cmsErr pcserr = new cmsErr(-1, "get cvr status");
                        showCvrBuy(mContext, mCams[iIndex].devID, m_settings.getAccessToken(), pcserr);
                    }
                }
        );
        // Back closes the dialog through m_dlgMenuAD and consumes the key; other keys pass on.
        builder5.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cmsUtils.setDlgShow(m_dlgMenuAD, false);
                    m_dlgMenuAD.dismiss();
                    return true;
                } else
                    return false;
            }
        });
        builder5.setNegativeButton(getRes(c, "btn_cam_back", "string"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cmsUtils.setDlgShow(m_dlgMenuAD, false);
            }
        });
        builder5.setCancelable(true);
        // Any open advanced menu is dismissed first, so only this dialog uses m_dlgMenuAD.
        if (m_dlgMenuAD != null) {
            m_dlgMenuAD.dismiss();
            m_dlgMenuAD = null;
        }
        m_dlgMenuAD = builder5.create();
        m_dlgMenuAD.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                m_dlgMenuAD = null;
            }
        });
        m_dlgMenuAD.show();

    }

    //AP
    private String getDevTip(String strStatus) {
        String ret = null;
        String strMode = null, strLed = null;
        String[] strDev = NetUtils.split(strStatus, "/");
        if (strDev != null && strDev.length >= 6) {
            Context c = mContext;
            strMode = strDev[3];
            strLed = strDev[4];
            int iMode = Integer.parseInt(strMode.substring(5));
            int iLed = Integer.parseInt(strLed.substring(4));
            if (iMode == 1) {
                String strTip = null;
                switch (iLed) {
                    case 4:
                        strTip = c.getResources().getString(getRes(c, "cms_dev_led4", "string"));
                        break;
                    case 2:
                        strTip = c.getResources().getString(getRes(c, "cms_dev_led2", "string"));
                        break;
                    case 10:
                        strTip = c.getResources().getString(getRes(c, "cms_dev_led10", "string"));
                        break;
                }
                if (strTip != null) {
                    ret = mCams[m_iScanDevIndex].devID + "\n" + strTip;
                }
            }
        }
        return ret;
    }

    /**
     * Asks the server for the device status; any value above 0 counts as online.
     */
    private boolean checkDevOnline(String strDevID, String strStreamID) {
        boolean ret;
        int iStatus = pcs.getDevStatus(m_settings.getAccessToken(), strDevID, strStreamID);
        ret = (iStatus > 0) ? true : false;
        return ret;
    }

    /**
     * Confirms and removes a favourite camera: a worker calls favoriteCam with false using the
     * share ID and UK, and on success the handler copies every other entry into a shorter mCams,
     * so removing index 1 of 4 keeps entry 0 and moves entries 2 and 3 to 1 and 2.
     */
    private void cancelFavoriteDev(Context c, final int iIndex) {
        final int iDevIndex = iIndex;
        try {
            new AlertDialog.Builder(c).setTitle(mCams[iDevIndex].devDesc).setMessage(getResources().getString(getRes(c, "cancel_favorite_pub_cam", "string")))
                    .setPositiveButton(getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            @SuppressLint("HandlerLeak") Handler h = new Handler() {
                                public void handleMessage(Message msg) {
                                    Toast.makeText(c, getRes(c, (msg.what == 0) ? "cancel_favorite_pub_cam_ok" : "cancel_favorite_pub_cam_fail", "string"), Toast.LENGTH_SHORT).show();
                                    if (msg.what == 0) {
                                        cmsUtils.baiduDevStruct[] tempCam = new cmsUtils.baiduDevStruct[0];
                                        if (mCams != null) {
                                            tempCam = new cmsUtils.baiduDevStruct[mCams.length];
                                            System.arraycopy(mCams, 0, tempCam, 0, mCams.length);
                                        }
                                        mCams = null;
                                        int iLen = tempCam.length - 1;
                                        mCams = new cmsUtils.baiduDevStruct[iLen];
                                        System.arraycopy(tempCam, 0, mCams, 0, iIndex);
                                        System.arraycopy(tempCam, iIndex + 1, mCams, iIndex, iLen - iIndex);
                                        m_h.sendMessage(m_h.obtainMessage(MSG_UPDATE_LIST));
                                    }
                                }
                            };
                            new Thread(new Runnable() {
                                public void run() {
                                    cmsErr pcsErr = new cmsErr(-1, "");
                                    boolean ret = pcs.favoriteCam(m_settings.getAccessToken(), mCams[iDevIndex].devShareID, mCams[iDevIndex].devShareUK, pcsErr, false);
                                    Message msg = new Message();
                                    msg.what = ret ? 0 : -1;
                                    h.sendMessage(msg);
                                }
                            }).start();
                        }
                    }).setNegativeButton(getRes(c, "btn_cam_back", "string"), null).show();
        } catch (Exception ignored) {

        }
    }

    /**
     * Follows a newly added device until it comes online: each pass posts any device tip, then
     * stops when the server reports it online, after 40 s, when m_strScanDevID is cleared or when
     * the fragment detaches. If still attached with the scan ID set, it clears the activity scan
     * flag and posts MSG_DEV_WAIT_ONLINE with arg1 1 for online and -1 otherwise.
     */
    private void setDevOk(final String strDevID, final String strStreamID) {
        if (m_bScanningDev)
            return;
        m_bScanningDev = true;
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Start time for the 40000 ms limit; a check made 41 s after start ends the
                    // loop.
                    Long lStartT = System.currentTimeMillis();
                    String strTip;
                    Message msg;
                    int ret = -1;
                    while (true) {
                        String strStatus = cmsMenu.getDevStatus(strDevID);
                        strTip = getDevTip(strStatus);
                        if (strTip != null) {
                            msg = new Message();
                            msg.what = MSG_UPDATE_TIP;
                            msg.obj = strTip;
                            m_h.sendMessage(msg);
                        }
                        if (checkDevOnline(strDevID, strStreamID)) {
                            ret = 1;
                            break;
                        } else {
                            // Keeps waiting only while the scan ID is set, no more than 40 s have
                            // passed and the fragment is attached; otherwise the loop ends with
                            // ret -1.
                            if (((m_strScanDevID != null) && (System.currentTimeMillis() - lStartT <= 40000))
                                    && getActivity() != null) {
                                msg = new Message();
                                msg.what = MSG_UPDATE_TIP;
                                msg.obj = mContext.getResources().getString(getRes(mContext, "fenvavel_dev_conn", "string"));
                                // Each pass without a device tip posts message 3, so the scanned
                                // row shows the connecting text while waiting.
                                if (strTip == null)
                                    m_h.sendMessage(msg);
                                SystemClock.sleep(1000);
                            } else
                                break;
                        }
                    }
                    // No report when the scan ID was cleared or the fragment detached.
                    if ((getActivity() != null) && m_strScanDevID != null) {
                        ((MainActivity) getActivity()).m_bScanDev = false;
                        msg = new Message();
                        msg.what = MSG_DEV_WAIT_ONLINE;
                        msg.arg1 = ret;
                        msg.obj = strDevID;
                        m_h.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /// context menu
    public boolean onContextItemSelected(MenuItem item) {
        boolean bSet = true;
        final Context c = getActivity();
        int iSelItem = item.getItemId();
        AdapterContextMenuInfo mInfo = (AdapterContextMenuInfo) item.getMenuInfo();
        // Row positions start at 1 for mCams[0], as in the item click listener.
        final int iIndex = mInfo.position - 1;
        switch (iSelItem) {
            case 5:
                cmsMenu.viewAlminfo(c, mCams[iIndex].devID);
                break;
            case 11://grant manage
                cmsUtils.baiduUserStruct bdUser = ((MainActivity) getActivity()).getLogUser();
                if (bdUser == null)
                    showToast(getRes(mContext, "tip_conning_baidu", "string"));
                else
                    cmsMenu.showGrantManage(mContext, mCams[iIndex].devDesc, mCams[iIndex].devID, m_settings.getAccessToken(), bdUser.strUName);
                break;
            case 6: //dev settings
                showDevMenuDlg(c, iIndex);
                break;
            case 2: //share mydev
                shareMydev(iIndex);
                break;
            case 1:
                showSearchRecDlg(iIndex);
                break;
            case 4:
                showCvrInfo(c, iIndex);
                break;
            case 14:
            case 13:
                // Items 13 and 14 request the device version when online and then set bSet false
                // so the base class also handles them; for an offline device they are consumed
                // here.
                if (!checkDevOffline(mContext, iIndex)) {
                    //get dev version, then let the base class handle the item
                    String strToken = m_settings.getAccessToken();
                    cmsMenu.getDevVersion(mContext, mCams[iIndex].devID, strToken, mcmsLan[iIndex]);
                    bSet = false;
                }
                break;
            case 12: //refuse / drop authcam
                cmsMenu.showDropAuthcam(mContext, mCams[iIndex].devDesc, mCams[iIndex].devID, m_settings.getAccessToken());
                break;
            default:
                bSet = false;
                break;
        }
        return bSet ? true : super.onContextItemSelected(item);
    }

    /**
     * Searches for an own camera on the LAN in the background. A status reply with at least six
     * fields gives its IP; database row 1 is then used as a template with that IP and the user's
     * UID, a LAN link is stored in mcmsLan[iPos] and devIP updated. Failures are swallowed,
     * including a null or short mcmsLan.
     */
    private void searchLanDevThread(final int iPos) {
        try {
            cmsUtils.baiduUserStruct bdUser = ((MainActivity) getActivity()).getLogUser();
            if (bdUser == null || mCams[iPos].iCamType != 0)
                return;
            final String strUid = bdUser.strUID;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String strDevIP = null;
                    boolean bDevOK = false;
                    String strStatus = cmsMenu.checkDev(mCams[iPos].devID, null);
                    if (strStatus != null) {
                        String[] strDev = NetUtils.split(strStatus, "/");
                        if (strDev.length >= 6) {
                            bDevOK = true;
                            strDevIP = strDev[0];
                        }
                    }
                    //check net
                    try {
                        // When the probe fails but the server marks the device online, the
                        // device's network data is read with main command 74, sub 0x03.
                        if (!bDevOK && mCams[iPos].devStatus > 0) {
                            cmsCmdStruct cmsData = new cmsCmdStruct();
                            cmsData.cmsMainCmd = 74;
                            cmsData.cmsSubCmd = 0x03;
                            int ret = cmsMenu.getDevData(mCams[iPos].devID, m_settings.getAccessToken(), cmsData);
                            if (ret == 0)
                                strDevIP = cmsMenu.getDevIP(cmsData.bParams);
                        }
                        if (bDevOK) {
                            WebCamCamerasDb dbHelper = new WebCamCamerasDb(mContext);
                            dbHelper.open();
                            DevRow devrow = dbHelper.fetchDevRow(1);
                            dbHelper.close();
                            devrow.url = strDevIP;
                            devrow.password = strUid;
                            devrow.type = "bd_fenvavel";
                            mcmsLan[iPos] = new cmsNetUtils();
                            mcmsLan[iPos].setNatConn(false, devrow);
                            mCams[iPos].devIP = strDevIP;
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to join the camera's access point; OK copies a fixed string under the label
     * pwd to the clipboard and opens the system Wi-Fi settings.
     */
    private void showConnAP(int iCam) {
        AlertDialog.Builder dlgOK = new AlertDialog.Builder(mContext);
        dlgOK.setTitle(mCams[iCam].devDesc);
        dlgOK.setCancelable(true);
        String strTip = getResources().getString(getRes(mContext, "tip_conn_ap", "string"));
        strTip = String.format(strTip, mCams[iCam].devDesc);
        dlgOK.setMessage(strTip);
        dlgOK.setPositiveButton(getRes(mContext, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                @SuppressLint("ServiceCast")
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("pwd", "cmsiermu2013");
                clipboard.setPrimaryClip(clip);
                mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        dlgOK.setNegativeButton(getRes(mContext, "btn_cam_back", "string"), null);
        dlgOK.create().show();
    }

    /**
     * Chooses the player by camera type: 2 authorised, 5 access point, 10 favourite, anything else
     * own. Favourites open by share ID and UK; the others by device ID with live mode, AP cameras
     * adding their IP and UK, the rest the stream ID, token and UK or else the user's UID. Every
     * player also gets the whole mCams array.
     */
    private void startLiveplay(int iCam) {
        Intent intent;
        intent = new Intent(getActivity(), (mCams[iCam].iCamType == 2) ?
                authcamPlayerActivity.class : ((mCams[iCam].iCamType == 5) ?
                apcamPlayerActivity.class : ((mCams[iCam].iCamType == 10) ?
                pubcamPlayerActivity.class : mycamPlayerActivity.class)));
        if (mCams[iCam].iCamType == 10) {
            intent.putExtra("shareid", mCams[iCam].devShareID);
            intent.putExtra("uk", mCams[iCam].devShareUK);
            intent.putExtra("description", mCams[iCam].devDesc);
            cmsUtils.baiduUserStruct bdUser = ((MainActivity) getActivity()).getLogUser();
            if (bdUser != null) {
                String strUid = bdUser.strUID;
                if (strUid != null)
                    intent.putExtra("uid", strUid);
            }
            intent.putExtra("favcam", true);
            intent.putExtra("dev_index", iCam);
        } else {
            intent.putExtra("deviceid", mCams[iCam].devID);
            intent.putExtra("description", mCams[iCam].devDesc);
            intent.putExtra("dev_index", iCam);
            intent.putExtra("live_mode", mCams[iCam].m_bLiveMode);
            // AP cameras pass the UK and IP instead of a stream ID and token.
            if (mCams[iCam].iCamType == 5) {
                intent.putExtra("ap_play", true);
                intent.putExtra("uid", mCams[iCam].devShareUK);
                intent.putExtra("dev_ip", mCams[iCam].devIP);
            } else {

                intent.putExtra("stream_id", mCams[iCam].devStreamID);
                intent.putExtra("user_token", m_settings.getAccessToken());
                // The UK set by updateDevDB takes priority over the logged-in user's UID.
                if (mCams[iCam].devShareUK != null) {
                    intent.putExtra("uid", mCams[iCam].devShareUK);
                } else {
                    cmsUtils.baiduUserStruct bdUser = ((MainActivity) getActivity()).getLogUser();
                    if (bdUser != null) {
                        String strUid = bdUser.strUID;
                        if (strUid != null)
                            intent.putExtra("uid", strUid);
                    }
                }
            }
        }
        Bundle bu = new Bundle();
        bu.putSerializable("dev_list", mCams);
        intent.putExtras(bu);
        startActivity(intent);
        getActivity().overridePendingTransition(getRes(mContext, "slide_right_in", "anim"), getRes(mContext, "slide_left_out", "anim"));
    }

    //ContextMenu
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterContextMenuInfo mInfo = (AdapterContextMenuInfo) menuInfo;
        final int iPos = mInfo.position - 1;
        if (mCams == null || (mCams.length == 1 && mCams[0].devID == null))
            return;
        if (mCams[iPos].iCamType == 0)
            searchLanDevThread(iPos);
        else if (mCams[iPos].iCamType == 5) {
            WebCamCamerasDb dbHelper = new WebCamCamerasDb(mContext);
            dbHelper.open();
            DevRow devrow = dbHelper.fetchDevRow(1);
            dbHelper.close();
            devrow.url = mCams[iPos].devIP;
            devrow.password = mCams[iPos].devShareUK;
            devrow.type = "AP_fenvavel";
            mcmsLan = new cmsNetUtils[mCams.length];
            mcmsLan[iPos] = new cmsNetUtils();
            mcmsLan[iPos].setNatConn(false, devrow);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
        int[] paramSet = new int[]{
                2, 13, 11, 1, 5, 4, 14, 6, 12};
        int[] menuItem = new int[]{
                getRes(mContext, "dev_share", "string"), getRes(mContext, "cms_fenvavel_lanplay", "string"), getRes(mContext, "dev_grant_manage", "string"), getRes(mContext, "dev_view_rec", "string"), getRes(mContext, "view_alm_history_info", "string"),
                getRes(mContext, "cvr_info", "string"), getRes(mContext, "dev_info", "string"), getRes(mContext, "cms_dev_settings", "string"), getRes(mContext, "grant_mycam_del", "string")};
        for (int i = 0; i < paramSet.length; i++) {
            if (mCams[iPos].iCamType == 0) {
                if (paramSet[i] != 13 && paramSet[i] != 12 && paramSet[i] != 2 && paramSet[i] != 1 && paramSet[i] != 5)
                    menu.add(Menu.NONE, paramSet[i], Menu.NONE, menuItem[i]);
            } else if (mCams[iPos].iCamType == 2) {
                if (paramSet[i] == 1 || paramSet[i] == 12)
                    menu.add(Menu.NONE, paramSet[i], Menu.NONE, menuItem[i]);
            } else if (mCams[iPos].iCamType == 5) {
                if (paramSet[i] == 6 || paramSet[i] == 14)
                    menu.add(Menu.NONE, paramSet[i], Menu.NONE, menuItem[i]);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the add and search buttons and shows progress until the first list update; the add
     * button opens setup.
     */
    private void setTitlebar() {
        m_btnAdd.setVisibility(View.GONE);
        m_btnSearch.setVisibility(View.GONE);
        m_prgLoading.setVisibility(View.VISIBLE);
        m_tvTitle.setText(getRes(getActivity(), "fragment_mycam", "string"));
        m_btnAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addNewDev();
            }
        });
    }

    /**
     * Replaces the list with an empty-state panel: a tip text with the camera picture below it and
     * an add button under the text. The picture is half the layout's height with width in a
     * 300:357 ratio, so a 714 px layout gives 300 by 357. Any earlier panel is removed first, so
     * repeat calls do not stack.
     */
    private void dispAddDev() {
        if(listView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.GONE);
        }
        RelativeLayout mainLayout = (RelativeLayout) mMainView.findViewById(getRes(mContext, "cam_main", "id"));
        TextView imgEmpty = new TextView(mContext);
		imgEmpty.setText(getRes(mContext, "fenvavel_add_tip", "string"));
        imgEmpty.setGravity(Gravity.TOP);
        imgEmpty.setTextSize(20);
        imgEmpty.setTextColor(Color.rgb(49, 59, 75));
        imgEmpty.setBackgroundColor(Color.TRANSPARENT);
        // An ID is needed for the BELOW rule that places the button under the text.
        imgEmpty.setId(1);
        imgEmpty.setGravity(Gravity.CENTER);
        Drawable myImage = getResources().getDrawable(getRes(mContext, "mycam_camera", "drawable"));
        int iDispH = mainLayout.getHeight()/2;
        myImage.setBounds(0, 0, iDispH*300/357, iDispH);
        int iMargin = DimenUtils.dip2px(mContext, 20);
        imgEmpty.setCompoundDrawablePadding(iMargin);
        imgEmpty.setCompoundDrawables(null, null, null, myImage);
        RelativeLayout.LayoutParams lp_b = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_b.addRule(RelativeLayout.CENTER_IN_PARENT);
        myImage.setCallback(null);

        Button btnAdd = new Button(mContext);
        btnAdd.setBackgroundResource(getRes(mContext,"cms_style_btn_blue","drawable"));
		btnAdd.setText(getRes(mContext, "mycam_add_tip", "string"));
        btnAdd.setTextColor(Color.WHITE);
        btnAdd.setGravity(Gravity.CENTER);
        btnAdd.setTextSize(18);
        int iw = DimenUtils.dip2px(mContext, 300);
        int ih = DimenUtils.dip2px(mContext, 50);
        RelativeLayout.LayoutParams lp_btn = new RelativeLayout.LayoutParams(iw, ih);
        lp_btn.addRule(RelativeLayout.BELOW, imgEmpty.getId());
        lp_btn.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_btn.setMargins(iMargin, iMargin, iMargin, 0);
        btnAdd.requestLayout();
        mainLayout.setBackgroundResource(getRes(mContext,"mycam_camera_bg","drawable"));
        if (m_layout_add != null)
            mainLayout.removeView(m_layout_add);
        m_layout_add = new RelativeLayout(mContext);
        m_layout_add.addView(imgEmpty, lp_b);
        m_layout_add.addView(btnAdd,lp_btn);
        mainLayout.addView(m_layout_add, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        btnAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			addNewDev();
            }
        });
    }

    /**
     * Sets up the title bar, retry tip, pull refresh and item clicks; in guest mode it returns
     * before creating the handler, so no list is fetched. Otherwise it builds m_h, starts the
     * first refresh, checks the push service when a user ID is stored and registers the context
     * menu.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitlebar();
        m_tvErrTip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_tvErrTip.setVisibility(View.GONE);
                m_h.sendEmptyMessage(MSG_GET_DEV_LIST);
            }
        });
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                refreshMycam(true);
            }

            public void onLoadMore() {
                refreshMycam(true);
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
        		// Ignores taps when there is no list or the first row is a placeholder without a
        		// device ID.
        		if(mCams == null || (mCams.length>0 && position == 1 && mCams[position-1].devID == null)) {
        		    return;
                }
                final int iCam = position-1;
                // Network is checked unless the camera's live mode is 7.
                if(mCams[iCam].m_bLiveMode != 7 && !checkNet())
                                    return;
                if (mCams[iCam].iCamType == 0) {
                    updateDevDB(iCam);
                }
                //check ap
                if (m_settings.getPlayByAP() && DevIdCodec.isIpcAp(mCams[iCam].devDesc, mCams[iCam].devShareID)) {
                    mWifiAdmin = new WifiAdmin(mContext);
                    String sSSID = mWifiAdmin.getSSID().trim();
                    if (sSSID.length() > 1 && sSSID.substring(0, 1).equals("\"")) {
                        sSSID = sSSID.substring(1, sSSID.length() - 1);
                    }
                    if (sSSID != null && !sSSID.equals(mCams[iCam].devDesc)) {
                        showConnAP(iCam);
                        return;
                    }
                }
                // Offline or sleeping cameras other than favourites: search the LAN, wait 2 s,
                // then check again; still offline offers recorded playback instead, otherwise live
                // play starts. Favourites in this state get no action.
                if (checkDevOffline(mContext, iCam) || checkDevSleep(mContext, iCam)) {
                    if (mCams[iCam].iCamType != 10) {
                        showToast(getRes(mContext, "tip_dev_scanning", "string"));
                        @SuppressLint("HandlerLeak") Handler h = new Handler() {
                            public void handleMessage(Message msg) {
                                showToast(0);
                                if (checkDevOffline(mContext, iCam)) {
                                    new AlertDialog.Builder(mContext).setTitle(getRes(mContext, "app_name", "string")).setMessage(mContext.getResources()
                                            .getString(getRes(mContext, "tip_dev_offline_live", "string")))
                                            .setPositiveButton(getRes(mContext, "btn_cam_ok", "string"),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            startVodPlay(iCam);
                                                        }
                                                    }).setNegativeButton(getRes(mContext, "btn_cam_back", "string"), null).show();
                                } else {
                                    startLiveplay(iCam);
                                }
                            }
                        };
                        searchLanDevThread(iCam);
                        h.sendEmptyMessageDelayed(0, 2000);
                    }
                } else {
                    startLiveplay(iCam);
                }
            }
        });
        if (MainActivity.m_bGuestMode) return mMainView;
        // All list updates run here on the UI thread; messages after detach are dropped and
        // exceptions are only logged.
        m_h = new Handler() {
            public void handleMessage(android.os.Message msg) {
                try {
                    if (getActivity() == null)
                        return;
                    switch (msg.what) {
                        case MSG_CLOSE_ACTIVITY:
                            getActivity().finish();
                            break;
                        case MSG_UPDATE_REFRESH:
                            onLoad();
                            break;
                        case MSG_GET_DEV_LIST:
                            closeDlg();
                            refreshMycam(false);
                            break;
                        case MSG_CHECK_CVR_TIME:
                            checkCvr();
                            break;
                        // One second after polling ends, the scan IDs are cleared and the list is
                        // reloaded with onLoad.
                        case MSG_DEV_WAIT_ONLINE:
                            try {
                                m_h.postDelayed(new Runnable() {
                                    public void run() {
                                        m_strScanDevID = null;
                                        m_strScanStreamID = null;
                                        refreshMycam(true);
                                    }
                                }, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case MSG_UPDATE_TIP:
                            if (listAdapter != null) {
                                String strStatus = (String) msg.obj;
                                if (strStatus != null && m_iScanDevIndex >= 0) {
                                    listAdapter.updateView(m_iScanDevIndex, strStatus);
                                }
                            }
                            break;
                        case MSG_TOKEN_INVALID:
                            Intent in = new Intent(getActivity(), LoginActivity.class);
                            startActivity(in);
                            getActivity().finish();
                            getActivity().overridePendingTransition(getRes(getActivity(), "slide_right_in", "anim"), getRes(getActivity(), "slide_left_out", "anim"));
                            break;
                        // Runs once per process: looks up the camera from the intent extra dev_id
                        // and fetches its update on a worker, passing its LAN link.
                        case MSG_DEV_HAVE_UPDATE:
                            m_bCheckDevUpdate = false;
                            String strDevID = getActivity().getIntent().getStringExtra("dev_id");
                            if (strDevID != null) {
                                for (int i = 0; i < mCams.length; i++) {
                                    if (mCams[i].devID.equals(strDevID)) {
                                        final int iIndex = i;
                                        new Thread(new Runnable() {
                                            public void run() {
                                                cmsMenu.getDevUpdateP(mContext, strDevID, m_settings.getAccessToken(), mcmsLan[iIndex]);
                                            }
                                        }).start();
                                        break;
                                    }
                                }
                            }
                            break;
                        case MSG_UPDATE_LIST:
                            m_prgLoading.setVisibility(View.GONE);
                            m_btnAdd.setVisibility(View.VISIBLE);
                            // No cameras: show the add prompt only after an error-free fetch.
                            if (mCams == null) {
                                if (m_iMycamlistErrcode == 0)
                                    dispAddDev();
                                break;
                            } else
                            {
                                if(m_layout_add != null)
                                {
                                    RelativeLayout mainLayout = (RelativeLayout) mMainView.findViewById(getRes(mContext, "cam_main", "id"));
                                    mainLayout.removeView(m_layout_add);
                                    m_layout_add = null;
                                    listView.setVisibility(View.VISIBLE);
                                }
                            }
                            listView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
            				int iLen = mCams.length;
                            // While the activity is in scan mode, start polling the new device
                            // once and find its row; if it is missing, the scan ID is cleared,
                            // which also stops any running poll.
                            if (((MainActivity) getActivity()).m_bScanDev) {
                                Intent intent = getActivity().getIntent();
                                m_strScanDevID = intent.getStringExtra("scan_dev");
                                m_strScanStreamID = intent.getStringExtra("scan_dev_streamid");
                                if (!m_bScanningDev)
                                    setDevOk(m_strScanDevID, m_strScanStreamID);
                                m_iScanDevIndex = -1;
                                if (iLen > 0)
                                    for (int i = 0; i < iLen; i++) {
                                        // Matches by device ID; the first match wins.
                                        if (m_strScanDevID.equals(mCams[i].devID)) {
                                            m_iScanDevIndex = i;
                                            Log.d("tanhx", "dev index = " + m_iScanDevIndex);
                                            break;
                                        }
                                    }
                                if (m_iScanDevIndex == -1)
                                    m_strScanDevID = null;
                            }
                            // The first update creates the adapter; later ones mark rows for
                            // reload through setReloadItem when the pad mode setting changed, then
                            // push the new array.
                            if (listAdapter == null) {
                                listAdapter = new mycamAdapter(mContext, mCams);
                                listView.setAdapter(listAdapter);
                            } else {
                                if (m_bPadMode != m_settings.getPadMode()) {
                                    setReloadItem();
                                }
                                listAdapter.updateData(mCams);
                                listAdapter.notifyDataSetChanged();
                            }
                            // After the list is shown, the one-time update check is posted.
                            if (m_bCheckDevUpdate)
                                m_h.sendEmptyMessage(MSG_DEV_HAVE_UPDATE);
                            break;
                        // Shows the retry tip and refreshes the adapter with whatever mCams holds.
                        case MSG_GET_LIST_ERR:
                            m_prgLoading.setVisibility(View.GONE);
                            showListCamErr(mContext, msg.arg1);
                            if (listAdapter != null) {
                                listAdapter.updateData(mCams);
                                listAdapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            getActivity().finish();
                            break;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        // First load; false skips the onLoad message.
        refreshMycam(false);
        // Push service check only when a user_id is stored in the default preferences.
        String m_clientId = PreferenceManager.getDefaultSharedPreferences(mContext).getString("user_id", "");
        if(!m_clientId.equals(null) && !m_clientId.equals("")) {
            //check our service
            pushutils.isConnPushServer(mContext);
        }
        registerForContextMenu(listView);
        return mMainView;
    }

    /**
     * List adapter for the camera rows on top of camAdapter; getView fills the shared holder, then
     * sets texts, tips, thumbnail and button handlers for rows with a device ID.
     */
    private class mycamAdapter extends camAdapter {

        public mycamAdapter(Context context, cmsUtils.baiduDevStruct[] dev) {
            super(context, dev);
        }

        @Override
        public View getView(int iPos, View convertView, ViewGroup parent) {
            View view = convertView;
            try {
                // A row flagged for reload is inflated anew and reinitialised, then its flag is
                // cleared.
                if (m_bReload[iPos])
                    view = null;

                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) m_context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(getRes(m_context, "item_list_mycam", "layout"), parent, false);
                    holder = new ViewHolder();
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                if (m_bReload[iPos]) {
                    m_bReload[iPos] = false;
                    initView(view, holder);
                }
                view.setTag(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placeholder rows without a device ID keep only the inflated layout.
            if (m_cams[iPos].devID != null) {
                setView(iPos);
                setTip(iPos);
                setThumbnail(iPos);
                mycamListener(iPos, view);
            }
            return view;
        }

        /**
         * Own cameras (type 0) show share, recordings and settings; other types show delete and a
         * tag, favourite text for type 10 and authorised text otherwise. Share text follows
         * devShare: 0 not shared, 1 public, anything else private; shared own cameras also get the
         * shared background, white text and a 15 dp icon.
         */
        private void setView(int iPos) {
            holder.layout_share.setVisibility((m_cams[iPos].iCamType == 0) ? View.VISIBLE : View.GONE);
            holder.layout_rec.setVisibility((m_cams[iPos].iCamType == 0) ? View.VISIBLE : View.GONE);
            holder.layout_set.setVisibility((m_cams[iPos].iCamType == 0) ? View.VISIBLE : View.GONE);
            holder.layout_del.setVisibility((m_cams[iPos].iCamType == 0) ? View.GONE : View.VISIBLE);
            holder.layout_fav.setVisibility(View.GONE);
            holder.tvTag.setVisibility((m_cams[iPos].iCamType == 0) ? View.GONE : View.VISIBLE);
            if(holder.tvTag.getVisibility() == View.VISIBLE)
                holder.tvTag.setText(getRes(m_context,(m_cams[iPos].iCamType == 10) ? "fenvavel_favcam_tag" : "fenvavel_auth_tag", "string"));
            holder.btnFav.setVisibility((m_cams[iPos].iCamType == 0) ? View.GONE : View.VISIBLE);

            holder.btnShare.setText(getRes(m_context, (m_cams[iPos].iCamType == 0) ?
                    ((m_cams[iPos].devShare.equals("0") ? "fenvavel_share" :
                            ((m_cams[iPos].devShare.equals("1")) ? "tip_dev_share_pub_text" : "tip_dev_share_private_text"))) : "alarm_msg_share", "string"));
            if (m_cams[iPos].iCamType == 0) {
                if (!m_cams[iPos].devShare.equals("0")) {
                    holder.layout_share.setBackgroundResource(getRes(m_context, "cam_bg_shared", "drawable"));
                    holder.btnShare.setTextColor(Color.WHITE);
                    int iIconSize = 15;
                    Drawable myImage = getResources().getDrawable(getRes(m_context, "cms_cam_shared", "drawable"));
                    myImage.setBounds(0, 0, DimenUtils.dip2px(mContext, iIconSize), DimenUtils.dip2px(mContext, iIconSize));
                    holder.btnShare.setCompoundDrawables(myImage, null, null, null);
                }
            } else if (m_cams[iPos].iCamType == 2) {
                holder.btnDel.setText(getRes(m_context, "btn_cam_del", "string"));
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.btnDel.getLayoutParams();
                p.leftMargin = DimenUtils.dip2px(mContext, 15);
                holder.btnDel.requestLayout();
                int iIconSize = 15;
                Drawable myImage = getResources().getDrawable(getRes(m_context, "cms_trash", "drawable"));
                myImage.setBounds(0, 0, DimenUtils.dip2px(mContext, iIconSize), DimenUtils.dip2px(mContext, iIconSize));
                holder.btnDel.setCompoundDrawables(myImage, null, null, null);
            } else if (m_cams[iPos].iCamType == 10) {
                holder.btnDel.setText(getRes(m_context, "favorite_pub_cam_cancel", "string"));
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.btnDel.getLayoutParams();
                p.leftMargin = 0;
                holder.btnDel.requestLayout();
                int iIconSize = 15;
                Drawable myImage = getResources().getDrawable(getRes(m_context, "fav_cam", "drawable"));
                myImage.setBounds(0, 0, DimenUtils.dip2px(mContext, iIconSize), DimenUtils.dip2px(mContext, iIconSize));
                holder.btnDel.setCompoundDrawables(myImage, null, null, null);
            }
        }

        /**
         * Binds the row buttons for position iPos on every getView, so recycled views point at
         * their current row.
         */
        private void mycamListener(final int iPos, View v) {
            holder.btnSet.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showMoreMenuDlg(mContext, iPos, v);
                }
            });
            holder.btnRec.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (m_cams[iPos].iCamType == 0 && m_cams[iPos].devExpireTime != null) {
                        long lT = m_cams[iPos].devExpireTime;
                        long lS = lT - System.currentTimeMillis() / 1000;
                        if(lS < 0 && Math.abs(lS) > 86400*30){
                        }
                    }
                    // Only own and authorised cameras open recorded playback.
                    switch (m_cams[iPos].iCamType) {
                        case 0:
                        case 2:
                            startVodPlay(iPos);
                            break;
                        default:
                            return;
                    }
                }
            });
            // Own cameras open the share flow; favourites share their share ID and UK directly,
            // without a thumbnail.
            holder.btnShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    switch (m_cams[iPos].iCamType) {
                        case 0: //share mydev
                            shareMydev(iPos);
                            break;
                        case 10:
                            cmsUtils.baiduUserStruct strUser = ((MainActivity) getActivity()).getLogUser();
                            if (strUser != null)
                                if (mLogUser.equals(""))
                                    mLogUser = strUser.strUName;
                            cmsMenu.shareToFriend(mContext,
                                    new String[]{m_cams[iPos].devShareID, m_cams[iPos].devShareUK}
                                    , m_cams[iPos].devDesc, m_cams[iPos].devThumbnail, null);
                            break;
                        default:
                            break;
                    }
                }
            });
            // Favourites are removed from the favourite list and authorised cameras go through the
            // drop dialog; other types do nothing.
            holder.btnDel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    switch (m_cams[iPos].iCamType) {
                        case 10:
                            cancelFavoriteDev(mContext, iPos);
                            break;
                        case 2:
                            cmsMenu.showDropAuthcam(mContext, m_cams[iPos].devDesc, m_cams[iPos].devID, m_settings.getAccessToken());
                            break;
                        default:
                            return;
                    }
                }
            });
        }
    }
}

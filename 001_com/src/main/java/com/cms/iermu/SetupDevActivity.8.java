package com.cms.iermu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.cms.iermu.cms.cmsCmdStruct;
import com.cms.iermu.cms.cmsMenu;
import com.cms.iermu.cms.cmsNative;
import com.cms.iermu.cms.cmsNetUtils;
import com.cms.iermu.database.DevRow;
import com.cms.iermu.database.WebCamCamerasDb;

/**
 * Drives adding a camera or resetting its wifi. Each stage runs as a message on m_handler, and
 * worker threads report back by posting messages. m_SetIpcStep records which stage the next 29329
 * message performs.
 */
public class SetupDevActivity extends Activity 
{
	Handler m_handler;
	Button m_btnScanWifi;
	Button btnHelp;
	
	WebCamCamerasDb dbHelper;
	ProgressBar prgDev;
	cmsUtils.baiduDevStruct myCams[] = null;

	DevRow devrow = null;

	WifiAdmin mWifiAdmin;
	wifiBroadCastReceiver myWifiBroadCastReceiver;

	// the phone's own wifi, reconnected to when the device setup ends or fails
	String m_strSSID;
	String m_strWifiPwd;
	int m_iConnWifiType;
	boolean m_bCheckWifiPwd = false;

	// the camera's own access point
	private String IPC_AP_PWD = "";
	private String myIPC_AP_SSID = "fenvavel";
	private int IPC_AP_TYPE = 3;
	private String m_strIpcIP = "192.168.58.1";
	private String m_strIpcDevID = "";
	private String m_strMyIpcDevID = "";
	private String m_strIpcName = "my cam";
	private boolean m_bGetDevID = false;

	boolean m_bAuth = true;
	private int m_iConnIPC_num = 0;
	private int m_SetIpcStep = 0; // -1 failed, 1 connect ap, 2 got dev id, 3 register dev, 4 set dev params, 5 params set

	private boolean m_bExitThread = false;
	
	String m_strCode = null;
	String m_strAddDev = null;
	String m_strSetDevWifi = null;
	private String m_strStreamID;
	private String m_strToken;
	private String m_strRefreshToken;

	boolean m_bDevFindOK = false;
	Settings m_settings;
	SharedPreferences m_prefs;
	
	TextView tvScanDevTip;
	boolean m_bAutoClickBtn = false;
	int m_iErrCode = 0;
	int m_iConnType = 0; // 0 wifi, 1 pcs, 2 uPNP/p2p
	int m_iRetryNum = 0;
	
	cmsNetUtils myCmsNet;

	private final IntentFilter m_intentFilter = new IntentFilter();
	private BroadcastReceiver m_wifiP2pReceiver = null;
	private boolean m_bExitSet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(cmsUtils.getRes(this, "activity_setdev", "layout"));
		
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Intent in = getIntent();
		m_strCode = in.getStringExtra("code");
		m_strAddDev = in.getStringExtra("add_new_dev");
		m_strSetDevWifi = in.getStringExtra("reset_dev_wifi");
		m_strStreamID = in.getStringExtra("stream_id");
		m_strMyIpcDevID = in.getStringExtra("deviceid");
		
		setTitle(cmsUtils.getRes(this, "app_name", "string"));
		IPC_AP_PWD = cmsNative.getIpcApPwd("3");
		m_strIpcName = getResources().getString(cmsUtils.getRes(this, "my_cam", "string"));
		
		initView();
		if (m_handler != null)
		{
			m_handler = null;
		}
		// All UI changes and step switches happen here on the main thread. The catch clears
		// m_bGetDevID, so a step that throws does not block the next device query.
		m_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg){
				try
				{
					switch(msg.what)
					{
					case 29331: // got the ipc id
							{
								// A device reporting this fixed ID stops the setup at once. The
								// phone goes back to its own wifi, and no registration is
								// attempted.
								if (m_strIpcDevID.equals("22817078135") == true)
								{
									// 未绑定设备
									m_bExitThread = true;
									m_bExitSet = true;
									if (m_iConnType == 0)
									{
										// The wifi receiver is dropped before switching back to
										// the phone's network.
										unregisterReceiver(myWifiBroadCastReceiver);
										
										if (m_iConnType == 0)
										{
											connAP(m_strSSID, m_strWifiPwd, m_iConnWifiType, m_bCheckWifiPwd);
										}
									}
									showSetDevErrTip("tip_dev_no_activated");
									return;
								}

								// Every connection type goes on to step 2 the same way. The next
								// 29329 registers the device.
								m_SetIpcStep = 2;
								String strTip = getResources().getString(cmsUtils.getRes(SetupDevActivity.this, m_strSetDevWifi == null ? "tip_ipc_set_ok" : "tip_ipc_get_streamid", "string"));
								tvScanDevTip.setText(strTip);
								Log.d("devtrace", "conn dev type is " + m_iConnType);

								if (m_iConnType == 0) // wifi
								{
									m_handler.sendMessage(m_handler.obtainMessage(29329));
								}
								else if (m_iConnType == 1) // pcs
								{
									m_handler.sendMessage(m_handler.obtainMessage(29329));
								}
								else if (m_iConnType == 2) // uPNP, p2p
								{
									m_handler.sendMessage(m_handler.obtainMessage(29329));
								}
							}
							break;
					case 29330: // dev set failed
							{
								if (m_bExitSet == true)
								{
									return;
								}
								showToast(cmsUtils.getRes(SetupDevActivity.this, "tip_dev_set_fail", "string"));
							}
							break;
					case 29333: // dev set
							{
								if (m_iConnType == 0 && m_iConnWifiType == 4) // 对直连的需每次都返回
								{
									tipDevsetOK();
									return;
								}
								String strTip = getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "tip_ipc_param_data_ok", "string"));
								tvScanDevTip.setText(strTip);
								// Step 5 means the parameters are written. The next 29329 only
								// confirms and finishes. For wifi, that happens after returning to
								// the phone's network.
								m_SetIpcStep = 5;
								
								if (m_iConnType == 0) // wifi
								{
									connAP(m_strSSID, m_strWifiPwd, m_iConnWifiType, m_bCheckWifiPwd);
								}
								else if (m_iConnType == 1) // pcs
								{
									m_handler.sendMessage(m_handler.obtainMessage(29329));
								}
								else if (m_iConnType == 2) // uPNP, p2p
								{
									disconnDevByDirect();
								}
							}
							break;
					case 29334: // dev register failed
							{
								m_bExitThread = true;
								m_bExitSet = true;
								String strTip = "";
								String sRes = "tip_ipc_register_err_conn_pcs";
								// Only code -3 gets its own message. Any other failure shows the
								// generic pcs connection error.
								if (m_iErrCode == -3) // fenvavel 服务已绑定
								{
									sRes = "tip_ipc_register_err_have";
								}	
								strTip = getResources().getString(cmsUtils.getRes(SetupDevActivity.this, sRes, "string"));
								setFailView(sRes);
							}
							break;
					case 29329: // 连接设备
							{
								if (m_bExitSet == true)
								{
									return;
								}
								// ssid stays null unless the connection type is wifi.
								String ssid = null;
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
									
								if (m_SetIpcStep == 1)
								{
									if (ssid.equals(myIPC_AP_SSID))
									{
										String strIP = cmsUtils.intToIp(mWifiAdmin.getIpAddress());
										m_strIpcIP =  "192.168.58.1";
										// The first 10 characters give "192.168.58". The phone
										// must hold an address on the camera's subnet, otherwise
										// it retries through 29332.
										String strTemp = m_strIpcIP.substring(0, 10);
										if (strIP.indexOf(strTemp) < 0)
										{
											m_bGetDevID = false;
											Log.d("devtrace", "get dev id send fail  1!");
											m_handler.sendMessage(m_handler.obtainMessage(29332));
											return;
										}
										(new Thread(new Runnable()
										{
										@Override
										public void run()
										{
											// Only one device query runs at a time. The flag is
											// cleared on failure so a later 29329 can try again.
											if (m_bGetDevID == false)
											{
												m_bGetDevID = true;
												cmsCmdStruct cmdGetDevInfo = new cmsCmdStruct();
												cmdGetDevInfo.cmsMainCmd = 74;
												cmdGetDevInfo.cmsSubCmd = 3;
												
												cmsErr cmserr = new cmsErr(-1, "init");

												cmsCmdStruct cmdDevInfo = myCmsNet.getDevParam(SetupDevActivity.this, cmdGetDevInfo, cmserr);
												// A reply shorter than 78 bytes is not parsed. The
												// step stays at 1 and a later message retries.
												if (cmdDevInfo != null && cmdDevInfo.bParams != null && cmdDevInfo.bParams.length >= 78)
												{
													m_strIpcDevID = cmsMenu.getDevID(cmdDevInfo.bParams);
													m_handler.sendMessage(m_handler.obtainMessage(29331));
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
									// The step moves to 3 before registering, so a repeated 29329
									// does not call regDev a second time.
									m_SetIpcStep = 3;
									regDev(SetupDevActivity.this, null);
								}
								else if (m_SetIpcStep == 4) 
								{
									if (m_iConnType == 0) // wifi
									{
										if (ssid.equals(myIPC_AP_SSID) == false)
										{
											return;
										}
										String strIP = cmsUtils.intToIp(mWifiAdmin.getIpAddress());
										m_strIpcIP =  "192.168.58.1";
										String strTemp = m_strIpcIP.substring(0, 10);
										Log.d("devtrace", "sub ipc ap 2 is " + strIP);
										if (strIP.indexOf(strTemp) < 0)
										{
											m_bGetDevID = false;
											m_handler.sendMessage(m_handler.obtainMessage(29332));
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

											// 29333 is posted only when the parameters were
											// written.
											if (setDevParams(m_handler))
											{
												m_handler.sendMessage(m_handler.obtainMessage(29333));
											}
										}
									}
									})).start();
								}
								else if (m_SetIpcStep == 5) // 重连设备，看是否设置成功
								{
									// The p2p receiver is released before finishing, since no
									// further p2p events are needed.
									if (m_iConnType == 2) // uPNP,用p2p
									{
										unregisterReceiver(m_wifiP2pReceiver);
									}

									tipDevsetOK();
								}
							}
							break;
					case 29332: // connecting to the device failed, try again
							{
								if (m_bExitSet == true)
								{
									return;
								}
								if (m_iConnType == 1) // pcs
								{
									m_handler.sendMessage(m_handler.obtainMessage(29329));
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
										// The counter starts at 0 and grows after each reconnect.
										// The setup gives up on the 12th failure, after 11
										// reconnect attempts.
										if (m_iConnIPC_num > 10)
										{
											m_SetIpcStep = -1;
											m_bExitThread = true;
											unregisterReceiver(myWifiBroadCastReceiver);
											connAP(m_strSSID, m_strWifiPwd, m_iConnWifiType, m_bCheckWifiPwd);
											showSetDevErrTip("tip_conn_ipc_fail");
											return;
										}
										// Reconnect to the camera's own access point with its
										// fixed password and type.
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
					case 12289: // find new dev
									// Ignored unless a device was found and the setup is still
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
										// Shares the same 10-retry limit and counter as the wifi
										// retry above.
										if (m_iConnIPC_num > 10) {
											m_SetIpcStep = -1;
											m_bExitThread = true;
											m_bExitSet = true;
											showSetDevErrTip("tip_conn_ipc_fail");	
										}
										else {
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
					case 4104: // ask whether to add a device
							{
									// Not cancelable, so the user must pick add, enter or exit.
									new AlertDialog.Builder(SetupDevActivity.this)
									.setTitle(cmsUtils.getRes(SetupDevActivity.this, "app_name", "string"))
									.setMessage(cmsUtils.getRes(SetupDevActivity.this, "cms_fenvavel_add_tip", "string"))
									.setPositiveButton(cmsUtils.getRes(SetupDevActivity.this, "btn_cam_ok", "string"), new DialogInterface.OnClickListener(){
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											m_strAddDev = "add";
											m_handler.sendMessage(m_handler.obtainMessage(29282));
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
					case 29282: // got the cams
							{
								// Settings are written only when the start activity actually
								// changes.
								if (m_settings.getStartActivity() != Settings.START_ACTIVITY.MAIN_VIEW)
								{
									m_settings.setStartActivity(Settings.START_ACTIVITY.MAIN_VIEW);
									m_settings.saveToSharedPreferences(m_prefs);
								}
								// Add mode waits for the user to press scan. Wifi reset with a
								// known device ID starts the scan itself.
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
					case 29283: // getting the token failed
							{
								// m_iRetryNum starts at 0, so this allows 4 retries, for 5 calls
								// to getAuthFromBD in all.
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
					case 29336: // show connection msg
							{
								String strTip = getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "tip_ipc_conn_pcs_ok", "string"));
								tvScanDevTip.setText(strTip);
							}
							break;
					case 4105: // scan dev no data
							{
								tvScanDevTip.setText(getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "tip_ipc_no_data", "string")));
							}
							break;
					case 4096: // progress step
							{
								// Each message advances the bar by one but never to its maximum.
								// It then falls through to default, which does nothing.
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
		m_prefs = getSharedPreferences("SharedPrefs", MODE_PRIVATE);
		m_settings = Settings.createFromSharedPreferences(m_prefs);
		
		dbHelper = new WebCamCamerasDb(this);
		dbHelper.open();
		
		// Device row 1 is pointed at the camera's access point, and myCmsNet reaches the camera
		// through this row.
		devrow = dbHelper.fetchDevRow(1);
		devrow.url = m_strIpcIP;
		devrow.password = cmsNative.getIpcLogPwd("3");;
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
					// An access token from the intent takes precedence and is stored in the
					// settings. An empty one counts as absent.
					if (m_strToken != null && m_strToken.equals("") == false)
					{
						m_settings.setAccessToken(m_strToken);
						m_strRefreshToken = getIntent().getStringExtra("refresh_token");
						if (m_strRefreshToken == null)
						{
							m_strRefreshToken = cmsUtils.getFenvavelToken();
							// The refresh token is the text before "&pwd=", e.g. "abc&pwd=xyz"
							// gives "abc".
							int iEnd = m_strRefreshToken.indexOf("&pwd=");
							m_strRefreshToken = m_strRefreshToken.substring(0, iEnd);
						}
					}
					else {
						m_strToken = m_settings.getAccessToken();
					}
					m_settings.setStartActivity(Settings.START_ACTIVITY.MAIN_VIEW);
					m_settings.saveToSharedPreferences(m_prefs);
					
					// Add or wifi-reset mode continues with setup. Otherwise the activity goes
					// straight to finishing.
					if (m_strAddDev != null || m_strSetDevWifi != null)
					{
						myCams = null;
						m_handler.sendMessage(m_handler.obtainMessage(29282));
					}
					else
					{
						setdevFinish();
					}
				}})).start();
		}
		else {
			m_strToken = m_settings.getAccessToken();
			m_handler.sendMessage(m_handler.obtainMessage(29282));
		}
	}
}

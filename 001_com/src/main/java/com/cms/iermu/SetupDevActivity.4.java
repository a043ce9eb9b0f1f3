package com.cms.iermu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.cms.iermu.cms.cmsMenu;
import com.cms.iermu.cms.cmsNetUtils;
import com.cms.iermu.database.DevRow;

import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

public class SetupDevActivity extends Activity {
	private ItemAdapter m_devAdapter;
	private String myIPC_AP_SSID = "fenvavel"; // 摄像机热点SSID
	private String myIPC_AP_BSSID = ""; // 摄像机热点BSSID
	private String m_strIpcDevID = ""; // 摄像机的ID信息
	private String m_strIpcName = "my cam"; // 更改摄像机名称
	
	private boolean m_bGetDevID = false;
	private int m_iConnIPC_num = 0;	//连接次数
	private int m_SetIpcStep = 0;	//设置摄像机
	
	private boolean m_bRegisteredDevErr = false;	//设置设备失败
	private boolean m_bExitThread = false;	//退出线程
	
	boolean m_bDevFindOK = false;
	boolean m_bStartSetDev = false;
	boolean m_bAutoMode = true;
	
	Handler m_handler;
	Settings m_settings;
	cmsNetUtils myCmsNet;
	private ImageView m_imgSet;
	ProgressBar prgDev;
	Button m_btnScanWifi;
	TextView m_tvTitle;
	TextView m_tvTitleTip;
	TextView tvDevNumTip;
	ListView listDev;
	AlertDialog tipWifilistDlg = null;
	AlertDialog m_cmsDlg = null;
	ProgressDialog m_tipDlg = null;
	wifiBroadCastReceiver myWifiBroadCastReceiver = null; // wifi网络状态变化接收器句柄
	List<cmsUtils.fenvavelDev> m_dev_list;
	List<cmsUtils.fenvavelDev> m_dev_list_dir;	//direct连接的摄像机列表
	private BroadcastReceiver m_wifiP2pReceiver = null;	//直连摄像机句柄
	
	private WifiP2pManager m_wifiP2p; //wifi direct
	private WifiP2pManager.Channel m_wifiP2pCH;	//wifi direct
	private final IntentFilter m_intentFilter = new IntentFilter();	//wifi direct广播过滤器
	private String m_ethDevIp;
	private String m_ethDevPwd;
	private cmsUtils.baiduUserStruct m_baiduUser;
	
	private boolean m_bExitSet = false;	//退出摄像机设置
	int m_iConnType = 0;	//连接类型，0为默认，1为有线局域网
	
	int iTimeout = 100;	//倒计时总长
	
	
	//**************************************** 直连摄像机
	private void checkDevWifidir(){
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
								m_strIpcDevID = cmsMenu.getDevIDByMac(myDev.BSSID, (myIPC_AP_SSID.indexOf("DIRECT-fenvavel")!=0)?false:true);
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
	 * The first call swaps the setup image for the device list and creates the adapter; later
	 * calls only refresh the rows. Unlike the dialog version, a tap here only records the choice
	 * and highlights the row, without starting setup.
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
						m_strIpcDevID = cmsMenu.getDevIDByMac(myDev.BSSID, (myIPC_AP_SSID.indexOf("DIRECT-fenvavel")!=0)?false:true);
					}
					m_devAdapter.updateView(position);
				}
			});
		} else {
			m_devAdapter.notifyDataSetChanged();
		}
	}
	
	private String getTimezone(){
		// The raw offset excludes daylight saving. Example: +5:30 gives 330 minutes, so "+5:30".
		// -3:30 gives -210 minutes; integer division truncates to -3, and abs(-210 % 60) = 30,
		// giving "-3:30". UTC gives "+0".
		int iT = TimeZone.getDefault().getRawOffset() / 1000/60;
		int iH = iT / 60;
		int iM = Math.abs(iT%60);
		String strH = (iH>=0)?("+" + Integer.toString(iH)):Integer.toString(iH);
		String ret = (iM==0)?(strH):(strH+":"+Integer.toString(iM));
		return ret;
	}
	
	/**
	 * The refresh thread is told to stop before navigating away. The next screen comes from
	 * cmsUtils when one is set, otherwise from startActivity.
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
	
	DevRow devrow;
	/**
	 * devrow must already be assigned before this runs. The device is marked "bd_fenvavel" when its
	 * password equals the user's UID, otherwise "AP_fenvavel".
	 */
	private void startEthSet(){
		Log.d("jdoe", "start upnp set");
		devrow.url = m_ethDevIp;
		devrow.password = m_ethDevPwd;
		devrow.type = (m_ethDevPwd.equals(m_baiduUser.strUID))?"bd_fenvavel":"AP_fenvavel";
		if(myCmsNet==null) myCmsNet = new cmsNetUtils();
		myCmsNet.setNatConn(false, devrow);
		
		// Step state and error flags are reset before the first message, so a retry starts from a
		// clean state.
		m_SetIpcStep = 29331; //设置摄像机
		m_bGetDevID = false;
		m_iConnIPC_num = 0;
		m_bExitThread = false;
		m_bRegisteredDevErr = false;	//设置摄像机
		// The progress bar, animation, countdown and first message only start in auto mode.
		if(m_bAutoMode){//start set
			prgDev.setMax(iTimeout);	//总时间
			prgDev.setProgress(0);
			setDevGif();
			startTimetask(); ////倒计时(定时器)
			m_handler.sendMessage(m_handler.obtainMessage(29331)); //连接摄像机
		}
	}
	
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
						// The typed name is stored before either setup path starts, so the path
						// reads the new name.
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
	
	int m_iConnWifiType;
	String m_strSSID, m_strWifiPwd, m_strWifiUser;
	private void showFindDevTip(){
		String strMsg = "";
		// Any exception while building this dialog, such as a missing resource, is swallowed and
		// no dialog is shown.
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
						// OK reruns the scan by clicking the scan button.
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
	
	private void showSetDevErrTip(String strRes){
		setFailView(strRes);
		// The progress dialog is closed once the failure view has been set.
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
		myWifiBroadCastReceiver = new wifiBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(myWifiBroadCastReceiver, intentFilter);
	}
	
	/**
	 * This does nothing until scanDevByDirect has created the P2P manager and channel. Push-button
	 * WPS is used, so no PIN is exchanged.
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
				// After a successful connect request, if setup is still at step 4 forty seconds
				// later, the group is removed and the flow falls back to connection type 0.
				h.postDelayed(new Runnable(){
					@Override
					public void run() {
						if(m_SetIpcStep==4){
							disconnDevByDirect();
							m_iConnType = 0;
							h.sendEmptyMessage(12289);
						}
					}}
				, 40000);
			}
			@Override
			public void onFailure(int reason) {
				Log.d("jdoe", "wifi direct conn fail-"+reason);
				// A failed connect request falls back to type 0 after one second, through the same
				// message as the stalled case.
				h.postDelayed(new Runnable(){
					@Override
					public void run() {
						disconnDevByDirect();
						m_iConnType = 0;
						h.sendEmptyMessage(12289);
					}}
				, 1000);
			}};
		m_wifiP2p.connect(m_wifiP2pCH, config, connListener);
	}
	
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
	 * Each scan drops the previous manager and channel and unregisters the old receivers first.
	 * Unregistering a receiver that was never registered throws, hence the catch. The Wi-Fi state
	 * receiver is only unregistered here when a P2P receiver existed.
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
		// The discovery result is ignored; message 110 is always sent four seconds later from the
		// Timer thread, and the Handler delivers it on its own looper.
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
	 * Returns true when the MAC is not yet listed, meaning the device is new. A null or empty list
	 * counts as new. strMac must not be null.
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
	 * Same rule as checkDevOne, but matched by device ID.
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
	VoicePlayer m_VoicePlayer;
	static final int[] CMS_FREQ = new int[]{8000, 15000};	// 声波播放频率
	private boolean scanVoiceDev(){
		// Two bands of 19 tones spaced 200 Hz apart: 8000-11600 Hz and 15000-18600 Hz. The same
		// payload is played once in each band.
		int[][] freqs = new int[2][19]; //连续发射两次，频率相邻200Hz
		int iLen = freqs[0].length;	//19个频率   8000-11600,15000-18600
		for(int i=0; i<iLen; i++){
			freqs[0][i] = CMS_FREQ[0]+i*200;
			freqs[1][i] = CMS_FREQ[1]+i*200;
		}
		
		// The player is reused, so any playback still running is stopped before the new one
		// starts.
		if(m_VoicePlayer == null) {
			m_VoicePlayer = new VoicePlayer();
		} else {
			m_VoicePlayer.stop(); //Stops playing
		}
		
		String str1 = m_strSSID;
		String str2 = m_strWifiPwd;
		String str3 = null;
		// Only connection types 2 and 4 add a third field; any other type sends SSID and password
		// alone.
		if(m_iConnWifiType==2) str3 = "1";
		else if(m_iConnWifiType==4) str3 = "2"+m_strWifiUser;
		// When a third field exists it is appended after a newline, inside a 32-character budget
		// per string. Example: a 28-char SSID leaves 4, so "1" (2 with the newline) fits in str1.
		// A 10-char user gives "2"+user = 11 chars, needing 12; str1 then gets its first 3 chars
		// and str2 the other 8.
		if(str3 != null){
			String str = "\n";
			int iLeftLen1 = 32 - str1.length();
			int iLeftLen2 = 32 - str2.length();
			int ilen3 = 1 + str3.length();
			if(ilen3 <= iLeftLen1){
				str1 += str + str3;
			} else if(ilen3+1 <= 64){
				String strTmp1 = str3.substring(0, iLeftLen1-1);
				String strTmp2 = str3.substring(iLeftLen1-1);
				str1 += str + strTmp1;
				str2 += str + strTmp2;
			} else return false;
		}
		Log.d("jdoe", "voice comm:"+str1+", "+str2);
		m_VoicePlayer.setFreqs(freqs[0]);
		m_VoicePlayer.play(DataEncoder.encodeSSIDWiFi(str1, str2), 1, 0); //Plays a wave decoder
		m_VoicePlayer.setFreqs(freqs[1]);
		m_VoicePlayer.play(DataEncoder.encodeSSIDWiFi(str1, str2), 1, 0); //Plays a wave decoder
		
		return true;
	}

}

package com.cms.iermu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.cms.cmsNative;
import com.cms.iermu.cms.cmsNetUtils;
import com.cms.iermu.database.DevRow;
import com.cms.iermu.ui.switchButton.SwitchButton;

public class SetupDevActivity extends Activity {
	LinearLayout _layout_set1;
	LinearLayout _layout_set2;
	LinearLayout _layout_set3;
	boolean bInputPwd;
	SwitchButton ckDHCP_NO;
	SwitchButton ckManualMode;
	DevRow devrow;
	EditText etEapUser;
	EditText etGateway;
	EditText etInputPwd;
	EditText etIpAddr;
	EditText etNetMask;
	WifiAdmin mWifiAdmin;
	Button m_btnScanWifi;
	AlertDialog m_cmsAdsetDlg;
	AlertDialog m_cmsExitDlg;
	private ItemAdapter m_devAdapter;
	Handler m_handler;
	int m_iConnWifiType;
	private ImageView m_imgFenvavel;
	private ImageView m_imgSet;
	String m_strGateway;
	String m_strNetIP;
	String m_strNetMask;
	String m_strSSID;
	String m_strWifiMac;
	String m_strWifiPwd;
	String m_strWifiUser;
	ProgressDialog m_tipDlg;
	TextView m_tvTitle;
	TextView m_tvTitleTip;
	cmsNetUtils myCmsNet;
	wifiBroadCastReceiver myWifiBroadCastReceiver;
	ProgressBar prgDev;
	TextView tvScanDevTip;

	private String IPC_AP_PWD = "";
	private String m_strIpcDevID = "";
	private String m_strIpcName = "my cam";

	private boolean m_bGetDevID = false;
	private int m_iConnIPC_num = 0;
	private int m_SetIpcStep = 0;
	private boolean m_bRegisteredDevErr = false;
	
	private String m_strStreamID;
	
	private boolean m_bExitThread = false;
	
	private String m_strToken;
	
	boolean m_bAutoMode = true;
	boolean m_bDHCP = true;

	
	private BroadcastReceiver m_wifiP2pReceiver = null;
	
	private boolean m_bExitSet = false;
	
	String[] strImgRes = {"cms_setdev1", "cms_setdev2", "cms_setdev3"};
	String[] strImgLedRes = {"fenvavel_on", "fenvavel"};
	Drawable[] drawLedDrawables;
	Drawable[] drawSetDevDrawables;

	
	private void tipDevsetOK(){
		// Setting this ends the setDevGif animation thread.
		m_bExitSet = true;
		
		// unregisterReceiver throws for a receiver that is not registered, and the catch keeps the
		// dialog from being skipped. Both calls share one try, so if the first throws, the second
		// receiver stays registered.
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
						// Falls back to MainActivity when no next activity has been set.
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
						// Renames the device only when the name changed. The network call runs off
						// the UI thread, and the handler moves on whether or not it succeeded.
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
        // Not cancelable, so the only way out is the button, which always leaves this activity.
        cmsDlg.setCancelable(false);
        cmsDlg.show();
        cmsDlg.getWindow().setGravity(Gravity.TOP);
	}
	
	private void tipDevSetupResult(){
		// Same teardown as tipDevsetOK: stop the animation, then drop both receivers.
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
		
		// The button tag holds the wizard step: 2 for the Wi-Fi form, 4 for done and 100 for
		// failure.
		m_btnScanWifi.setTag(4);
		
		m_btnScanWifi.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_add_s5", "string"));
		prgDev.setProgress(prgDev.getMax());
		
		// The progress dialog is dismissed before the result dialog opens, so the two never stack.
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
	
	private boolean connAP(String SSID, String Password, int Type, boolean bRemoveWifi){
		boolean bWifiOK = false;
		WifiConfiguration config;
		
		// Type 4 never joins a network here and always returns false. At step 2 it only posts
		// message 29329 to m_handler.
		if(Type != 4){
			long lTimeS = System.currentTimeMillis();
			
			// 连接网络
			while(!bWifiOK){		
				config = mWifiAdmin.createWifiInfo(SSID, Password, Type, bRemoveWifi);
				bWifiOK = mWifiAdmin.addNetWork(config);
				
				if(bWifiOK){
					break;
				}
				
				// Retries once a second and gives up once more than 10 s have passed, which is
				// roughly ten to eleven attempts.
				if((System.currentTimeMillis() - lTimeS) > 1000*10){
					break;
				}
				
				SystemClock.sleep(1000);
			}
		}else{
			if(m_SetIpcStep == 2){
				m_handler.sendMessage(m_handler.obtainMessage(29329));
			}
		}
		
			
		Log.d("tanhx", "conn ssid:"+SSID+", type:"+Type);
		
		return bWifiOK;
	}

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
				// Runs on a worker thread and re-reads the button tag each second. The tag must
				// always parse as an integer, and the light flashes only while it equals 1.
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
				
				// Once the loop ends, this leaves the image on index 0 of strImgLedRes.
				h.sendEmptyMessage(0);
			}
		});
		
		t.start();
	}
	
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
					
					// Cycles frames 0, 1, 2 every 500 ms, so a full round takes 1.5 s. The 3 must
					// match strImgRes.length. The thread stops only when m_bExitSet or
					// m_bExitThread is set.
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
			
			// Shows frame 1 at once so the image does not appear empty before the first message.
			if(m_imgSet.getVisibility() != View.VISIBLE){
				m_imgSet.setImageDrawable(drawSetDevDrawables[1]);
				m_imgSet.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void startSetFenvavel(){
		String strPwd = "";
		String strUser = "";
		
		if(bInputPwd){
			strPwd = etInputPwd.getText().toString().trim();
		}
		
		if(m_iConnWifiType == 4){
			strUser = etEapUser.getText().toString().trim();
		}
		
		// Parses as (type > 1 && length < 5) || length > 32. A password over 32 characters is
		// refused for every type, but a short one only when the type is above 1. For example, type
		// 0 with an empty password goes through.
		if(m_iConnWifiType > 1 && (strPwd.length() < 5) || strPwd.length() > 32){
			showToast(cmsUtils.getRes(SetupDevActivity.this, "tip_pwd_err", "string"));
		}else{
			
			// Created once and reused on later attempts.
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
			
			// Type 4 stores the user and type 0 clears it and fetches the AP password. Any other
			// type keeps whatever m_strWifiUser already held.
			if(m_iConnWifiType == 4){
				m_strWifiUser = strUser;
			}else if(m_iConnWifiType == 0){
				m_strWifiUser = null;
				IPC_AP_PWD = cmsNative.getIpcApPwd("3");
			}

			// Resets all per-attempt state before scanDev, so a retry after a failure does not
			// inherit the flags or counters of the last run.
			m_SetIpcStep = 29331;
			m_bGetDevID = false;
			m_iConnIPC_num = 0;
			m_bExitThread = false;
			m_bRegisteredDevErr = false;
			m_devAdapter = null;
			
			// The credentials are saved before scanning starts, so they are kept even if the scan
			// fails.
			cmsUtils.updateWifiPwd(this, m_strWifiMac, this.m_strSSID, Integer.toString(m_iConnWifiType), m_strWifiPwd, m_strWifiUser);
			scanDev();
		}
	}
	
	private void showAdsetDlg(){
		// The dialog is built once and then only reshown, so field values and switches carry over
		// between openings.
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
				String[] str = cmsUtils.split(strIP, ".");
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
            		// The switches mean "manual" and "DHCP off", so both flags are the inverse of
            		// the checked state.
            		m_bAutoMode = !ckManualMode.isChecked();
            		m_bDHCP = !ckDHCP_NO.isChecked();
            		
            		if(!m_bDHCP){
            			boolean bNetIpOK = false;
            			m_strNetIP = etIpAddr.getText().toString();
            			if(!TextUtils.isEmpty(m_strNetIP)){
        					String[] strT = cmsUtils.split(m_strNetIP, ".");
        					
        					// Checks only for four dot-separated parts with a non-empty last one;
        					// octet values and ranges are not checked. The prefilled "192.168.1."
        					// is refused until the last part is filled in.
        					if(strT.length == 4 && !TextUtils.isEmpty(strT[3])){
        						bNetIpOK = true;
        					}
        				}
        				
        				boolean bNetmaskOK = false;
        				m_strNetMask = etNetMask.getText().toString();
        				if(!TextUtils.isEmpty(m_strNetMask)){
        					String[] strT = cmsUtils.split(m_strNetMask, ".");
        					
        					if(strT.length == 4 && !TextUtils.isEmpty(strT[3])){
        						bNetmaskOK = true;
        					}
        				}
        				
        				boolean bNetGatewayOK = false;
        				m_strGateway = etGateway.getText().toString();
        				if(!TextUtils.isEmpty(m_strGateway)){
        					String[] strT = cmsUtils.split(m_strGateway, ".");
        					
        					if(strT.length == 4 && !TextUtils.isEmpty(strT[3])){
        						bNetGatewayOK = true;
        					}
        				}
        				
        				// Collects every invalid field into one message instead of stopping at the
        				// first.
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
    						// Returns without dismissing, so the form stays open with its input
    						// for correction.
    						return;
    					}
            		}
            		
            		// Reached when DHCP is on, in which case the address fields are ignored, or
            		// when all three fields passed.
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
	        
	        // OK only closes the prompt and setup carries on. Cancel is the button that ends
	        // setup.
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
	
	private void setFailView(String strRes){
		
		m_imgSet.setImageResource(cmsUtils.getRes(SetupDevActivity.this, "setting_fail", "drawable"));
		
		m_btnScanWifi.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_back_list", "string"));
		// Tag 100 marks the failure state, and the button now leads back to the list.
		m_btnScanWifi.setTag(100);
		m_tvTitle.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_conn_fail", "string"));
		tvScanDevTip.setText(cmsUtils.getRes(SetupDevActivity.this, strRes, "string"));
		m_btnScanWifi.setEnabled(true);
		
		// Fills the bar to mark the flow as ended, the same as on success.
		prgDev.setProgress(prgDev.getMax());
	}
	
	void setReturnWifiDlg(){
		_layout_set1.setVisibility(View.GONE);
		_layout_set3.setVisibility(View.GONE);
		_layout_set2.setVisibility(View.VISIBLE);
		
		// Returns the wizard to step 2, the Wi-Fi form, and re-enables the button that may have
		// been disabled during setup.
		m_btnScanWifi.setTag(2);
		m_btnScanWifi.setEnabled(true);
		m_btnScanWifi.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_add_s2", "string"));
		m_tvTitle.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_add_t2", "string"));
		m_tvTitleTip.setText(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_add_t2_tip", "string"));
	}

}

package com.cms.iermu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.cms.iermu.cms.cmsMenu;
import com.cms.iermu.ui.DimenUtils;
import java.util.ArrayList;
import java.util.List;

public class SetupDevActivity  extends Activity {
	LinearLayout _layout_set1;
	LinearLayout _layout_set2;
	LinearLayout _layout_set3;
	private String m_strIpcDevID="";
	private String m_strStreamID;
	String m_strAddDev = null;
	boolean m_bDevFindOK = false;
	boolean m_bStartSetDev = false;
	TextView m_tvTip;
	TextView m_tvTipDevScan;
	TextView m_tvTitle;
	TextView m_tvTitleTip;
	ListView listDev;
	ProgressBar prgDev;
	TextView tvDevNumTip;
	TextView tvNodevTip;
	TextView tvScanDevTip;
	TextView tvWifiTip;
	TextView tvInvalidWifiTip;
	private ImageView m_imgSet;
	private ImageView m_imgFenvavel;
	Button btnHelp;
	Button m_btnScanWifi;
	Button btnWifiPwd;
	EditText etInputPwd;
	EditText etEapUser;
	WifiAdmin mWifiAdmin;
	List<ScanResult> m_wifi_list;
	int m_iConnWifiType;
	int m_iWifiType;
	int m_iConnType =0;//0 wifi 1 eth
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
		// Characters from index 8 to the end are drawn red, so this string resource must be at
		// least 8 characters long or setSpan throws.
		builder.setSpan(redSpan, 8, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		m_tvTitleTip.setText(builder);
		Drawable myImage =  getResources().getDrawable(cmsUtils.getRes(this, "setting_arrow", "drawable"));
		myImage.setBounds(1, 1, DimenUtils.dip2px(this,9),  DimenUtils.dip2px(this, 14));
		btnAdset.setCompoundDrawables(null, null,myImage, null);
		
		btnHelp.setCompoundDrawables(null, null,myImage, null);
		tvNodevTip.setCompoundDrawables(null, null,myImage, null);
		tvNodevTip.setVisibility(View.GONE);
		// Device search limit in milliseconds: 30 s by default, 10 s when m_strAddDev is already
		// set. It is read only here, so m_strAddDev must be assigned before initView runs.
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
				if(m_wifi_list!=null&&m_wifi_list.size()>0)
				{
					showWifiList(SetupDevActivity.this);
				}
				else
				{
					// Created inside a click handler, so it runs on the UI thread; the scan thread
					// below uses it to open the list instead of touching views itself.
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
							// An empty scan returns without sending the message, so no list
							// appears and the earlier m_wifi_list stays as it was.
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
								// The camera's own access points are left out of the list the user
								// picks from.
								if(cmsMenu.isIpcAP(mScanResult)){
									continue;
								}
								
								m_wifi_list.add(mScanResult);
								
								// m_iWifiType comes only from the entry whose BSSID matches the
								// current connection; if none matches, it keeps its previous
								// value.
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
		// The tag holds the next action: 1 shows the password as plain text, 0 masks it. Each
		// click flips it and sets the label for the following click.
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
		
		// This tag is the step number for the main button: 1 picks Wi-Fi, 2 checks the password
		// and starts the search, 3 configures the found device, 4 opens the next screen, 100
		// reopens the Wi-Fi return dialog.
		m_btnScanWifi.setTag(1);
		
		scanDevGifTip();
		
		// Holds the limit as it was when initView ran; later changes to m_strAddDev do not change
		// it.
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
					
					// The trimmed password may be at most 32 characters. When m_iConnWifiType is
					// above 1 it also needs at least 5, so an empty password passes only for types
					// 0 and 1.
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
					prgDev.setProgress(0);
					// The progress maximum matches the search limit in milliseconds, e.g. 30000 by
					// default.
					prgDev.setMax(iScanDevT);
					startSetFenvavel();
					m_btnScanWifi.setTag(3);
					// Disabled so a second tap cannot start another search. This method never
					// enables it again.
					m_btnScanWifi.setEnabled(false);
					
					break;
					
				case 3:
					// Until a device has been found, a tap at step 3 does nothing.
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
					
					// m_iConnType 1 means a wired camera, so the Ethernet setup runs instead of
					// the Wi-Fi one.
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
					// Called after finish so the slide animation replaces the default transition.
					overridePendingTransition(cmsUtils.getRes(SetupDevActivity.this, "slide_right_in", "anim"), cmsUtils.getRes(SetupDevActivity.this, "slide_left_out", "anim"));
					break;
				case 100:
					setReturnWifiDlg();
					break;
					
				}
				
			}
		});
		
	}

	
	}

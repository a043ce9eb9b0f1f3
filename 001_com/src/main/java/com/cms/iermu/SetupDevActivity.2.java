package com.cms.iermu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.cms.iermu.cms.cmsCmdStruct;
import com.cms.iermu.cms.cmsMenu;
import com.cms.iermu.cms.cmsNetUtils;
import com.cms.iermu.database.DevRow;

public class SetupDevActivity extends Activity {
	Settings m_settings = null;
	String m_strSSID;
	private String IPC_AP_PWD="";
	private String m_strIpcIP="192.168.58.1";
	private String m_strIpcDevID="";
	private boolean m_bGetDevID=false;
	boolean m_bAuth=true;
	private int m_SetIpcStep=0;
	private String m_strToken, m_strRefreshToken, m_strStreamID;
	private boolean m_bRegisteredDevErr=false;
	private boolean m_bExitThread=false;
	private TimeThread myTimetask=null;
	boolean m_bResetDev=false;
	boolean m_bAutoMode=true;
	
	cmsNetUtils myCmsNet = null;
	ProgressBar prgDev;
	AlertDialog m_cmsDlg=null;
	ProgressDialog m_tipDlg=null;
	private cmsUtils.baiduUserStruct m_baiduUser=null;
	private BroadcastReceiver m_wifiP2pReceiver=null;
	wifiBroadCastReceiver myWifiBroadCastReceiver=null;
	DevRow devrow=null;
	WifiAdmin mWifiAdmin;
	private boolean m_bNewToken=true;
	private boolean m_bExitSet=false;
	int iTimeout=100;
	Handler m_handler;
	
	/**
	 * Ticks once a second, posting 4096 to m_handler. It stops when setup is cancelled, the thread
	 * is told to exit, or m_SetIpcStep reaches 30, -1 or 7.
	 */
	private class TimeThread extends Thread {
		@Override
		public void run() {
			while (true) {
				// SystemClock.sleep does not end early on interrupt, so an interrupted thread
				// still finishes its current sleep and then checks the exit conditions below.
				SystemClock.sleep(1000);
				if (m_bExitSet==true || m_bExitThread || m_SetIpcStep==30
						|| m_SetIpcStep==-1 || m_SetIpcStep==7) 
					break;
				m_handler.sendMessage(m_handler.obtainMessage(4096));
			}
			Log.d("tanhx", "exit time thread");
		}
	}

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
			// With the older parameter reply the refresh token goes out raw, with no flag byte.
			if (m_bNewToken==false && m_strRefreshToken!=null)
			    bRefreshToken = m_strRefreshToken.getBytes();
			else {
				String strTemp=m_settings.getFenvavelSvr() ? 
						"1.11111111111111111111" : cmsUtils.getMetaValue("")+"."+cmsUtils.getMetaValue("p");
				byte[] bTemp = strTemp.getBytes();
				bRefreshToken = new byte[bTemp.length+1];
				// 0xDD marks a refresh field built from app metadata instead of a real token.
				bRefreshToken[0]=(byte)0xDD;
				System.arraycopy(bTemp, 0, bRefreshToken, 1, bTemp.length);	
			}
		}
		
		// The token is sent only with a stream ID of at least 10 characters. Otherwise this
		// returns false, which setDevParams treats as a failed setup.
		if (m_strStreamID!=null && m_strStreamID.length()>=10) { 
		    byte[] bStreamID = m_strStreamID.getBytes();
		    cmsCmdStruct cmdToken = new cmsCmdStruct();
		    cmdToken.cmsMainCmd = 0x4b;
		    cmdToken.cmsSubCmd = 0x27;
		    // The 192-byte block has fixed fields: access token at 0, refresh token at 80, stream
		    // ID at 160. The stream ID must fit in 32 bytes or the copy throws
		    // ArrayIndexOutOfBoundsException.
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

	private boolean setDevAuth(int iMacType) {
		// 设置设备认证
		cmsCmdStruct cmsVerInfo= 
				new cmsCmdStruct();
		cmsVerInfo.cmsMainCmd = 0x4b;
		cmsVerInfo.cmsSubCmd = 0x3f;
		// Four fixed bytes, then the type in network byte order.
		cmsVerInfo.bParams = new byte[8];
		byte[] bCheckSum = { 1, 2, 3, 4 };
		byte[] bType = cmsUtils.htonl(iMacType);

		System.arraycopy(bCheckSum, 0, cmsVerInfo.bParams, 0, bCheckSum.length);
		System.arraycopy(bType, 0, cmsVerInfo.bParams, 4, bType.length);
		boolean ret=myCmsNet.cmsExecCMD(this,cmsVerInfo);
		Log.d("tanhx", "set dev auth ret="+ret);
		return ret;
	}

	private boolean getDevAuth(byte[] b) {
		boolean ret=false;
		
		String strDevID, strTemp;
		String strMAC = "";
		int[] bnatid=new int[6];
		// Bytes 0-5 of the reply form the MAC as two-digit hex pairs. For example,
		// 0x0A,0x1B,0,0,0,0x05 becomes "0a:1b:00:00:00:05".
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
		strDevID = cmsMenu.getDevIDByMac(strMAC);
		if (strDevID.equals(m_strIpcDevID)) {
			// Type 0 needs no auth. The configured type is retried up to four times (iNum 1 to 4).
			// Any other type marks the device as not allowed.
			int iMacType = cmsUtils.ByteArrayToint(b, 12, true);
			if (iMacType == 0)
				ret = true;
			else if (iMacType == Integer.parseInt(cmsUtils.getMetaValue("f"))) {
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
	
	private boolean resetDevParams() {
		cmsCmdStruct cmdResetDev=new cmsCmdStruct();
		cmdResetDev.cmsMainCmd=0x48;
		cmdResetDev.cmsSubCmd=0x0e;
		boolean bResetDev=myCmsNet.cmsExecCMD(this, cmdResetDev);
		Log.d("tanhx", "reset dev ret "+bResetDev);
		return bResetDev;
	}

	private boolean setDevUID() {
		boolean bsetDev=false;
		
		if (devrow.type.equals("bd_fenvavel"))
			bsetDev=true;
		else {
			// The UID must be non-empty and shorter than 20 characters, so an ASCII UID leaves at
			// least one zero byte in the 20-byte field.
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
	 * Returns true unless this is the CMS app with no usable user. Missing AK or SK also leaves
	 * true.
	 */
	private boolean setAppInfo() {
		boolean bsetDev=true;
		
		if (cmsUtils.m_bCmsApp) {
			if (m_baiduUser!=null && m_baiduUser.strUID.length()<20
					&& !m_baiduUser.strUID.equals("")) {
				String AK = cmsUtils.getMetaValue("a");
				String SK = cmsUtils.getMetaValue("s");
				if (AK!=null && SK!=null) {
					cmsCmdStruct cmdAppInfo = new cmsCmdStruct();
					cmdAppInfo.cmsMainCmd = 0x4b;
					cmdAppInfo.cmsSubCmd = 0x34;
					// SK fills bytes 0-31 and AK bytes 32-63.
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

	private boolean setDevParams(final Handler h) {
		boolean ret=false;
	
		m_bAuth=true;
		m_bNewToken=true;
		cmsCmdStruct cmsVerInfo= 
				new cmsCmdStruct();
		cmsVerInfo.cmsMainCmd = 0x4a;
		cmsVerInfo.cmsSubCmd = 0x3f;
		cmsErr cmserr=new cmsErr(-1,"init");
		cmsCmdStruct devParam=myCmsNet.getDevParam(this,cmsVerInfo,cmserr);
		if (m_bExitSet)
			return ret;
		Log.d("tanhx", "set dev params start!!!");
		if (devParam == null || devParam.bParams.length < 32) {
			// Cleared here so setToken sends the refresh token in the older raw format.
			m_bNewToken=false;
			cmsVerInfo.cmsMainCmd = 0x4a;
			cmsVerInfo.cmsSubCmd = 0x03;
			cmserr=new cmsErr(-1,"init");
			devParam=myCmsNet.getDevParam(this,cmsVerInfo,cmserr);
			if (m_bExitSet)
				return ret;
			if (devParam == null || devParam.bParams.length < 78) {
				h.sendMessage(h.obtainMessage(29332));
				m_bGetDevID=false;
				Log.d("tanhx", "get dev params err");
				return ret;
			}
			String strTemp=cmsMenu.getDevID(devParam.bParams);
			if (strTemp==null || !strTemp.equals(m_strIpcDevID)) {
				h.sendMessage(h.obtainMessage(29332));
				m_bGetDevID=false;
				Log.d("tanhx", "get dev id diff scan dev id");
				return ret;
			}
		} else {
			// A reply of at least 32 bytes from 0x4a/0x3f takes the auth path. Otherwise it falls
			// back to 0x4a/0x03, which needs 78 bytes and a device ID matching the scanned one.
			boolean retAuth=getDevAuth(devParam.bParams);
			if (m_bExitSet)
				return ret;
			// A device ID mismatch leaves m_bAuth true and is reported as a general error. A
			// rejected device type clears m_bAuth and is reported through 12289 instead.
			if (retAuth==false && m_bAuth==true) {
				h.sendMessage(h.obtainMessage(29332));
				m_bGetDevID=false;
				Log.d("tanhx", "no auth");
				return ret;
			}
		}
		
		if (m_bAuth==false) {
			h.sendEmptyMessage(12289);
		}
		else {
			if (m_bExitSet)
				return ret;
			// After the early-exit checks: optional reset, then UID, app info, token, DHCP and
			// Wi-Fi in order. Any failure posts 29332 and clears m_bGetDevID so another attempt
			// can start.
			if (m_bResetDev==true)
				resetDevParams();
			setDevUID();
			setAppInfo();
			if (m_bExitSet)
				return ret;
			if (m_bRegisteredDevErr || setToken()==false) {
				h.sendMessage(h.obtainMessage(29332));
				m_bGetDevID=false;
			} else {
				Boolean bsetDhcp = false;
				bsetDhcp = setDhcp();
				if (bsetDhcp==false) {
			    	m_handler.sendMessage(h.obtainMessage(29332));
			    	m_bGetDevID=false;
				}
			    else {
			    	if (m_bExitSet)
			    		return ret;
			        if (setWifi() == false) {
						h.sendMessage(h.obtainMessage(29332));
						m_bGetDevID=false;
					}
					else {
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
			h.sendMessage(h.obtainMessage(29335));
		}
		else {
			String strTip=getResources().getString(cmsUtils.getRes(this,"tip_ipc_no_data","string"));
			m_tipDlg.setMessage(strTip);
			// The device commands block, so they run off the UI thread. m_bGetDevID keeps a second
			// run from starting while one is in progress.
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
	
	private void whatAction(Context c, int iStep, Handler h) {
		// Only steps 0 to 2 do anything here.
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
	
	private void setDevManual(final Context c) {
		m_SetIpcStep=0;
		if (m_tipDlg!=null) {
			m_tipDlg.dismiss();
			m_tipDlg=null;
		}
		final Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (m_tipDlg!=null)
				m_tipDlg.dismiss();
				String strTip = "",strTitle = "";
				AlertDialog.Builder dlgOK;
				String sRes = "";
				switch (msg.what) {
				// Error codes show their own dialog and return early, leaving the step dialog's
				// title and text unchanged.
				case 29332:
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
				case 29335:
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
					// The camera AP password goes to the clipboard so it can be pasted in the
					// system Wi-Fi settings.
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
						// Steps back one page but never below step 0, and redraws that page
						// through the handler.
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
		// Not cancellable, so the user can leave only through the buttons.
		m_cmsDlg.setCancelable(false);
		m_cmsDlg.setCanceledOnTouchOutside(false);
		m_cmsDlg.show();
	}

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

	private void startTimetask() {
		// The old thread, if any, is interrupted and dropped before a new one starts.
		if (myTimetask != null) {
			if (myTimetask.isAlive())
				myTimetask.interrupt();
			myTimetask=null;
		}
		myTimetask=new TimeThread();
		myTimetask.start();
	}

	private void startSetDev() {
		Log.d("tanhx", "start ap set");
		m_bExitSet=false;
		m_bExitThread=false;
		if (m_bAutoMode) {
			Log.d("tanhx", "set dev max time=" + iTimeout);
			// The progress bar runs from 0 to iTimeout, which defaults to 100.
			prgDev.setMax(iTimeout);
		    prgDev.setProgress(0);
			setDevGif();	
		    startTimetask();	   
		    m_handler.sendMessage(m_handler.obtainMessage(29331));	
		}
		else {
			// unregisterReceiver throws if a receiver is not registered, so the exception is
			// ignored.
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
}

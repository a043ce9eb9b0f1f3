package com.cms.iermu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.net.wifi.ScanResult;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.cms.iermu.cms.cmsMenu;
import com.cms.iermu.cms.cmsNative;
import java.util.ArrayList;
import java.util.List;

public class SetupDevActivity extends Activity {

	private cmsUtils.baiduUserStruct m_baiduUser;

	// Activity 参数
	String m_strCode = null;		
	String m_strAddDev = null;		
	String m_strSetDevWifi = null;	
	
	ProgressDialog m_tipDlg;	
	
	//操作参数
	private String m_strToken;
	private String m_ethDevPwd;
	private String m_ethDevIp;
	private boolean m_bExitSet = false;
	private boolean m_bExitThread = false;
	private boolean m_bScanAp = true;
	private boolean m_bScanUpnp = false;
	private boolean m_bScanFenvavel = false;
	private Thread m_thread_eth = null;
	private Thread m_thread_ap = null;
	private int m_iApNum = 0;
	private int m_iConnIPC_num = 0;
	private int m_iWifiPos = -1;
	boolean m_bDevScanning = false;
	boolean m_bDevFindOK = false;
	boolean m_bStartSetDev = false;
	boolean m_bDevFinddFail = false;
	boolean m_bAutoClickBtn = false;
	int m_iConnType = 0;
	int m_iConnWifiType;
	int m_iWifiType;
	int m_myWifiID;

	WifiAdmin mWifiAdmin;
	List<ScanResult> m_wifi_list;
	List<cmsUtils.fenvavelDev> m_dev_list;
	List<cmsUtils.fenvavelDev> m_dev_list_dir;

	private String myIPC_AP_SSID = "fenvavel";
	private String myIPC_AP_BSSID = "";
	private int IPC_AP_TYPE = 3;
	private String m_strIpcDevID = "";
	private String m_strMyIpcDevID = "";
	
	int myIpcWifiLevel;	
	
	//Handler
	Handler h_dev;
	Handler h_direct;		// 配置向导搜索dev
	
	//视图变量
	Button m_btnScanWifi;
	ProgressBar prgDev;
	TextView tvScanDevTip;
	TextView tvNodevTip;
	TextView tvDevNumTip;
	Button btnHelp;
	
	@SuppressLint("HandlerLeak")
	private void scanDev() {

		// Without a token, authorization is fetched first and no scan starts on this call.
		if (m_strToken == null)
		{
			getAuthFromBD(m_strCode);
			return;
		}
		// 等待上一次的搜索线程退出
		while (m_bScanFenvavel || m_bScanUpnp)
		{
			if (!m_bExitThread)
				m_bExitThread = true;
			
			SystemClock.sleep(100);
		}
		if (m_bAutoClickBtn)
		{
			m_bAutoClickBtn = false;
		}
		// Re-entry is refused until h_dev has handled a message.
		if (m_bDevScanning)
			return;

		m_strIpcDevID = "";
		m_bScanAp = true;
		m_iApNum = 0;
		m_bExitSet = false;
		m_bExitThread = false;
		m_bStartSetDev = false;
		
		final List<WifiP2pDevice> peers = new ArrayList<WifiP2pDevice>();
		
		if (h_dev == null)
		{
			h_dev  = new Handler()
			{
				public void handleMessage(Message msg) 
				{
					// Once setup has started, late messages from the scan threads are ignored.
					if (m_bStartSetDev)
						return;
					boolean bIPC_ON = true;
					switch (msg.what) 
					{
					case 0:
						if (m_tipDlg != null)
							m_tipDlg.dismiss();
						// In set-wifi mode the sender's verdict in msg.obj decides. Otherwise any
						// listed device counts as found.
						bIPC_ON = (Boolean)(m_strSetDevWifi != null ? (Boolean)msg.obj : m_dev_list.size() > 0);
						if (m_strIpcDevID == null)
							bIPC_ON = false;
						
						// An ID shorter than 6 characters, such as the empty reset value, is
						// replaced by the first listed device's ID.
						if (bIPC_ON && m_strIpcDevID.length() < 6)
							m_strIpcDevID = m_dev_list.get(0).devID;
						Log.d("tanhx", "dev id="+m_strIpcDevID);
						if (bIPC_ON)
						{
							m_iConnIPC_num = 0;
							// 按不同的设置设备类型，调不同的提示
							boolean bMydev = false;
							int iDevNum = m_dev_list.size();
							
							if (iDevNum == 1)
							{
								m_iConnType = m_dev_list.get(0).devType;
							}
							
							if (m_strSetDevWifi != null)
							{
								// With several devices, the one matching the stored AP BSSID or
								// the wanted ID sets the connection type.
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
					case -1:
						if (m_tipDlg != null)
							m_tipDlg.dismiss();
						showToast(cmsUtils.getRes(SetupDevActivity.this,"tip_phone_wifi_err", "string" ));
						break;
					case 1:
						showInputPwdDlg(SetupDevActivity.this, m_iWifiPos);
						break;
					case 2:
						if (m_btnScanWifi.getVisibility() != View.VISIBLE)
						{
							m_btnScanWifi.setVisibility(View.VISIBLE);
							btnHelp.setVisibility(View.VISIBLE);
						}
						showToast(cmsUtils.getRes(SetupDevActivity.this,"tip_ipc_no_on", "string" ));
						m_bDevFinddFail = true;
						break;
					case 3:
						int iLen = (Integer) msg.arg1;
						// Progress is set only up to max. Reaching max shows the no-device tip,
						// and the fail view too if the list is empty.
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
					// Any handled message clears the scanning flag, so scanDev can run again.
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
				long lSt = System.currentTimeMillis();
				int iT = prgDev.getMax();
				while (!m_bStartSetDev && !m_bExitSet && !m_bExitThread)
				{
					// The bar's max is treated as milliseconds: each 200 ms sleep adds 200. A max
					// of 10000 fills in about 50 steps, or 10 s.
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
					case 100:
						WifiP2pDeviceList wifipeers = (WifiP2pDeviceList) msg.obj;
						// Case 100 replaces the whole peer snapshot. Case 110 turns that snapshot
						// into type-2 devices.
						peers.clear();
						peers.addAll(wifipeers.getDeviceList());
						break;
						
					case 110:
						if (peers != null && peers.size() > 0)
						{
							int iLen = peers.size();
							for (int i=0;i<iLen;i++)
							{
								cmsUtils.fenvavelDev mydev = new cmsUtils.fenvavelDev();
								mydev.devType = 2;
								mydev.BSSID = peers.get(i).deviceAddress;
								// The peer name is given the "DIRECT-ie" prefix so isIpcAP judges
								// it as it judges a scanned AP SSID.
								mydev.SSID = "DIRECT-ie"+peers.get(i).deviceName;
								if (!cmsMenu.isIpcAP(mydev.SSID, mydev.BSSID))
									continue;
								Log.d("tanhx", "find dev type="+mydev.devType+", ssid="+mydev.SSID);

								m_dev_list_dir.add(mydev);
								
								if (m_strAddDev != null)
								{
									// In add mode the first accepted peer becomes the target,
									// unless a target is already chosen.
									if (m_strIpcDevID == null || m_strIpcDevID.equals(""))
									{
										// 第一个IPC服务的AP为IPC dev
										myIPC_AP_BSSID = mydev.BSSID;
										m_strIpcDevID = cmsMenu.getDevIDByMac(mydev.BSSID, mydev.SSID.indexOf("DIRECT-fenvavel") == 0);
									}
								}
								else if (m_strSetDevWifi != null)
								{
									// 只取IPC服务的dev
									String strTemp = cmsMenu.getDevIDByMac(mydev.BSSID, mydev.SSID.indexOf("DIRECT-fenvavel") == 0);
									// In set-wifi mode only the peer whose ID equals
									// m_strMyIpcDevID is taken.
									if (strTemp != null && m_strMyIpcDevID.equals(strTemp))
									{
										
										// Stops the AP scan from adding devices or re-matching,
										// and makes its final pass count as found.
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
		
		// The lists are fresh objects for each scan, and the threads read them through the fields.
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
				int iNum = 0;
				// The thread raises its own running flag, so the wait at the top of scanDev covers
				// it only once it is running.
				m_bScanUpnp = true;
				m_bExitThread = false;
				Log.d("tanhx", "upnp scan start...");
				while (true)
				{
					if (m_bStartSetDev || m_bExitSet || m_bExitThread)
						break;
					
					String m_EthDev = cmsUtils.SendMSearchMessage(null, 15);
					if (m_EthDev != null)
					{
						boolean bHaveDev = false;
						String[] strDevs = cmsUtils.split(m_EthDev, "\n");
						int iLen = strDevs.length;
						for (int i=0;i<iLen;i++)
						{
							String[] strDev = cmsUtils.split(strDevs[i], "/");
							// Fields split on "/": [0] is the IP, [1] the device ID, [3] "mode=",
							// [5] a four-character prefix and a value, and [6] an optional
							// "audiocfg=". The substrings strip those prefixes.
							if (strDev == null || strDev.length < 3 || strDev.length < 6 || strDev[3].indexOf("mode=") < 0)
								continue;
							boolean bEnthernet = strDev[3].substring(5).equals("0");
							boolean bAudioSet = false;
							if (strDev.length > 6 && strDev[6].indexOf("audiocfg=") >= 0)
								bAudioSet = strDev[6].substring(9).equals("1");
							boolean bAuthFailDev = !strDev[5].substring(4).equals("0") ? true : false;
							// An entry is kept if it is wired (mode 0), if field 5 is not "0", or
							// if audiocfg is 1.
							if (!bEnthernet && !bAuthFailDev && !bAudioSet)
								continue;
							cmsUtils.fenvavelDev mydev = new cmsUtils.fenvavelDev();
							mydev.devType = 1;
							mydev.devIP = strDev[0];
							mydev.devID = strDev[1];
							// A wireless entry kept only because field 5 is not "0" gets the
							// user's UID as its password. All others get getIpcLogPwd("3").
							mydev.devPwd = !bEnthernet && !bAudioSet ? m_baiduUser.strUID : cmsNative.getIpcLogPwd("3");
							if (!checkDevOneByID(mydev.devID))
								continue;
							m_dev_list.add(mydev);
							Log.d("tanhx", "find dev type="+mydev.devType+", devid="+mydev.devID+", ip="+mydev.devIP);
							
							if (m_strAddDev != null)
							{
								bHaveDev = true;
								
								// In add mode the first wired device found becomes the target,
								// with its IP and password.
								if (m_strIpcDevID.equals(""))
								{
									m_strIpcDevID = mydev.devID;
									m_ethDevIp = mydev.devIP;
									m_ethDevPwd = mydev.devPwd;
								}
							}
							else if (m_strSetDevWifi != null)
							{
								// In set-wifi mode a matching device is reported at once and ends
								// this thread.
								if (m_strMyIpcDevID.equals(mydev.devID))
								{
									// 只取IPC服务的dev
									m_strIpcDevID = mydev.devID;
									m_ethDevIp = mydev.devIP;
									m_ethDevPwd = mydev.devPwd;
									Message msg = new Message();
									msg.what = 0;
									msg.obj = (Object) true;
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
							msg.obj = (Object) true;
							h_dev.sendMessage(msg);
						}
					}
					
					// iNum is at least 1 here, so the loop always ends after one M-SEARCH pass.
					iNum++;
					if (iNum > 0)
					{
						if (m_dev_list.size() == 50)
						{
							Message msg = new Message();
							msg.what = 2;
							msg.obj = (Object) true;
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
		
		// Starts only if no UPnP scan is flagged as running.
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
				long lSt = System.currentTimeMillis();
				// The scan budget is 9 s in add mode and 29 s otherwise.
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
					// Any state other than 3 ends the scan and sends -1, which shows the
					// phone-wifi error.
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
					
					// Three scans, 500 ms apart, run before results are read.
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
							
							if (cmsMenu.isIpcAP(mScanResult))
							// 查找IPC的AP
							{
								cmsUtils.fenvavelDev myDev = new cmsUtils.fenvavelDev();
								myDev.BSSID = mScanResult.BSSID;
								myDev.SSID = mScanResult.SSID;
								myDev.devType = 0;
								// 保存被查找到呢IPC dev
								Log.d("tanhx", "find dev type="+myDev.devType+", ssid="+myDev.SSID);

								// Devices are listed only while m_bScanAp holds.
								if (checkDevOne(myDev.BSSID) && m_bScanAp)
								{
									m_dev_list.add(myDev);
									
									// 通知有设备
									Message msg = new Message();
									msg.what = 0;
									msg.obj = (Object) true;
									h_dev.sendMessage(msg);
								}

								if (m_strAddDev != null)
								{
									// iScanNum counts matches across passes, so bIPC_ON is only
									// set from the second sighting onward; one scan result alone
									// never confirms the camera.
									if (iScanNum > 0)
										bIPC_ON = true;
									
									iScanNum++;
									
									if (m_strIpcDevID == null || m_strIpcDevID.equals(""))
									{
										// In add mode, the first IPC AP of a pass seeds the target
										// and any stronger signal replaces it, but only while no
										// device ID is set yet.
										if (m_iApNum == 0)
										{
											myIpcWifiLevel = mScanResult.level;
											myIPC_AP_SSID = mScanResult.SSID;
											IPC_AP_TYPE = cmsUtils.getWifiType(mScanResult.capabilities);
											myIPC_AP_BSSID = mScanResult.BSSID;
											m_strIpcDevID = cmsMenu.getDevIDByMac(mScanResult.BSSID, myIPC_AP_SSID.indexOf("DIRECT-fenvavel") == 0);
										}
										else
										{
											if (mScanResult.level > myIpcWifiLevel)
											{
												myIpcWifiLevel = mScanResult.level;
												myIPC_AP_SSID = mScanResult.SSID;
												IPC_AP_TYPE = cmsUtils.getWifiType(mScanResult.capabilities);
												m_strIpcDevID = cmsMenu.getDevIDByMac(mScanResult.BSSID, myIPC_AP_SSID.indexOf("DIRECT-fenvavel") == 0);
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
										String strTemp = cmsMenu.getDevIDByMac(mScanResult.BSSID, mScanResult.SSID.indexOf("DIRECT-fenvavel") == 0);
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
							// A pass without confirmation still counts as found if the direct scan
							// already matched (m_bScanAp false), or, outside set-wifi mode, if any
							// device is listed.
							if (!m_bScanAp || (m_dev_list != null && m_dev_list.size() > 0 && m_strSetDevWifi == null))
								bIPC_ON = true;
							SystemClock.sleep(500);
						}
					}
				}
				
				m_bScanFenvavel = false;
				
			// When the direct scan matched, m_bScanAp is false and this thread sends no result.
			if (m_bScanAp && !m_bStartSetDev)
			{				
					Message msg = new Message();
					msg.what = 0;
					msg.obj = (Object) bIPC_ON;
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
}

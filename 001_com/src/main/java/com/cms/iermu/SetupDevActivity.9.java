package com.cms.iermu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.net.wifi.p2p.WifiP2pManager.ConnectionInfoListener;
import android.net.wifi.p2p.WifiP2pManager.PeerListListener;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cms.iermu.cms.cmsMenu;
import com.cms.iermu.database.WebCamCamerasDb;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SetupDevActivity extends Activity {
	private String myIPC_AP_SSID 		= "fenvavel";
	private String myIPC_AP_BSSID 		= "";
	private int m_SetIpcStep 			= 0;
	private Toast mToast;
	private boolean m_bExitThread		= false;
	Settings m_settings;
	Handler  m_handler;
	int m_iWifiType;
	ListView listDev;
	ProgressDialog m_tipDlg;
	WifiAdmin mWifiAdmin;
	wifiBroadCastReceiver myWifiBroadCastReceiver;
	boolean m_bMobileOpen;
	int 	m_iConnType;
	private BroadcastReceiver m_wifiP2pReceiver = null;
	
	Drawable[] drawLedDrawables;
	Drawable[] drawSetDevDrawables;
	WebCamCamerasDb dbHelper;
	List<ScanResult>    m_wifi_list;
	List<cmsUtils.fenvavelDev>    	m_dev_list;
	
    @Override
    protected void onResume() {
    	super.onResume();
    	// Portrait is forced on every resume unless auto-rotate is enabled in settings, so a
    	// rotation made while paused is undone here.
    	if(!m_settings.getAutoRotate()&&this.getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    	StatService.onResume(this);
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	StatService.onPause(this);
    }
    
    /**
     * One Toast is reused so repeated calls replace the current text instead of queuing several
     * toasts one after another.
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
     * Each call builds a new dialog and hands it to cmsUtils.setPrgDlg; the dismiss listener
     * clears m_tipDlg, so a null field means no tip is showing.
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drawable callbacks are cleared so the cached drawables no longer point back at views of
		// this activity.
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
		// Unregistering a receiver that was never registered throws, so both calls share one try
		// block.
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
		// Mobile data is switched back on only when m_bMobileOpen is set.
		if(m_bMobileOpen){
			try {
				// 设置手机网络
				cmsUtils.setMobileDataStatus(this, true);
			} catch (Exception e) {
			}
		}
		// The saved network for the camera AP is removed by SSID when the screen closes.
		if (myIPC_AP_SSID != null && mWifiAdmin!=null) {
			try {
				// 删除ap
				mWifiAdmin.delWifi(myIPC_AP_SSID);
			} catch (Exception e) {
			}
		}
    }

	/**
	 * Signal bands in dBm: at least -75 gives level 4, at least -85 level 3, at least -95 level 2,
	 * anything lower level 1. For example, -80 gives level 3, and -96 gives level 1. bOpen picks
	 * the icon without the lock.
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

    public class NullHostNameVerifier implements HostnameVerifier {  
        @Override  
        public boolean verify(String hostname, SSLSession session) {  
            // This only delegates to the default verifier, so host checks are the same as the
            // platform default.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);  
        } 
    }  
    private class WiFiDirectBroadcastReceiver extends BroadcastReceiver{
    	private WifiP2pManager manager;
    	private Channel channel;
    	private Handler m_h;
       /**
        * m_h receives peer lists as message 100, with the WifiP2pDeviceList in obj.
        */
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
								// The connected event is forwarded as 29329 only when m_iConnType
								// is 2.
								if(m_iConnType==2){
									Message msg = new Message();
			                        msg.what = 29329;
			                        m_handler.sendMessage(msg);
								}
							}
	            		});
	            	}else{
	            		Log.d("tanhx", "conn dev:"+networkInfo.getState().toString());
	            		// On disconnect, step 4 tears down the direct link, resets m_iConnType to
	            		// 0 and sends 12289. Step 5 sends 29329 instead. Other steps ignore the
	            		// event.
	            		if(m_SetIpcStep==4){
							disconnDevByDirect();
							m_iConnType = 0;
							m_handler.sendEmptyMessage(12289);
		            	}
	            		else if(m_SetIpcStep==5){
	            			m_handler.sendEmptyMessage(29329);
	            		}
	            	}
            	}
            }
            else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            	
            }
        }
    }
    
    public class wifiBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("android.net.wifi.STATE_CHANGE")) {
                NetworkInfo networkInfo = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo.isConnected()) {
                	// 29329 is posted 2000 ms after the connected broadcast, not sent at once.
                	m_handler.postDelayed(new Runnable(){
						@Override
						public void run() {
							m_handler.sendMessage(m_handler.obtainMessage(29329));
							Log.d("tanhx", "Wifi is connected: " + String.valueOf(networkInfo));
						}
                	}, 2000);
                }
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            	NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            	// Only the DISCONNECTED state sends 29330; other detailed states are ignored.
            	if (networkInfo.getDetailedState()==DetailedState.DISCONNECTED ) {
            		m_handler.sendMessage(m_handler.obtainMessage(29330));
            		Log.d("tanhx", "Wifi is disconnected: " + networkInfo);
            	}
            }
        }
    }
    
	/**
	 * list_type 2 shows m_dev_list; any other value shows m_wifi_list.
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
            // The position itself is returned, not the list element.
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
                // The layout is picked from m_list_type when the row is inflated, so recycled rows
                // must come from an adapter of the same type.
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
                	// The row whose BSSID equals myIPC_AP_BSSID is drawn as selected.
                	if(strMac.equals(myIPC_AP_BSSID)){
                		holder.text.setBackgroundResource(cmsUtils.getRes(SetupDevActivity.this, "cms_dev_sel_bg", "drawable"));
                	}else{
                		holder.text.setBackgroundResource(cmsUtils.getRes(SetupDevActivity.this, "cms_dev_nosel_bg", "drawable"));
                	}
                	Log.d("tanhx", "dev type="+m_dev_list.get(position).devType+", ssid="+m_dev_list.get(position).SSID);
                	
                	String strTip = v.getContext().getResources().getString(cmsUtils.getRes(SetupDevActivity.this, "fenvavel_find_devid", "string"));
                	String strDevID = cmsMenu.getDevIDByMac(strMac, m_dev_list.get(position).SSID.indexOf("DIRECT-fenvavel")==0);
                	strTip = String.format(strTip, strDevID);
                	holder.text.setText(strTip);
                }
            	holder.image = null;
            }else{
            	String sSSID = mWifiAdmin.getSSID().trim();
    			// getSSID may wrap the name in quotes, so "\"home\"" becomes "home" before it is
    			// compared with scan results.
    			if (sSSID.length() > 1 && sSSID.substring(0, 1).equals("\"")) {
    				sSSID = sSSID.substring(1, sSSID.length() - 1);
    			}
    			String strSsid = m_wifi_list.get(position).SSID;
    			if(sSSID.equals(strSsid)){
    				// As a side effect, the security type of the currently joined network is
    				// stored in m_iWifiType.
    				m_iWifiType = cmsUtils.getWifiType(m_wifi_list.get(position).capabilities);
    			}
    			boolean bOpen = cmsUtils.getOpenWifi(m_wifi_list.get(position).capabilities);
            	int iLevel = m_wifi_list.get(position).level;
            	holder.text.setText(strSsid);
            	holder.image.setImageResource(getWifiImg(iLevel, bOpen));
            }
            return v;
        }
        public void updateView(int itemIndex) {//刷新列表
        	// Only on-screen rows are repainted; child index is list position minus the first
        	// visible position, and rows past the last child come back null and are skipped.
        	int visiblePosition = listDev.getFirstVisiblePosition();
        	int iLen = m_dev_list.size();
        	for(int i=visiblePosition; i<iLen; i++){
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
	
    /**
     * Sends 4096 once per second until an exit flag is set or the step reaches 30, -1 or 7. The
     * flags are checked after each sleep, so stopping can take up to one second.
     */
    private class TimeThread extends Thread{
    	@Override
    	public void run(){
    		while (true) {
            	SystemClock.sleep(1000);
            	if (m_bExitSet || m_bExitThread) break;
            	if (m_SetIpcStep == 30) {
            		break;
            	}
            	if (m_SetIpcStep == -1) {
            		break;
            	}
            	if (m_SetIpcStep == 7) {
            		break;
            	}
            	m_handler.sendMessage(m_handler.obtainMessage(4096));
            }
    		Log.d("tanhx", "exit time thread");
    	}
    }
	private boolean m_bExitSet = false;

}

package com.cms.iermu;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.fenvavel.opensdk.setup.scan.WifiNetworkManager;

import java.util.List;

/**
 * The phone's Wi-Fi through WifiManager: scan, the current connection and joining a network; the
 * scan and the phone's address come from the current WifiNetworkManager. Security types are those
 * of cmsUtils.getWifiType: 0 open, 2 WEP, 3 WPA, 4 802.1x.
 */
public class WifiAdmin {
	private WifiManager mWifiManager;
	private WifiNetworkManager mNetManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mNetManager = WifiNetworkManager.getInstance(context);
	}

	/**
	 * WifiManager.WIFI_STATE_*: 3 is enabled.
	 */
	public int checkState() {
		return mWifiManager.getWifiState();
	}

	public void startScan() {
		mNetManager.startScan();
	}

	public List<ScanResult> getWifiList() {
		return mNetManager.getScanResults();
	}

	private WifiInfo info() {
		return mWifiManager.getConnectionInfo();
	}

	public int getNetWorkId() {
		WifiInfo wi = info();
		return (wi == null) ? 0 : wi.getNetworkId();
	}

	public String getBSSID() {
		WifiInfo wi = info();
		return (wi == null) ? null : wi.getBSSID();
	}

	/**
	 * As WifiInfo gives it, in quotes when the name is UTF-8.
	 */
	public String getSSID() {
		WifiInfo wi = info();
		return (wi == null) ? null : wi.getSSID();
	}

	public int getIpAddress() {
		return mNetManager.getIpAddress();
	}

	public int getFrequency() {
		WifiInfo wi = info();
		return (wi == null) ? 0 : wi.getFrequency();
	}

	public int getNetmask() {
		return mWifiManager.getDhcpInfo() == null ? 0 : mWifiManager.getDhcpInfo().netmask;
	}

	public int getGateway() {
		return mWifiManager.getDhcpInfo() == null ? 0 : mWifiManager.getDhcpInfo().gateway;
	}

	/**
	 * Security type of the connected network, from the scan result with its BSSID; 0 when it is
	 * not in the scan list.
	 */
	public int getSecurity() {
		String bssid = getBSSID();
		List<ScanResult> list = getWifiList();
		if (bssid != null && list != null) {
			for (ScanResult r : list) {
				if (bssid.equals(r.BSSID)) return cmsUtils.getWifiType(r.capabilities);
			}
		}
		return 0;
	}

	private WifiConfiguration isExsits(String SSID) {
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration c : configs) {
				if (("\"" + SSID + "\"").equals(c.SSID)) return c;
			}
		}
		return null;
	}

	/**
	 * A configuration for SSID with the given security type. With bRemove a saved configuration
	 * of that SSID is removed first, so the new password is used.
	 */
	public WifiConfiguration createWifiInfo(String SSID, String Password, int Type, boolean bRemove) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + SSID + "\"";
		if (bRemove) {
			WifiConfiguration old = isExsits(SSID);
			if (old != null) mWifiManager.removeNetwork(old.networkId);
		}
		if (Type == 2) {
			config.wepKeys[0] = "\"" + Password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if (Type == 3) {
			config.preSharedKey = "\"" + Password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}

	public boolean addNetWork(WifiConfiguration config) {
		int id = mWifiManager.addNetwork(config);
		if (id < 0) return false;
		return mWifiManager.enableNetwork(id, true);
	}

	public void delWifi(String SSID) {
		WifiConfiguration c = isExsits(SSID);
		if (c != null) {
			mWifiManager.removeNetwork(c.networkId);
			mWifiManager.saveConfiguration();
		}
	}
}

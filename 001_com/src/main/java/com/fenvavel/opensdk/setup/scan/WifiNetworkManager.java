package com.fenvavel.opensdk.setup.scan;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi: its address and the networks around it.
 */
public class WifiNetworkManager {

	private static WifiNetworkManager instance;

	private final Context appContext;
	private final WifiManager wifiManager;

	private WifiNetworkManager(Context context) {
		appContext = context.getApplicationContext();
		wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
	}

	/** One per application (the Wi-Fi service of the application that asks). */
	public static synchronized WifiNetworkManager getInstance(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new WifiNetworkManager(context);
		}
		return instance;
	}

	/**
	 * The phone's IPv4 address on Wi-Fi as the int WifiInfo gives, 0 when not connected.
	 */
	public int getIpAddress() {
		return wifiManager.getConnectionInfo() == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
	}

	public boolean startScan() {
		return wifiManager.startScan();
	}

	public void scan() {
		wifiManager.startScan();
	}

	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	public void enableWifi() {
		wifiManager.setWifiEnabled(true);
	}

	public void disableWifi() {
		wifiManager.setWifiEnabled(false);
	}

	/**
	 * The connected network's SSID as WifiInfo gives it (in quotes when it is UTF-8), "" when not
	 * connected.
	 */
	public String getRawSsid() {
		WifiInfo info = wifiManager.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		return ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid) ? "" : ssid;
	}

	/**
	 * The connected network's SSID without quotes, "" when not connected.
	 */
	public String getSsid() {
		String ssid = getRawSsid();
		return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
	}

	public String getTrimmedSsid() {
		return getSsid().trim();
	}

	public boolean isConnectedTo(String ssid) {
		return ssid != null && !ssid.isEmpty() && ssid.equals(getSsid());
	}

	/**
	 * Joins ssid with the CamDevConf security type (WifiSecurityType); a camera AP's saved
	 * configuration is dropped first so that the built-in password is used.
	 */
	public boolean connect(String ssid, String pwd, int wifiType, boolean isAP) {
		if (isAP) {
			removeNetwork(ssid);
		}
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (wifiType == 2) {
			// CamDevConf.getWiFiPwd already quotes a text key; a hex key stays bare
			config.wepKeys[0] = pwd == null || pwd.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58}|\".*\"") ? pwd : "\"" + pwd + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if (wifiType == 4) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
			config.enterpriseConfig.setPassword(pwd);
		} else if (wifiType == 1) {
			config.preSharedKey = "\"" + pwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		int id = wifiManager.addNetwork(config);
		return id >= 0 && wifiManager.enableNetwork(id, true);
	}

	/**
	 * Turns to the saved configuration of ssid; false when there is none.
	 */
	public boolean enableNetwork(String ssid, String pwd) {
		WifiConfiguration config = findNetwork(ssid);
		return config != null && wifiManager.enableNetwork(config.networkId, true);
	}

	public void removeNetwork(String ssid) {
		WifiConfiguration config = findNetwork(ssid);
		if (config != null) {
			wifiManager.removeNetwork(config.networkId);
		}
	}

	private WifiConfiguration findNetwork(String ssid) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration c : configs) {
				if (("\"" + ssid + "\"").equals(c.SSID)) {
					return c;
				}
			}
		}
		return null;
	}

	public String getIpAddressString() {
		return toDotted(getIpAddress());
	}

	public String getNetmask() {
		return toDotted(wifiManager.getDhcpInfo() == null ? 0 : wifiManager.getDhcpInfo().netmask);
	}

	public String getGateway() {
		return toDotted(wifiManager.getDhcpInfo() == null ? 0 : wifiManager.getDhcpInfo().gateway);
	}

	/** An address as Android keeps it (first byte lowest) in dotted form. */
	private static String toDotted(int ip) {
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	public List<ScanResult> getScanResults() {
		List<ScanResult> results = wifiManager.getScanResults();
		return results == null ? new ArrayList<ScanResult>() : results;
	}
}

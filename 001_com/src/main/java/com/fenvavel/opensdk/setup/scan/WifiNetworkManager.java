package com.fenvavel.opensdk.setup.scan;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi: its address and the networks around it.
 */
public class WifiNetworkManager {

	private static WifiNetworkManager instance;

	private final WifiManager wifiManager;

	private WifiNetworkManager(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static synchronized WifiNetworkManager getInstance(Context context) {
		if (instance == null) {
			instance = new WifiNetworkManager(context);
		}
		return instance;
	}

	/**
	 * The phone's IPv4 address on Wi-Fi as the int WifiInfo gives, 0 when not connected.
	 */
	public int getIpAddress2() {
		return wifiManager.getConnectionInfo() == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
	}

	public boolean startScan() {
		return wifiManager.startScan();
	}

	public List<ScanResult> getScanResults() {
		List<ScanResult> results = wifiManager.getScanResults();
		return results == null ? new ArrayList<ScanResult>() : results;
	}
}

package com.cms.fenvavel.net;

import android.net.wifi.ScanResult;
import android.text.TextUtils;

/**
 * Camera hotspots and the device ids built from their MAC address (the MAC as a 48-bit decimal
 * number, NetUtils.macToNatId). A Wi-Fi Direct address is the MAC with the locally administered
 * bit set, which is cleared first.
 */
public class DevIdCodec {

	private static final String[] AP_PREFIXES = {"DIRECT-ie", "DIRECT-fenvavel", "iermu"};

	public static boolean isIpcAp(String ssid, String bssid) {
		if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(bssid)) {
			return false;
		}
		for (String prefix : AP_PREFIXES) {
			if (ssid.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isDevice(ScanResult scanResult) {
		return isIpcAp(scanResult.SSID, scanResult.BSSID);
	}

	public static String buildDevId(String bssid, boolean direct) {
		return macToDevId(bssid, direct);
	}

	public static String macToDevId(String mac, boolean direct) {
		if (direct) {
			int first = Integer.parseInt(mac.substring(0, 2), 16) & ~0x02;
			mac = String.format("%02x", first) + mac.substring(2);
		}
		return NetUtils.macToNatId(mac);
	}
}

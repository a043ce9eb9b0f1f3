// Stand-in for the cyberplayer SDK's network helper.
package com.baidu.cyberplayer.internal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class Net {
	private static NetworkInfo active(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected();
	}

	/** "wifi" or "mobile", or "" when there is no network. */
	public static String getNetType(Context context) {
		NetworkInfo info = active(context);
		return info == null ? "" : (info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile");
	}

	/** The first non-loopback IPv4 address of the device, or "". */
	public static String getIpAddress(Context context) {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}
}

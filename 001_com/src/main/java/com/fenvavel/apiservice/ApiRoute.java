package com.fenvavel.apiservice;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * 服务器地址. IP is the base URL of every service call and of the open SDK; setFenvavelHost
 * changes it, and ApiEngine.init must run again afterwards.
 */
public class ApiRoute {

	public static String IP = "http://127.0.0.1:8080";

	private static boolean lanMode;

	/**
	 * @param hostPort "host:port"
	 * @param lan      true when the host is a server in the local network
	 */
	public static void setFenvavelHost(String hostPort, boolean lan) {
		IP = "http://" + hostPort;
		lanMode = lan;
	}

	public static boolean isLanMode() {
		return lanMode;
	}

	public static String getUserAgent(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(version)) {
			version = "";
		}
		return "fenvavelV2/" + version + " (" + Build.MODEL + "; " + Build.VERSION.SDK + " " + Build.VERSION.RELEASE
				+ "; Android APP)";
	}
}

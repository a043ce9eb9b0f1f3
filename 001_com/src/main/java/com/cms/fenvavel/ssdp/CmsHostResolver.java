package com.cms.fenvavel.ssdp;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * LAN addresses of cameras. A camera's ip is learned when a caller passes it in (the key of a
 * LAN command is the ip the client layer resolved) and is kept for the lookups that name only the
 * device. PVS relays and socket-mode cameras are recorded by setMode as discovery reports them.
 */
public class CmsHostResolver {

	public static final int MODE_PVS = 1;
	public static final int MODE_SOCKET = 2;

	private static final Map<String, String> hosts = new HashMap<String, String>();
	private static final Map<String, Integer> modes = new HashMap<String, Integer>();

	public static synchronized String resolveHost(Context context, String devId, String key, String authKey) {
		if (!TextUtils.isEmpty(key)) {
			hosts.put(devId, key);
			return key;
		}
		return hosts.get(devId);
	}

	public static synchronized String lookupHost(Context context, String devId, String authKey) {
		return hosts.get(devId);
	}

	public static String resolveAddress(Context context, String devId, String uid) {
		return lookupHost(context, devId, uid);
	}

	public static synchronized void setMode(String devId, int mode) {
		modes.put(devId, mode);
	}

	public static synchronized boolean isPvsDevice(String devId) {
		return modes.containsKey(devId) && modes.get(devId) == MODE_PVS;
	}

	public static synchronized boolean isSocket(String devId) {
		return modes.containsKey(devId) && modes.get(devId) == MODE_SOCKET;
	}
}

package com.cms.fenvavel.ssdp;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.HashMap;
import java.util.Map;

/**
 * LAN addresses of cameras. A camera's ip is learned when a caller passes it in (the key of a
 * LAN command is the ip the client layer resolved), or found by an SSDP search, and is kept for the
 * lookups that name only the device. PVS relays and socket-mode cameras are recorded by setMode as discovery reports them.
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

	/**
	 * A camera not learned yet is searched for on the LAN (three tries of a second).
	 */
	public static String lookupHost(Context context, String devId, String authKey) {
		synchronized (CmsHostResolver.class) {
			if (hosts.containsKey(devId)) {
				return hosts.get(devId);
			}
		}
		for (int i = 0; i < 3; i++) {
			String[] location = search(devId);
			if (location != null) {
				return resolveHost(context, devId, location[0], authKey);
			}
		}
		return null;
	}

	/**
	 * One SSDP M-SEARCH and a second's wait: the parts of the answering camera's LOCATION
	 * (ip/devid/?/mode=/led=/err=/audiocfg=/cloud=) when it names devId, else null.
	 */
	public static String[] search(String devId) {
		SsdpSocket socket = null;
		try {
			socket = new SsdpSocket();
			socket.multicast(new SearchRequest("ST:urn:schemas-upnp-org:device:MediaServer:").toString());
			long deadline = System.currentTimeMillis() + 1000;
			while (true) {
				long left = deadline - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				DatagramPacket packet = socket.receive((int) left);
				String p = new String(packet.getData(), 0, packet.getLength());
				int at = p.indexOf("http://", Math.max(0, p.indexOf("LOCATION")));
				if (!p.contains("cmsFenvavel") || at < 0 || p.indexOf("\r\n", at) < 0) {
					continue;
				}
				String[] params = p.substring(at + 7, p.indexOf("\r\n", at)).split("/");
				if (params.length > 1 && params[1].equals(devId)) {
					return params;
				}
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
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

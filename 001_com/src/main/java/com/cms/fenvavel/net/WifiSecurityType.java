package com.cms.fenvavel.net;

/**
 * Wi-Fi security kinds a camera is configured with.
 */
public class WifiSecurityType {
	public static final int OPEN = 0;
	public static final int WPA = 1;
	public static final int WEP = 2;
	public static final int EAP = 4;
}

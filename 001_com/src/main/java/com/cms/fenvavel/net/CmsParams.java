package com.cms.fenvavel.net;

/**
 * Where and as whom a CmsSession talks to a camera: its LAN ip and the device protocol port, the
 * LAN auth key and the device id. Built by CmsRequestFactory.createParams.
 */
public class CmsParams {

	public static final int PORT = 3357;

	private final String ip;
	private final String authKey;
	private final String devId;

	public CmsParams(String ip, String authKey, String devId) {
		this.ip = ip;
		this.authKey = authKey;
		this.devId = devId;
	}

	public String getIp() {
		return ip;
	}

	public String getAuthKey() {
		return authKey;
	}

	public String getDevId() {
		return devId;
	}
}

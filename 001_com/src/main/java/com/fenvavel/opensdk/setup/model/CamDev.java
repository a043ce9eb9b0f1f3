package com.fenvavel.opensdk.setup.model;

import java.io.Serializable;

/**
 * A camera found while adding devices. devType tells how it was found (0 its Wi-Fi hotspot,
 * 1 UPnP in the LAN, 3 smart config, 5 authorized by QR code ...); devConnectType and
 * serverConnectType tell how it reaches the cloud.
 */
public class CamDev implements Serializable {

	public static final int TYPE_AUTH = 5;

	private String devID = "";
	private int devType;
	private String devIP = "";
	private String devPwd = "";
	private int devConnectType;
	private int serverConnectType;
	private long scanTime;
	private String SSID = "";
	private String BSSID = "";
	private String APCapabilities = "";
	private String authCode = "";

	public String getDevID() {
		return devID;
	}

	public void setDevID(String devID) {
		this.devID = devID;
	}

	public int getDevType() {
		return devType;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	public boolean isAuthDevType() {
		return devType == TYPE_AUTH;
	}

	public String getDevIP() {
		return devIP;
	}

	public void setDevIP(String devIP) {
		this.devIP = devIP;
	}

	public String getDevPwd() {
		return devPwd;
	}

	public void setDevPwd(String devPwd) {
		this.devPwd = devPwd;
	}

	public int getDevConnectType() {
		return devConnectType;
	}

	public void setDevConnectType(int devConnectType) {
		this.devConnectType = devConnectType;
	}

	public int getServerConnectType() {
		return serverConnectType;
	}

	public void setServerConnectType(int serverConnectType) {
		this.serverConnectType = serverConnectType;
	}

	public long getScanTime() {
		return scanTime;
	}

	public void setScanTime(long scanTime) {
		this.scanTime = scanTime;
	}

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String SSID) {
		this.SSID = SSID;
	}

	public String getBSSID() {
		return BSSID;
	}

	public void setBSSID(String BSSID) {
		this.BSSID = BSSID;
	}

	public void setAPCapabilities(String APCapabilities) {
		this.APCapabilities = APCapabilities;
	}

	/**
	 * The security of the camera's hotspot, as CamDevConf maps Wi-Fi capabilities.
	 */
	public int getAPWiFiType() {
		return CamDevConf.getWiFiType(APCapabilities);
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
}

/*
 * Holds the Wi-Fi settings a camera setup needs and derives values for the SDK from them. SSID and
 * capabilities fall back to an attached ScanResult when empty. The security type parsed from the
 * capabilities string decides what getWiFiPwd, getWiFiAccount and getDevWiFiMode return. The
 * constructor is private, so instances come from buildConf, buildHiWiFiConf or fromCopy.
 */
package com.fenvavel.opensdk.setup.model;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.cms.fenvavel.net.WifiSecurityType;
import com.fenvavel.opensdk.setup.scan.WifiNetworkManager;

import java.io.Serializable;

/**
 * 配置信息
 */
public class CamDevConf implements Serializable {

	private String wifiAccount;
	private String wifiSSID;
	private String wifiPwd;
	private String wifiCapabilities;

	/**
	 * When set, getWiFiSSID, getWifiCapabilities and getBSSID fall back to this scan result.
	 */
	private ScanResult scanResult;

	private boolean manualAP;

	private String voiceId;

	/**
	 * buildHiWiFiConf sets this and leaves the SSID blank, so getWiFiSSID then depends on an
	 * attached scan result.
	 */
	private boolean scanHiWiFi;

	/**
	 * 扫码wifi创建方式
	 */
	private CamDevConf(String wifiSSID) {
		this.wifiSSID = wifiSSID;
	}

	public static CamDevConf buildConf(String wifiSSID) {
		return new CamDevConf(wifiSSID);
	}

	public static CamDevConf buildHiWiFiConf() {
		CamDevConf camDevConf = new CamDevConf("");
		camDevConf.setScanHiWiFi(true);
		return camDevConf;
	}

	/**
	 * 根据WiFi加密方式转换成sdk的加密定义
	 */
	public static int getWiFiType(String wifiCapabilities) {
		// Checks are lower-cased substring tests in the order open, eap, wep, wpa. So
		// "[WPA2-EAP-CCMP]" yields EAP and "[WPA2-PSK-CCMP][ESS]" yields WPA. Null, empty or
		// anything containing "open" yields OPEN. A non-empty string matching none keeps the
		// starting value 1.
		int type = 1;
		if (!TextUtils.isEmpty(wifiCapabilities)
				&& !wifiCapabilities.toLowerCase().contains("open")) {
			if (wifiCapabilities.toLowerCase().contains("eap")) {
				type = WifiSecurityType.EAP;
			} else if (wifiCapabilities.toLowerCase().contains("wep")) {
				type = WifiSecurityType.WEP;
			} else if (wifiCapabilities.toLowerCase().contains("wpa")) {
				type = WifiSecurityType.WPA;
			}
		} else {
			type = WifiSecurityType.OPEN;
		}
		return type;
	}

	/**
	 * 获取当前手机ip
	 */
	public static int getLoaclIp(Context appContext) {
		WifiNetworkManager helper = WifiNetworkManager
				.getInstance(appContext);
		return helper.getIpAddress();
	}

	/**
	 * 是否5GhzWiFi
	 */
	public static boolean isWiFi5GHz(int frequency) {

		// The bounds are exclusive: 5180 gives true, while 2437, 4900 and 5900 give false.
		boolean use5GHz = frequency > 4900 && frequency < 5900;

		return use5GHz;
	}
	
	/**
	 * 拷贝一个对象
	 */
	public static CamDevConf fromCopy(CamDevConf source) {

		if(source==null){
			throw new NullPointerException("Source not be null.");
		}

		// Values are copied through the public getters, so the copy gets derived values. A blank
		// SSID is filled from the scan result, the account is blanked unless EAP, and the password
		// is quoted for WEP or blanked for open networks. The same ScanResult object is referenced
		// by both.
		CamDevConf camDevConf = new CamDevConf("");

		// WiFi
		camDevConf.setWiFiSSID(source.getWiFiSSID());
		camDevConf.setWiFiAccount(source.getWiFiAccount());
		camDevConf.setWiFiPwd(source.getWiFiPwd());
		camDevConf.setWiFiCapabilities(source.wifiCapabilities);

		// Dhcp
		camDevConf.setDhcpIP(source.getDhcpIP());
		camDevConf.setDhcpNetmask(source.getDhcpNetmask());
		camDevConf.setDhcpGateway(source.getDhcpGateway());

		camDevConf.setScanHiWiFi(source.isScanHiWiFi());
		camDevConf.setManualAP(source.isManualAP());
		camDevConf.setScanResult(source.scanResult);
		camDevConf.setVoiceId(source.getVoiceId());

		return camDevConf;
	}

	/**
	 * OPEN and WPA map to 0, WEP to 1 and EAP to 2. Any other type keeps 0.
	 */
	public int getDevWiFiMode() {

		int devConfigMode = 0;// 默认OPEN

		int wifiType = getWiFiType();

		if (wifiType == WifiSecurityType.OPEN) {
			devConfigMode = 0;
		} else if (wifiType == WifiSecurityType.WPA) {
			devConfigMode = 0;
		} else if (wifiType == WifiSecurityType.WEP) {
			devConfigMode = 1;
		} else if (wifiType == WifiSecurityType.EAP) {
			devConfigMode = 2;
		}

		return devConfigMode;
	}

	public int getWiFiType() {
		return getWiFiType(getWifiCapabilities());
	}

	public String getWiFiPwd() {

		String wifiPwd = wifiPwd = this.wifiPwd;

		int wiFiType = getWiFiType();

		// A WEP key of 5, 13 or 16 characters is wrapped in double quotes, so abcde is returned as
		// "abcde". Other values pass through unchanged, possibly null, except open networks, which
		// always get "".
		if (wiFiType == WifiSecurityType.WEP && !TextUtils.isEmpty(wifiPwd)) {
			int len = wifiPwd.length();
			if ( len == 5 || len == 13 || len == 16 ) {
				wifiPwd = "\"" + this.wifiPwd + "\"";
			}
		} else if ( wiFiType == WifiSecurityType.OPEN ) {
			wifiPwd = "";
		}
		return wifiPwd;
	}

	public String getWiFiAccount() {
		// The account is used only for EAP; every other type returns "".
		return (WifiSecurityType.EAP == getWiFiType()) ? wifiAccount : "";
	}

	public String getWiFiSSID() {
		// An empty or null stored SSID yields the scan result's SSID. With no scan result, the
		// stored value is returned as is.
		return (TextUtils.isEmpty(wifiSSID) && null != scanResult) ? scanResult.SSID
				: wifiSSID;
	}

	private String getWifiCapabilities() {
		// An explicitly set capabilities string takes precedence over the scan result's.
		return (TextUtils.isEmpty(wifiCapabilities) && null != scanResult) ? scanResult.capabilities
				: wifiCapabilities;
	}

	public void setWiFiCapabilities(String wifiCapabilities) {
		this.wifiCapabilities = wifiCapabilities;
	}

	public void setScanResult(ScanResult scanResult) {
		this.scanResult = scanResult;
	}

	public boolean isManualAP() {
		return manualAP;
	}

	public void setManualAP(boolean manualAP) {
		this.manualAP = manualAP;
	}

	public void setScanHiWiFi(boolean scanHiWiFi) {
		this.scanHiWiFi = scanHiWiFi;
	}

	public boolean isScanHiWiFi() {
		return scanHiWiFi;
	}

	public String getBSSID() {
		return (null != scanResult) ? scanResult.BSSID : "";
	}

	public void setWiFiSSID(String wifiSSID) {
		this.wifiSSID = wifiSSID;
	}

	public void setWiFiAccount(String wifiAccount) {
		this.wifiAccount = wifiAccount;
	}

	public void setWiFiPwd(String wifiPwd) {
		this.wifiPwd = wifiPwd;
	}

	private String dhcpIP;
	private String dhcpNetmask;
	private String dhcpGateway;

	public String getDhcpIP() {
		return dhcpIP;
	}

	public void setDhcpIP(String dhcpIP) {
		this.dhcpIP = dhcpIP;
	}

	public String getDhcpNetmask() {
		return dhcpNetmask;
	}

	public void setDhcpNetmask(String dhcpNetmask) {
		this.dhcpNetmask = dhcpNetmask;
	}

	public String getDhcpGateway() {
		return dhcpGateway;
	}

	public void setDhcpGateway(String dhcpGateway) {
		this.dhcpGateway = dhcpGateway;
	}

	public String getVoiceId() {
		return voiceId == null ? "" : voiceId;
	}

	public void setVoiceId(String voiceId) {
		this.voiceId = voiceId;
	}
}

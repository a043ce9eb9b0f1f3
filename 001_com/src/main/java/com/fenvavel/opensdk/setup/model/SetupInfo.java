/*
 * Plain holder for a setup result: SSID, mode, channel, IP and MAC are public fields that also
 * have getters and setters. Only the secret is private, reachable solely through getSecret and
 * setSecret.
 */
package com.fenvavel.opensdk.setup.model;

public class SetupInfo {

	public String ssid;
	public int mode;
	public int channel;

	private String secret;

	public String ip;
	public String mac;

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

}

/*
 * Serializable bean for a device described by a QR code lookup: its id, platform, cloud value,
 * firmware number and two boolean capability flags, which QrCodeResponse.parseBody fills in.
 */
package com.fenvavel.opensdk.api.model;

import java.io.Serializable;

/**
 * 硬件信息
 */
public class QrCodeInfo implements Serializable {

	private String deviceId; /* 硬件DUID */
	private int platfrom; /* 硬件平台 */
	private int cloud; /* 是否在线 */
	private int firmware; /* 固件版本 */
	private boolean isAIH2; /* AI新狗 */
	/**
	 * QrCodeResponse derives this from the firmware number when the response carries one, and sets
	 * it to true when the response has no firmware field.
	 */
	private boolean isSupportFirmware;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getPlatfrom() {
		return platfrom;
	}

	public void setPlatfrom(int platfrom) {
		this.platfrom = platfrom;
	}

	public int getCloud() {
		return cloud;
	}

	public void setCloud(int cloud) {
		this.cloud = cloud;
	}

	public int getFirmware() {
		return firmware;
	}

	public void setFirmware(int firmware) {
		this.firmware = firmware;
	}

	public boolean isAIH2() {
		return isAIH2;
	}

	public void setAIH2(boolean AIH2) {
		isAIH2 = AIH2;
	}

	public boolean isSupportFirmware() {
		return isSupportFirmware;
	}

	public void setSupportFirmware(boolean supportFirmware) {
		isSupportFirmware = supportFirmware;
	}
}

/*
 * Serializable holder of four flags: whether NAS and SD storage are supported, and whether each is
 * currently connected. All four default to false, and support and connection are set
 * independently, so no code ties one to the other.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

public class StorageInfo implements Serializable {

	private boolean supportNas;// 是否支持NAS
	private boolean isSupportSd;// 是否支持SD卡
	private boolean isConnectNas;// 是否已连接NAS
	private boolean isConnectSd;// 是否已插入SD卡

	public boolean isSupportNas() {
		return supportNas;
	}

	public void setSupportNas(boolean supportNas) {
		this.supportNas = supportNas;
	}

	public boolean isSupportSd() {
		return isSupportSd;
	}

	public void setSupportSd(boolean isSupportSd) {
		this.isSupportSd = isSupportSd;
	}

	public boolean isConnectNas() {
		return isConnectNas;
	}

	public void setConnectNas(boolean isConnectNas) {
		this.isConnectNas = isConnectNas;
	}

	public boolean isConnectSd() {
		return isConnectSd;
	}

	public void setConnectSd(boolean isConnectSd) {
		this.isConnectSd = isConnectSd;
	}

}

/*
 * Holds a parsed device list: a status code, a count and a list of SetupInfo entries, with a
 * linear lookup by secret and mode.
 */
package com.fenvavel.opensdk.api.model;

import com.fenvavel.opensdk.setup.model.SetupInfo;

import java.util.List;

public class DeviceList {

	private int status; /* 错误码 */
	private int count;
	private List<SetupInfo> items;

	/**
	 * Returns the first entry whose secret equals the argument and whose mode matches, or null
	 * when the list is null, empty or has no match.
	 */
	public SetupInfo findItem(String secret, int mode) {
		if (null != items && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				SetupInfo setupInfo = items.get(i);
				if (secret.equals(setupInfo.getSecret()) && mode == setupInfo.getMode()) {
					return setupInfo;
				}
			}
		}
		return null;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<SetupInfo> getItems() {
		return items;
	}

	public void setItems(List<SetupInfo> items) {
		this.items = items;
	}

}

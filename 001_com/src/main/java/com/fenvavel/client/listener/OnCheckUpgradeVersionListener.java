package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.UpgradeVersion;

/**
 * 检查固件升级
 */
public interface OnCheckUpgradeVersionListener {
	/**
	 * A device id String, an UpgradeVersion and the Business all arrive, and the method name is
	 * uppercase.
	 */
	public void OnCheckUpgradeVersion(String deviceId, UpgradeVersion upgradeVersion, Business business);
}

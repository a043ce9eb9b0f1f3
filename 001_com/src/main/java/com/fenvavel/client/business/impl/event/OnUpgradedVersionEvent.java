/*
 * Callback passing a camera's id with its UpgradeVersion information.
 */
package com.fenvavel.client.business.impl.event;

import com.fenvavel.client.model.UpgradeVersion;

public interface OnUpgradedVersionEvent {

	void onUpgradeVersion(String deviceId, UpgradeVersion upgradeVersion);
}

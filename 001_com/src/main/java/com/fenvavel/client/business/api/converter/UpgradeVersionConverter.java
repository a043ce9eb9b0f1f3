/*
 * Copies the version text, the description and the two upgrade flags into an UpgradeVersion. The
 * flags are kept as raw ints rather than booleans, and absent keys give "" or 0.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.UpgradeVersion;

import org.json.JSONObject;

/**
 * Reads a firmware upgrade offer (need_upgrade / force_upgrade: 1 = yes).
 */
public class UpgradeVersionConverter {

    public static UpgradeVersion fromJson(JSONObject json) {
        UpgradeVersion version = new UpgradeVersion();
        version.setVersion(json.optString("version"));
        version.setDesc(json.optString("desc"));
        version.setNeedUpgrade(json.optInt("need_upgrade"));
        version.setForceUpgrade(json.optInt("force_upgrade"));
        return version;
    }
}

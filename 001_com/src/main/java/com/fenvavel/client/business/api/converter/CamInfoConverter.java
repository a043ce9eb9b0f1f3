/*
 * Copies a camera's firmware and ip strings into a CamInfo, and absent keys come back as empty
 * strings from optString.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.CamInfo;

import org.json.JSONObject;

/**
 * Reads a camera's device information.
 */
public class CamInfoConverter {

    public static CamInfo fromJson(JSONObject json) {
        CamInfo info = new CamInfo();
        info.setFirmware(json.optString("firmware"));
        info.setIp(json.optString("ip"));
        return info;
    }
}

package com.fenvavel.client.util;

import android.text.TextUtils;

import com.fenvavel.client.business.dao.CamConfigWrapper;
import com.fenvavel.client.model.CamInfo;

/**
 * Whether a camera's firmware plays records over the remote channel: the firmware reports its
 * version in the device information cached for the user (cameras that never reported one are
 * played over the LAN).
 */
public class FirmwareVersionChecker {

    public static boolean isFirmwareSupported(String uid, String deviceId) {
        CamInfo info = CamConfigWrapper.getCamSettingInfo(uid, deviceId);
        return info != null && !TextUtils.isEmpty(info.getFirmware());
    }
}

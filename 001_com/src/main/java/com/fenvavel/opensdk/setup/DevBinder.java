package com.fenvavel.opensdk.setup;

import com.fenvavel.opensdk.SdkLogger;
import com.fenvavel.opensdk.api.response.BaseResponse;
import com.fenvavel.opensdk.setup.model.CamDev;

/**
 * 绑定设备: hands the camera's config result (its bind key) to the cloud as the device's
 * settings, so the cloud accepts the camera for this account.
 */
public class DevBinder {

    public static void bind(CamDev dev, String password) {
        BaseResponse response = SetupHelper.updateDeviceInfo(dev, password);
        SdkLogger.log("bind " + dev.getDevID() + " " + response.getErrorCode());
    }
}

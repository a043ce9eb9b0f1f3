package com.fenvavel.client.util;

import android.provider.Settings;

import com.fenvavel.client.ErmuApplication;

/**
 * Identity of this phone (the udid the server keeps remote playback sessions under).
 */
public class IdentityUtils {

    public static String getDeviceId() {
        return Settings.Secure.getString(ErmuApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

/*
 * Static helpers: external storage counts as mounted only when the state string is exactly
 * "mounted", and the screen width is given in pixels.
 */
package com.fenvavel.opensdk;

import android.content.Context;
import android.os.Environment;

public class DeviceUtils {
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

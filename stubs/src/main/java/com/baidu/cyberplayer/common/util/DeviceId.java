// Stand-in for the cyberplayer SDK's DeviceId: the MD5 of the device's ANDROID_ID and model.
package com.baidu.cyberplayer.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.baidu.cyberplayer.internal.utils.CyberPlayerCommonUtils;

public class DeviceId {
	public static String getDeviceID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return CyberPlayerCommonUtils.toMd5(androidId + Build.MODEL).toUpperCase();
	}
}

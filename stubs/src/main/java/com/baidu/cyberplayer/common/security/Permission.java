// Stand-in for the cyberplayer SDK's permission check: tells (and logs) whether the app holds the permission.
package com.baidu.cyberplayer.common.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class Permission {
	public static boolean checkPermission(Context context, String permission) {
		boolean granted = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		if (!granted) {
			Log.e("Permission", "missing permission " + permission);
		}
		return granted;
	}
}

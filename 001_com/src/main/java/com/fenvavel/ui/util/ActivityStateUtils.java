/*
 * Reports whether an activity can no longer be used: null always counts as gone, and on API 17 and
 * later a destroyed activity does too.
 */
package com.fenvavel.ui.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

public class ActivityStateUtils {

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static boolean isActivityGone(Activity activity)
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			if(activity == null)
				return true;
			else
				return false;
		}else
		{
			if(activity == null || activity.isDestroyed())
				return true;
			else
				return false;
		}
	}
}

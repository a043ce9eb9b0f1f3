package com.cms.iermu.ui;

import android.content.Context;

public class DimenUtils {
	/** dp to pixels of this screen, rounded. */
	public static int dip2px(Context c, int dp) {
		return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
	}
}

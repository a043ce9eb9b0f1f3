/*
 * Rescales the application's and the activity's display metrics so that the screen width, or
 * height, spans 360 density-independent units while keeping the user's font scale. The first call
 * stores the system density and scaled density in static fields and registers a callback that
 * refreshes the stored scaled density when the configuration changes.
 */
package com.fenvavel.ui.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

public class DensityAdapter {
	private static float baseDensity = 0;
	private static float baseScaledDensity = 0;

	public static void adaptScreenToWidth(@NonNull Activity activity) {
		adaptScreen(activity, false);
	}

	/**
	 * 按设计稿尺寸修改Density, 系统更改字体大小时同步scaledDensity
	 *
	 * @param activity
	 * @param adaptToHeight true 适配高度, 否则适配宽度
	 */
	public static void adaptScreen(@NonNull final Activity activity, final boolean adaptToHeight) {
		final Application application = activity.getApplication();
		// 获取当前屏幕
		final DisplayMetrics dm = application.getResources().getDisplayMetrics();
		// Zero marks that no base values are stored yet, so the callback is registered only on the
		// first call.
		if (baseDensity == 0) {
			baseDensity = dm.density;
			baseScaledDensity = dm.scaledDensity;
			// 监听字体大小改变
			application.registerComponentCallbacks(new ComponentCallbacks() {
				@Override
				public void onConfigurationChanged(Configuration newConfig) {
					if (newConfig != null && newConfig.fontScale > 0) {
						// 字体缩放比例改变, 更新scaledDensity
						baseScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
					}
				}

				@Override
				public void onLowMemory() {
				}
			});

		}
		//按照当前设计稿宽度为360dp算的
		float targetDensity = 0;
		if (adaptToHeight) {
			targetDensity = dm.heightPixels / 360f;
		} else {
			targetDensity = dm.widthPixels / 360f;
		}

		// Example: 1080 pixels wide gives density 3.0 and densityDpi 480; with base density 2.75
		// and scaled 3.025, the font ratio 1.1 gives scaledDensity 3.3.
		float targetScaledDensity = baseScaledDensity / baseDensity * targetDensity;
		int targetDensityDpi = (int) (160 * targetDensity);

		dm.density = targetDensity;
		dm.scaledDensity = targetScaledDensity;
		dm.densityDpi = targetDensityDpi;

		DisplayMetrics activityDm = activity.getResources().getDisplayMetrics();
		activityDm.density = targetDensity;
		activityDm.scaledDensity = targetScaledDensity;
		activityDm.densityDpi = targetDensityDpi;
	}

}

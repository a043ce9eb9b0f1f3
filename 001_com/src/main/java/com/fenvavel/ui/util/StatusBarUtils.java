/*
 * Adjusts an activity's window: it can set full-screen mode and choose whether status bar icons
 * are drawn dark or light. Meizu and MIUI devices are detected at run time and handled through
 * vendor fields and methods reached by reflection. Other devices get the standard system UI
 * visibility flags plus the shared bottom padding on the content view. Reflection failures are
 * only printed.
 */
package com.fenvavel.ui.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cms.fenvavel.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 设置状态栏颜色
 */
public class StatusBarUtils {
	
	/**
	 * 额外添加内容区域底部的padding值
	 */
	public static int contentBottomPadding = 0;
	
	public static void setFullScreen(Activity activity) {
		if (null != activity) {
			// 设置全屏
			if (activity.getWindow().peekDecorView() == null) {
				// A window feature can only be requested before the decor view exists; requesting
				// it later throws.
				activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
			activity.getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	public static void setStatusBarDarkMode(boolean dark, Activity activity) {
		if (null != activity) {
			// Meizu is checked before MIUI, and contentBottomPadding is applied only on the
			// standard path.
			if (isMeizuDevice()) {
				setMeizuDarkIcon(dark, activity);
			} else if (isMiuiRom()) {
				setMiuiDarkIcon(dark, activity);
			} else {
				if (dark) {
					// The light status bar flag exists from API 23; on older versions a dark
					// request sets no flags but the padding is still applied.
					if (Build.VERSION.SDK_INT >= 23)
					activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				} else {
					activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				}
				// 内容区域底部填充额外的距离
				activity.getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, contentBottomPadding);
			}
		}
	}
	
	public static void setLightStatusBar(Activity activity) {
		if(null != activity && Build.VERSION.SDK_INT >= 23) {
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.white));
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			// Ends through setStatusBarDarkMode(true), so Meizu and MIUI devices also get dark
			// icons over the white bar.
			setStatusBarDarkMode(true, activity);
		}
	}
	
	/**
	 * 设置魅族状态栏图标模式
	 * @param dark 是否使用黑色图标，true为黑色，false为白色
	 * @param activity 
	 */
	private static void setMeizuDarkIcon(boolean dark, Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        try {
        	Class<?> clazz = Class.forName("android.view.WindowManager$LayoutParams");
        	int value = clazz.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON").getInt(params);
        	Field dalvikField = clazz.getDeclaredField("meizuFlags");
            dalvikField.setAccessible(true);
            // Sets or clears only the flag bit: with oldFlag 0b0100 and value 0b0001, dark gives
            // 0b0101 and light gives 0b0100.
            int oldFlag = dalvikField.getInt(params);
            if (dark) {
            	dalvikField.set(params, oldFlag | value);
            } else {
            	dalvikField.set(params, (~value) & oldFlag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
	
	/**
	 * 设置小米状态栏图标模式
	 * @param dark 是否使用黑色图标，true为黑色，false为白色
	 * @param activity 
	 */
	private static void setMiuiDarkIcon(boolean dark, Activity activity) {
		Class<? extends Window> clazz = activity.getWindow().getClass();
		try {
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
			Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
			// setExtraFlags takes a value and a mask; passing the flag as the mask changes only
			// that bit, which is set for dark and cleared by passing 0.
			method.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断是否是小米rom，MIUI
	 * @return
	 */
	public static boolean isMiuiRom() {
		try {
			final BuildProperties props = BuildProperties.getInstance();
			// Any one of the three properties being present counts as MIUI; failing to read them
			// counts as not MIUI.
			return props.getProperty("ro.miui.ui.version.code", null) != null
					|| props.getProperty("ro.miui.ui.version.name", null) != null
					|| props.getProperty("ro.miui.internal.storage", null) != null;
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 是否是魅族机
	 * @return
	 */
	public static boolean isMeizuDevice() {
		boolean hasSmartBarField = true;
		try {
			// getMethod throws NoSuchMethodException instead of returning null, so the catch is
			// what yields false on other devices.
			Method method = Build.class.getMethod("hasSmartBar");
			if(method == null)
				hasSmartBarField = false;
		} catch (Exception e) {
			hasSmartBarField = false;
		}
		return hasSmartBarField;
	}
}

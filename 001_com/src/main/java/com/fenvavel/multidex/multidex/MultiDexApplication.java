package com.fenvavel.multidex.multidex;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

/**
 * 解决android的方法数限制
 *
 *
 */
public class MultiDexApplication extends Application {

	/**
	 * Installs the secondary dex files as soon as the base context is attached.
	 * 
	 * @param context
	 *            the application context
	 */
	@Override
	protected void attachBaseContext(Context context) {
		super.attachBaseContext(context);
		// Runs after super.attachBaseContext so the base context exists before secondary dex files
		// are installed.
		MultiDex.install(this);
	}

}

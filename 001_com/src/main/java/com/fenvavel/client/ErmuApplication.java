package com.fenvavel.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.fenvavel.apiservice.ApiEngine;
import com.fenvavel.multidex.multidex.MultiDexApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Application. Until the start-up work (services and database, cache cleanup after an
 * upgrade) has run on the background executor, InstrumentationHook sends new activities to the
 * waiting page, which polls isInitialized. Also the app-wide toasts, network checks, main-thread
 * posts and background executor.
 */
public class ErmuApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

	private static ErmuApplication instance;
	private static volatile boolean initialized;
	private static boolean permissionsGranted;
	private int startedActivities;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		instance = this;
		installInstrumentation();
	}

	/**
	 * Installs InstrumentationHook, which sends activities to the waiting page until start-up has
	 * run. Looked up by name, so the client layer builds without the screens.
	 */
	private static void installInstrumentation() {
		try {
			Class.forName("com.fenvavel.ui.activity.InstrumentationHook").getMethod("installInstrumentation").invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(this);
		execBackground(new Runnable() {
			@Override
			public void run() {
				ApiEngine.init(ErmuApplication.this);
				cleanupOnUpgrade();
				initialized = true;
			}
		});
	}

	/**
	 * Runs CacheCleaner once per new version code.
	 */
	private void cleanupOnUpgrade() {
		try {
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			SharedPreferences sp = getSharedPreferences("fenvavel_app", MODE_PRIVATE);
			if (sp.getInt("version_code", 0) != versionCode) {
				CacheCleaner.cleanupOnUpgrade(versionCode);
				sp.edit().putInt("version_code", versionCode).apply();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static ErmuApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void setPermissionsGranted(boolean granted) {
		permissionsGranted = granted;
	}

	/**
	 * A meta-data value of the application in the manifest, or null.
	 */
	public static String getConfigValue(String key) {
		try {
			ApplicationInfo info = instance.getPackageManager().getApplicationInfo(instance.getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void showToast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(int resId) {
		showToast(instance.getString(resId));
	}

	/**
	 * For a format string that takes the error code, e.g. "failed (%d)".
	 */
	public static void showToast(int resId, int errorCode) {
		showToast(instance.getString(resId, errorCode));
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static void execBackground(Runnable runnable) {
		executor.execute(runnable);
	}

	public static void runOnUiThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	public static void postDelayed(Runnable runnable, long delayMillis) {
		mainHandler.postDelayed(runnable, delayMillis);
	}

	/**
	 * Posts with a token, so removeCallbacks(token) cancels what is still pending.
	 */
	public static void postDelayed(Object token, long delayMillis, Runnable runnable) {
		mainHandler.postAtTime(runnable, token, SystemClock.uptimeMillis() + delayMillis);
	}

	public static void removeCallbacks(Object token) {
		mainHandler.removeCallbacksAndMessages(token);
	}

	/**
	 * Disables the view for delayMillis against double taps.
	 */
	public static void preventRepeatClick(final View view, long delayMillis) {
		view.setEnabled(false);
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, delayMillis);
	}

	/**
	 * Detaches the click listener for delayMillis, then gives it back.
	 */
	public static void preventRepeatClick(long delayMillis, final View view, final View.OnClickListener listener) {
		view.setOnClickListener(null);
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setOnClickListener(listener);
			}
		}, delayMillis);
	}

	/**
	 * True when no activity of the app is started.
	 */
	public static boolean isRunningInBackground(Context context) {
		return instance.startedActivities == 0;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		startedActivities++;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		startedActivities--;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}

/*
 * Turns user-behaviour events into small JSON objects and either buffers them or writes them
 * through StatisticFile; it also builds the public device, app and network record sent with
 * uploads. Each event maps a key to an array that starts with the current time in milliseconds as
 * a string, followed by any values. Cached events reach mdatas on a new thread, and mdatas is
 * written to UE_FILE once it holds more than 20 entries; uncached events go straight to a
 * background file write. The poster reads the upload file through generateUEStatistics, calls
 * writeBufferToFile before an upload check, and calls clearBuffer when server switches or the
 * timeout drop data.
 */
package com.baidu.cyberplayer.statistic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.cyberplayer.common.util.DeviceId;
import com.baidu.cyberplayer.internal.utils.CyberPlayerCommonUtils;
import com.baidu.cyberplayer.internal.utils.Net;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticProcessor {
	private static final String TAG = StatisticProcessor.class.getSimpleName();
	private static final boolean DEBUG = false;
	private static final boolean DISABLE = false; // 是否禁用统计功能
	private static final boolean DEBUG_POSTER = false;

	/**
	 * The buffer is flushed when its size goes above this value, so the 21st cached event triggers
	 * the write.
	 */
	private static final int UE_STATISTIC_DATA_SIZE = 20;

	// 单例模式
	private static volatile StatisticProcessor instance = null;

	/**
	 * Also copied into StatisticFile by setDeveloperAK, and sent as "08" of the user block in the
	 * pub record.
	 */
	public static String msAK = ""; // 开发者 ak
	public static String msSDKVersion = "";
	public static String msCoreVersion = "";
	public static String msPlayerCalledType = "";

	private Context mContext = null;
	private StatisticFile mStatisticFile = null;

	// 用户行为统计内存缓冲
	private List<JSONObject> mdatas = new ArrayList<JSONObject>();

	/**
	 * A null application context is only logged, and construction continues.
	 */
	private StatisticProcessor(Context ctx) {
		mContext = ctx.getApplicationContext();
		if (mContext == null) {
			Log.e(TAG, "Error occurs with mContext");
		}
		mStatisticFile = StatisticFile.getInstance(ctx);
	}

	/**
	 * Double-checked locking on the volatile field; only the first caller's context is used.
	 */
	public static StatisticProcessor getInstance(Context ctx) {
		if (instance == null) {
			synchronized (StatisticProcessor.class) {
				if (instance == null) {
					instance = new StatisticProcessor(ctx);
				}
			}
		}
		return instance;
	}

	public static void setDeveloperAK(String ak) {
		if (!TextUtils.isEmpty(ak)) {
			StatisticProcessor.msAK = ak;
			StatisticFile.setDeveloperAK(StatisticProcessor.msAK);
		}
	}

	public static void setSdkVersion(String sdkVersion) {
		if (sdkVersion != "") {
			StatisticProcessor.msSDKVersion = sdkVersion;
		}
	}

	public static void setCoreVersion(String coreVersion) {
		if (coreVersion != "") {
			StatisticProcessor.msCoreVersion = coreVersion;
		}
	}

	public static void setPlayerCalledType(String calledType) {
		if (calledType != "") {
			StatisticProcessor.msPlayerCalledType = calledType;
		}
	}

	/**
	 * key:["timestamp"]。不缓存，直接写入文件。
	 */
	public static void addOnlyKeyUEStatisticWithoutCache(Context ctx, String key) {
		// Empty keys are ignored; the event has the form {key:["<ms>"]} and goes to file without
		// buffering.
		if (!TextUtils.isEmpty(key)) {
			StatisticProcessor inst = getInstance(ctx);
			JSONObject jsonUB = inst.buildJsonStrOnlyKey(key);
			inst.addUEStatisticDataWithoutCache(jsonUB);
		}
	}

	/**
	 * key:["timestamp"]。先放入内存缓存。
	 */
	public static void addOnlyKeyUEStatisticCache(Context ctx, String key) {
		if (!TextUtils.isEmpty(key)) {
			StatisticProcessor inst = getInstance(ctx);
			JSONObject jsonUB = inst.buildJsonStrOnlyKey(key);
			inst.addUEStatisticData(jsonUB);
		}
	}

	/**
	 * key:[“timestamp”,“统计值”]。不缓存，直接写入文件。
	 */
	public static void addOnlyValueUEStatisticWithoutCache(Context ctx,
			String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			StatisticProcessor inst = getInstance(ctx);
			JSONObject jsonUB = inst.buildJsonStrWithStr(key, value);
			inst.addUEStatisticDataWithoutCache(jsonUB);
		}
	}

	/**
	 * key:[“timestamp”,“统计值”]。先放入内存缓存。
	 */
	public static void addOnlyValueUEStatisticCache(Context ctx, String key,
			String value) {
		if (!TextUtils.isEmpty(key)) {
			StatisticProcessor inst = getInstance(ctx);
			JSONObject jsonUB = inst.buildJsonStrWithStr(key, value);
			inst.addUEStatisticData(jsonUB);
		}
	}

	/**
	 * key:[“timestamp”,“value1”,“value2”,..]。先放入内存缓存。
	 */
	public static void addValueListUEStatisticCache(Context ctx, String key,
			Collection<String> values) {
		if (!TextUtils.isEmpty(key)) {
			StatisticProcessor inst = getInstance(ctx);
			JSONObject jsonUB = inst.buildJsonStrWithList(key, values);
			inst.addUEStatisticData(jsonUB);
		}
	}

	/**
	 * key:[“timestamp”,“value1”,“value2”,..]。不缓存，直接写入文件。
	 */
	public static void addValueListUEStatisticWithoutCache(Context ctx,
			String key, Collection<String> values) {
		if (!TextUtils.isEmpty(key)) {
			StatisticProcessor inst = getInstance(ctx);
			JSONObject jsonUB = inst.buildJsonStrWithList(key, values);
			inst.addUEStatisticDataWithoutCache(jsonUB);
		}
	}

	public static void addJsonObjectUEStatisticWithoutCache(Context ctx,
			JSONObject json) {
		// Empty objects are dropped; the given object itself gets "02" set to the current time in
		// milliseconds as a number, unlike the string timestamps the other helpers use.
		if (json.length() < 1)
			return;

		try {
			json.put("02", System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		StatisticProcessor inst = getInstance(ctx);
		inst.addUEStatisticDataWithoutCache(json);
	}

	/**
	 * Returns {key:["<ms>"]}, or null on a JSONException, and the add methods skip null values.
	 */
	public JSONObject buildJsonStrOnlyKey(String key) {
		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(String.valueOf(System.currentTimeMillis()));
			json.put(key, jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	/**
	 * eg: key:[“时间戳”, value]
	 */
	public JSONObject buildJsonStrWithStr(String key, String value) {
		// Example: key "k" and value "v" give {"k":["<ms>","v"]}.
		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(String.valueOf(System.currentTimeMillis()));
			jsonArray.put(value);
			json.put(key, jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}

		return json;
	}

	/**
	 * eg: key:[“时间戳”, "value1", "value2", ..]
	 */
	public JSONObject buildJsonStrWithList(String key, Collection<String> values) {
		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			// Index 0 of the empty array holds the timestamp, and the values follow in the
			// collection's iteration order; a JSONException returns null.
			jsonArray.put(0, String.valueOf(System.currentTimeMillis()));
			for (String value : values) {
				jsonArray.put(value);
			}
			json.put(key, jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * 不缓存，把传来的数据写到文件即可。
	 */
	public void addUEStatisticDataWithoutCache(JSONObject value) {
		// Bypasses mdatas and its size limit, writing a one-element list in the background, and
		// only while UE statistics are enabled.
		if (null != value && mStatisticFile.isUEStatisticEnabled(mContext)) {
			List<JSONObject> datas = new ArrayList<JSONObject>();
			datas.add(value);
			mStatisticFile.writeDataToFileInBackground(StatisticFile.UE_FILE,
					datas);
		}
	}

	/**
	 * 在后台线程中缓存数据
	 */
	public void addUEStatisticData(final JSONObject data) {
		// The switch is checked here and again in the background add, since it can change before
		// the thread runs.
		if (mStatisticFile.isUEStatisticEnabled(mContext)) {
			Runnable r = new Runnable() {
				public void run() {
					addUEStatisticDataInBackground(data);
				}
			};
			try {
				Thread th = new Thread(r, "CyberplayerAddU");
				th.start();
			} catch (OutOfMemoryError error) {
				Log.e(TAG, "OutOfMemoryError with CyberplayerAddU");
			}
		}
	}

	/**
	 * Synchronized on the instance, like writeBufferToFile and clearBuffer, so adds, flushes and
	 * clears never interleave on mdatas.
	 */
	private synchronized void addUEStatisticDataInBackground(JSONObject data) {
		// 如果数据正确，并且统计功能已经打开，则添加推送数据。
		if (null != data && mStatisticFile.isUEStatisticEnabled(mContext)) {
			mdatas.add(data);

			// 保存到文件
			if (mdatas.size() > UE_STATISTIC_DATA_SIZE) {
				mStatisticFile.writeDataToFileInBackground(
						StatisticFile.UE_FILE, mdatas);
				mdatas.clear();
			}
		}
	}

	/**
	 * 存放的缓存写入文件
	 */
	public synchronized void writeBufferToFile() {
		// Writes synchronously, so needSendStatisticData sees the data in UE_FILE on return; the
		// buffer is cleared even when it was empty.
		mStatisticFile.writeDataToFile(StatisticFile.UE_FILE, mdatas);
		mdatas.clear();
	}

	/**
	 * 在后台线程中把缓存写入文件。
	 */
	public void writeStatisticDataBeforeAppInBackground() {
		// Starts a thread only when UE statistics are on and the buffer holds data; the size is
		// read outside the lock.
		if (mStatisticFile.isUEStatisticEnabled(mContext) && null != mdatas
				&& mdatas.size() > 0) {
			Runnable r = new Runnable() {
				public void run() {
					writeBufferToFile();
				}
			};
			try {
				Thread th = new Thread(r, "CyberplayerAddUCBack");
				th.start();
			} catch (OutOfMemoryError error) {
				Log.e(TAG, "OutOfMemoryError with CyberplayerAddUCBack");
			}
		}
	}

	/**
	 * 读取待上传的 UE 数据。
	 */
	public String generateUEStatistics() {
		// Reads UE_FILE_BAK, the same file needSendStatisticData checks for pending data.
		String data = mStatisticFile
				.readFromFile(StatisticFile.UE_FILE_BAK);
		return data;
	}

	/**
	 * 生成 pub 数据：设备、应用、用户和网络信息。
	 */
	public String generatePubStatistics() {
		// The result has "01" for device, "02" for app, "03" for user and "04" for network, each
		// keyed by two-digit codes; in org.json, put with a null value leaves the key out, so
		// those codes are absent.
		JSONObject jsonobj = new JSONObject();
		JSONObject publicinfo = new JSONObject();
		JSONObject userinfo = new JSONObject();
		JSONObject networkinfo = new JSONObject();
		JSONObject usersettings = new JSONObject();

		try {
			// 设备信息
			publicinfo.put("01", "Android");
			publicinfo.put("02", Build.MANUFACTURER);
			publicinfo.put("03", Build.MODEL);
			publicinfo.put("04", DeviceId.getDeviceID(mContext));
			publicinfo.put("05", null);
			publicinfo.put("06", CyberPlayerCommonUtils.getTotalMemory());
			// 屏幕尺寸
			publicinfo.put("07",
					CyberPlayerCommonUtils.getScreenInfo(mContext)[0]);
			publicinfo.put("08",
					CyberPlayerCommonUtils.getScreenInfo(mContext)[1]);
			publicinfo.put("09", CyberPlayerCommonUtils.getCpuModel());
			publicinfo.put("10", CyberPlayerCommonUtils.getCpuFeature());
			// 屏幕像素密度
			publicinfo.put("11", CyberPlayerCommonUtils.getScreenInfo(mContext)[2]);
			jsonobj.put("01", publicinfo);

			// App信息
			PackageInfo packageinfo = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0);
			userinfo.put("01", packageinfo.packageName);
			userinfo.put("02", packageinfo.versionName);
			userinfo.put("03", StatisticProcessor.msCoreVersion);
			userinfo.put("04", packageinfo.versionCode);
			userinfo.put("05", packageinfo.versionName);
			userinfo.put("06", StatisticProcessor.msPlayerCalledType);
			userinfo.put("07", null);
			userinfo.put("08", null);
			userinfo.put("09", null);
			userinfo.put("10", StatisticProcessor.msSDKVersion);
			userinfo.put("11", Build.VERSION.RELEASE);
			jsonobj.put("02", userinfo);

			// 用户信息
			usersettings.put("01", null);
			usersettings.put("02", null);
			usersettings.put("03", null);
			usersettings.put("04", null);
			usersettings.put("05", packageinfo.packageName);
			usersettings.put("06", null);
			usersettings.put("07", null);
			usersettings.put("08", StatisticProcessor.msAK);
			usersettings.put("09", System.currentTimeMillis());
			jsonobj.put("03", usersettings);

			// 网络信息
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// Without a TelephonyManager, network codes "01" and "02" are left out.
				networkinfo.put("01", tm.getNetworkType());
				networkinfo.put("02", tm.getNetworkOperatorName());
			}

			// Network.
			networkinfo.put("03", Net.getNetType(mContext));
			String networkOperator = tm != null ? tm.getNetworkOperator() : null;
			// Example: operator "12345" gives 123 for "04" and 45 for "05"; strings shorter than
			// four characters, or with non-digits, give -1 for both.
			if (networkOperator == "" || networkOperator == null
					|| networkOperator.length() < 4) {
				networkinfo.put("04", -1);
				networkinfo.put("05", -1);
			} else {
				int mnc;
				try {
					mnc = Integer.parseInt(networkOperator.substring(0, 3));
					networkinfo.put("04", mnc);
					mnc = Integer.parseInt(networkOperator.substring(3));
					networkinfo.put("05", mnc);
				} catch (NumberFormatException e) {
					networkinfo.put("04", -1);
					networkinfo.put("05", -1);
				}
			}

			networkinfo.put("06", Net.getIpAddress(mContext));
			jsonobj.put("04", networkinfo);

		} catch (JSONException | PackageManager.NameNotFoundException e) {
		}

		// After any caught error the partly filled object is still returned as valid JSON text.
		return jsonobj.toString();
	}

	/**
	 * Takes the same lock as the add and flush methods, so no buffered event is written after the
	 * clear.
	 */
	public synchronized void clearBuffer() {
		mdatas.clear();
	}
}

// Stand-in for the cyberplayer SDK's common utilities (hashing, streams, device facts).
package com.baidu.cyberplayer.internal.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class CyberPlayerCommonUtils {
	public static String toMd5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** {width, height, densityDpi}. */
	public static int[] getScreenInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels, dm.densityDpi };
	}

	public static boolean checkFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/** The whole stream as UTF-8 text ("" on error); the stream is closed. */
	public static String convertStreamToString(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	public static String getStringFromInput(InputStream in) {
		return convertStreamToString(in);
	}

	private static String cpuInfo(String key) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			try {
				for (String line; (line = reader.readLine()) != null;) {
					if (line.startsWith(key) && line.indexOf(':') > 0) {
						return line.substring(line.indexOf(':') + 1).trim();
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
		}
		return "";
	}

	public static String getCpuModel() {
		return cpuInfo("model name");
	}

	public static String getCpuFeature() {
		return cpuInfo("flags");
	}

	/** Total memory in kB from /proc/meminfo, 0 when unknown. */
	public static long getTotalMemory() {
		String total = null;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			total = reader.readLine();
			reader.close();
		} catch (IOException e) {
		}
		return total == null ? 0 : Long.parseLong(total.replaceAll("[^0-9]", ""));
	}
}

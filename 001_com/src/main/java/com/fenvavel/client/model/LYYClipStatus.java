/*
 * Keeps per-device clip state in four static maps keyed by device id: whether the last clip
 * succeeded, whether a clip is running, and the saved start and end times. Each map is created on
 * its first write. Each reader returns a default when its map or key is absent, so reads before
 * any write are valid.
 */
package com.fenvavel.client.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LYYClipStatus implements Serializable{

	private static Map<String, Boolean> lyyClipStatus;
	private static Map<String, Boolean> lyyClippingStatus;
	private static Map<String, Long> lyyClipPreStartTime;
	private static Map<String, Long> lyyClipPreEndTime;

	public static void setLyyClipStatus(String deviceId, boolean isClipSuccess) {
		if (lyyClipStatus == null) {
			lyyClipStatus = new HashMap<String, Boolean>();
		}
		lyyClipStatus.put(deviceId, isClipSuccess);
	}

	/**
	 * An unknown device counts as successful, so the default is true.
	 */
	public static boolean isLyyClipSuccess(String deviceId) {
		if (lyyClipStatus == null) {
			return true;
		}
		if (!lyyClipStatus.containsKey(deviceId)) {
			return true;
		}
		return lyyClipStatus.get(deviceId).equals(true);
	}

	public static void setLyyClippingStatus(String deviceId, boolean isClipping) {
		if (lyyClippingStatus == null) {
			lyyClippingStatus = new HashMap<String, Boolean>();
		}
		lyyClippingStatus.put(deviceId, isClipping);
	}

	/**
	 * An unknown device counts as not clipping, so the default is false.
	 */
	public static boolean isLyyClipping(String deviceId) {
		if (lyyClippingStatus == null) {
			return false;
		}
		if (!lyyClippingStatus.containsKey(deviceId)) {
			return false;
		}
		return lyyClippingStatus.get(deviceId).equals(true);
	}

	/**
	 * Start and end are always stored together under the same device id, so the two getters below
	 * stay paired.
	 */
	public static void saveLyyClipPreStartTime(String deviceId, long startTime,long endTime) {
		if (lyyClipPreStartTime == null) {
			lyyClipPreStartTime = new HashMap<String, Long>();
		}
		if (lyyClipPreEndTime == null) {
			lyyClipPreEndTime = new HashMap<String, Long>();
		}
		lyyClipPreStartTime.put(deviceId, startTime);
		lyyClipPreEndTime.put(deviceId, endTime);
	}

	/**
	 * Returns 0 when nothing has been saved for the device; the end-time getter below behaves the
	 * same way.
	 */
	public static long getLyyClipPreStartTime(String deviceId) {
		if (lyyClipPreStartTime == null) {
			return 0;
		}
		if (!lyyClipPreStartTime.containsKey(deviceId)) {
			return 0;
		}
		return lyyClipPreStartTime.get(deviceId);
	}

	public static long getLyyClipPreEndTime(String deviceId) {
		if (lyyClipPreEndTime == null) {
			return 0;
		}
		if (!lyyClipPreEndTime.containsKey(deviceId)) {
			return 0;
		}
		return lyyClipPreEndTime.get(deviceId);
	}

}

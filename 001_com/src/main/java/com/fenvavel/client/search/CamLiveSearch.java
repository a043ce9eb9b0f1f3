/*
 * Finds a CamLive in a list by binary search after sorting the list in place in descending hash
 * order, keyed either by hashCodeAsShareIdUk or by the device id's hashCode. Because sorting
 * reorders the caller's list, a returned index only applies to the list as it is left after the
 * call.
 */
package com.fenvavel.client.search;

import com.fenvavel.client.model.CamLive;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CamLiveSearch {

	public static interface SearchListener {

		void onSearch(CamLive live);
	}

	/**
	 * Sorts the caller's list in place by hashCodeAsShareIdUk, then binary-searches it. Returns
	 * the match index, -1 for an empty list, or -(mid + 1) when nothing matches. The listener fires only
	 * on a match.
	 */
	public static int findLiveIndex(SearchListener listener, List<CamLive> lives, String shareId, String deviceId) {

		if (lives == null) {
			throw new NullPointerException("list == null");
		}
		if (lives.isEmpty()) {
			return -1;
		}

		Collections.sort(lives, new Comparator<CamLive>() {
			@Override
			public int compare(CamLive lhs, CamLive rhs) {
				return compareByShareId(lhs, rhs);
			}

			public int compareByShareId(CamLive l, CamLive r) {
				int rightHash = r.hashCodeAsShareIdUk();
				int leftHash = l.hashCodeAsShareIdUk();
				// Descending order: when the hashes are 5 and 9, compare(5, 9) returns 1, so 9
				// sorts first.
				return rightHash < leftHash ? -1 : (rightHash == leftHash ? 0 : 1);
			}
		});

		int low = 0;
		int high = lives.size() - 1;
		// Overwritten on the first pass, because a non-empty list always enters the loop; it ends
		// as the last probed index.
		int mid = lives.size();
		while (low <= high) {
			mid = (low + high) >>> 1;
			// Negated so that a positive value moves the search to higher indices.
			int cmp = -lives.get(mid).compareHash(shareId, deviceId);
			if (cmp > 0) {
				low = mid + 1;
			} else if (cmp == 0) {
				if (listener != null)
					listener.onSearch(lives.get(mid));
				return mid;
			} else {
				high = mid - 1;
			}
		}
		return -(mid + 1); // no match was found
	}

	/**
	 * 从cams列表中，根据deviceId，查找cam所在的index
	 */
	public static int findLiveIndexByDeviceId(List<CamLive> lives, String deviceId) {
		return searchLiveByDeviceId(null, lives, deviceId);
	}

	/**
	 * The listener is always null when this is reached through findLiveIndexByDeviceId.
	 */
	private static int searchLiveByDeviceId(SearchListener listener, List<CamLive> lives, String deviceId) {
		if (lives == null) {
			throw new NullPointerException("list == null");
		}
		if (lives.isEmpty()) {
			return -1;
		}

		Collections.sort(lives, new Comparator<CamLive>() {
			@Override
			public int compare(CamLive lhs, CamLive rhs) {
				return compareByDeviceId(lhs, rhs);
			}

			public int compareByDeviceId(CamLive l, CamLive r) {
				// Every element's getDeviceId must return non-null, or hashCode throws during the
				// sort.
				int rightHash = r.getDeviceId().hashCode();
				int leftHash = l.getDeviceId().hashCode();
				return rightHash < leftHash ? -1 : (rightHash == leftHash ? 0 : 1);
			}
		});

		int insertionPoint = -1;
		int cmp = -1;
		int low = 0;
		int high = lives.size() - 1;
		int mid = lives.size();
		while (low <= high) {
			mid = (low + high) >>> 1;
			cmp = -lives.get(mid).compareHash(deviceId);
			if (cmp > 0) {
				low = mid + 1;
			} else if (cmp == 0) {
				if (listener != null)
					listener.onSearch(lives.get(mid));
				return mid;
			} else {
				high = mid - 1;
			}
		}

		// Miss encoding: when the last probe is mid = 2, a negative final cmp returns -3 and a
		// positive one returns -4.
		insertionPoint = mid + (cmp < 0 ? 1 : 2);
		return -insertionPoint;
	}

}

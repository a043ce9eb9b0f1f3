/*
 * Finds the recording segment for a millisecond time in a list of RecordItem segments by binary
 * search, which needs the list ordered by time. Both searches return 0 for an empty list or a time
 * before the first start, and the last index for a time after the last end. findSegmentIndex moves
 * a segment's final minute to the next segment; indexOfSegment widens each segment three minutes
 * backwards and returns misses as negative values.
 */
package com.fenvavel.client.search;

import com.fenvavel.opensdk.lan.model.RecordItem;

import java.util.List;

public class SegmentSearch {

	/**
	 * Stateless, and shared by both searches.
	 */
	private static TimeRangeComparator matcher = new TimeRangeComparator();

	public static int findSegmentIndex(List<RecordItem> segments, long towardTime) {

		if (segments == null) {
			throw new NullPointerException("list == null");
		}
		if (segments.isEmpty()) {
			return 0;
		}

		int index = 0;
		int length = segments.size();
		int high = length - 1;
		if (length > 0 && towardTime < segments.get(0).getStartMillis()) { // 当前时间小于第一段开始时间
			return index;
		}
		if (length > 0 && towardTime > segments.get(high).getEndMillis()) {

			index = high;
			return index;
		}

		int insertionPoint = length;
		int cmp = -1;
		int mid = length;
		int low = 0;

		while (low <= high) {
			mid = low + ((high - low) >> 1);
			// Example: for segments [0, 1000000) and [2000000, 3000000) with t = 1500000, probe 0
			// gives -1 so low becomes 1, probe 1 gives 1 so high becomes 0, and the result is 1,
			// the next segment. A t within 60000 ms of a segment's end gives -2, which breaks the
			// loop and returns mid + 1; for the last segment that can equal segments.size().
			cmp = matcher.compareNearEnd(segments.get(mid), towardTime);
			if (cmp > 0) {
				high = mid - 1;
			} else if (cmp < -1) {
				break;
			} else if (cmp < 0) {
				// [start - endMillis) >= end
				low = mid + 1;
			} else {
				return mid;
			}
		}
		insertionPoint = mid + (cmp < 0 ? 1 : 0);
		return insertionPoint;
	}

	/**
	 * 二分查找当前连拍录像段的index，选择策略<b>左包含</b>（start - endMillis)
	 */
	public static int indexOfSegment(List<RecordItem> segments, long towardTime) {
		if (segments == null) {
			throw new NullPointerException("list == null");
		}
		int length = 0;
		int high = 0;
		if (segments.isEmpty()) {
			high = 0;
			return high;
		}

		length = segments.size();
		high = length - 1;
		if (length > 0 && towardTime < segments.get(0).getStartMillis()) { // 当前时间小于第一段开始时间

			high = 0;
			return high;
		}
		if (length > 0 && towardTime > segments.get(high).getEndMillis()) {
			return high;
		}

		int insertionPoint = length;
		int cmp = -1;
		int mid = length;
		int low = 0;
		while (low <= high) {
			mid = (low + high) >>> 1;
			cmp = -matcher.compareStart(segments.get(mid), towardTime);
			if (cmp > 0) {
				low = mid + 1;
			} else if (cmp == 0) {
				return mid;
			} else {
				high = mid - 1;
			}
		}
		// Example: for segments [0, 100000) and [1000000, 2000000) with t = 500000, probe 0 gives
		// cmp 1, probe 1 gives cmp -1, and the result is -2.
		insertionPoint = mid + (cmp < 0 ? 1 : 2);
		return -insertionPoint;

	}

	private static class TimeRangeComparator {

		/**
		 * [start - delta, end)
		 */
		int compareStart(RecordItem segment, long t) {
			long delta = 3 * 60 * 1000; // 3min
			if (segment.getStartMillis() - delta <= t && t < segment.getEndMillis()) {
				return 0;
			} else if (t >= segment.getEndMillis()) {
				return -1;
			} else {
				return 1;
			}
		}

		/**
		 * [start, end)
		 */
		int compareNearEnd(RecordItem segment, long t) {
			if (segment.getStartMillis() <= t && t < segment.getEndMillis()
					&& (segment.getEndMillis() - t) <= 60 * 1000) {
				return -2;
			} else if (segment.getStartMillis() <= t && t < segment.getEndMillis()) {
				return 0;
			} else if (t >= segment.getEndMillis()) {
				return -1;
			} else {
				return 1;
			}
		}
	}

}

/*
 * Provides sticky date headers for a list of AlarmData. The header id is the hashCode of an
 * alarm's standard time string, so alarms with the same string share one header. setAlarms stores
 * the list and counts the alarms under each header id for getHeaderCount. Binding a header shows
 * the date text and an expiry note.
 */
package com.fenvavel.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.AlarmData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import recycleview.stickyheaders.widget.StickyHeadersAdapter;

public class AlarmDateHeaderAdapter implements StickyHeadersAdapter<AlarmDateHeaderAdapter.HeaderViewHolder> {

	@SuppressLint("UseSparseArrays")
	private Map<Long, Long> headerCounts = new HashMap<Long, Long>();
	private Activity activity;
	private List<AlarmData> alarms;

	public AlarmDateHeaderAdapter(Activity activity) {
		this.activity = activity;
		this.alarms = new ArrayList<AlarmData>();
	}

	@Override
	public HeaderViewHolder onCreateViewHolder(ViewGroup parent) {
		return createHeaderViewHolder(parent);
	}

	@SuppressLint("StringFormatMatches")
	@Override
	public void onBindViewHolder(HeaderViewHolder viewholder, int position) {
		bindHeaderViewHolder(viewholder, position);
	}

	@Override
	public long getHeaderId(int position) {
		// Returns 0 for an empty list or a position beyond size. A position equal to size passes
		// the check, and getAlarm clamps it: size 5 with position 5 reads index 4.
		if (alarms.size() == 0 || alarms.size() < position)
			return 0;

		return getAlarm(position).getAlarmTimeSTDStr().hashCode();
	}

	public HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
		final View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.alert_date_message_header_item, parent, false);
		final HeaderViewHolder viewHolder = new HeaderViewHolder(v);
		return viewHolder;
	}

	@SuppressLint("StringFormatMatches")
	public void bindHeaderViewHolder(HeaderViewHolder holder, final int index) {

		if (alarms.size() == 0)
			return;

		AlarmData alarm = getAlarm(index);
		String dateString = alarm.getAlarmTimeSTDStr();
		holder.dateView.setText(dateString);

		int day = alarm.getExpireDay();

		String expire_day = String.format(
				activity.getString(R.string.expire_day), day);

		String expire_oneday = activity.getString(R.string.expire_oneday);

		// Expiry text: -1 and below or above 3 gives a single space, 0 gives the one-day string,
		// and 1 to 3 uses the expire_day format with the day count.
		if (day <= -1 || day > 3) {
			expire_day = " ";
		} else if (day == 0) {
			expire_day = expire_oneday;
		}
		holder.expireView.setText(expire_day);
	}

	public AlarmData getAlarm(int index) {
		// Clamps indices at or past the end to the last alarm.
		index = index >= alarms.size() ? alarms.size() - 1 : index;
		return alarms.get(index);
	}

	public void setAlarms(List<AlarmData> alarms) {
		headerCounts.clear();
		// Kept by reference. The loop below calls getHeaderId, so it must run after this
		// assignment.
		this.alarms = alarms;

		for (int i = 0; i < alarms.size(); i++) {
			long key = getHeaderId(i);
			if (headerCounts.containsKey(key)) {
				headerCounts.put(key, headerCounts.get(key) + 1);
			} else {
				headerCounts.put(key, 1L);
			}
		}
	}

	public long getHeaderCount(int index) {
		long key = getHeaderId(index);
		Long value = headerCounts.get(key);
		// Ids that were never counted report 1.
		return value != null ? value : 1L;
	}

	public static class HeaderViewHolder extends RecyclerView.ViewHolder {

		TextView dateView;
		TextView expireView;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			dateView = (TextView) itemView.findViewById(R.id.textViewDate);
			expireView = (TextView) itemView.findViewById(R.id.expireViewDate);
		}
	}
}

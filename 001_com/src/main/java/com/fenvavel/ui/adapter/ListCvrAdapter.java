/*
 * Lists LyyCvrRecord entries, one row each with a type label, a date range and a marker shown only
 * on the first row. getView formats the start and end times as yyyy-MM-dd into a string resource
 * template and picks the type label template by cvrType. notifyDataChange swaps in a non-null list
 * and invalidates the data set; a null list is ignored and the old rows stay.
 */
package com.fenvavel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.LyyCvrRecord;
import com.fenvavel.client.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 事件记录列表适配器
 */
public class ListCvrAdapter extends BaseAdapter{
	
	private Context context;

	private List<LyyCvrRecord> records;

	public ListCvrAdapter(Context context){
		this.context = context;
		this.records = new ArrayList<LyyCvrRecord>();
	}

	@Override
	public int getCount() {
		return this.records.size();
	}

	@Override
	public Object getItem(int position) {
		return this.records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListCvrViewHolder viewHolder = null;
		
		if (convertView == null) {
			viewHolder = new ListCvrViewHolder();
			convertView = View.inflate(context, R.layout.item_lyy_record_fragment, null);
			viewHolder.typeView = (TextView) convertView.findViewById(R.id.record_type);
			viewHolder.nowView = (TextView) convertView.findViewById(R.id.record_now);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.record_time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ListCvrViewHolder) convertView.getTag();
		}
		
		LyyCvrRecord record = (LyyCvrRecord) getItem(position);
		int cvrType = record.getCvrType();
		int cvrDay = record.getCvrDay();
		long startTime = record.getCvrStartTime();
		long endTime = record.getCvrEndTime();

		String startDate = TimeFormatter.formatTime(startTime, "yyyy-MM-dd");
		String endDate = TimeFormatter.formatTime(endTime, "yyyy-MM-dd");
		// The template receives the start date first, then the end date.
		String timeStr = String.format(context.getResources().getString(R.string.record_now_time), startDate, endDate);
		
		String continueFormat = context.getResources().getString(R.string.record_continue);
		String eventFormat = context.getResources().getString(R.string.record_event);
		String typeStr = "";
		// Type 1 uses the event template and type 2 the continue template, each filled with
		// cvrDay, so type 2 with 7 days formats the continue template with 7. Any other type
		// leaves the label empty.
		if (cvrType==1 ) {
			typeStr = String.format(eventFormat, cvrDay);
		}else if(cvrType==2){
			typeStr = String.format(continueFormat, cvrDay);
		}

		viewHolder.typeView.setText(typeStr);
		// Visibility is set in both branches, so a recycled row that once held position 0 does not
		// keep the marker.
		if (position==0) {
			viewHolder.nowView.setVisibility(View.VISIBLE);
		}else {
			viewHolder.nowView.setVisibility(View.GONE);
		}
		viewHolder.timeView.setText(timeStr);

		return convertView;
	}

	public void notifyDataChange(List<LyyCvrRecord> recordList){
		if(recordList != null) {
			this.records = recordList;
			this.notifyDataSetInvalidated();
		}
	}

	public class ListCvrViewHolder{
		TextView typeView;
		TextView nowView;
		TextView timeView;
	}
}

/*
 * Supplies sticky date headers for a list of face events. Events whose getAlarmTimeSTDStr3 strings
 * are equal share one header id. setEvents stores the list and counts the events under each header
 * id, and getHeaderItemCount reports those counts. Each header shows the date and, when the event
 * expires within three days, an expiry note.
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
import com.fenvavel.client.model.FaceEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import recycleview.stickyheaders.widget.StickyHeadersAdapter;

/**
 * 人脸消息头部信息
 */
public class FaceEventHeaderAdapter implements StickyHeadersAdapter<FaceEventHeaderAdapter.HeaderViewHolder> {

    private List<FaceEvent> events;
    @SuppressLint("UseSparseArrays")
    private Map<Long, Long> timeCounts = new HashMap<>();
    private Activity activity;

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;
        TextView expireView;

        public HeaderViewHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.textViewDate);
            expireView = (TextView) view.findViewById(R.id.expireViewDate);
        }

    }


    public FaceEventHeaderAdapter(Activity activity) {
        this.activity = activity;
        events = new ArrayList<>();
    }

    @Override
    public long getHeaderId(int position) {
        // An empty list gives 0. Otherwise the id is the hash of the date string, so all events of
        // one day share it. Positions past the end read the last event through getItem.
        return events.size() == 0 || events.size() < position ? 0 : getItem(position).getAlarmTimeSTDStr3().hashCode();
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent) {

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.alert_date_message_header_item, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void onBindViewHolder(HeaderViewHolder holder, int position) {

        // With no events there is no item to read, so the header is left as it is.
        if (events.size() == 0) {
            return;
        }

        FaceEvent event = getItem(position);
        String timeStr = event.getAlarmTimeSTDStr3();
        holder.dateView.setText(timeStr);

        int expireDay = event.getExpireDay();
        String expireStr = String.format(activity.getString(R.string.expire_day), expireDay);
        String expire = activity.getString(R.string.expire_oneday);

        // Day 0 shows the one-day text and days 1 to 3 show the formatted count; for example, 2
        // fills R.string.expire_day with 2. Any other value, such as -1 or 5, shows a single
        // space.
        expireStr = (expireDay > -1 && expireDay <= 3) ? expireDay == 0 ? expire : expireStr : " ";

        holder.expireView.setText(expireStr);

    }

    public FaceEvent getItem(int position) {
        // Positions at or past the end are clamped to the last event. Callers check for an empty
        // list before calling this.
        return events.get(position < events.size() ? position : events.size() - 1);
    }

    public void setEvents(List<FaceEvent> events) {

        timeCounts.clear();
        // Holds the caller's list, not a copy. The counts stay correct only while that list is
        // unchanged between setEvents calls.
        this.events = events;

        for (int i = 0; i < events.size(); i++) {
            long tid = getHeaderId(i);
            if (timeCounts.containsKey(tid)) {
                timeCounts.put(tid, timeCounts.get(tid) + 1);
            } else {
                // For example, three events on one day and two on the next give counts 3 and 2
                // under their two ids.
                timeCounts.put(tid, Long.valueOf(1));
            }
        }
    }


    public long getHeaderItemCount(int position) {
        long tid = getHeaderId(position);
        Long count = timeCounts.get(tid);
        // An id with no count, as before any setEvents call, reports 1.
        return count != null ? count : 1;
    }

}

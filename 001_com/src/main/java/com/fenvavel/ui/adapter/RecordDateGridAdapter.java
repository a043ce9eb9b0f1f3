/*
 * Feeds a grid of days, one cell per CamDate, and each cell shows its local day start as month-day
 * and weekday. A day is picked by index with setSelectPosition, or by a time with
 * notifySelectPosition, which scans the list for the day whose 24-hour span holds that time. The
 * picked cell is drawn blue. Days with records take the normal color for the adapter type, white
 * for 2 and dark grey otherwise, and days without records are light grey.
 */
package com.fenvavel.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvavel.client.model.CamDate;
import com.fenvavel.ui.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The grid of record days: type 1 in the play panel, type 2 in the full-screen controller.
 * Days without a record are greyed; the selected day is marked.
 */
public class RecordDateGridAdapter extends BaseAdapter {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000, computed as a long.
     */
    private static final long DAY_MILLIS = 24 * 3600 * 1000L;

    private Context context;
    private List<CamDate> camDates = new ArrayList<>();
    private int adapterType;
    /**
     * -1 means no selection; no position equals it, so no cell is drawn blue.
     */
    private int selectPosition = -1;

    public RecordDateGridAdapter(Context context) {
        this.context = context;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public void notifyDataSetChanged(List<CamDate> list, String deviceId) {
        // A null list is replaced by an empty one, so getCount and the scan in
        // notifySelectPosition never see null; the selection index is left as it was.
        this.camDates = list != null ? list : new ArrayList<CamDate>();
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; the new mark shows on the next notifyDataSetChanged.
     */
    public void setSelectPosition(int position) {
        this.selectPosition = position;
    }

    /** Marks the day holding the given time (ms). */
    public void notifySelectPosition(long time) {
        // Cleared first, so a time outside every listed day leaves nothing selected.
        selectPosition = -1;
        for (int i = 0; i < camDates.size(); i++) {
            long start = getStartTime(i);
            // The span is half-open: for a day starting at 0, time 86,399,999 selects it and
            // 86,400,000 does not, so a midnight belongs to the next day.
            if (time >= start && time < start + DAY_MILLIS) {
                selectPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public long getStartTime(int position) {
        return getItem(position).getDayStartTimeOfLocal();
    }

    @Override
    public int getCount() {
        return camDates.size();
    }

    @Override
    public CamDate getItem(int position) {
        return camDates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setHeight(DensityUtil.dip2px(context, 40));
        }
        CamDate camDate = getItem(position);
        // The pattern puts month-day on one line and the short weekday on the next, in the device
        // locale.
        view.setText(new SimpleDateFormat("MM-dd\nEEE", Locale.getDefault()).format(new Date(getStartTime(position))));
        int normal = adapterType == 2 ? Color.WHITE : Color.DKGRAY;
        // Selection wins over the record state, so a selected day without records is still blue.
        view.setTextColor(position == selectPosition ? Color.rgb(0x1e, 0x90, 0xff) : camDate.isExistRecord() ? normal : Color.LTGRAY);
        return view;
    }
}

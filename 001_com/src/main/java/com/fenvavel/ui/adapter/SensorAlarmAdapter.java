/*
 * Lists sensors by name, each with a tip view. Clicking the tip records in the preference store
 * that the low-power alarm for that sensor is dismissed. The click changes only that preference;
 * the list is neither modified nor redrawn.
 */
package com.fenvavel.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.Sensor;

import java.util.ArrayList;
import java.util.List;

/**
 * 防区警戒
 *
 */
public class SensorAlarmAdapter extends BaseAdapter {
    private FragmentActivity activity;
    private List<Sensor> sensors = new ArrayList<Sensor>();
    public SensorAlarmAdapter(FragmentActivity activity) {
        super();
        this.activity = activity;
        sensors = new ArrayList<Sensor>();
    }

    @Override
    public int getCount() {
        return sensors.size();
    }

    /**
     * Only stores the list and does not redraw, so callers must call notifyDataSetChanged for the
     * new list to show.
     */
    public void setDates(List<Sensor> sensors) {
        this.sensors = sensors;
    }

    @Override
    public Sensor getItem(int position) {
        return sensors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores convertView.
        View view = View.inflate(activity, R.layout.item_sensor_alarm, null);
        TextView tv=(TextView)view.findViewById(R.id.textViewName);
        TextView tx=(TextView)view.findViewById(R.id.no_tip);
        tv.setText(getItem(position).getName());
        tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the sensor up at click time using the position captured when the row was
                // bound.
                Sensor item=getItem(position);
                BusinessManager.getPreferenceBusiness().setSensorLowPowerAlarmGone(item.getSensorId());
            }
        });
        return view;
    }

}

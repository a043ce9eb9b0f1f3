/*
 * Shows each 433 sensor as a row with a type icon and label, a shortened name, an untested badge
 * and an on/off switch. Flipping a switch while the network is up opens a TimedLoadingDialog and
 * asks Device433Api to set that sensor's status, 1 for on and 0 for off. The adapter receives the
 * result through onUpdate433Status, which closes the dialog and shows a toast on failure. The
 * alarmOpen flag, set through setAlarmOpen, gates every switch: while it is false, all switches
 * read off and are disabled.
 */
package com.fenvavel.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.Device433Api;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnUpdate433StatusListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.Sensor;
import com.fenvavel.ui.fragment.dev433.Dev433Type;
import com.fenvavel.ui.view.SwitchButtonNew;
import com.fenvavel.ui.view.TimedLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 传感器适配器
 *
 */
public class SensorAdapter extends BaseAdapter implements OnUpdate433StatusListener {

    private FragmentActivity activity;
    private List<Sensor> sensors = new ArrayList<Sensor>();
    private boolean alarmOpen = false;
    /**
     * Filled from BusinessManager in each getView, so it is set before any switch exists that
     * could use it.
     */
    private Device433Api deviceClient;
    /**
     * Holds the dialog of the latest request so the result callback can dismiss it; each new
     * toggle replaces it.
     */
    private TimedLoadingDialog loadingDialog;

    public SensorAdapter(FragmentActivity activity) {
        super();
        this.activity = activity;
        sensors = new ArrayList<Sensor>();
    }

    @Override
    public int getCount() {
        return sensors.size();
    }

    /**
     * 重置数据列表
     *
     * @param list
     */
    public void setDates(List<Sensor> list) {
        // The list is stored as given and must not be null, since getCount calls size on it.
        sensors = list;
        notifyDataSetChanged();
    }

    /**
     * 设置防区布/撤防
     *
     * @param open 是否开启
     */
    public void setAlarmOpen(boolean open) {
        // Redraws so every row checks its switch against the new flag.
        alarmOpen = open;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(activity, R.layout.item_sensor, null);
        deviceClient = BusinessManager.getCam433Strategy();
        // Registers this adapter for status results; a failed result unregisters it in
        // onUpdate433Status, and the next bind registers it again.
        BusinessManager.getCam433Strategy().registerListener(OnUpdate433StatusListener.class, this);
        ImageView imgView = (ImageView) view.findViewById(R.id.sensor_img);
        TextView typeTxt = (TextView) view.findViewById(R.id.sensor_type);
        TextView nameTxt = (TextView) view.findViewById(R.id.sensor_name);
        ImageView noTestImg = (ImageView) view.findViewById(R.id.dev_433_no_test);
        SwitchButtonNew onOffBtn = (SwitchButtonNew) view.findViewById(R.id.sensor_btn);
        onOffBtn.setOnCheckedChangeListener(new SwitchCheckListener(position));
        Sensor item = getItem(position);
        // The badge shows when preferences report that this sensor has not been tested.
        if(!BusinessManager.getPreferenceBusiness().get433DevTestStatus(item.getSensorId())){
            noTestImg.setVisibility(View.VISIBLE);
        }else{
            noTestImg.setVisibility(View.GONE);
        }
        String strText = item.getName();
        // Names over 10 characters keep the first 9 plus "...", so a 12-character name shows 9
        // characters and "..."; a name of exactly 10 stays whole.
        if (item.getName().length() > 10) {
            strText = strText.substring(0, 9);
            strText = strText + "...";
        }
        nameTxt.setText(strText);
        // The switch is on only while the alarm is open and the sensor status is 1; with the alarm
        // closed it reads off and cannot be touched.
        onOffBtn.setSwitchOn(alarmOpen && item.getStatus() == 1);
        onOffBtn.setEnabled(alarmOpen);
        // 根据传感器类型显示不同的图片
        int type = item.getType();
        // Any type other than doorbell, infrared or window/door falls through to the smoke label
        // and icon.
        if (type == Dev433Type.DOORBELL) {
            typeTxt.setText(activity.getString(R.string.add_433_doorbell));
            imgView.setImageResource(R.drawable.message_alarm_img);
        } else if (type == Dev433Type.INFRARED) {
            typeTxt.setText(activity.getString(R.string.add_433_infrared));
            imgView.setImageResource(R.drawable.item_infrared);
        } else if (type == Dev433Type.WINDOW_DOOR) {
            typeTxt.setText(activity.getString(R.string.add_433_window_and_door));
            imgView.setImageResource(R.drawable.item_window_door);
        } else {
            typeTxt.setText(activity.getString(R.string.add_433_smoke));
            imgView.setImageResource(R.drawable.item_smoke);
        }
        return view;
    }

    /**
     * Keeps the row position from bind time, so a toggle acts on the sensor that row showed.
     */
    private class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

        int position;

        SwitchCheckListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Sensor item = getItem(position);
            boolean netEnable = ErmuApplication.isNetworkAvailable();
            // Only the sensor_btn id is handled; a change from any other button does nothing.
            switch (buttonView.getId()) {
                case R.id.sensor_btn:
                    // Without a network no request is sent and only a toast is shown.
                    if (netEnable) {
                        String openingText = activity.getResources().getString(R.string.alarm_opening);
                        String closingText = activity.getResources().getString(R.string.alarm_closing);
                        // 显示加载dialog
                        loadingDialog = new TimedLoadingDialog(activity);
                        loadingDialog.show();
                        // The message follows the new switch state: closing text when turned off,
                        // opening text when turned on. The request that follows sends 1 or 0 to
                        // match.
                        loadingDialog.setMessage(!isChecked ? closingText : openingText);

                        // 请求更新传感器状态
                        deviceClient.update433DevStatus(item.getDeviceId(),
                                item.getSensorId(), isChecked ? 1 : 0);
                    } else {
                        String str = activity.getResources().getString(R.string.network_low);
                        ErmuApplication.showToast(str);
                    }
                    break;
            }
        }
    }

    @Override
    public void onUpdate433Status(Business business) {
        // The dialog is null until the first toggle.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // On success only the dialog closes; on failure the adapter also stops listening until the
        // next getView registers it again.
        if (!business.isSuccess()) {
            BusinessManager.getCam433Strategy().unRegisterListener(
                    OnUpdate433StatusListener.class, this);
            String str = activity.getResources().getString(R.string.dev_433_update_status_failed);
            ErmuApplication.showToast(str);
        }
    }

}

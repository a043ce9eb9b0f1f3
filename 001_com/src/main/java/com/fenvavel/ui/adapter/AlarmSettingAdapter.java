/*
 * Lists one alarm-settings card per AlarmItem: the camera name, the schedule, the motion and sound
 * detection states with sensitivity and zone, and a master switch. bindSettingHolder gets each
 * device's schedule through BusinessManager, builds the texts with formatRepeat, formatTime,
 * sensitivityText and zoneText, and wires the views. Taps on the time, motion and sound views go
 * through one shared clickListener, and switch changes go through onCheckChanged. Both report to
 * the AlarmSettingListener the row position stored in view tags. isUpgrading and needsUpgrade
 * query a device's upgrade state separately from binding.
 */
package com.fenvavel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.AlarmZone;
import com.fenvavel.client.model.CamAlarm;
import com.fenvavel.client.model.CamCron;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CronRepeat;
import com.fenvavel.client.model.viewmodel.AlarmItem;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.ui.view.SwitchButtonNew;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类描述 告警设置Adapter
 */
public class AlarmSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context			           context;
    private List<AlarmItem>            items = new ArrayList<AlarmItem>();
    /**
     * One instance serves every row. It works only because bindSettingHolder tags each clickable
     * view with its position before any tap can occur.
     */
    private View.OnClickListener       clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            if (listener != null) {
                listener.onItemBtnClick(v, (Integer) v.getTag());
            }
        }
    };


    private AlarmSettingListener listener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSettingHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSettingHolder((AlarmSettingViewHolder) holder, position);
    }

    public AlarmSettingAdapter(Context context) {
        this.context = context;
    }

    public void setListener(AlarmSettingListener l) {
        this.listener = l;
    }

    public AlarmSettingViewHolder createSettingHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_alarm_setting, parent, false);
        return new AlarmSettingViewHolder(view);
    }

    /**
     * Scratch values that each bind overwrites before use, so they only hold the most recently
     * bound row's data.
     */
    CronRepeat repeat;
    String     repeatText;
    String     timeText;

    public void bindSettingHolder(final AlarmSettingViewHolder holder, final int position) {
        final AlarmItem item = items.get(position);
        CamAlarm camAlarm = item.getCamAlarm();
        String deviceId = item.getDeviceId();
        // The schedule is read from the settings strategy by device id rather than from the item's
        // CamAlarm.
        CamCron cron = BusinessManager.getCamSettingStrategy().getAlarmCron(deviceId);
        BusinessManager.getMineCamStrategy().getCamLive(deviceId).getDeviceType();

        if (cron != null) {
            repeat = cron.getRepeat();
            Date start = cron.getStart();
            Date end = cron.getEnd();
            String startStr = formatTime(start);
            String endStr = formatTime(end);
            // For example, a 08:00 to 23:59 window gives the form_time label followed by " 08:00 -
            // 24:00 ".
            timeText = context.getResources().getString(R.string.form_time)+" "+startStr+" - "+endStr+" ";
        } else {
            repeat = null;
            // Without a schedule the card shows the whole day, and the null repeat makes
            // formatRepeat return the every-day label.
            timeText = " 00:00 - 24:00";
        }
         repeatText = formatRepeat(repeat);
        holder.camNameView.setText(item.getDeviceName());
        holder.timeView.setText(timeText);
        // The listener is replaced on every bind so it captures this row's holder and position.
        holder.alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                listener.onCheckChanged(holder.alarmSwitch, isChecked ,position);
            }
        });

        holder.timeView.setOnClickListener(clickListener);
        holder.moveView.setOnClickListener(clickListener);
        holder.moveInfoView.setOnClickListener(clickListener);
        holder.audioView.setOnClickListener(clickListener);
        holder.audioInfoView.setOnClickListener(clickListener);

        holder.alarmSwitch.setTag(position);
        holder.timeView.setTag(position);
        holder.moveView.setTag(position);
        holder.moveInfoView.setTag(position);
        holder.audioView.setTag(position);
        holder.audioInfoView.setTag(position);

        StringBuilder moveStrBuilder =new StringBuilder();
        StringBuilder audioStrBuilder =new StringBuilder();
        String moveString = (camAlarm.isMove())?context.getString(R.string.alarm_open):context.getString(R.string.alarm_close);
        // Sound detection counts as open only when getAudio() returns exactly 1. Motion uses the
        // isMove flag.
        String audioString = (camAlarm.getAudio() == 1)?context.getString(R.string.alarm_open):context.getString(R.string.alarm_close);


        moveStrBuilder.append(moveString).append(" ")
                .append(sensitivityText(camAlarm.getMoveLevel())).append(" ")
                .append(zoneText(camAlarm));
        audioStrBuilder.append(audioString).append(" ")
                .append(sensitivityText(camAlarm.getAudioLevel()));
        holder.moveInfoView.setText(moveStrBuilder);
        holder.audioInfoView.setText(audioStrBuilder);

        // Replaces the text set above with the repeat description, a space, and the time window.
        holder.timeView.setText(repeatText + " " + timeText);

        // When notices are enabled, the switch is on, the closed overlay is hidden and the header
        // uses the open background. Otherwise the overlay shows over the card.
        if(camAlarm.isNotice()){
            holder.alarmSwitch.setSwitchOn(true);

            holder.closeView.setVisibility(View.GONE);
            holder.topView.setBackgroundResource(R.drawable.rectangle_alarm_item_top_open);
        }else {
            holder.alarmSwitch.setSwitchOn(false);
            holder.closeView.setVisibility(View.VISIBLE);
            holder.topView.setBackgroundResource(R.drawable.rectangle_alarm_item_top_close);
        }
    }

    public AlarmItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than item identity.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isUpgrading(String deviceId) {
        int upgradeStatus = BusinessManager.getCamSettingStrategy()
                .isUpgradeStatus(deviceId);
        // A positive status other than 5 means upgrading. Zero, negative values and 5 do not.
        return (upgradeStatus > 0) && (upgradeStatus != 5);
    }

    /**
     * 是否需要升级
     */
    public boolean needsUpgrade(String deviceId) {
        CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        // && binds tighter than ||, so forceUpgrade == 1 alone is enough. Otherwise the code needs
        // both needupdate == 1 and an upgrade status of -1000.
        boolean needupdate = camLive.getForceUpgrade() == 1 ||
                camLive.getNeedupdate() == 1
                && BusinessManager.getCamSettingStrategy().isUpgradeStatus(deviceId) == -1000;
        return needupdate;
    }

    public void setItems(List<AlarmItem> items) {
        // Null becomes an empty list so the count and lookups stay valid.
        this.items = items == null ? new ArrayList<AlarmItem>() : items;
        notifyDataSetChanged();
    }

    /**
     * Checks the repeat flags in order: every day, work days, weekend, then free, which yields an
     * empty string. Any other pattern lists each selected day with a trailing space. When the
     * language is "zh", the last character is dropped, so "Mon Wed " becomes "Mon Wed".
     */
    private String formatRepeat(CronRepeat repeat) {
        String repeatText = "";
        if (repeat == null) {
            repeatText = context.getString(R.string.every_day);
        } else {
            StringBuilder sb = new StringBuilder();
            if (repeat.isEveryday()) {
                sb.append(context.getString(R.string.every_day));
            }else if (repeat.isWorkDay()) {
                sb.append(context.getString(R.string.work_day));
            } else if (repeat.isWeekEnd()) {
                sb.append(context.getString(R.string.week_end));
            } else if (repeat.isFree()) {
            } else {
                sb.append(repeat.isMonday() ? context.getString(R.string.clip_mon) + " " : "");
                sb.append(repeat.isTuesday() ? context.getString(R.string.clip_tue) + " " : "");
                sb.append(repeat.isWednesday() ? context.getString(R.string.clip_wed) + " " : "");
                sb.append(repeat.isThursday() ? context.getString(R.string.clip_thu) + " " : "");
                sb.append(repeat.isFriday() ? context.getString(R.string.clip_fri) + " " : "");
                sb.append(repeat.isSaturday() ? context.getString(R.string.clip_sat) + " " : "");
                sb.append(repeat.isSunday() ? context.getString(R.string.clip_sun) + " " : "");
                int length = sb.length();
                if (length > 0 && LanguageUtil.getLanguage().equals("zh")) {
                    sb.deleteCharAt(length >= 2 ? length - 1 : length);
                }
            }
            repeatText = sb.toString();
        }
        return repeatText;
    }

    private String formatTime(Date date) {
        // SimpleDateFormat uses the default time zone, and 23:59 is shown as 24:00 so a day-end
        // boundary reads as a full day.
        String timeStr = new SimpleDateFormat("HH:mm").format(date);
        timeStr = timeStr.equals("23:59") ? "24:00" : timeStr;
        return timeStr;
    }

    /**
     * The sensitivity label is followed by low, medium or high for levels 0, 1 and 2. Any other
     * level yields the label alone.
     */
    private String sensitivityText(int level) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.sensitivity));
        switch (level) {
            case 0:
                sb.append(context.getString(R.string.low));
                break;
            case 1:
                sb.append(context.getString(R.string.medium));
                break;
            case 2:
                sb.append(context.getString(R.string.high));
                break;
        }


        return sb.toString();
    }

    private String zoneText(CamAlarm camAlarm) {
        String zoneString = "";
        if (camAlarm != null) {
            AlarmZone alarmZone = camAlarm.getAlarmZone();
            if (alarmZone == null) {
                zoneString = "";
            } else if (alarmZone.getZoneData().contains("1") && alarmZone.getZoneData().contains("0")) {
                zoneString = context.getString(R.string.custom_zone_check);
            } else {
                zoneString = context.getString(R.string.all_zone_check);
            }
        }
        return zoneString;
    }

    /**
     * Holds the card's views, found once when the row is inflated.
     */
    static class AlarmSettingViewHolder extends RecyclerView.ViewHolder {
        TextView    camNameView, timeView, moveView, moveInfoView, audioView, audioInfoView;
        SwitchButtonNew alarmSwitch;
        ImageView   closeView;
        View topView;

        public AlarmSettingViewHolder(View v) {
            super(v);
            topView =v.findViewById(R.id.top_view);
            alarmSwitch   = (SwitchButtonNew) v.findViewById(R.id.alarm_switch_btn);
            camNameView   = (TextView) v.findViewById(R.id.cam_name_txt);
            timeView      = (TextView) v.findViewById(R.id.alarm_time_txt);
            moveView      = (TextView) v.findViewById(R.id.alarm_move_txt);
            moveInfoView   = (TextView) v.findViewById(R.id.alarm_move_info);
            audioView     = (TextView) v.findViewById(R.id.alarm_audio_txt);
            audioInfoView  = (TextView) v.findViewById(R.id.alarm_audio_info);
            closeView     = (ImageView) v.findViewById(R.id.alarm_close_view);
        }
    }

    /**
     * Receives master switch changes and taps on the time, motion and sound views, each with the
     * row position.
     */
    public interface AlarmSettingListener {
        public void onCheckChanged(SwitchButtonNew button, boolean isChecked, int position);

        public void onItemBtnClick(View v, int position);
    }
}

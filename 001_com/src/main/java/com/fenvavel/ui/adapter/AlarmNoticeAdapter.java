/*
 * Shows one card per AlarmNotice in a RecyclerView, with the device name, the alarm switch status
 * and schedule, a timestamped header for the latest alarm, a message count and a row of
 * thumbnails. setNotices replaces the list and redraws. onCreateViewHolder inflates a
 * NoticeViewHolder and onBindViewHolder fills it through bindNoticeHolder, which also hands the
 * notice's latest AlarmData list to a new NoticeThumbAdapter inside the row's
 * LayoutItemsContainer. Row and "more" taps return to AlarmNoticeItemListener with the position
 * read from view tags, while thumbnail taps go to the shared OnLayoutItemClickListener.
 */
package com.fenvavel.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.AlarmData;
import com.fenvavel.client.model.AlarmNotice;
import com.fenvavel.client.model.CamAlarm;
import com.fenvavel.client.model.CamCron;
import com.fenvavel.client.model.CronRepeat;
import com.fenvavel.drawabletextview.DrawableTextView;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.util.UiUtils;
import com.fenvavel.ui.view.LayoutItemsContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警消息RecycleView  Adapter
 */
public class AlarmNoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AlarmNotice> notices;
    /**
     * Format strings picked by getAlarmTypeIndex, and each one receives the alarm time as its
     * single argument.
     */
    private String[] noticeTypeNames;
    /**
     * Edge length in pixels of each square thumbnail, sized so three fit across the screen width
     * minus 100dp.
     */
    private int thumbSize;

    private AlarmNoticeItemListener itemListener;
    private LayoutItemsContainer.OnLayoutItemClickListener layoutItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNoticeHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is created by createNoticeHolder, so the cast to NoticeViewHolder matches.
        bindNoticeHolder((NoticeViewHolder) holder, position);
    }

    public AlarmNoticeAdapter(FragmentActivity act) {
        context = act;
        notices = new ArrayList<>();
        noticeTypeNames = act.getResources().getStringArray(R.array.stringarray_alarm_msgtype);
        // If the screen is 1080px wide and 100dp converts to 300px, each thumbnail is (1080 - 300)
        // / 3 = 260px.
        thumbSize = (DensityUtil.getScreenWidth(act) - DensityUtil.dip2px(act, 100)) / 3;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the notice's hashCode, so two notices with equal hashes share an id.
        return (long) getNotice(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    public AlarmNotice getNotice(int position) {
        return notices.get(position);
    }

    public void setItemListener(AlarmNoticeItemListener l) {
        itemListener = l;
    }

    public void setLayoutItemClickListener(LayoutItemsContainer.OnLayoutItemClickListener l) {
        this.layoutItemClickListener = l;
    }

    public NoticeViewHolder createNoticeHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_alarmmsg_notice, parent, false);
        NoticeViewHolder holder = new NoticeViewHolder(view);
        return holder;
    }

    public void bindNoticeHolder(NoticeViewHolder holder, int position) {
        AlarmNotice notice = getNotice(position);
        // The header line is filled in when the notice has at least one latest entry, and cleared
        // otherwise. The chosen noticeTypeNames entry is a format string that receives the alarm time.
        if (notice.getLastedDatasSize() > 0) {
            AlarmData data = notice.getLastedData();
            String timestr = data.getAlarmTimeYMDHMSStr2();
            holder.newTipView.setText(String.format(noticeTypeNames[getAlarmTypeIndex(data)], timestr));
        } else {
            holder.newTipView.setText("");
        }
        // A status of 0 shows the loading state. A negative status shows the failure text with
        // empty info, and a positive status shows whether alarm notices are on or off.
        if (notice.getStatusAlarm() == 0) {
            holder.statusView.setText(R.string.message_camalarm_loading);
            holder.infoView.setText("");
            holder.nameView.setDrawable(0, R.drawable.item_alarmnotice_open);
        } else {
            CamAlarm camAlarm = notice.getCamAlarm();
            CamCron cron = camAlarm.getAlarmCron();
            CronRepeat repeat = cron.getRepeat();
            int statusAlarmText;
            if (notice.getStatusAlarm() < 0) {
                statusAlarmText = R.string.alarm_status_failed;
            } else {
                statusAlarmText = camAlarm.isNotice() ? R.string.alarm_already_opened : R.string.alarm_already_closed;
            }
            holder.statusView.setText(statusAlarmText);
            holder.nameView.setDrawable(0, camAlarm.isNotice() ? R.drawable.item_alarmnotice_open : R.drawable.item_alarmnotice_close);
            // The repeat days and the start and end times are only shown when notices are on, as
            // the arguments of the schedule format string.
            String repeatStr = UiUtils.describeRepeat(context, repeat);
            String fromStr = UiUtils.formatTimeOfDay(cron.getStart());
            String toStr = UiUtils.formatTimeOfDay(cron.getEnd());
            String infoAlarm = "";
            if (notice.getStatusAlarm() < 0) {
                infoAlarm = "";
            } else {
                infoAlarm = camAlarm.isNotice() ? String.format(getString(R.string.timesec_day_look_home), repeatStr, fromStr, toStr) :
                        getString(R.string.alarm_unopen_tip);
            }
            holder.infoView.setText(infoAlarm);
        }
        holder.nameView.setText(notice.getDeviceName());
        // Shows or hides drawable slot 2 of the header, the unread marker, according to the
        // notice's unread flag.
        holder.newTipView.toggleDrawVisible(2, notice.isUnread());
        holder.moreView.setText(formatCount(notice.getDataCount()));
        // Registering a listener makes the empty placeholder clickable, so taps on it are absorbed
        // instead of reaching the views beneath.
        holder.emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Empty Click
            }
        });
        // INVISIBLE keeps the placeholder's space in the layout while thumbnails are shown.
        holder.emptyView.setVisibility(notice.getLastedDatasSize() > 0 ? View.INVISIBLE : View.VISIBLE);
        holder.imagesContainer.setOnLayoutItemClickListener(layoutItemClickListener);
        // A fresh thumbnail adapter is built on every bind, so a recycled row never keeps another
        // notice's images.
        holder.imagesContainer.setAdapter(new NoticeThumbAdapter(notice.getLastedDatas()));
        // Must run on every bind, because the listeners read the row position from tags that
        // recycling would otherwise leave stale.
        holder.bindClickListeners(position);
    }

    public void setNotices(List<AlarmNotice> items) {
        // Null becomes an empty list, so getItemCount returns 0 instead of failing.
        notices = items == null ? new ArrayList<AlarmNotice>() : items;
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    private int getAlarmTypeIndex(AlarmData data) {
        int alarmTypeIndex = 0;
        int alarmType = data.getAlarmType();
        int sensorType = data.getSensorType();
        int actionType = data.getActionType();
        if (alarmType == 3 && sensorType == 0) {
            alarmTypeIndex = 0;
        } else if (alarmType == 6 && sensorType == 0) {
            alarmTypeIndex = 1;
        } else if (alarmType == 8 && sensorType == 0) {
            alarmTypeIndex = 2;
        } else if (alarmType == 0 && sensorType == 2) {
            alarmTypeIndex = actionType == 4 ? 4 : 3;
        } else if (alarmType == 0 && sensorType == 3) {
            alarmTypeIndex = 5;
        } else if (alarmType == 0 && sensorType == 1) {
            alarmTypeIndex = actionType == 4 ? 8 : (actionType == 3 ? 7 : 6);
        } else if (alarmType == 0 && sensorType == 4) {
            alarmTypeIndex = 9;
        }
        return alarmTypeIndex;
    }

    /**
     * Counts of 10000 or more are shown in units of ten thousand, so 25300 becomes 2. For smaller
     * counts, the first place where the number is followed by one character above U+00FF loses
     * that character, so "25" plus such a character becomes "25".
     */
    private String formatCount(long count) {
        boolean highWan = count >= 10000;
        if (highWan) {
            // Integer division on a long already truncates before floor is applied.
            count = (int) Math.floor(count / 10000);
        }
        String formatted = String.format(getString(R.string.item_alarmnotice_more), count);
        if (highWan) {
            return formatted;
        } else {
            return formatted.replaceFirst(count + "[^\\x00-\\xff|A-Z|a-z]", String.valueOf(count));
        }
    }

    private String getString(int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Callbacks for row taps (settings) and "more" taps. Each receives the tapped view and the
     * adapter position.
     */
    public interface AlarmNoticeItemListener {
        public void onItemViewSetting(View v, int position);

        public void onItemViewMoreData(View v, int position);
    }

    /**
     * Supplies the latest AlarmData items to the row's LayoutItemsContainer as thumbnails, and
     * treats a null list as empty.
     */
    private class NoticeThumbAdapter extends BaseAdapter {
        private List<AlarmData> items;

        NoticeThumbAdapter(List<AlarmData> items) {
            this.items = items == null ? new ArrayList<AlarmData>() : items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new square ImageView of thumbSize with a 10px right margin, and
            // convertView is not reused.
            ImageView view = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 10, 0);
            params.height = thumbSize;
            params.width = thumbSize;
            view.setLayoutParams(params);
            AlarmData item = (AlarmData) getItem(position);
            // The loader key is built from the device id and the alarm timestamp, so one alarm
            // image keeps the same key across binds.
            String tag = "ALARMNOTICE_" + item.getDeviceId() + "_" + item.getAlarmTimeYMDHMSStr();
            ImageLoader2.create(context).display(view, R.drawable.fenvavel_thumb_small_default, item.getUrl(), tag.hashCode());
            return view;
        }
    }

    /**
     * Caches the views of one notice row so binding does not repeat findViewById.
     */
    class NoticeViewHolder extends RecyclerView.ViewHolder {
        View layoutItem;
        DrawableTextView nameView;
        TextView statusView, infoView, moreView;
        DrawableTextView newTipView;
        View emptyView;
        LayoutItemsContainer imagesContainer;

        public NoticeViewHolder(View v) {
            super(v);
            layoutItem = v.findViewById(R.id.item_alarmmsg_notice_layout);
            nameView = (DrawableTextView) v.findViewById(R.id.item_alarmmsg_notice_name);
            statusView = (TextView) v.findViewById(R.id.item_alarmmsg_notice_statustip);
            infoView = (TextView) v.findViewById(R.id.item_alarmmsg_notice_infotip);
            newTipView = (DrawableTextView) v.findViewById(R.id.item_alarmmsg_notice_newtip);
            moreView = (TextView) v.findViewById(R.id.item_alarmmsg_notice_more);
            emptyView = v.findViewById(R.id.item_alarmmsg_notice_empty);
            imagesContainer = (LayoutItemsContainer) v.findViewById(R.id.item_alarmmsg_notice_imgs);
        }

        /**
         * Stores the position in each view's tag so that the shared listeners report the row that
         * is bound now.
         */
        void bindClickListeners(int position) {
            imagesContainer.setTag(position);
            layoutItem.setTag(position);
            moreView.setTag(position);
            layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until setItemListener supplies a listener.
                    if (itemListener != null) {
                        itemListener.onItemViewSetting(v, (Integer) v.getTag());
                    }
                }
            });
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemViewMoreData(v, (Integer) v.getTag());
                    }
                }
            });
        }
    }
}

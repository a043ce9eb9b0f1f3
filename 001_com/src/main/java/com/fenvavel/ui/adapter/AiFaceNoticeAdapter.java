/*
 * Builds one card per AIFaceNotice in the list given to setNotices. Each card shows the latest
 * face event, the device's face-recognition status, a summary of its recognition settings, a data
 * count and a row of face thumbnails. Status and settings are read from BusinessManager's cam
 * alarm strategy by device id. Thumbnails come from the inner FaceThumbAdapter, which is handed to
 * the card's LayoutItemsContainer. Row clicks reach OnAiFaceNoticeClickListener through position
 * tags that bindSettings stores on the card's views.
 */
package com.fenvavel.ui.adapter;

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
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.AIFaceNotice;
import com.fenvavel.client.model.AiSetInfo;
import com.fenvavel.client.model.AlarmFaceInfo;
import com.fenvavel.client.model.FaceEvent;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.drawabletextview.DrawableTextView;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.view.LayoutItemsContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * AI识别消息列表适配器
 */
public class AiFaceNoticeAdapter extends RecyclerView.Adapter<AiFaceNoticeAdapter.AiFaceNoticeViewHolder> {
    private Context context;
    private List<AIFaceNotice> notices;
    private LayoutItemsContainer.OnLayoutItemClickListener layoutItemClickListener;
    private OnAiFaceNoticeClickListener clickListener;
    /**
     * Indices used by this class: 0 is the latest-event format, 1 the settings format, 2 the
     * direction text, and 3 to 6 the position labels.
     */
    private String[] typeNames;
    private int thumbSize;

    public AiFaceNoticeAdapter(FragmentActivity activity) {
        this.context = activity;
        this.notices = new ArrayList<AIFaceNotice>();
        typeNames = activity.getResources().getStringArray(R.array.stringarray_aiface_msgtype);

        int sw = DensityUtil.getScreenWidth(activity), iw = DensityUtil.dip2px(activity, 100);
        // Screen width minus 100dp, split three ways. For example, on a 1080px-wide screen where
        // 100dp is 300px, each thumbnail is (1080 - 300) / 3 = 260px square.
        this.thumbSize = (sw - iw) / 3;
    }

    @Override
    public long getItemId(int position) {
        return getNotice(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    /**
     * get AiFaceNotice by position
     */
    public AIFaceNotice getNotice(int position) {
        return notices.get(position);
    }

    /**
     * 消息列表点击
     */
    public void setOnAiFaceNoticeClickListener(OnAiFaceNoticeClickListener l) {
        this.clickListener = l;
    }

    /**
     * 图片列表点击
     */
    public void setLayoutItemClickListener(LayoutItemsContainer.OnLayoutItemClickListener l) {
        this.layoutItemClickListener = l;
    }


    @Override
    public AiFaceNoticeAdapter.AiFaceNoticeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(AiFaceNoticeAdapter.AiFaceNoticeViewHolder viewHolder, int i) {
        bindItemViewHolder(viewHolder, i);
    }

    public AiFaceNoticeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarmmsg_notice, parent, false);
        return new AiFaceNoticeViewHolder(v);
    }

    public void bindItemViewHolder(AiFaceNoticeViewHolder viewHolder, final int i) {
        AIFaceNotice notice = getNotice(i);

        // The tip is cleared when there is no latest data, so a recycled holder does not keep the
        // previous card's text.
        if (notice.getLastedDatasSize() > 0) {
            FaceEvent faceEvent = notice.getLastedData();
            String time = faceEvent.getAlarmTimeYMDHMSStr2();
            FaceInfo faceInfo = faceEvent.getFaceInfo();
            String nick = null;
            // Nick rule: no face info means the stranger label, cluster 1 shows "ID:" plus the
            // face id, and any other cluster shows the stored name.
            if (faceInfo == null) {
                nick = getString(R.string.face_stranger);
            } else if (faceInfo.getCluster() == 1) {
                nick = "ID:" + faceInfo.getFaceId();
            } else {
                nick = faceInfo.getName();
            }
            // typeNames[0] takes the time first and then the nick.
            String ss = String.format(typeNames[0], time, nick);
            viewHolder.newTipView.setText(ss);
        } else {
            viewHolder.newTipView.setText("");
        }

        // A status of 0 means the info is still loading, shown with the open icon. A negative
        // status means failure. A positive status shows opened or closed, depending on whether
        // aiFaceDiscern is "1".
        if (notice.getStatusAlarmFaceInfo() == 0) {
            viewHolder.statusView.setText(R.string.message_camalarm_aiface_loading);
            viewHolder.nameView.setDrawable(0, R.drawable.item_aifacenotice_open);
        } else {
            AlarmFaceInfo faceAiInfo = BusinessManager.getCamAlarmStrategy().getFaceAiInfo(notice.getDeviceId());
            boolean isOpen = faceAiInfo == null ? false : faceAiInfo.getAiFaceDiscern().equals("1");
            // A negative status overrides the stored flag. For example, with status -1 the card
            // reads failed with the close icon. With status 1 and discern "1" it reads opened with
            // the open icon.
            isOpen = notice.getStatusAlarmFaceInfo() >= 0 ? isOpen : false;
            int resStatus = notice.getStatusAlarmFaceInfo() < 0 ? R.string.alarmaiface_status_failed : (isOpen ? R.string.alarmaiface_already_opened : R.string.alarmaiface_already_closed);
            int resImg = isOpen ? R.drawable.item_aifacenotice_open : R.drawable.item_aifacenotice_close;
            viewHolder.statusView.setText(resStatus);
            viewHolder.nameView.setDrawable(0, resImg);
        }

        // The settings line is shown only for a positive settings status; otherwise it is blanked
        // for recycled holders.
        if (notice.getStatusAiSetInfo() <= 0) {
            viewHolder.infoView.setText("");
        } else {
            AiSetInfo setInfo = BusinessManager.getCamAlarmStrategy().getAiSetInfo(notice.getDeviceId());
            int position = setInfo.getAiFacePosition();
            int w = setInfo.getAiFaceMinWidth();
            int h = setInfo.getAiFaceMinHeight();
            // The "65*80" default applies only when both values are at most 0. If only one is, the
            // raw pair is printed, e.g. width 0 and height 120 gives "0*120".
            String wh = w <= 0 && h <= 0 ? "65*80" : setInfo.getAiFaceMinWidth() + "*" + setInfo.getAiFaceMinHeight();
            String recPoint = "";
            // Positions 0 to 3 map to typeNames[3] to [6]. Any other value leaves the position
            // text empty.
            if (position == 0) {
                recPoint = typeNames[3];
            } else if (position == 1) {
                recPoint = typeNames[4];
            } else if (position == 2) {
                recPoint = typeNames[5];
            } else if (position == 3) {
                recPoint = typeNames[6];
            }
            boolean isforward = false;
            if (setInfo.getAiFaceOri() == 1) {
                isforward = true;
            }
            // typeNames[1] receives the size, then the direction text (only when ori is 1, else
            // empty), then the position label.
            String ss = String.format(typeNames[1], wh, isforward ? typeNames[2] : "", recPoint);
            viewHolder.infoView.setText(ss);
        }

        viewHolder.nameView.setText(notice.getDeviceName());
        viewHolder.newTipView.toggleDrawVisible(2, notice.isUnread());

        viewHolder.moreView.setText(formatCount(notice.getDataCount()));
        // Giving the placeholder a listener makes it clickable, so taps on it are consumed there.
        viewHolder.emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //none.
            }
        });
        // INVISIBLE still keeps the placeholder's layout space when data exists.
        viewHolder.emptyView.setVisibility(notice.getLastedDatasSize() > 0 ? View.INVISIBLE : View.VISIBLE);
        viewHolder.imagesContainer.setOnLayoutItemClickListener(layoutItemClickListener);
        // A new thumbnail adapter is made on every bind, wrapping this notice's latest event list.
        viewHolder.imagesContainer.setAdapter(new FaceThumbAdapter(notice.getLastedDatas()));
        // Must run on every bind, since recycled holders carry the tags of their old position.
        viewHolder.bindSettings(i);
    }

    public void setNotices(List<AIFaceNotice> noticeList) {
        // A null list becomes empty. Otherwise the caller's list is kept by reference, not copied.
        this.notices = noticeList == null ? new ArrayList<AIFaceNotice>() : noticeList;
        this.notifyDataSetChanged();
    }

    //格式化数字：大于一万，按单位w格式化
    private String formatCount(long count) {
        // At 10000 and above the count is shown in units of ten thousand, floored: 25300 becomes
        // 2.
        boolean large = count >= 10000 ? true : false;
        if (large) count = (int) Math.floor(count / 10000);
        String str = String.format(getString(R.string.item_alarmnotice_more), count);

        if (!large) {
            // For small counts, the first character that follows the number is removed. It must be
            // outside \x00-\xff, not '|' and not a letter, so a unit character after the number in
            // the template is dropped. For example, 530 keeps only "530" at that spot.
            str = str.replaceFirst(count + "[^\\x00-\\xff|A-Z|a-z]", String.valueOf(count));
        }
        return str;
    }

    private String getString(int resId) {
        return context.getResources().getString(resId);
    }


    /**
     * Interface definition for a Ai Face Notice item click callback.
     */
    public interface OnAiFaceNoticeClickListener {
        /**
         * @param v
         * @param i position
         */
        public void onItemViewSetting(View v, int i);

        /**
         * @param v
         * @param i position
         */
        public void onItemViewMoreData(View v, int i);

    }

    /**
     * 图片预览容器Adapter
     */
    private class FaceThumbAdapter extends BaseAdapter {
        private List<FaceEvent> faceEvents;

        FaceThumbAdapter(List<FaceEvent> faceEvents) {
            this.faceEvents = faceEvents == null ? new ArrayList<FaceEvent>() : faceEvents;
        }

        @Override
        public int getCount() {
            return faceEvents.size();
        }

        @Override
        public Object getItem(int position) {
            return faceEvents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Makes a new ImageView on every call without reusing convertView. Each thumbnail is
            // thumbSize square with a 10px right margin.
            ImageView iv = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 10, 0);
            lp.height = thumbSize;
            lp.width = thumbSize;
            iv.setLayoutParams(lp);

            FaceEvent faceEvent = (FaceEvent) getItem(position);
            // The cache key combines device id and alarm time, and its hashCode is passed to
            // ImageLoader2 along with the default thumbnail.
            String key = "AIFACENOTICE_" + faceEvent.getDeviceid() + "_" + faceEvent.getAlarmTimeYMDHMSStr();
            ImageLoader2.create(context)
                    .display(iv, R.drawable.fenvavel_thumb_small_default, faceEvent.getImage_url(), key.hashCode());

            return iv;
        }
    }

    /**
     * 自定义AiFaceNoticeViewHolder
     */
    class AiFaceNoticeViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        DrawableTextView nameView, newTipView;
        TextView statusView, infoView, moreView;
        View emptyView;
        LayoutItemsContainer imagesContainer;

        public AiFaceNoticeViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_alarmmsg_notice_layout);
            nameView = (DrawableTextView) itemView.findViewById(R.id.item_alarmmsg_notice_name);
            statusView = (TextView) itemView.findViewById(R.id.item_alarmmsg_notice_statustip);
            infoView = (TextView) itemView.findViewById(R.id.item_alarmmsg_notice_infotip);
            newTipView = (DrawableTextView) itemView.findViewById(R.id.item_alarmmsg_notice_newtip);
            moreView = (TextView) itemView.findViewById(R.id.item_alarmmsg_notice_more);
            emptyView = itemView.findViewById(R.id.item_alarmmsg_notice_empty);
            imagesContainer = (LayoutItemsContainer) itemView.findViewById(R.id.item_alarmmsg_notice_imgs);
        }

        /**
         * Stores the position as a tag so the shared listeners read it back from the clicked view.
         * The whole card maps to onItemViewSetting and the count view maps to onItemViewMoreData.
         * Both do nothing while no listener is set.
         */
        void bindSettings(int i) {
            imagesContainer.setTag(i);
            itemLayout.setTag(i);
            moreView.setTag(i);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onItemViewSetting(v, (int) v.getTag());
                }
            });
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onItemViewMoreData(v, (int) v.getTag());
                }
            });
        }
    }
}

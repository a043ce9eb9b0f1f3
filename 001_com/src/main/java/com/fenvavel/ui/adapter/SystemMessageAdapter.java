/*
 * Lists system notice channels, each with an avatar, a name, the title and time of its latest
 * message, and an unread mark. Rows are recycled through a view holder kept in the view tag.
 * notifyDataSetChanged(List) replaces the list and redraws, but a null list is ignored and the old
 * rows stay.
 */
package com.fenvavel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.SystemData;
import com.fenvavel.client.model.SystemNotice;
import com.fenvavel.client.util.TimeFormatter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文件描述：系统消息adapter
 */
public class SystemMessageAdapter extends BaseAdapter {

    private Context context;

    List<SystemNotice> notices = new ArrayList<>();

    public SystemMessageAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public SystemNotice getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SystemMessageViewHolder holder;
        if (convertView == null) {
            holder = new SystemMessageViewHolder();
            convertView = View.inflate(context, R.layout.item_system_message_fragment, null);
            holder.topView = convertView.findViewById(R.id.view_top);
            holder.readMask = (ImageView) convertView.findViewById(R.id.read_mask);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.system_message_img);
            holder.consultView = (TextView) convertView.findViewById(R.id.system_message_consult);
            holder.contentView = (TextView) convertView.findViewById(R.id.system_message_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.system_message_time);
            convertView.setTag(holder);
        } else {
            holder = (SystemMessageViewHolder) convertView.getTag();
        }

        // The top spacer shows only above the first row; because views are reused, it is set on
        // every bind and not only at inflate.
        holder.topView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        SystemNotice notice = getItem(position);
        SystemData systemData = notice.getLastData();
        String title = systemData != null ? systemData.getTitle() : "";
        // A notice with no latest message shows an empty title and the current time.
        long time = systemData != null ? systemData.getTime() : new Date().getTime();
        holder.consultView.setText(notice.getName());
        holder.contentView.setText(title);
        // The time is formatted with the pattern yyyy-MM-dd, so only the day part shows.
        holder.timeView.setText(TimeFormatter.formatTime(time, "yyyy-MM-dd"));

        // The unread mark is hidden only when the count is exactly 0; any other count shows it.
        holder.readMask.setVisibility(notice.getUnread() == 0 ? View.GONE : View.VISIBLE);

        // The avatar is fetched at 80 by 80 pixels, and the default consult image is shown if
        // loading fails.
        Picasso.with(context).load(notice.getAvatar())
                .resize(80, 80)
                .error(R.drawable.fenvavel_message_consult)
                .into(holder.avatarView);

        return convertView;
    }

    public void notifyDataSetChanged(List<SystemNotice> notices) {
        // A null list keeps the current data and skips the redraw.
        if (notices != null) {
            this.notices = notices;
            this.notifyDataSetChanged();
        }
    }

    class SystemMessageViewHolder {
        View topView;
        ImageView readMask, avatarView;
        TextView consultView, contentView, timeView;
    }
}

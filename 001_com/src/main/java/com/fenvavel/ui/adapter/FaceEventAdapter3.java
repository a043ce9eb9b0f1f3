/*
 * Shows face events as a timeline of photo rows, each with a description, a time and a checkbox.
 * Rows are grouped by the first entry of each event's time array: only the first row of a group
 * shows the dot and line head, and the rest show a continuous line. Checkbox state is read on each
 * bind from the list given to setSelectedEvents. A tap flips the box and reports the event and its
 * new state to the listener, but the adapter never edits that list itself. addEvents appends rows
 * and clearEvents empties them, and both refresh the whole list.
 */
package com.fenvavel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.FaceEvent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FaceEventAdapter3 extends RecyclerView.Adapter<FaceEventAdapter3.EventViewHolder> {
    private Context context;
    /**
     * Row order matters, because each row's grouping is decided by comparing it with the row just
     * before it.
     */
    private List<FaceEvent> events;
    /**
     * Holds the caller's list by reference and is only read here, through contains on each bind.
     */
    private List<FaceEvent> selectedEvents;
    private OnPhotoCheckListener listener;

    public FaceEventAdapter3(Context context) {
        events = new ArrayList<>();
        selectedEvents = new ArrayList<>();
        this.context = context;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventViewHolder(LayoutInflater.from(context).inflate(R.layout.item_face_merge_photo,
                parent, false));
    }

    @Override
    public void onBindViewHolder(final EventViewHolder holder, final int position) {
        final FaceEvent event = events.get(position);
        Picasso.with(context).load(event.getImage_url()).into(holder.photoImage);
        holder.cameraNameText.setText(event.getDesc());
        // times[0] is the grouping key compared with the previous row, and times[1] is the text
        // shown, so the array needs at least two entries.
        String[] times = event.getTimeArr();
        // Runs on every bind. An event found in the selected list by equals is shown unchecked,
        // and any other event is shown checked.
        if (selectedEvents != null) {
            holder.checkBox.setChecked(!selectedEvents.contains(event));
        }

        // The first row always starts a group, so it always gets the dot and the line head.
        if (position == 0) {
            holder.point.setVisibility(View.VISIBLE);
            holder.verticalLine.setVisibility(View.VISIBLE);
            holder.fullVerticalLine.setVisibility(View.GONE);
        } else {
            // Example: rows whose keys are A, A, B show a head on row 0, a full line on row 1, and
            // a head again on row 2.
            FaceEvent previousEvent = events.get(position - 1);
            //若相邻两条数据的分组日期相同，则不显示圆点和竖线的头部，显示整根竖线
            //否则都显示
            if (times[0].equals(previousEvent.getTimeArr()[0])) {
                holder.point.setVisibility(View.GONE);
                holder.verticalLine.setVisibility(View.GONE);
                holder.fullVerticalLine.setVisibility(View.VISIBLE);
            } else {
                holder.point.setVisibility(View.VISIBLE);
                holder.verticalLine.setVisibility(View.VISIBLE);
                holder.fullVerticalLine.setVisibility(View.GONE);
            }
        }
        holder.timeText.setText(times[1]);
        // A new click handler is attached on every bind and captures this row's event and holder;
        // with no listener set, a tap leaves the box unchanged.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The box is flipped before the callback, so the listener gets the new state.
                    // Because selectedEvents is not updated here, a later rebind sets the box
                    // again from that list.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    //如果点击的checkbox是勾选状态，即要选中该图片，传递true；否则传递false
                    listener.onPhotoChecked(event, holder.checkBox.isChecked());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public FaceEvent getEvent(int position) {
        return events.get(position);
    }

    public void addEvents(List<FaceEvent> faceEvents) {
        if (faceEvents != null) {
            events.addAll(faceEvents);
            notifyDataSetChanged();
        }
    }

    public void clearEvents() {
        events.clear();
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored and the previous list is kept. Nothing is refreshed here, so
     * visible rows change only when they are next bound.
     */
    public void setSelectedEvents(List<FaceEvent> events) {
        if (events != null) {
            this.selectedEvents = events;
        }
    }

    public void setOnPhotoCheckListener(OnPhotoCheckListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoCheckListener {
        void onPhotoChecked(FaceEvent event, boolean check);
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {
        View point;
        View verticalLine;
        View fullVerticalLine;
        CheckBox checkBox;
        TextView cameraNameText;
        TextView timeText;
        ImageView photoImage;

        public EventViewHolder(View itemView) {
            super(itemView);
            point = itemView.findViewById(R.id.point);
            verticalLine = itemView.findViewById(R.id.vertical_line);
            fullVerticalLine = itemView.findViewById(R.id.full_vertical_line);
            checkBox = (CheckBox) itemView.findViewById(R.id.face_photo_check);
            cameraNameText = (TextView) itemView.findViewById(R.id.camera_name_txt);
            timeText = (TextView) itemView.findViewById(R.id.time_txt);
            photoImage = (ImageView) itemView.findViewById(R.id.face_photo_img);
        }
    }
}

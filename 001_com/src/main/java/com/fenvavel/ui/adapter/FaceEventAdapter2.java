/*
 * Shows face events as a day-grouped timeline. Each row has a square photo, a description, a time
 * and optional action icons. The dot and vertical line appear only on the first row of each day.
 * addEvents appends events and skips ones already present; events can also be removed by position
 * or cleared, and every change rebinds the whole list. Click handlers are attached while binding
 * and pass the event, or its device id, time or event id, to a FaceEventListener. hideActions is
 * fixed at construction and hides the delete, video and check icons in every holder created.
 */
package com.fenvavel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.FaceEvent;
import com.fenvavel.ui.util.ImageLoader2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FaceEventAdapter2 extends RecyclerView.Adapter {

    private Context             context;
    private List<FaceEvent>     events = new ArrayList<>();
    private FaceEventListener   listener;
    /**
     * Holders read this when they are built, so it applies to every row and cannot change
     * afterwards.
     */
    private boolean             hideActions;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FaceEventViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEventHolder(parent, viewType);
    }

    public FaceEventAdapter2(Context context) {
        this.context = context;
    }

    public FaceEventAdapter2(Context context, boolean hideActions) {
        this.context = context;
        this.hideActions = hideActions;
    }

    public FaceEventViewHolder createEventHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_face_event, parent, false);
        return new FaceEventViewHolder(itemView);
    }

    /**
     * The click handlers below capture position. Every list change calls notifyDataSetChanged, so
     * rows are rebound and the handlers receive fresh positions.
     */
    public void bindItem(FaceEventViewHolder holder, final int position) {
        final FaceEvent event = events.get(position);
        holder.cameraNameText.setText(event.getDesc());
        Picasso.with(context)
               .load(event.getImage_url())
               .transform(ImageLoader2.create(context).squareTransform())
               .placeholder(R.drawable.alarm_big_image_default)
               .into(holder.photoView);

        //时间
        String[] times = event.getTimeArr();
        // Grouping depends on list order: each row's first time element is compared with the
        // previous row's. For example, rows with day keys A, A, B show the dot on rows 0 and 2 and
        // the full line on row 1.
        if(position == 0){
            //第一条记录总是显示竖线与圆点
            holder.pointView.setVisibility(View.VISIBLE);
            holder.verticalLine.setVisibility(View.VISIBLE);
            holder.fullLine.setVisibility(View.GONE);
        }else{
            if(times[0].equals(events.get(position - 1).getTimeArr()[0])){
                //和上一条记录是同一天，不显示竖线与圆点
                holder.pointView.setVisibility(View.GONE);
                holder.verticalLine.setVisibility(View.GONE);
                holder.fullLine.setVisibility(View.VISIBLE);
            }else{
                //不同天，显示竖线与圆点
                holder.pointView.setVisibility(View.VISIBLE);
                holder.verticalLine.setVisibility(View.VISIBLE);
                holder.fullLine.setVisibility(View.GONE);
            }
        }
        // The second element of the time array is the text shown for the row.
        holder.timeText.setText(times[1]);

        // Handlers are attached only if a listener is already set. Calling setListener after rows
        // are bound affects only rows bound later.
        if (listener != null) {
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPhotoClick(event, position);
                }
            });
            holder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCheckClick(event, position);
                }
            });
            holder.videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The video callback gets the device id and the raw time string rather than
                    // the event itself.
                    listener.onVideoClick(event.getDeviceid(), event.getTime());
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDeleteClick(event.getEvent_id(), event.getDeviceid(), position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public FaceEvent getEvent(int position) {
        return events.get(position);
    }

    public void addEvents(List<FaceEvent> events) {
        for (FaceEvent event : events) {
            // Duplicates are detected with contains, which uses FaceEvent equality. New events
            // keep their incoming order after the existing ones.
            if (!this.events.contains(event)) {
                this.events.add(event);
            }
        }
        notifyDataSetChanged();
    }

    public void removeEvent(int position) {
        // Removal shifts later events down by one, and the full rebind realigns the positions
        // captured by the handlers.
        events.remove(position);
        notifyDataSetChanged();
    }

    public void clearEvents() {
        events.clear();
        notifyDataSetChanged();
    }

    public void setListener(FaceEventListener listener) {
        this.listener = listener;
    }

    public class FaceEventViewHolder extends RecyclerView.ViewHolder {

        View pointView;
        TextView timeText;
        TextView cameraNameText;
        ImageView photoView;
        ImageView deleteView;
        ImageView videoView;
        ImageView checkView;
        View fullLine;
        View    verticalLine;

        public FaceEventViewHolder(View itemView) {
            super(itemView);

            pointView = itemView.findViewById(R.id.point);
            timeText = (TextView) itemView.findViewById(R.id.time_txt);
            cameraNameText = (TextView) itemView.findViewById(R.id.camera_name_txt);
            photoView = (ImageView) itemView.findViewById(R.id.face_photo_img);
            deleteView = (ImageView) itemView.findViewById(R.id.face_delete_img);
            videoView = (ImageView) itemView.findViewById(R.id.face_video_img);
            checkView = (ImageView) itemView.findViewById(R.id.face_check_img);
            fullLine = itemView.findViewById(R.id.full_vertical_line);
            verticalLine = itemView.findViewById(R.id.vertical_line);

            // hideActions is read from the enclosing adapter at the moment each holder is
            // constructed.
            if (hideActions) {
                deleteView.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                checkView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The photo and check callbacks get the event and its position. The video callback gets the
     * device id and time. The delete callback gets the event id, the device id and the position,
     * which is the same argument removeEvent takes.
     */
    public interface FaceEventListener {

        void onPhotoClick(FaceEvent event, int position);
        void onVideoClick(String cameraId, String time);
        void onDeleteClick(String eventId, String cameraId, int position);
        void onCheckClick(FaceEvent event, int position);
    }
}

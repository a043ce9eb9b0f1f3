/*
 * Shows face events as a grid of square thumbnails, three to a row, and marks the events in the
 * selection. Picasso loads every thumbnail under one tag. resumeLoading, pauseLoadingDelayed and
 * cancelLoading post numbered messages to a Handler, which resumes, pauses or cancels all those
 * loads together, for example around scrolling. Each holder keeps, in its image view's tag, the
 * stable id of the image it last loaded, so a rebind of the same event can skip the reload. The
 * selection is a separate list of events: setEvents trims it to the current events and the toggle
 * methods change it, each followed by a full redraw.
 */
package com.fenvavel.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.FaceEvent;
import com.fenvavel.ui.util.DensityUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FaceEventAdapter extends RecyclerView.Adapter<FaceEventAdapter.ThumbViewHolder> {

    private Activity activity;
    /**
     * Built with no Looper argument, so it runs on the thread that creates the adapter, which must
     * have a Looper (normally the main thread).
     */
    private Handler handler;

    private List<FaceEvent> allEvents;
    private List<FaceEvent> selected;
    private ItemClickListener listener;

    /**
     * Side of a square thumbnail in pixels: the screen width minus 16dp (converted by
     * DensityUtil.dip2px), divided by three. For example, a 1080px screen with a 48px margin gives
     * (1080 - 48) / 3 = 344.
     */
    private int itemSize;

    public FaceEventAdapter(Activity activity) {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 resumes, 2 pauses and 3 cancels every request tagged with this class.
                // Cancelling also asks the VM to collect the freed bitmaps.
                if (msg.what == 1) {
                    Picasso.with(FaceEventAdapter.this.activity).resumeTag(FaceEventAdapter.class);
                } else if (msg.what == 2) {
                    Picasso.with(FaceEventAdapter.this.activity).pauseTag(FaceEventAdapter.class);
                } else if (msg.what == 3) {
                    Picasso.with(FaceEventAdapter.this.activity).cancelTag(FaceEventAdapter.class);
                    System.gc();
                }
            }
        };

        this.activity = activity;
        allEvents = new ArrayList<>();
        selected = new ArrayList<>();
        // three thumbnails per row
        itemSize = (DensityUtil.getScreenWidth(activity) - DensityUtil.dip2px(activity, 16)) / 3;
        // Item ids come from getItemId, which hashes the event, so RecyclerView can match rows
        // across the full redraws that the selection methods trigger.
        setHasStableIds(true);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.alert_message_item, parent, false);
        FrameLayout wrapper = new FrameLayout(parent.getContext());
        wrapper.addView(itemView);

        ThumbViewHolder holder = new ThumbViewHolder(wrapper);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemSize, itemSize);
        holder.thumbView.setLayoutParams(params);
        // The holder keeps the listener set at creation time. setItemClickListener must therefore
        // be called before the grid creates its rows, or those holders keep the old value.
        holder.setClickListener(listener);

        return holder;
    }

    @Override
    public long getItemId(int position) {
        // Equal events get the same id. The id also keys the image in Picasso and the holder's
        // check for an image already bound.
        return allEvents.get(position).hashCode();
    }

    @Override
    public void onBindViewHolder(final ThumbViewHolder holder, int position) {
        bindAlertViewHolder(holder, position);
    }

    public void bindAlertViewHolder(final ThumbViewHolder holder, int position) {

        // Set before the early return below, so a selection change still shows on a row whose
        // image is already loaded.
        holder.selectView.setVisibility(selected.contains(getEvent(position)) ? View.VISIBLE : View.GONE);

        final String image_url = getEvent(position).getImage_url();

        final long id = getItemId(position);
        // The holder already shows this event's image (same id and a drawable present), so it
        // skips the load. After recycling, clearImage makes getBoundId return -1, and the next
        // bind reloads the image.
        if (holder.getBoundId() == id) {
            return;
        }

        // The image is keyed by event id rather than by URL and tagged for the pause/resume
        // handler. It is kept out of Picasso's memory cache and decoded at half the thumbnail side
        // in RGB_565. With itemSize 344, each bitmap is 172 by 172 at two bytes a pixel.
        Picasso.with(this.activity)
                .load(image_url)
                .stableKey(String.valueOf(id))
                .tag(FaceEventAdapter.class)
                .memoryPolicy(MemoryPolicy.NO_STORE)
                .placeholder(R.drawable.fenvavel_thumb_small_default)
                .resize(itemSize / 2, itemSize / 2)
                .config(Bitmap.Config.RGB_565)
                .centerCrop()
                .into(holder.thumbView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // Only a successful load records the id. A pending or failed load leaves
                        // the holder to load again on its next bind.
                        holder.setBoundId(id);
                    }

                    @Override
                    public void onError() {
                        // -1 means no image is bound, the same value getBoundId returns when the
                        // tag or the drawable is missing.
                        holder.setBoundId(-1);
                    }
                });

    }

    @Override
    public int getItemCount() {
        return getEventCount();
    }

    @Override
    public void onViewRecycled(ThumbViewHolder holder) {
        recycleViewHolder(holder);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops all queued and running thumbnail loads once the grid lets go of the adapter.
        cancelLoading();
    }

    public void recycleViewHolder(ThumbViewHolder holder) {
        super.onViewRecycled(holder);
        // Dropping the drawable releases the bitmap and makes getBoundId report -1, so the holder
        // reloads when it is next bound.
        holder.clearImage();
    }

    public boolean isAllSelected() {
        // Also true when there are no events, since 0 >= 0.
        return getSelectedCount() >= getEventCount();
    }

    public int getEventCount() {
        return allEvents.size();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public List<FaceEvent> getSelectedEvents() {
        // Returns the live selection list, which the toggle methods and setEvents change.
        // clearSelection replaces it, so a list fetched before that no longer tracks the adapter.
        return selected;
    }

    public FaceEvent getEvent(int position) {
        return allEvents.get(position);
    }

    public void resumeLoading() {
        // Drops a pause still waiting out its 300 ms, so a resume that comes soon after
        // pauseLoadingDelayed wins.
        handler.removeMessages(2);
        handler.sendEmptyMessage(1);
    }

    public void pauseLoadingDelayed() {
        handler.sendEmptyMessageDelayed(2, 300);
    }

    public void cancelLoading() {
        // Removes any queued pause or resume first, so nothing resumes loading after the cancel.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(3);
    }

    public void toggleSelectAll() {

        // Selects everything when fewer than all events are selected, and clears otherwise. With 5
        // events and 2 selected, the other 3 are added; with all 5 selected, the selection
        // empties. With no events it clears.
        boolean isAll = getSelectedCount() < getEventCount();

        if (isAll) {
            for (int i = 0; i < getEventCount(); i++) {
                FaceEvent event = getEvent(i);
                if (!selected.contains(event)) {
                    selected.add(event);
                }
            }
        } else {
            selected.clear();
        }

        notifyDataSetChanged();

    }

    public void toggleSelection(int index) {

        FaceEvent event = getEvent(index);

        // Matches by FaceEvent.equals. The index must be within the current events.
        if (selected.contains(event)) {
            selected.remove(event);
        } else {
            selected.add(event);
        }

        notifyDataSetChanged();

    }

    public void clearSelection() {
        selected = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * A null list becomes empty. allEvents is empty until this is first called. Selected events
     * that are not in the new list are dropped from the selection.
     */
    public void setEvents(List<FaceEvent> items) {
        if (items == null) { items = new ArrayList<>(); }
        // Keeps the caller's list itself, not a copy. If the caller later changes that list, it
        // must call this again or notify the adapter.
        allEvents = items;
        selected.retainAll(items);
        notifyDataSetChanged();
    }


    public static class ThumbViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbView;
        ImageView selectView;
        ItemClickListener clickListener;

        public ThumbViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            thumbView = (ImageView) itemView.findViewById(R.id.alert_img);
            selectView = (ImageView) itemView.findViewById(R.id.select_img);
        }

        long getBoundId() {

            Object tag = thumbView.getTag();
            Drawable drawable = thumbView.getDrawable();

            // The tag alone is not enough, because clearImage nulls the drawable but leaves the
            // tag, and a cleared holder must report -1.
            return tag != null && drawable != null ? (Long) tag : -1;

        }

        void setBoundId(long id) {
            thumbView.setTag(id);
        }

        void clearImage() {
            thumbView.setImageDrawable(null);
        }

        void setClickListener(ItemClickListener listener) {
            clickListener = listener;
        }

        @Override
        public void onClick(View view) {
            // Passes the holder's position at click time, an index into the current events.
            clickListener.onMyClick(getPosition());
        }
    }

    public interface ItemClickListener {
        void onMyClick(int position);
    }
}

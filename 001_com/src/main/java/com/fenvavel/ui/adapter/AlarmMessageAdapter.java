/*
 * Shows alarm thumbnails in a grid with multi-select. Selected alarms are kept in selectedItems
 * and matched by AlarmData equality. Thumbnails are loaded with Picasso, tagged with this class,
 * so the Handler can pause, resume or cancel all of them together. Item clicks pass the holder's
 * position to the OnItemSelectListener. That listener must be set before holders are created,
 * since each holder captures it when built.
 */
package com.fenvavel.ui.adapter;

import android.annotation.SuppressLint;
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
import com.fenvavel.client.model.AlarmData;
import com.fenvavel.ui.util.DensityUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AlarmMessageAdapter extends RecyclerView.Adapter<AlarmMessageAdapter.AlarmMessageViewHolder> {

	private int itemSize;
	private List<AlarmData> alarms;
	private List<AlarmData> selectedItems;
	private Activity activity;
	private OnItemSelectListener selectListener;

	private static final int Message_Resume = 0x01;
	private static final int Message_Pause = 0x02;
	private static final int Message_Stop = 0x03;
	

	public AlarmMessageAdapter(Activity activity) {
		this.activity = activity;
		this.selectedItems = new ArrayList<AlarmData>();
		int sw = DensityUtil.getScreenWidth(activity);
		int iw = DensityUtil.dip2px(activity, 16);
		// Screen width minus 16dp, split three ways. For example, 1080px wide with 16dp as 48px
		// gives (1080 - 48) / 3 = 344px per item.
		this.itemSize = (sw - iw) / 3;
		// Stable ids come from each alarm's hashCode in getItemId.
		setHasStableIds(true);
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.selectListener = listener;
	}

	@Override
	public AlarmMessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createItemViewHolder(viewGroup, i);
	}

	@Override
	public long getItemId(int position) {
		return alarms.get(position).hashCode();
	}

	@Override
	public void onBindViewHolder(AlarmMessageViewHolder viewholder, int position) {
		bindItemViewHolder(viewholder, position);
	}

	@Override
	public int getItemCount() {
		return getAlarmCount();
	}

	public AlarmMessageViewHolder createItemViewHolder(ViewGroup viewGroup, int type) {
		final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.alert_message_item, viewGroup,
				false);
		// The inflated item is wrapped in a new FrameLayout, which becomes the holder's itemView
		// and receives its click listener.
		FrameLayout layout =  new FrameLayout(viewGroup.getContext());
		layout.addView(v);
		final AlarmMessageViewHolder viewHolder = new AlarmMessageViewHolder(layout);

		viewHolder.alertImage.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
		// Captured at creation. A listener set later reaches only holders created afterwards.
		viewHolder.setClickListener(selectListener);

		return viewHolder;
	}

	public void bindItemViewHolder(final AlarmMessageViewHolder viewholder, int position) {

		final boolean isSelected = selectedItems.contains(getAlarm(position));

		viewholder.selectImage.setVisibility(isSelected ? View.VISIBLE : View.GONE);

		String imageUrl = getAlarm(position).getUrl();

		final long key = getItemId(position);
		// Skips reloading when the holder already shows this alarm's image. The tag is set only on
		// success, and an error sets -1, so a failed or cleared image is requested again on the
		// next bind.
		if (viewholder.getImageTag() != key) {

			// Loads at half the item size in RGB_565 with center crop. NO_STORE keeps results out
			// of Picasso's memory cache.
			Picasso.with(activity).load(imageUrl).stableKey(String.valueOf(key)).tag(AlarmMessageAdapter.class)
					.memoryPolicy(MemoryPolicy.NO_STORE).placeholder(R.drawable.fenvavel_thumb_small_default)
					.resize(itemSize / 2, itemSize / 2).config(Bitmap.Config.RGB_565).centerCrop()
					.into(viewholder.alertImage, new com.squareup.picasso.Callback() {
						@Override
						public void onSuccess() {
							viewholder.setImageTag(key);
						}

						@Override
						public void onError() {
							viewholder.setImageTag(-1);
						}
					});
		}
	}

	@Override
	public void onViewRecycled(AlarmMessageViewHolder holder) {
		recycleItemViewHolder(holder);
	}

	public void recycleItemViewHolder(AlarmMessageViewHolder holder) {
		super.onViewRecycled(holder);
		// Removing the drawable makes getImageTag return -1, so the next bind of this holder
		// reloads.
		holder.clearImage();
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		stopImageLoading();
	}

	public static class AlarmMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		OnItemSelectListener clickListener;

		ImageView alertImage;
		ImageView selectImage;

		public AlarmMessageViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);

			alertImage = (ImageView) itemView.findViewById(R.id.alert_img);
			selectImage = (ImageView) itemView.findViewById(R.id.select_img);
		}

		/**
		 * Returns -1 unless both a tag and a drawable are present.
		 */
		long getImageTag() {
			Object obj = alertImage.getTag();
			Drawable drawable = alertImage.getDrawable();
			if (obj != null && drawable != null) {
				return (Long) obj;
			}

			return -1;
		}

		void setImageTag(long position) {
			alertImage.setTag(position);
		}

		void clearImage() {
			alertImage.setImageDrawable(null);
		}

		void setClickListener(OnItemSelectListener listener) {
			this.clickListener = listener;
		}

		@Override
		public void onClick(View v) {
			clickListener.onMyClick(getPosition());
		}
	}

	public interface OnItemSelectListener {
		public void onMyClick(int position);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Message_Resume) {
				Picasso.with(activity).resumeTag(AlarmMessageAdapter.class);
			} else if (msg.what == Message_Pause) {
				Picasso.with(activity).pauseTag(AlarmMessageAdapter.class);
			} else if (msg.what == Message_Stop) {
				Picasso.with(activity).cancelTag(AlarmMessageAdapter.class);
				System.gc();
			}
		}

	};

	public void resumeImageLoading() {
		handler.removeMessages(Message_Pause);
		handler.sendEmptyMessage(Message_Resume);
	}

	public void pauseImageLoading() {
		// The pause waits 300ms. A resume in that time removes it, so quick pause and resume pairs
		// never pause Picasso.
		handler.sendEmptyMessageDelayed(Message_Pause, 300);
	}

	public void stopImageLoading() {
		// Drops any pending pause or resume before cancelling all requests tagged with this class.
		handler.removeCallbacksAndMessages(null);
		handler.sendEmptyMessage(Message_Stop);
	}

	public boolean isAllSelected() {
		int count = getSelectedCount();
		// With no alarms, 0 >= 0 makes this true.
		return count >= getAlarmCount();
	}

	public int getAlarmCount() {
		return this.alarms == null ? 0 : this.alarms.size();
	}

	public int getSelectedCount() {
		return this.selectedItems.size();
	}

	public List<AlarmData> getSelectedItems() {
		return this.selectedItems;
	}

	public AlarmData getAlarm(int position) {
		return this.alarms.get(position);
	}

	public void toggleSelectAll() {
		// If any alarm is unselected, the missing ones are added. Otherwise everything is
		// deselected.
		boolean isSelectAll = getSelectedCount() < getAlarmCount();
		if (isSelectAll) {
			for (int i = 0; i < getAlarmCount(); i++) {
				AlarmData alarm = getAlarm(i);
				if (!selectedItems.contains(alarm)) {
					selectedItems.add(alarm);
				}
			}
		} else {
			selectedItems.clear();
		}
		notifyDataSetChanged();
	}

	public void toggleSelection(int index) {
		AlarmData alarm = getAlarm(index);
		if (selectedItems.contains(alarm))
			selectedItems.remove(alarm);
		else
			selectedItems.add(alarm);
		notifyDataSetChanged();
	}

	public void clearSelection() {
		// Replaces the list instead of clearing it, so a list got earlier from getSelectedItems
		// keeps its old contents.
		selectedItems = new ArrayList<AlarmData>();
		notifyDataSetChanged();
	}

	public void setAlarms(List<AlarmData> alarms) {
		// Kept by reference. The current selection is not cleared.
		this.alarms = alarms == null ? new ArrayList<AlarmData>() : alarms;
		notifyDataSetChanged();
	}

}

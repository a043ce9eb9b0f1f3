/*
 * Shows device search results, each row with a highlighted description, a status badge and a 16:9
 * thumbnail. setDates appends results and clearData empties them, and both refresh. getView builds
 * each row through bindViews and then bindData, which tags the row container with its CamLive and
 * attaches the listener from setListener. CamLiveClickListener reads that tag back on click and
 * passes the item to onItemClick.
 */
package com.fenvavel.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.ui.util.DensityUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 设备搜索适配器
 */
public class DeviceSearchAdapter extends BaseAdapter implements OnClickListener{
	private FragmentActivity activity;
	private List<CamLive> items;
	private CamLiveClickListener listener;
	/**
	 * Maps a device id to the thumbnail URL that last loaded, and later binds check it before the
	 * live thumbnail.
	 */
	private Map<String, String> thumbnailCache;

	public DeviceSearchAdapter(FragmentActivity activity){
		this.activity = activity;
		this.items = new ArrayList<CamLive>();
		this.thumbnailCache = new HashMap<String, String>();
	}

	/**
	 * Appends to the current results rather than replacing them, so clearData empties them first.
	 * A null list throws NullPointerException from addAll.
	 */
	public void setDates(List<CamLive> list) {
		if (this.items == null) {
			this.items = new ArrayList<CamLive>();
		}
		this.items.addAll(list);
		this.notifyDataSetChanged();
	}

	public void clearData(){
		if(this.items == null || this.items.size() == 0) return ;
		this.items.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public CamLive getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates and binds a brand-new row.
		DeviceSearchViewHolder deviceSearchHolder = new DeviceSearchViewHolder();

		CamLive live = this.getItem(position);
		View view = View.inflate(this.activity, R.layout.item_device_search, null);
		bindViews(view, deviceSearchHolder);
		bindData(deviceSearchHolder,live);

		return view;
	}

	private void bindViews(View view , DeviceSearchViewHolder deviceSearchHolder){
		deviceSearchHolder.container = view.findViewById(R.id.collect_cam);
		deviceSearchHolder.nameView = (TextView) deviceSearchHolder.container.findViewById(R.id.cam_name);
		deviceSearchHolder.thumbView = (ImageView) deviceSearchHolder.container.findViewById(R.id.cam_img);
		deviceSearchHolder.statusView = (TextView) deviceSearchHolder.container.findViewById(R.id.cam_status2);
		view.setTag(deviceSearchHolder);
	}

	/**
	 * Offline is checked first, so an offline device shows the off-line badge whatever isPowerOn
	 * returns; only a powered-on device gets the on background.
	 */
	private void bindData(DeviceSearchViewHolder deviceSearchHolder , CamLive live) {
		// 状态
		if (live.isOffline()) {
			deviceSearchHolder.statusView.setText(R.string.off_line);
			deviceSearchHolder.statusView.setBackgroundResource(R.drawable.live_state_off);
		} else if (live.isPowerOn()) {
			deviceSearchHolder.statusView.setText(R.string.on);
			deviceSearchHolder.statusView.setBackgroundResource(R.drawable.live_state_on);
		} else {
			deviceSearchHolder.statusView.setText(R.string.close);
			deviceSearchHolder.statusView.setBackgroundResource(R.drawable.live_state_off);
		}
		SpannableString spannableString = live.getSearchDescription();

		deviceSearchHolder.nameView.setText(spannableString);
		deviceSearchHolder.container.setTag(live);
		// If setListener has not been called yet, this passes null and clicks on the row reach no
		// handler.
		deviceSearchHolder.container.setOnClickListener(this.listener);
		loadThumbnail(live, deviceSearchHolder.thumbView, R.drawable.fenvavel_thumb_default);
	}

	private void loadThumbnail(CamLive live, ImageView imageView, int resId) {
		// 设置宽高比为 16:9
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		int w = DensityUtil.dip2px(activity, 133);
		// Integer math keeps the 16:9 ratio; a width of 400 px gives 400*9/16 = 225 px.
		int h = w * 9 / 16;
		lp.width = w;
		lp.height = h;
		imageView.setLayoutParams(lp);

		loadImage(live, imageView, resId);
	}

	private void loadImage(CamLive live, final ImageView imageView, int resId) {
		final String defaultLiveImg = TextUtils.isEmpty(live.getThumbnail())?"default":live.getThumbnail();
		final String deviceId = live.getDeviceId();
		// A cached URL is loaded before the live one. On a first bind nothing is cached, so the
		// live thumbnail loads and onSuccess stores it. On a later bind the cached URL loads and
		// the key already exists, so the live thumbnail is loaded over it without fade. The cache
		// then holds the cached URL until that second load succeeds and stores the live one.
		String liveImg = thumbnailCache.get(deviceId);
		if (TextUtils.isEmpty(liveImg)) {
			liveImg = defaultLiveImg;
		}

		final String finalLiveImg = liveImg;

		// 开始加载
		Picasso.with(activity).load(liveImg).placeholder(resId).into(imageView, new com.squareup.picasso.Callback() {

			@Override
			public void onError() {}

			@Override
			public void onSuccess() {
				if(thumbnailCache.containsKey(deviceId)){
					Picasso.with(activity).load(defaultLiveImg).noFade().into(imageView, new com.squareup.picasso.Callback() {

						@Override
						public void onError() {}

						@Override
						public void onSuccess() {
							thumbnailCache.put(deviceId, defaultLiveImg);
						}
					});

				}
				thumbnailCache.put(deviceId, finalLiveImg);
			}
		});

	}

	public void setListener(CamLiveClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {

	}

	public static abstract class CamLiveClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Relies on bindData having tagged the container with its CamLive before the click.
			CamLive live = (CamLive) v.getTag();
			onItemClick(live);
		}

		public abstract void onItemClick(CamLive live);
	}

	class DeviceSearchViewHolder{
		View container;
		TextView nameView;
		ImageView thumbView;
		TextView statusView;
	}
}

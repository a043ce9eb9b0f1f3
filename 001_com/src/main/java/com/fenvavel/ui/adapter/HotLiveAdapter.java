/*
 * Shows exactly four public live camera cards; positions past the loaded lives are drawn as
 * disabled placeholders bound to an empty CamLive. Each card shows a thumbnail, state, location,
 * viewer count and name. A "more" button toggles a panel with favourite and share buttons, tracked
 * per camera in expandedList. The adapter handles all clicks itself. Favourite flips the stored
 * status at once, sends a store or unstore request, and registers for result callbacks, which show
 * a toast on success or restore the previous status on failure.
 */
package com.fenvavel.ui.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.listener.OnStoreSuccessListener;
import com.fenvavel.client.listener.OnUnStoreSuccessListener;
import com.fenvavel.client.model.Account;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CamLocation;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.activity.login.MobileLoginActivity;
import com.fenvavel.ui.activity.login.WelcomeLoginIntlActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.live.PublicLiveFragment;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.util.VideoPlayerUtils;

import java.util.ArrayList;
import java.util.List;

public class HotLiveAdapter extends RecyclerView.Adapter
	implements View.OnClickListener, OnStoreSuccessListener, OnUnStoreSuccessListener {

	private List<CamLive> liveList;
	private FragmentActivity activity;
	private PublicLiveListener listener;
	private boolean wide;
	
	/**
	 * Cameras whose more-functions panel is open, matched by CamLive equality.
	 */
	private List<CamLive> expandedList;
	/**
	 * Taken from addLives and passed to PublicLiveFragment when a cover is opened in non-wide
	 * mode.
	 */
	private int source;

	public HotLiveAdapter(FragmentActivity activity, boolean wide) {
		this.activity = activity;
		liveList = new ArrayList<>();
		expandedList = new ArrayList<>();
		this.wide = wide;
	}

	public void setListener(PublicLiveListener listener) {
		this.listener = listener;
	}
	
	private void resizeItemView(View itemView) {
		View heroImageView = itemView.findViewById(R.id.viewSize);
		// Width is 600 when wide and 844 otherwise, and the height follows 16:9 with integer
		// division: 600 gives 337 and 844 gives 474.
		int size = wide ? 600 : 844;
		// This cast requires the sized view's parent in the inflated layout to be a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) heroImageView
				.getLayoutParams();
		layoutParams.width = size;
		layoutParams.height = size * 9 / 16;
		heroImageView.setLayoutParams(layoutParams);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(activity, R.layout.hot_item_fragment, null);
		resizeItemView(view);
		return new HotItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		HotItemViewHolder holderItem = (HotItemViewHolder) holder;
		
		/**
		 * 符号化真实和虚拟数据
		 */
		CamLive camLive = null;
		// Only positions below the loaded count have real data; the rest fall to the placeholder
		// branch.
		if (liveList.size() > position) {
			camLive = liveList.get(position);
			// Holders are recycled, so each visibility and enabled flag is set in both branches.
			holderItem.moreFunctionView.setVisibility((expandedList.contains(camLive) ? View.VISIBLE : View.GONE));
			// Offline takes priority over everything else. Otherwise a powered-on camera shows as
			// live and any other camera as closed.
			holderItem.stateText.setText(camLive.isOffline() ? R.string.off_line : (camLive.isPowerOn() ? R.string.public_living : R.string.close));
			holderItem.stateText.setVisibility(View.VISIBLE);
			holderItem.liveNumText.setVisibility(View.VISIBLE);
			holderItem.moreButton.setEnabled(true);
			holderItem.liveView.setEnabled(true);
                
			// The thumbnail loads when the camera is offline or not powered off, so only an
			// online, powered-off camera gets the turned-off image. Panoramic cameras use their
			// own thumbnail loader.
			if (camLive.isOffline() || !camLive.isPowerOff()) {
				if (camLive.isPanorama()) {
					VideoPlayerUtils.loadPanoramaThumbnail(
							activity, camLive, holderItem.thumbView);
                    
				} else {
					ImageLoader2.create(activity).display(holderItem.thumbView,
							R.drawable.fenvavel_thumb_default,
							camLive.getThumbnail(), camLive.hashCode());
				}
			}else{
				ImageLoader2.create(activity).loadDefault(holderItem.thumbView, R.drawable.fenvavel_turn_off_);
			}
			
			CamLocation camLocation = camLive.getCamLocation();
			if (camLocation != null) {
				String locationName = camLocation.getName();
				holderItem.locationText.setText(locationName);
				holderItem.locationText
						.setVisibility(TextUtils.isEmpty(locationName) ? View.GONE
								: View.VISIBLE);
			} else {
				holderItem.locationText.setVisibility(View.GONE);
			}

			holderItem.liveNumText.setText(camLive.getPersonNum() + "");
			holderItem.nameText.setText(camLive.getDescription());
			
			// A store status of 1 means the camera is stored, so the button offers unstore.
			holderItem.collectionButton
					.setText(camLive.getStoreStatus() == 1 ? activity
							.getString(R.string.public_unstore) : activity
							.getString(R.string.public_collection));
		} else {
			// An empty CamLive keeps the tags below non-null. The cover and more button are
			// disabled, but the favourite and share buttons still carry this blank object.
			camLive = new CamLive();
			ImageLoader2.create(activity).display(holderItem.thumbView,
					R.drawable.fenvavel_thumb_default, camLive.getThumbnail(),
					camLive.hashCode());
			holderItem.locationText.setVisibility(View.INVISIBLE);
			holderItem.liveNumText.setVisibility(View.INVISIBLE);
			holderItem.stateText.setVisibility(View.INVISIBLE);
			holderItem.nameText.setText("");
			holderItem.moreButton.setEnabled(false);
			holderItem.liveView.setEnabled(false);
		}
		/**
		 * 绑定事件
		 */
		holderItem.liveView.setOnClickListener(this);
		holderItem.moreButton.setOnClickListener(this);
		holderItem.collectionButton.setOnClickListener(this);
		holderItem.shareButton.setOnClickListener(this);

		holderItem.liveView.setTag(camLive);
		holderItem.collectionButton.setTag(camLive);
		holderItem.shareButton.setTag(camLive);
		holderItem.moreButton.setTag(camLive);
	}

	@Override
	public int getItemCount() {
		// The count stays at four no matter how many lives are loaded; lives past index 3 are kept
		// but not shown.
		return 4;
	}

	public void addLives(List<CamLive> liveList, int source) {
		// source is updated even when the list passed in is null.
		this.source = source;
		
		if (liveList == null) {
			return;
		}

		// Lives are appended without removing earlier entries or duplicates.
		this.liveList.addAll(liveList);
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Every view with a listener got its CamLive as a tag in onBindViewHolder.
		CamLive camLive = (CamLive) v.getTag();
		if (camLive == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.live_view:
			if(wide){
				if(listener != null){
					listener.onPublicLive(camLive);
				}
			}else{
				PublicLiveFragment fragment = PublicLiveFragment.actionInstance(source, camLive, true);
				BaseFragment.addToBackStack(activity, fragment);
			}
			break;

		case R.id.collection_btn:
			
			if (!ErmuApplication.isNetworkAvailable()) {
				ErmuApplication.showToast(R.string.network_low);
				return;
			}
			if (BusinessManager.getAccountAuthStrategy().isLogin()) {
				// Any use of the favourite button closes that card's panel.
				collapseLive(camLive);
				
				boolean isStore = camLive.getStoreStatus() == 1
						&& BusinessManager.getAccountAuthStrategy().isLogin();
				
				// With no account the uid is empty; together with connect type 1, that sends the
				// user to the bind page instead of storing.
				Account accountInfo = AccountWrapper.queryAccount();
				String baiduuid = accountInfo != null ? accountInfo
						.getBaiduUid() : "";
				String shareid = camLive.getShareId();
				String uk = camLive.getUk();
				
				// Registration happens before the request so the result callbacks reach this
				// adapter.
				BusinessManager.getPubCamStrategy().registerListener(
						OnStoreSuccessListener.class, this);
				BusinessManager.getPubCamStrategy().registerListener(
						OnUnStoreSuccessListener.class, this);
				
				if (TextUtils.isEmpty(baiduuid)
						&& camLive != null && camLive.getConnectType() == 1) {
					// 账号没绑定百度账号
					WebActivity.actionStart(activity, "bindbaidu", true);
				} else if (isStore) {
					// The status changes before the request is sent; onUnStoreSuccess sets it back
					// to 1 if the result reports failure.
					camLive.setStoreStatus(0);
					BusinessManager.getCamCommentStrategy().unStore(shareid,
							uk, camLive.getDeviceId());
					StatEvents.trackEventByName(activity,
							StatEvents.publicFavorCancel);
				} else {
					// The status changes before the request is sent; onStoreSuccess sets it back
					// to 0 if the result reports failure.
					camLive.setStoreStatus(1);
					BusinessManager.getCamCommentStrategy().store(shareid,
							uk, camLive.getDeviceId());
					StatEvents.trackEventByName(activity,
							StatEvents.publicFavor);
				}
			} else {
				// When not logged in, overseas builds open mail login and all others open mobile
				// login.
				if (LanguageUtil.isOverseas()) {
					WelcomeLoginIntlActivity.actionMailLogin(activity, true);
				} else {
					MobileLoginActivity.launch(activity, new Intent());
				}
			}
			break;
		case R.id.share_btn:
			// 分享
			collapseLive(camLive);
			if (listener != null) {
				listener.onPubShare(camLive);
			}
			break;
		case R.id.more_function_btn:
			toggleExpanded(camLive);
			break;

		default:
			break;
		}
	}

	/**
	 * Toggles the camera's panel, then rebinds all rows; tapping more on an open card closes it.
	 */
	private void toggleExpanded(CamLive camLive) {
		if (expandedList.contains(camLive)) {
			expandedList.remove(camLive);
		} else {
			expandedList.add(camLive);
		}
		notifyDataSetChanged();
	}

	/**
	 * Rebinds all rows even when the card was not expanded.
	 */
	private void collapseLive(CamLive camLive) {
		if (expandedList.contains(camLive)) {
			expandedList.remove(camLive);
		}
		notifyDataSetChanged();
	}

	@Override
	public void onStoreSuccess(Business business, String deviceId) {
		// A successful result shows a toast and rebinds. Otherwise the live goes back to not stored.
		if (business.isSuccess()) {
			ErmuApplication.showToast(R.string.public_store);
			notifyDataSetChanged();
		} else {
			revertStoreStatus(deviceId, 0);
		}
	}

	/**
	 * Matches by device id, so every loaded entry with that id gets the status, not only the one
	 * that was tapped.
	 */
	private void revertStoreStatus(String deviceId, int status) {
		for (CamLive live : liveList) {
			if (TextUtils.equals(live.getDeviceId(), deviceId)) {
				live.setStoreStatus(status);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void onUnStoreSuccess(Business business, String deviceId) {
		if (business.isSuccess()) {
			ErmuApplication.showToast(R.string.public_unstore);
			notifyDataSetChanged();
		} else {
			revertStoreStatus(deviceId, 1);
		}

	}

	public interface PublicLiveListener {
		public void onPublicLive(CamLive camLive);

		public void onPubShare(CamLive camLive);
	}

	class HotItemViewHolder extends RecyclerView.ViewHolder {
		LinearLayout itemLayout;
		RelativeLayout liveView;// 封面
		ImageView thumbView;
		TextView stateText;
		TextView locationText;
		TextView liveNumText;
		TextView nameText;

		ImageButton moreButton;
		RelativeLayout moreFunctionView;
		Button collectionButton;
		Button shareButton;

		public HotItemViewHolder(View view) {
			super(view);
			itemLayout = (LinearLayout) view.findViewById(R.id.itemView);
			liveView = (RelativeLayout) view.findViewById(R.id.live_view);
			thumbView = (ImageView) view.findViewById(R.id.imageView);// 封面
			stateText = (TextView) view.findViewById(R.id.cam_state);// 是否直播
			locationText = (TextView) view.findViewById(R.id.cam_location);// 位置
			liveNumText = (TextView) view.findViewById(R.id.live_num);// 直播数量
			nameText = (TextView) view.findViewById(R.id.cam_name);// 摄像头名称

			moreButton = (ImageButton) view.findViewById(R.id.more_function_btn);
			moreFunctionView = (RelativeLayout) view.findViewById(R.id.more_function_view);
			collectionButton = (Button) view.findViewById(R.id.collection_btn);// 收藏
			shareButton = (Button) view.findViewById(R.id.share_btn);
		}

	}

}

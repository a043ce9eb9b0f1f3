/*
 * Shows the live stream of a publicly shared camera, with its comments and a store toggle.
 * onCreateView registers this fragment with the stream and comment businesses, then calls
 * loadCamera. loadCamera fetches the share and its comments in the background and hands them to
 * onCamera on the main thread. onCamera stops at a status view, asks for a password, or calls
 * openLive. The stream business answers through onLiveMediaChanged, which plays the URL or asks
 * for the password again, while store results come back through their listeners and update the
 * button.
 */
package com.fenvavel.ui.fragment.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.LiveMediaBusiness;
import com.fenvavel.client.listener.OnLiveMediaListener;
import com.fenvavel.client.listener.OnStoreSuccessListener;
import com.fenvavel.client.listener.OnUnStoreSuccessListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamCommentParent;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.LiveMedia;
import com.fenvavel.ui.adapter.PublicLiveCommentsAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.view.PublicCamStatusView;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.VideoView;

/**
 * Live view of a camera someone shares in public: the share is looked up by share id and uk,
 * played (asking for the password when the share has one), and can be stored or unstored.
 */
public class PublicLiveFragment extends BaseFragment implements OnLiveMediaListener,
		OnStoreSuccessListener, OnUnStoreSuccessListener, PublicCamStatusView.CamStatusListener,
		IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener {

	/**
	 * Bundle keys written by the factory methods; onCreateView reads the device id, share id and
	 * uk back.
	 */
	private static final String KEY_DEVICEID = "deviceId";
	private static final String KEY_SHAREID = "shareId";
	private static final String KEY_UK = "uk";
	private static final String KEY_FROM_LIST = "fromList";
	private static final String KEY_SOURCE = "source";

	@ViewInject(R.id.videoView)
	VideoView videoView;
	@ViewInject(R.id.view_status)
	PublicCamStatusView viewStatus;
	@ViewInject(R.id.public_live_name)
	TextView textViewName;
	@ViewInject(R.id.public_live_count)
	TextView textViewCount;
	@ViewInject(R.id.public_live_store)
	Button buttonStore;
	@ViewInject(R.id.public_live_password_layout)
	LinearLayout passwordLayout;
	@ViewInject(R.id.public_live_password)
	EditText editTextPassword;
	@ViewInject(R.id.public_live_comments)
	ListView listViewComments;

	/**
	 * deviceId starts from the arguments but onCamera replaces it with the loaded share's device
	 * id, so stream callbacks are matched against that value.
	 */
	private String deviceId;
	private String shareId;
	private String uk;
	/**
	 * Stays null until a share loads; store clicks, stream callbacks and refresh all test it.
	 */
	private CamLive camLive;
	/**
	 * Empty means no password has been entered; it is never null, so TextUtils.isEmpty chooses
	 * between the two open calls, and onLiveMedia clears it again on code 31354.
	 */
	private String password = "";

	public static PublicLiveFragment actionInstance(String deviceId, String shareId, String uk, boolean fromList) {
		PublicLiveFragment fragment = new PublicLiveFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_DEVICEID, deviceId);
		bundle.putString(KEY_SHAREID, shareId);
		bundle.putString(KEY_UK, uk);
		bundle.putBoolean(KEY_FROM_LIST, fromList);
		fragment.setArguments(bundle);
		return fragment;
	}

	/** From a public list: source is the list the camera was picked from. */
	public static PublicLiveFragment actionInstance(int source, CamLive live, boolean fromList) {
		// Reuses the string factory, then adds the source to the arguments Bundle that factory
		// already set.
		PublicLiveFragment fragment = actionInstance(live.getDeviceId(), live.getShareId(), live.getUk(), fromList);
		fragment.getArguments().putInt(KEY_SOURCE, source);
		return fragment;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.public_live_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_public_live, container, false);
		// Must run before any annotated view field is used, since those fields are filled only
		// here.
		ViewHelper.inject(this, view);
		Bundle bundle = getArguments();
		deviceId = bundle.getString(KEY_DEVICEID);
		shareId = bundle.getString(KEY_SHAREID);
		uk = bundle.getString(KEY_UK);

		viewStatus.setListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		// Listeners are registered before loadCamera so the first open result has a receiver;
		// onDestroyView removes each of them.
		BusinessManager.getStreamMediaStrategy().registerListener(OnLiveMediaListener.class, this);
		BusinessManager.getCamCommentStrategy().registerListener(OnStoreSuccessListener.class, this);
		BusinessManager.getCamCommentStrategy().registerListener(OnUnStoreSuccessListener.class, this);
		loadCamera();
		return view;
	}

	/** The share and its comments are looked up off the main thread (they may ask the server), then played. */
	private void loadCamera() {
		viewStatus.showViewStatus(0, getString(R.string.in_loading_please), null);
		ErmuApplication.execBackground(new Runnable() {
			@Override
			public void run() {
				final CamLive live = BusinessManager.getPubCamStrategy().getCamLive(shareId, uk);
				// Comments are fetched only when a share was found, so a missing share passes null
				// comments on.
				final List<CamCommentParent> comments = live == null ? null
						: BusinessManager.getCamCommentStrategy().getCommentList(live.getDeviceId());
				ErmuApplication.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The fragment may have been removed while the lookup ran; views and
						// getString would then fail, so the result is dropped.
						if (isAdded()) {
							onCamera(live, comments);
						}
					}
				});
			}
		});
	}

	private void onCamera(CamLive live, List<CamCommentParent> comments) {
		camLive = live;
		// After this failure onRefreshClick sees camLive null and repeats the whole lookup instead
		// of reopening.
		if (live == null) {
			viewStatus.showViewStatus(1, getString(R.string.load_fail), null);
			return;
		}
		deviceId = live.getDeviceId();
		textViewName.setText(live.getDescription());
		textViewCount.setText(getString(R.string.public_live_count, live.getPersonNum()));
		buttonStore.setSelected(live.isStored());
		buttonStore.setText(live.isStored() ? R.string.public_live_unstore : R.string.public_live_store);
		PublicLiveCommentsAdapter adapter = new PublicLiveCommentsAdapter(getActivity(), live.getOwnerUid());
		adapter.setAdapterCamLive(live);
		adapter.notifyDataSetChanged(comments, 0);
		listViewComments.setAdapter(adapter);
		// Checks run in order: offline first, then a share with getShareNeedPassword() == 1 and no
		// password yet shows the password row, else the stream opens. For example, a protected
		// share reloaded after a password was typed opens directly with that password.
		if (live.isOffline()) {
			viewStatus.showViewStatus(3, getString(R.string.dev_off_line), null);
		} else if (live.getShareNeedPassword() == 1 && TextUtils.isEmpty(password)) {
			viewStatus.hideViewStatus();
			passwordLayout.setVisibility(View.VISIBLE);
		} else {
			openLive();
		}
	}

	private void openLive() {
		viewStatus.showViewStatus(0, getString(R.string.in_loading_please), null);
		LiveMediaBusiness stream = BusinessManager.getStreamMediaStrategy();
		// The result does not come back here; it arrives later through onLiveMediaChanged.
		if (TextUtils.isEmpty(password)) {
			stream.openPubLiveMedia(camLive);
		} else {
			stream.openPubLiveMediaWithPassword(camLive, password);
		}
	}

	@OnClick({R.id.public_live_password_ok, R.id.public_live_store})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.public_live_password_ok:
			password = editTextPassword.getText().toString().trim();
			// A blank or spaces-only entry is ignored and leaves the password row showing.
			if (!TextUtils.isEmpty(password)) {
				passwordLayout.setVisibility(View.GONE);
				openLive();
			}
			break;
		case R.id.public_live_store:
			if (camLive == null) {
				break;
			}
			// The button stays disabled until showStored handles the answer, so a second tap
			// cannot send a duplicate request. Its selected state, not camLive.isStored, decides
			// which call is made.
			buttonStore.setEnabled(false);
			if (buttonStore.isSelected()) {
				BusinessManager.getCamCommentStrategy().unStore(shareId, uk, deviceId);
			} else {
				BusinessManager.getCamCommentStrategy().store(shareId, uk, deviceId);
			}
			break;
		}
	}

	/** The business answers on its own thread; the screen is updated on the main one. */
	@Override
	public void onLiveMediaChanged(final String changedDeviceId, final Business business) {
		ErmuApplication.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					onLiveMedia(changedDeviceId, business);
				}
			}
		});
	}

	private void onLiveMedia(String changedDeviceId, Business business) {
		// Callbacks for other devices, or arriving before any share loaded, are ignored.
		if (camLive == null || !TextUtils.equals(changedDeviceId, deviceId)) {
			return;
		}
		LiveMedia media = BusinessManager.getStreamMediaStrategy().getLiveMedia(deviceId);
		if (business.isSuccess() && media != null) {
			// Even a successful open with status 0 shows a status view instead of playing.
			if (media.getStatus() == 0) {
				viewStatus.showViewStatus(8, getString(R.string.dev_power_off), null);
			} else {
				videoView.playVideo(media.getPlayUrl());
			}
		} else if (business.getCode() == 31354) {
			// wrong password: ask again
			password = "";
			viewStatus.hideViewStatus();
			passwordLayout.setVisibility(View.VISIBLE);
			ErmuApplication.showToast(R.string.public_live_password_wrong);
		} else {
			viewStatus.showViewStatus(1, getString(R.string.load_fail), null);
		}
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		viewStatus.hideViewStatus();
	}

	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		viewStatus.showViewStatus(1, getString(R.string.load_fail), null);
		// Returning true marks the error as handled by this listener.
		return true;
	}

	@Override
	public void onStoreSuccess(Business business, String storeId) {
		onStoreChanged(business, true);
	}

	@Override
	public void onUnStoreSuccess(Business business, String storeId) {
		onStoreChanged(business, false);
	}

	/**
	 * Store results may arrive on another thread, so the update is posted to the main thread and
	 * skipped once the fragment is detached.
	 */
	private void onStoreChanged(final Business business, final boolean stored) {
		ErmuApplication.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					showStored(business, stored);
				}
			}
		});
	}

	private void showStored(Business business, boolean stored) {
		buttonStore.setEnabled(true);
		// On failure the button keeps its old selection and text and only becomes clickable again.
		if (business.isSuccess()) {
			buttonStore.setSelected(stored);
			buttonStore.setText(stored ? R.string.public_live_unstore : R.string.public_live_store);
		} else {
			ErmuApplication.showToast(R.string.load_fail);
		}
	}

	@Override
	public void onRefreshClick(PublicCamStatusView view) {
		// With no share loaded the lookup reruns; otherwise only the stream is reopened with the
		// current password.
		if (camLive == null) {
			loadCamera();
		} else {
			openLive();
		}
	}

	@Override
	public void onButtonResolveClick(PublicCamStatusView view) {
		loadCamera();
	}

	@Override
	public void onButtonStartClick(PublicCamStatusView view) {
	}

	@Override
	public void onButtonBuyCloudClick(PublicCamStatusView view) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Playback is stopped with the views, and the three registrations from onCreateView are
		// removed so the businesses stop calling back.
		videoView.stopPlayback(true);
		BusinessManager.getStreamMediaStrategy().unRegisterListener(OnLiveMediaListener.class, this);
		BusinessManager.getCamCommentStrategy().unRegisterListener(OnStoreSuccessListener.class, this);
		BusinessManager.getCamCommentStrategy().unRegisterListener(OnUnStoreSuccessListener.class, this);
	}
}

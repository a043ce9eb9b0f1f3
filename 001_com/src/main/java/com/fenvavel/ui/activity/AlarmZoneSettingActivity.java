/*
 * Shows a camera's alarm or snapshot zone over its image, lets the user paint or erase zone cells,
 * and saves the result. onCreate reads the device id, the AlarmZone and the tag from the intent,
 * builds the menu animators and calls loadAlarmZone, which shows a spinner and requests the zone
 * image. The image URL comes back through onAlarmZone; once Picasso loads it, the loading views
 * are hidden and setupZoneView hands the zone data to the grid view. Saving sends the edited zone
 * through one of two strategies chosen by alarmTag, and onConfigAlarmZone closes the screen when
 * errorCode is 1. onDestroy unregisters both listeners that onCreate registered.
 */
package com.fenvavel.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.listener.OnConfigAlarmZoneListener;
import com.fenvavel.client.listener.OnGetAlarmZoneListener;
import com.fenvavel.client.model.AlarmZone;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.ui.util.DensityAdapter;
import com.fenvavel.ui.util.StatusBarUtils;
import com.fenvavel.ui.view.AlarmZoneRecyclerView;
import com.fenvavel.ui.view.LoadingDialog;
import com.fenvavel.ui.view.dialog.CommitProgressDialog;
import com.maiml.library.utils.ScreenUtils;
import com.squareup.picasso.Picasso;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

public class AlarmZoneSettingActivity extends BaseActivity implements OnConfigAlarmZoneListener,
														OnGetAlarmZoneListener {

	private ObjectAnimator hideAnimator;
	private ObjectAnimator showAnimator;
	/**
	 * Read from the intent in onCreate with a default of 1. A value of 1 saves through the
	 * camera-setting strategy; 2 saves through the face-detect strategy and shows the snapshot
	 * hint.
	 */
	private int alarmTag = 0;
	/**
	 * These keys must stay equal to the literal extra names that start() writes, or onCreate reads
	 * null.
	 */
	private final String deviceIdKey = "deviceId";
	private final String alarmZoneKey = "alarmZone";
	private String deviceId;
	/**
	 * A new dialog is built on each save click, and onConfigAlarmZone dismisses it.
	 */
	private LoadingDialog loadingDialog;
	private AlarmZone alarmZone;
	/**
	 * Spins the loading icon; it is cancelled before being replaced in loadAlarmZone so that two
	 * spins never overlap, and it is cancelled again in onDestroy.
	 */
	private ObjectAnimator mLoadAnimator;

	@ViewInject(R.id.alarm_zone_img) ImageView mAlarmZoneImg;
	@ViewInject(R.id.alarm_zone_prepare_img) ImageView mAlarmZonePrepareImg;
	@ViewInject(R.id.alarm_zone_txt) TextView mAlarmZoneTxt;

	@ViewInject(R.id.loading_ll) LinearLayout mLoadingView;
	@ViewInject(R.id.loading_fl) FrameLayout mLoadingLayout;
	@ViewInject(R.id.loading_img) ImageView mLoadingImg;
	@ViewInject(R.id.loading_status_txt) TextView mLoadingStatusTxt;
	@ViewInject(R.id.loading_refresh_img) ImageView mLoadingRefreshImg;

	@ViewInject(R.id.alarm_zone_rlv) AlarmZoneRecyclerView mAlarmZoneView;
	/**
	 * Hidden only after the zone image loads, so onBackPressed treats its GONE state as meaning
	 * that the editor is ready.
	 */
	@ViewInject(R.id.menu_loading_view) View mMenuLoadingView;

	@ViewInject(R.id.alarm_zone_menu_rl) RelativeLayout mAlarmZoneMenu;
	@ViewInject(R.id.alarm_zone_select_rb) RadioButton mAlarmZoneSelectRB;


	/**
	 * The zone travels as a serializable extra, because onCreate reads it back with
	 * getSerializableExtra.
	 */
	public static void start(Context context, String deviceId, AlarmZone alarmZone, int alarmTag) {
		Intent intent = new Intent();
		intent.setClass(context, AlarmZoneSettingActivity.class);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("alarmZone", alarmZone);
		intent.putExtra("alarmTag", alarmTag);

		context.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate, because BaseActivity.onCreate reads the flag to choose
		// full screen over the light status bar.
		this.setFlagSecure(true);
		super.onCreate(savedInstanceState);
		DensityAdapter.adaptScreen(this, true);
		setContentView(R.layout.activity_alarm_zone_setting);
		// Injection has to follow setContentView so the annotated ids resolve to inflated views.
		ViewHelper.inject(this);
		/**
		 * alarmTag: 1 for the alarm zone, 2 for the snapshot zone
		 */
		deviceId = getIntent().getStringExtra(deviceIdKey);
		alarmZone = (AlarmZone) getIntent().getSerializableExtra(alarmZoneKey);
		alarmTag = getIntent().getIntExtra("alarmTag", 1);

		showSnapshotHint();
		initMenuAnimators();
		loadAlarmZone();
		BusinessManager.getMineCamStrategy().registerListener(OnGetAlarmZoneListener.class, this);
		BusinessManager.getMineCamStrategy().registerListener(OnConfigAlarmZoneListener.class, this);
	}

	/**
	 * The snapshot zone shows an extra hint text
	 */
	private void showSnapshotHint() {
		if (alarmTag == 2) {
			mAlarmZoneTxt.setText(R.string.snapshot_zone_setting_hint);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatusBarUtils.setFullScreen(this);
	}

	/**
	 * Animations that hide and show the menu
	 */
	private void initMenuAnimators() {
		// Hiding slides the menu 48dp down from its place, and the end listener then sets it GONE.
		// Showing runs the reverse slide after onTouchUp has made the menu VISIBLE again.
		hideAnimator = ObjectAnimator.ofFloat(mAlarmZoneMenu, "translationY", 0, ScreenUtils.dpToPx(this, 48));
		hideAnimator.setInterpolator(new DecelerateInterpolator());
		hideAnimator.setDuration(200);
		hideAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mAlarmZoneMenu.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

		});
		showAnimator = ObjectAnimator.ofFloat(mAlarmZoneMenu, "translationY", ScreenUtils.dpToPx(this, 48), 0);
		showAnimator.setInterpolator(new DecelerateInterpolator());
		showAnimator.setDuration(200);
	}


	/**
	 * Requests the alarm zone parameters
	 */
	private void loadAlarmZone() {
		// The cached thumbnail, if any, fills the preview image while the real zone image is still
		// loading.
		CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
		if (camLive != null && !TextUtils.isEmpty(camLive.getThumbnail())) {
			Picasso.with(this).load(camLive.getThumbnail()).fit().into(mAlarmZonePrepareImg);
		}
		if (mLoadAnimator != null) {
			mLoadAnimator.cancel();
		}
		// One full turn from 0 to 359 degrees every 1500 ms, linear and repeated without end.
		mLoadAnimator = ObjectAnimator.ofFloat(mLoadingImg, "rotation", 0, 359);
		mLoadAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mLoadAnimator.setInterpolator(new LinearInterpolator());
		mLoadAnimator.setDuration(1500);
		mLoadAnimator.start();
		// These three lines undo showLoadFailed, so the refresh button works as a retry.
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingRefreshImg.setVisibility(View.GONE);
		mLoadingStatusTxt.setText(R.string.wait_load);
		// The answer arrives asynchronously in onAlarmZone.
		BusinessManager.getMineCamStrategy().getAlarmZone(deviceId);
	}

	/**
	 * Sets up the alarm zone data view
	 */
	private void setupZoneView() {
		mAlarmZoneView.setOnTouchChangedListener(new AlarmZoneRecyclerView.OnTouchChangedListener() {
			@Override
			public void onTouchDown() {
				// Touching the grid hides the menu only if it is visible and not already sliding
				// out, so repeated touch-downs don't restart the animation.
				if (!hideAnimator.isRunning() && mAlarmZoneMenu.getVisibility() == View.VISIBLE) {
					hideAnimator.start();
				}
			}

			@Override
			public void onTouchUp() {
				mAlarmZoneMenu.setVisibility(View.VISIBLE);
				if (!showAnimator.isRunning()) {
					showAnimator.start();
				}
			}
		});
		// Runs only from Picasso's success callback, so zone data is shown on top of an image that
		// has already loaded.
		mAlarmZoneView.addAlarmAreaData(alarmZone);
	}

	@OnClick({R.id.alarm_zone_select_rb, R.id.alarm_zone_wipe_rb, R.id.alarm_zone_clear_txt, R.id.alarm_zone_save_txt, R.id.alarm_zone_cancel_txt, R.id.loading_refresh_img})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.loading_refresh_img:
				loadAlarmZone();
				break;
			case R.id.alarm_zone_select_rb:
				mAlarmZoneView.setSelectState(true);
				break;
			case R.id.alarm_zone_wipe_rb:
				mAlarmZoneView.setSelectState(false);
				break;
			case R.id.alarm_zone_clear_txt:
				mAlarmZoneView.clearAlarmData();
				break;
			case R.id.alarm_zone_save_txt:
				// The commit dialog stays up until onConfigAlarmZone dismisses it.
				loadingDialog = new LoadingDialog(this, R.style.full_screen_dialog);
				loadingDialog.show();
				loadingDialog.setLayoutRes(R.layout.dialog_commit_full_screen);
				StatusBarUtils.setFullScreen(this);
				// The grid's edited cells are turned into a zone string, stored back into
				// alarmZone, and the whole object is sent as text by toString.
				String zoneStr = alarmZone.getAlarmZoneStr(mAlarmZoneView.getUpdatedAlarmZone());
				alarmZone.setZoneData(zoneStr);
				if (alarmTag == 1) {
					BusinessManager.getCamSettingStrategy().setAlarmZone(deviceId, alarmZone.toString());
				} else if (alarmTag == 2) {
					BusinessManager.getAiFaceStrategy().updateFaceDetectZone(deviceId, alarmZone.toString());
				}
				break;
			case R.id.alarm_zone_cancel_txt:
				onBackPressed();
				break;
		}
	}

	@Override
	public void onAlarmZone(Business business, String deviceId, String imageUrl) {
		// A null or empty URL skips Picasso and goes straight to the failure state.
		if (imageUrl != null && !imageUrl.isEmpty()) {
			Picasso.with(this).load(imageUrl).fit().into(mAlarmZoneImg, new com.squareup.picasso.Callback() {
				@Override
				public void onSuccess() {
					mLoadingView.setVisibility(View.GONE);
					mMenuLoadingView.setVisibility(View.GONE);
					// This only marks the select button as checked on screen; setChecked does not
					// fire onClick, so setSelectState is not called here.
					mAlarmZoneSelectRB.setChecked(true);
					setupZoneView();
				}

				@Override
				public void onError() {
					showLoadFailed();
				}
			});
		} else {
			showLoadFailed();
		}
	}

	/**
	 * Hides the spinner layout and shows the refresh image, which onClick routes back to
	 * loadAlarmZone.
	 */
	private void showLoadFailed() {
		mLoadingStatusTxt.setText(R.string.load_fail);
		mLoadingLayout.setVisibility(View.GONE);
		mLoadingRefreshImg.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConfigAlarmZone(String deviceId, Business business) {
		loadingDialog.dismiss();
		// An error code of 1 is treated as success and closes the screen; any other code leaves
		// the editor open, with a toast, so the user can try again.
		if (business.getErrorCode() == 1) {
			finish();
		} else {
			StatusBarUtils.setFullScreen(this);
			Toast.makeText(this, R.string.record_set_time_faild, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onBackPressed() {
		// The unsaved-changes prompt appears only once the editor is ready and the grid reports
		// edits. Confirming closes without saving, and cancelling restores full screen and stays.
		if (mMenuLoadingView.getVisibility() == View.GONE && mAlarmZoneView.isUpdatedAlarmZone()) {
			StatusBarUtils.setFullScreen(this);
			CommitProgressDialog.get(this).setConfirmListener(new CommitProgressDialog.CommitProgressListener() {
				@Override
				public boolean onAction(View view) {
					AlarmZoneSettingActivity.this.finish();
					return false;
				}
			}).setCancelListener(new CommitProgressDialog.CommitProgressListener() {
				@Override
				public boolean onAction(View view) {
					StatusBarUtils.setFullScreen(AlarmZoneSettingActivity.this);
					return false;
				}
			}).showUnsavedPrompt();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the spinner and unregisters both listeners, so strategy callbacks no longer reach
		// this destroyed activity.
		if (mLoadAnimator != null) {
			mLoadAnimator.cancel();
		}
		BusinessManager.getMineCamStrategy().unRegisterListener(OnGetAlarmZoneListener.class, this);
		BusinessManager.getMineCamStrategy().unRegisterListener(OnConfigAlarmZoneListener.class, this);
	}
}

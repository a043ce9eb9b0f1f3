/*
 * Overlays warning tips on the playback view, each a child of the inflated view_cam_tip layout
 * that callers show or hide: a speed tip with settable text, a non-WiFi tip that can hide itself
 * after three seconds, a tip about another user with an optional message, and a switch prompt.
 * Taps on the four close and switch controls go through onClick, which hides the matching tip. The
 * switch-now button also notifies the registered SwitchListener. The switch close button sets the
 * static viewSwitchClose flag, which every instance then shares.
 */
package com.fenvavel.ui.view.videocontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

/**
 * 播放页警告视图
 * 
 */
public class VideoWarnTipController extends RelativeLayout implements
		View.OnClickListener {

	/**
	 * Static, so once one controller sets it, it reads true in all of them; nothing in this class
	 * resets it.
	 */
	public static boolean viewSwitchClose = false;// 是否关闭切换提示
	private SwitchListener switchListener;
	/**
	 * Holds the last scheduled auto-hide task, so a later show call can cancel it with
	 * removeCallbacks on the same view that posted it.
	 */
	private Runnable autoHideNotWifi;

	@ViewInject(R.id.imageViewClose)
	ImageView imageViewClose;
	@ViewInject(R.id.viewNotWifi)
	View viewNotWifi;
	@ViewInject(R.id.viewSpeed)
	RelativeLayout viewSpeed;

	@ViewInject(R.id.speed_text)
	TextView speedText;
	@ViewInject(R.id.viewAnotherUser)
	View viewAnotherUser;
	@ViewInject(R.id.viewAnotherUserClose)
	ImageView viewAnotherUserClose;
	@ViewInject(R.id.viewAnotherUserText)
	TextView viewAnotherUserText;
	@ViewInject(R.id.viewSwitch)
	View viewSwitch;
	@ViewInject(R.id.imageViewSwitchClose)
	ImageView imageViewSwitchClose;
	@ViewInject(R.id.buttonSwitchNow)
	Button buttonSwitchNow;

	/**
	 * Unlike the attribute constructor, this one does not inflate view_cam_tip, inject the
	 * annotated fields or wire click handling.
	 */
	public VideoWarnTipController(Context context) {
		super(context);
	}

	public VideoWarnTipController(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_cam_tip, this, true);
		// Injection must follow inflation, because it binds the @ViewInject fields from the
		// inflated tree that the listener calls below dereference.
		ViewHelper.inject(this, view);

		imageViewClose.setOnClickListener(this);
		viewAnotherUserClose.setOnClickListener(this);
		buttonSwitchNow.setOnClickListener(this);
		imageViewSwitchClose.setOnClickListener(this);
	}

	/**
	 * Returns the shared closed flag, true once a switch tip's close button was tapped.
	 */
	public boolean isViewSwitchClosed() {
		return viewSwitchClose;
	}

	public boolean isVisible() {
		return getVisibility() == View.VISIBLE ? true : false;
	}

	public void setListener(SwitchListener listener) {
		this.switchListener = listener;
	}

	/*************************** Speed *****************************/
	public void showViewSpeed() {
		viewSpeed.setVisibility(View.VISIBLE);
	}

	public void hideViewSpeed() {
		// INVISIBLE rather than GONE, so the speed tip keeps its space in the layout, unlike the
		// other tips.
		viewSpeed.setVisibility(View.INVISIBLE);
	}

	public void setSpeedText(String speed) {
		speedText.setText(speed);
	}

	public void setViewSpeedEnable(boolean isEnable){
		viewSpeed.setEnabled(isEnable);
	}

	/*************************** NotWifi *****************************/
	public void hideViewNotWifi() {
		viewNotWifi.setVisibility(View.GONE);
	}

	public void showViewNotWifi() {
		if (autoHideNotWifi != null) {
			viewNotWifi.removeCallbacks(autoHideNotWifi);
		}
		viewNotWifi.setVisibility(View.VISIBLE);
	}

	public void showAutoDisNotWiFi() {
		viewNotWifi.setVisibility(View.VISIBLE);
		// The pending hide is cancelled by showViewNotWifi, so a persistent tip stays visible.
		if (autoHideNotWifi != null) {
			viewNotWifi.removeCallbacks(autoHideNotWifi);
		}
		// A new task is made on each call, and the previous one was cancelled above, so repeated
		// calls restart the 3000 ms countdown; calls at 0 s and 2 s hide the tip at 5 s.
		autoHideNotWifi = new Runnable() {
			@Override
			public void run() {
				if (viewNotWifi != null) {
					viewNotWifi.setVisibility(View.GONE);
				}
			}
		};
		viewNotWifi.postDelayed(autoHideNotWifi, 3000);
	}

	/*************************** AnotherUse *****************************/
	public void hideViewAnotherUse(){
		viewAnotherUser.setVisibility(View.GONE);
	}

	public void showViewAnotherUse(){
		viewAnotherUser.setVisibility(View.VISIBLE);
	}

	public void showViewAnotherUse(String message){
		viewAnotherUserText.setText(message);
		viewAnotherUser.setVisibility(View.VISIBLE);
	}

	/*************************** Switch *****************************/
	public void showViewSwitch(){
		viewSwitch.setVisibility(View.VISIBLE);
	}

	public void hideViewSwitch(){
		viewSwitch.setVisibility(View.GONE);
	}

	// 仅在不显示时隐藏切换提示
	public void isShowViewSwitch(boolean isShow) {
		if (!isShow) {
			hideViewSwitch();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.imageViewClose:// 关闭非WiFi提示
				hideViewNotWifi();
				break;
			case R.id.viewAnotherUserClose:// 关闭其他用户提示
				hideViewAnotherUse();
				break;
			// The tip is hidden before the listener runs, so a listener that shows it again is not
			// overridden.
			case R.id.buttonSwitchNow:// 立即切换
				hideViewSwitch();
				if (switchListener != null)
					switchListener.onSwitchNow(this);
				break;
			case R.id.imageViewSwitchClose:// 关闭切换摄像头提示
				hideViewSwitch();
				viewSwitchClose = true;
				break;
		}
	}

	public interface SwitchListener {
		void onSwitchNow(VideoWarnTipController controller);
	}

}

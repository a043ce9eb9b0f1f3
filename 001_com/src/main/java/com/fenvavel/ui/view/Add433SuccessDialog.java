/*
 * Confirms that a 433 accessory was added, choosing the title, icon and tip text by device type,
 * and offers to test the device now or later. Doorbell, window contact and infrared each have
 * their own branch, and any other type value falls into the smoke branch. "Later" dismisses the
 * dialog and pops the back stack to AlarmItemSettingFragment. "Now" pushes a
 * Dev433TestOpenFragment for the same device id, type and name above that fragment, then
 * dismisses. Touches outside are ignored and onKeyDown handles no key, so the user is steered to
 * one of the two options.
 */
package com.fenvavel.ui.view;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.alarm.AlarmItemSettingFragment;
import com.fenvavel.ui.fragment.dev433.Dev433TestOpenFragment;
import com.fenvavel.ui.fragment.dev433.Dev433Type;

/**
 * 433主机添加成功弹窗
 *
 */
public class Add433SuccessDialog extends Dialog implements View.OnClickListener{

	TextView titleText;
	ImageView icon;
	ImageView animImage;
	TextView tipText;
	private int deviceType;
	private String deviceId;
	private String deviceName;
	private FragmentActivity activity;

	/**
	 * did is kept as deviceId and later passed to the test fragment together with the type and
	 * name.
	 */
	public Add433SuccessDialog(FragmentActivity activity, String did, int deviceType, String deviceName) {
		super(activity, R.style.load_dialog);
		this.deviceType = deviceType;
		this.deviceId = did;
		this.deviceName = deviceName;
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_433_success_two);
		// bindViews runs inside each branch and must come after setContentView, since it looks up
		// views in the inflated layout.
		if (deviceType == Dev433Type.DOORBELL) {//门铃
			bindViews();
			titleText.setText(R.string.add_433_success_title_doorbell_tip);
			icon.setImageResource(R.drawable.add_433_doorbell_suc);
			tipText.setText(R.string.add_433_success_tip1);
		} else if (deviceType == Dev433Type.WINDOW) {//门磁
			bindViews();
			titleText.setText(R.string.add_433_success_title_window_tip);
			icon.setImageResource(R.drawable.add_433_open_window_and_door_suc);
			tipText.setText(R.string.add_433_success_tip2);
		} else if (deviceType == Dev433Type.INFRARED ) {//红外
			bindViews();
			titleText.setText(R.string.add_433_success_title_infrared_tip);
			icon.setImageResource(R.drawable.add_433_infrared_suc);
			tipText.setText(R.string.add_433_success_tip2);
		} else {//烟雾
			bindViews();
			titleText.setText(R.string.add_433_success_title_smoke_tip);
			icon.setImageResource(R.drawable.add_433_smoke_suc);
			tipText.setText(R.string.add_433_success_tip1);
		}
		setCanceledOnTouchOutside(false);
		TextView experienceLater = (TextView) findViewById(R.id.experience_later);
		TextView testOpen = (TextView) findViewById(R.id.experience_now);
		experienceLater.setOnClickListener(this);
		testOpen.setOnClickListener(this);

	}

	private void bindViews() {
		icon = (ImageView) findViewById(R.id.add_433_img);
		animImage = (ImageView) findViewById(R.id.imageView3);
		tipText = (TextView) findViewById(R.id.add_433_text);
		titleText = (TextView) findViewById(R.id.text_title_tip);

		//开始播放动画
		AnimationDrawable animDrawable = (AnimationDrawable) animImage.getDrawable();
		animDrawable.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.experience_later:
				// The dialog is dismissed first, then the fragment stack is popped back to the
				// alarm settings screen.
				dismiss();
				BaseFragment.popBackStack(activity, AlarmItemSettingFragment.class);
				break;
			case R.id.experience_now:
				Fragment fragment = Dev433TestOpenFragment.actionInstance(deviceId, deviceType, deviceName);
				// The test screen is added above AlarmItemSettingFragment before the dialog is
				// dismissed.
				BaseFragment.addJumpToBackStack(activity, fragment, AlarmItemSettingFragment.class);
				dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}

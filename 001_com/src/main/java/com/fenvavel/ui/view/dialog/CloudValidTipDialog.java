/*
 * Offers two follow-ups for a camera's cloud recording, opening its alarm settings or opening a
 * purchase web page, plus a close button. One static instance is shared while it belongs to the
 * same activity; dismiss and cancel both clear it, so the next get builds a fresh dialog. The
 * camera id must be set before a button is pressed, since both actions read it.
 */
package com.fenvavel.ui.view.dialog;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.alarm.AlarmItemSettingFragment;
import com.fenvavel.ui.util.TextHighlighter;

/**
 * 云录像提示弹框: 开启报警或购买云录像
 */
public class CloudValidTipDialog extends Dialog implements View.OnClickListener {
	/**
	 * Cleared by dismiss and cancel, which every button path goes through.
	 */
	private static CloudValidTipDialog instance;
	private String cameraId;
	private FragmentActivity activity;

	private CloudValidTipDialog(FragmentActivity activity) {
		super(activity, R.style.load_dialog);
		this.activity = activity;
		initViews();
	}

	/**
	 * An existing instance is reused only while it belongs to the given activity.
	 */
	public static CloudValidTipDialog get(FragmentActivity context) {
		if (instance == null || instance.activity != context) {
			synchronized (CloudValidTipDialog.class) {
				if (instance == null || instance.activity != context) {
					instance = new CloudValidTipDialog(context);
				}
			}
		}
		return instance;
	}

	private void initViews() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_cloudvalid_tip_view);
		findViewById(R.id.dialog_cloudvalidtip_openalarm).setOnClickListener(this);
		findViewById(R.id.dialog_cloudvalidtip_buycloud).setOnClickListener(this);
		findViewById(R.id.dialog_cloudvalidtip_close).setOnClickListener(this);
		TextHighlighter.styleMarkedTextHexSize((TextView) findViewById(R.id.dialog_cloudvalidtip_buycloud), "#FFFFFF", 30);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_cloudvalidtip_close:
			dismiss();
			break;
		case R.id.dialog_cloudvalidtip_openalarm:
			dismiss();
			// The camera is checked in order: powered off, then offline, then firmware updating;
			// each failing case only shows a toast, and the alarm settings fragment opens only
			// when none applies.
			CamLive camlive = BusinessManager.getMineCamStrategy().getCamLive(cameraId);
			if (camlive.isPowerOff()) {
				ErmuApplication.showToast(R.string.setting_cam_shutdown);
			} else if (camlive.isOffline()) {
				ErmuApplication.showToast(R.string.setting_cam_offline);
			} else if (isFirmwareUpdating(cameraId)) {
				ErmuApplication.showToast(R.string.dev_firmware_updating);
			} else {
				BaseFragment.addToBackStack(activity, AlarmItemSettingFragment.actionInstance(cameraId));
			}
			break;
		case R.id.dialog_cloudvalidtip_buycloud:
			dismiss();
			WebActivity.actionStart(getContext(), "cvrbuy", cameraId);
			break;
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		instance = null;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		instance = null;
	}

	@Override
	public void show() {
		super.show();

		WindowManager.LayoutParams params = getWindow().getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();

		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Width is 70% of the screen width in portrait and 40% in landscape, and height is 1.4
		// times the width; 1080x1920 gives 756 by 1058, and 1920x1080 gives 768 by 1075.
		params.width = metrics.heightPixels > metrics.widthPixels ? (int) (metrics.widthPixels * 0.7)
				: (int) (metrics.widthPixels * 0.4);
		params.height = (int) (params.width * 1.4);

		getWindow().setAttributes(params);
	}

	public CloudValidTipDialog setCameraId(String cameraId) {
		this.cameraId = cameraId;
		return this;
	}

	private boolean isFirmwareUpdating(String cameraId) {
		int update = BusinessManager.getCamSettingStrategy().isUpgradeStatus(cameraId);
		// Any positive status other than 5 counts as updating; zero or a negative value does not.
		return update > 0 && update != 5;
	}
}

/*
 * Shows the settings menu for one camera and opens a sub-screen for each row. The device id
 * arrives in the fragment arguments, is read in onCreateView, and is passed to every screen opened
 * from onClick. The camera name row opens an editor that reports the new name back through
 * callBack. The restart row sends a restart request and shows a loading dialog. onRestartCam
 * dismisses that dialog, and it reaches this fragment only between the listener registration in
 * onCreateView and its removal in onDestroyView.
 */
package com.fenvavel.ui.fragment.camseting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnRestartCamListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.constant.CronType;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.alarm.AlarmItemSettingFragment;
import com.fenvavel.ui.fragment.camseting.cron.CronSettingFragment;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 摄像头设置: one row per setting screen of the camera.
 */
public class SettingFragment extends BaseFragment implements EditCamNameFragment.OnCamNameCallback, OnRestartCamListener {
	/**
	 * actionInstance writes the device id under this key and onCreateView reads it back, so both
	 * must use the same string.
	 */
	private static final String INTENT_DEVICEID = "deviceId";
	private String deviceId;
	/**
	 * A new dialog is created for each restart. onRestartCam dismisses only the most recent one.
	 */
	private TimedLoadingDialog dialog;

	@ViewInject(R.id.setting_cam_name)
	TextView camName;

	/**
	 * Create this fragment only through this method, because onCreateView reads getArguments()
	 * without a null check.
	 */
	public static Fragment actionInstance(String deviceId) {
		Fragment fragment = new SettingFragment();
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_DEVICEID, deviceId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.cam_setting);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_cam_setting, container, false);
		ViewHelper.inject(this, rootView);
		deviceId = getArguments().getString(INTENT_DEVICEID);
		camName.setText(BusinessManager.getMineCamStrategy().getCamDescription(deviceId));
		// The registration lasts only while the view exists. onDestroyView removes it, so a late
		// restart result never touches views that are gone.
		BusinessManager.getCamSettingStrategy().registerListener(OnRestartCamListener.class, this);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusinessManager.getCamSettingStrategy().unRegisterListener(OnRestartCamListener.class, this);
	}

	@OnClick({R.id.setting_cam_name, R.id.setting_picture, R.id.setting_encrypt, R.id.setting_frame_rate,
			R.id.setting_timezone, R.id.setting_power_cron, R.id.setting_alarm, R.id.setting_cloud_rec,
			R.id.setting_cam_restart})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting_cam_name:
				// Setting this fragment as the listener makes callBack update the name row as soon
				// as the editor saves.
				EditCamNameFragment nameFragment = (EditCamNameFragment) EditCamNameFragment.actionInstance(deviceId);
				nameFragment.setOnControlListener(this);
				addToBackStack(nameFragment);
				break;
			case R.id.setting_picture:
				addToBackStack(FramesVideoFragment.actionInstance(getActivity(), deviceId));
				break;
			case R.id.setting_encrypt:
				addToBackStack(CamEncryptFragment.actionInstance(getActivity(), deviceId));
				break;
			case R.id.setting_frame_rate:
				addToBackStack(FrameRateFragment.actionInstance(getActivity(), deviceId));
				break;
			case R.id.setting_timezone:
				addToBackStack(OptionTimezoneFragment.actionInstance(getActivity(), deviceId, null));
				break;
			case R.id.setting_power_cron:
				addToBackStack(CronSettingFragment.actionInstance(CronType.POWER, deviceId));
				break;
			case R.id.setting_alarm:
				addToBackStack(AlarmItemSettingFragment.actionInstance(deviceId));
				break;
			case R.id.setting_cloud_rec:
				addToBackStack(CloudRecInfoFragment.actionInstance(deviceId));
				break;
			case R.id.setting_cam_restart:
				// When offline, only a toast appears. No restart request is sent and no dialog is
				// created.
				if (!ErmuApplication.isNetworkAvailable()) {
					ErmuApplication.showToast(R.string.network_low);
					return;
				}
				// The request goes out first and the dialog is shown afterwards. onRestartCam
				// closes the dialog when the result arrives.
				BusinessManager.getCamSettingStrategy().restartCamDev(deviceId);
				dialog = new TimedLoadingDialog(getActivity());
				dialog.show();
				dialog.setMessage(getString(R.string.restart_dev_current));
				break;
		}
	}

	@Override
	public void callBack(String name) {
		camName.setText(name);
	}

	@Override
	public void onRestartCam(Business business) {
		// The null check covers a result that arrives when this fragment never created a dialog.
		if (dialog != null) {
			dialog.dismiss();
		}
		// A successful restart shows nothing beyond closing the dialog. Only a failure shows a
		// toast.
		if (!business.isSuccess()) {
			ErmuApplication.showToast(R.string.restart_dev_failed);
		}
	}
}

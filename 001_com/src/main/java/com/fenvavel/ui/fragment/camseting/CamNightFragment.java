/*
 * Sets a camera's night mode from a three-button radio group. A change of check sends
 * setDevNightMode for the device id taken from the arguments, then shows a timed loading dialog.
 * The strategy's reply arrives in onCamSetting, which ignores other cameras and other setting
 * types, closes the dialog and toasts on failure. The setting listener is registered in
 * onCreateView and removed in onDestroyView.
 */
package com.fenvavel.ui.fragment.camseting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnCamSettingListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.constant.CamSettingType;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

/**
 * 夜视补光: automatic, always on or off (night mode 0, 1, 2).
 */
public class CamNightFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, OnCamSettingListener {
	private static final String INTENT_DEVICEID = "deviceId";
	private String deviceId;
	private TimedLoadingDialog dialog;

	@ViewInject(R.id.night_mode_group)
	RadioGroup group;

	public static Fragment actionInstance(FragmentActivity activity, String deviceId) {
		Fragment fragment = new CamNightFragment();
		Bundle bundle = new Bundle();
		// The device id travels in the arguments and is read back in onCreateView.
		bundle.putString(INTENT_DEVICEID, deviceId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.night_vision);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_cam_night, container, false);
		ViewHelper.inject(this, view);
		deviceId = getArguments().getString(INTENT_DEVICEID);
		BusinessManager.getCamSettingStrategy().registerListener(OnCamSettingListener.class, this);
		// Set after injection, and no button is checked here, so building the view sends no
		// request.
		group.setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusinessManager.getCamSettingStrategy().unRegisterListener(OnCamSettingListener.class, this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		if (!ErmuApplication.isNetworkAvailable()) {
			ErmuApplication.showToast(R.string.network_low);
			return;
		}
		// Maps buttons to modes: night_mode_on gives 1, night_mode_off gives 2, and any other id,
		// such as the automatic button, gives 0.
		int night = checkedId == R.id.night_mode_on ? 1 : checkedId == R.id.night_mode_off ? 2 : 0;
		BusinessManager.getCamSettingStrategy().setDevNightMode(deviceId, night);
		// The dialog opens after the request is sent and is closed by onCamSetting.
		dialog = new TimedLoadingDialog(getActivity());
		dialog.setMessage(getString(R.string.setting_net_loading_text));
		dialog.show();
	}

	@Override
	public void onCamSetting(CamSettingType type, String cameraId, Business business) {
		// Replies for other cameras or other setting types return early and leave the dialog open;
		// calling equals on deviceId means a null cameraId never matches.
		if (!deviceId.equals(cameraId) || type != CamSettingType.STATUS) {
			return;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		if (!business.isSuccess()) {
			ErmuApplication.showToast(R.string.setting_failed);
		}
	}
}

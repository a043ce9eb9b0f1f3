/*
 * Shows a tip screen from the fragment_noopen_nas layout. Its nas_start_setting_btn button opens
 * NasSettingFragment for the device passed in. actionInstance saves the id under DEVICEID in the
 * arguments Bundle. onCreateView inflates the view and binds onClick through ViewHelper.inject.
 * onClick later reads the id back.
 */
package com.fenvavel.ui.fragment.tipfrag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cms.fenvavel.R;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.local.NasSettingFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.event.OnClick;

public class NoOpenNasFragment extends Fragment {
	/**
	 * The same key must be used for putString in actionInstance and getString in onClick.
	 */
	private static String DEVICEID = "deviceId";

	public static Fragment actionInstance(String deviceId) {
		Fragment fragment = new NoOpenNasFragment();
		Bundle args = new Bundle();
		args.putString(DEVICEID, deviceId);
		// Arguments set here are restored with the fragment, unlike an instance field.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_noopen_nas, container, false);
		ViewHelper.inject(this, view);
		return view;
	};

	@OnClick(R.id.nas_start_setting_btn)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nas_start_setting_btn:
			// Requires creation through actionInstance; a fragment without arguments would hit a
			// null Bundle here.
			Fragment fragment = NasSettingFragment.actionInstance(getArguments().getString(DEVICEID));
			// Adds the NAS setting fragment through BaseFragment using the current host activity.
			BaseFragment.addToBackStack(getActivity(), fragment);
			break;

		default:
			break;
		}
	}
}

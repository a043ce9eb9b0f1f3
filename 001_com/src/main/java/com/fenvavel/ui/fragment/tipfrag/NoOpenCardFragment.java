/*
 * Shows a tip screen whose start_setting_btn button opens NasSettingFragment for one device.
 * actionInstance stores the device id in the fragment's arguments. onCreateView inflates
 * fragment_noopen_card and wires onClick through ViewHelper.inject. The click reads the id back
 * out of the arguments.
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

public class NoOpenCardFragment extends Fragment {
	/**
	 * Bundle key shared by actionInstance when writing the id and by onClick when reading it back.
	 */
	private static String DEVICEID = "deviceId";

	public static Fragment actionInstance(String deviceId) {
		Fragment fragment = new NoOpenCardFragment();
		Bundle args = new Bundle();
		// Keeping the id in the arguments Bundle means it survives if the framework recreates the
		// fragment.
		args.putString(DEVICEID, deviceId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_noopen_card, container, false);
		ViewHelper.inject(this, view);
		return view;
	};

	@OnClick(R.id.start_setting_btn)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_setting_btn:
			// Assumes the fragment came from actionInstance; otherwise getArguments() returns null
			// and this line throws.
			Fragment fragment = NasSettingFragment.actionInstance(getArguments().getString(DEVICEID));
			// Opens the setting screen through BaseFragment.addToBackStack with the host activity.
			BaseFragment.addToBackStack(getActivity(), fragment);
			break;

		default:
			break;
		}
	}
}

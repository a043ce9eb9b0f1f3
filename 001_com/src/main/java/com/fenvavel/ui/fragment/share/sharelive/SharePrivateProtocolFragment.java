/*
 * Shows the terms of a private share for one camera. The begin button pushes the private share
 * success screen for the same camera id, which only passes through this fragment's arguments.
 */
package com.fenvavel.ui.fragment.share.sharelive;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cms.fenvavel.R;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.event.OnClick;

/**
 * Terms of a private share; agreeing opens the private share of the camera.
 */
public class SharePrivateProtocolFragment extends BaseFragment {

	/**
	 * Key under which actionInstance stores the camera id and onClick reads it back.
	 */
	public static final String SHARE_DEVICEID = "deviceid";

	/**
	 * Only the camera id is stored in the arguments.
	 */
	public static Fragment actionInstance(Context context, String deviceId) {
		Fragment fragment = new SharePrivateProtocolFragment();
		Bundle args = new Bundle();
		args.putString(SHARE_DEVICEID, deviceId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_apply_private_protocol, container, false);
		ViewHelper.inject(this, view);
		return view;
	}

	@OnClick({R.id.buttonBegin})
	public void onClick(View view) {
		// The id is read from the arguments at click time, so it is the one that was given to
		// actionInstance.
		addToBackStack(SharePrivateSuccessFragment.actionInstance(getActivity(), getArguments().getString(SHARE_DEVICEID)));
	}

	@Override
	protected void onCreateActionBar(BaseFragment actionbarFragment) {
		setCommonActionBar(R.string.share_privacy);
	}
}

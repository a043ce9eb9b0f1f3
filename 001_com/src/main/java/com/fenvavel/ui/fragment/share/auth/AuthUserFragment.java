/*
 * Lists the users a camera is granted to and keeps that list current. onCreateView registers this
 * fragment as an OnGrantUserListener on the share strategy and asks it to sync the camera's grant
 * users. onGrantUser then refills the adapter from the strategy's stored list, but only for a
 * successful result about this same camera. A new sync is requested each time the fragment is
 * shown again after being hidden, and the listener is removed in onDestroyView.
 */
package com.fenvavel.ui.fragment.share.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.listener.OnGrantUserListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.GrantUser;
import com.fenvavel.ui.adapter.AuthUserAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.share.grandcode.GrandCodeFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * The users one camera is granted to. A row opens that user's page; the grant code button makes
 * a code for more users.
 */
public class AuthUserFragment extends BaseFragment implements OnGrantUserListener, AdapterView.OnItemClickListener {

	/**
	 * Key of the camera id in the fragment arguments.
	 */
	private static final String KEY_DEVICEID = "deviceid";

	@ViewInject(R.id.auth_user_list)
	ListView mUserList;

	private AuthUserAdapter mAdapter;
	private String deviceId;

	/**
	 * Only the camera id goes into the arguments; the user list itself is loaded later by the
	 * sync.
	 */
	public static Fragment actionInstance(FragmentActivity activity, String deviceId) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_DEVICEID, deviceId);
		AuthUserFragment fragment = new AuthUserFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.permission_auth);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_auth_user, container, false);
		ViewHelper.inject(this, view);
		deviceId = getArguments().getString(KEY_DEVICEID);
		mAdapter = new AuthUserAdapter(getActivity());
		mUserList.setAdapter(mAdapter);
		mUserList.setOnItemClickListener(this);
		// Registered before syncGrantUsers is called, so the result of that sync reaches
		// onGrantUser.
		BusinessManager.getCamShareStrategy().registerListener(OnGrantUserListener.class, this);
		BusinessManager.getCamShareStrategy().syncGrantUsers(deviceId);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistered with the same interface class that was used to register.
		BusinessManager.getCamShareStrategy().unRegisterListener(OnGrantUserListener.class, this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Back from a user's page (remark changed or user dropped): read the list again.
		if (!hidden) {
			BusinessManager.getCamShareStrategy().syncGrantUsers(deviceId);
		}
	}

	@OnClick({R.id.grand_code})
	private void onClick(View view) {
		// The grant code screen gets the same camera id as this list.
		addToBackStack(GrandCodeFragment.actionInstance(deviceId));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every value the detail page receives comes from the tapped row's GrantUser, along with
		// this camera's id.
		GrantUser user = (GrantUser) mAdapter.getItem(position);
		addToBackStack(AuthUserInfoFragment.actionInstance(getActivity(), user.getUk(), deviceId, user.getViewNum(),
				user.getLastView(), user.getRemarkName(), user.getName(), user.getAvatar()));
	}

	@Override
	public void onGrantUser(Business business, String deviceId, int index) {
		// The callback can report on any camera, so failures and results for another id are
		// dropped. On a match, the list is read from the strategy, not from the callback
		// arguments.
		if (business.isSuccess() && this.deviceId.equals(deviceId)) {
			mAdapter.notifyDataChange(BusinessManager.getCamShareStrategy().getGrantUser(deviceId));
		}
	}
}

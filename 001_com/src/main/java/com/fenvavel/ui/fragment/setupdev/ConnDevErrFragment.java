/*
 * Shows a failure reason passed in the arguments under the key "error". A help button opens
 * DevConnectHelperFragment, and the OK button pops this page. Both factories end in withText,
 * which any fragment in this package can use to attach a text the same way.
 */
package com.fenvavel.ui.fragment.setupdev;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 添加摄像机失败，显示原因
 */
public class ConnDevErrFragment extends BaseFragment {

	@ViewInject(R.id.setup_tip_text)
	TextView mErrText;

	public static Fragment actionInstance(String errorStr) {
		return withText(new ConnDevErrFragment(), errorStr);
	}

	public static Fragment actionInstance(Context context, int resId) {
		// context is used only to turn resId into the string that is stored.
		return actionInstance(context.getString(resId));
	}

	/**
	 * Replaces any arguments the fragment already had; the key must match the one onCreateView
	 * reads.
	 */
	static Fragment withText(Fragment fragment, String text) {
		Bundle args = new Bundle();
		args.putString("error", text);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.conn_dev_txt);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setup_tip, container, false);
		ViewHelper.inject(this, view);
		mErrText.setText(getArguments().getString("error"));
		return view;
	}

	@OnClick({ R.id.buttonOk, R.id.conn_err_help })
	public void onClick(View view) {
		if (view.getId() == R.id.conn_err_help) {
			// 重置摄像机及客服电话
			addToBackStack(DevConnectHelperFragment.actionInstance(getActivity()));
		} else {
			popBackStack();
		}
	}
}

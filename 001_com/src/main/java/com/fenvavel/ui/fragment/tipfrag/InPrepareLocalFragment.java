/*
 * Shows a notice page whose acknowledge button clears the hosting activity's whole fragment back
 * stack through BaseFragment.popBackAllStack. The class extends plain Fragment, so it uses
 * BaseFragment's static helper for this.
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
import com.viewinject.ViewHelper;
import com.viewinject.annotation.event.OnClick;

/**
 * 设备未准备好页面
 */
public class InPrepareLocalFragment extends Fragment {

	public static Fragment actionInstance() {
		Fragment fragment = new InPrepareLocalFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_inprepare_local, container, false);
		// Injection runs on the freshly inflated view so that the @OnClick handler below is bound
		// to dev_no_prepare_known_btn.
		ViewHelper.inject(this, view);
		return view;
	}

	@OnClick({R.id.dev_no_prepare_known_btn})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.dev_no_prepare_known_btn:
				// 已知晓
				BaseFragment.popBackAllStack(getActivity());
				break;
		}

	}

}

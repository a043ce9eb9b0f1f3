/*
 * Static help page explaining how to share the grant code, with a custom action bar whose back
 * button pops just this page.
 */
package com.fenvavel.ui.fragment.share.grandcode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 如何分享邀请码
 */
public class GrandCodeHelpFragment extends BaseFragment {
	@ViewInject(R.id.actionbar_title)
	TextView mActionbarTitle;
	@ViewInject(R.id.title_bg)
	LinearLayout titlebg;

	public static Fragment actionInstance() {
		return new GrandCodeHelpFragment();
	}

	@Override
	protected void onCreateActionBar(BaseFragment fromFragment) {
		// The custom bar is inflated here; onActionBarCreated then injects its views and sets the
		// title, so mActionbarTitle is only usable after that.
		setCustomActionBar(R.layout.actionbar_about);
	}

	@Override
	public void onActionBarCreated(View actionbar) {
		super.onActionBarCreated(actionbar);
		ViewHelper.inject(this, actionbar);
		mActionbarTitle.setText(R.string.grand_code_help_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View homeView = View.inflate(getActivity(), R.layout.fragment_grand_code_help, null);
		ViewHelper.inject(this, homeView);
		return homeView;
	}

	/**
	 * 点击事件
	 */
	@OnClick({ R.id.actionbar_back })
	private void onClick(final View view) {
		// Only the action bar back button is handled, and it pops just this page.
		switch (view.getId()) {
		case R.id.actionbar_back:
			popBackStack();
			break;
		}
	}
}

/*
 * Shows the public-share agreement page for one device. actionInstance stores the device id in the
 * fragment arguments, and tapping the begin button reads it back to open SharePublicEditFragment
 * with false as its third argument. Marked text in the agreement view is turned into coloured
 * clickable spans that open a web page.
 */
package com.fenvavel.ui.fragment.share.sharelive;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.TextHighlighter;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.event.OnClick;

/**
 * 炫耀协议页面
 */
public class SharePublicProtocolFragment extends BaseFragment {

	public static final String SHARE_DEVICEID = "deviceid";

	/**
	 * The context parameter is not used. The device id goes into the arguments bundle, which the
	 * framework keeps when it recreates the fragment.
	 */
	public static Fragment actionInstance(Context context, String deviceId) {
		Fragment fragment = new SharePublicProtocolFragment();
		Bundle args = new Bundle();
		args.putString(SHARE_DEVICEID, deviceId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_apply_public_protocol, container, false);
		ViewHelper.inject(this, view);
		TextView textView = (TextView) view.findViewById(R.id.public_protocol_tv);
		// TextHighlighter colours the marked parts of public_protocol_tv with #00acef. Tapping any
		// of them starts WebActivity with the key "agereement".
		TextHighlighter.linkifyMarkedTextWithListener(textView, "#00acef", new TextHighlighter.OnSpanClickListener() {

			@Override
			public void onSpanClick(View view) {
				WebActivity.actionStart(getActivity(), "agereement");
			}
		});
		return view;
	}

	@OnClick({R.id.actionbar_back, R.id.buttonBegin})
	public void onClick(View view) {
		if (view.getId() == R.id.buttonBegin) {
			// This depends on the fragment having been built through actionInstance, because that
			// is the only place where the arguments holding the id are set.
			String deviceId = getArguments().getString(SHARE_DEVICEID);
			Fragment fragment = SharePublicEditFragment.actionInstance(getActivity(), deviceId, false);
			addToBackStack(fragment);
		} else if (view.getId() == R.id.actionbar_back) {
			popBackStack();
		}
	}

	/**
	 * Left empty, so no common action bar is built here. Back navigation goes through the
	 * actionbar_back click instead.
	 */
	@Override
	protected void onCreateActionBar(BaseFragment actionbarFragment) {}
}

/*
 * Builds one page of the network setup guide from two arguments: the page index and the chosen
 * device. onCreateView sets the device picture only when it has one, and picks the tip text by
 * page.
 */
package com.fenvavel.ui.fragment.setupdev;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.ChoiceDevice;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

/**
 * One page of the network guide: page 0 shows the camera with its light or voice tip, page 1 the
 * cable connection.
 */
public class GuideSmartItemFragment extends BaseFragment {

	private static final String KEY_PAGE = "page";
	private static final String KEY_DEVICE = "device";

	@ViewInject(R.id.guide_image)
	ImageView mGuideImage;
	@ViewInject(R.id.guide_tip)
	TextView mGuideTip;

	/**
	 * Page and device are kept in the arguments so the fragment can be recreated from them.
	 */
	public static Fragment actionInstance(int page, ChoiceDevice device) {
		GuideSmartItemFragment fragment = new GuideSmartItemFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_PAGE, page);
		bundle.putSerializable(KEY_DEVICE, device);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * This page sets no action bar of its own.
	 */
	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide_smart_item, container, false);
		ViewHelper.inject(this, view);

		int page = getArguments().getInt(KEY_PAGE);
		ChoiceDevice device = (ChoiceDevice) getArguments().getSerializable(KEY_DEVICE);
		// A camera known only from its QR code has no picture (image id 0).
		if (device.getImageId() != 0) {
			mGuideImage.setImageResource(device.getImageId());
		}
		// Page 0 uses the device's own tip resource; any other page value, not only 1, shows the
		// wired tip.
		mGuideTip.setText(page == 0 ? device.getResTip() : R.string.setup_wired_tip);
		return view;
	}
}

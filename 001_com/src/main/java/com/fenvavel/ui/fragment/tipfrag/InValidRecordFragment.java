/*
 * Shows a notice page for one device. Its detail button starts WebActivity with the key
 * "cvrbuywebpage" and the device id that actionInstance stored in the arguments. A helper can
 * render a string as one bulleted paragraph with a grey bullet.
 */
package com.fenvavel.ui.fragment.tipfrag;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.util.DensityUtil;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.event.OnClick;

/**
 * 无效录制提示界面
 */
public class InValidRecordFragment extends Fragment {

	private static String DEVICEID = "deviceId";

	public static Fragment actionInstance(String deviceId) {
		Fragment fragment = new InValidRecordFragment();
		Bundle bundle = new Bundle();
		bundle.putString(DEVICEID, deviceId);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_invalid_record, container, false);
		ViewHelper.inject(this, view);
		return view;
	}

	@OnClick({R.id.buttonDetail})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.buttonDetail:
				// The id is read from the arguments at click time. It is present only when the
				// fragment was built through actionInstance(deviceId).
				String deviceId = getArguments().getString(DEVICEID);
				WebActivity.actionStart(getActivity(), "cvrbuywebpage", deviceId);
				break;
		}
	}

	private void showCircle(TextView textView, String string) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(string);
		// The first BulletSpan argument is the gap between bullet and text: 4 dp converted to
		// pixels for the screen density, so 8 px at a density of 2. One span covers the whole
		// string, which makes the text a single bulleted paragraph.
		BulletSpan bulletSpan = new BulletSpan(DensityUtil.dip2px(getActivity(), 4), Color.parseColor("#ff888888"));
		ssb.setSpan(bulletSpan, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ssb);
	}
}

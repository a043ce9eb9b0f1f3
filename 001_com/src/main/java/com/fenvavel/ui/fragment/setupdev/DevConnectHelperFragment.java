/*
 * Shows the device reset help screen with support contact details. onCreateView inflates the
 * layout and binds the fields through ViewHelper. For the Taiwan locale it then swaps in a local
 * phone number and hides the WeChat view. It also passes each of the four reset tip views to
 * TextHighlighter with the same color. Clicks on the phone view pick a call or an email by region,
 * and the OK button leaves the screen.
 */
package com.fenvavel.ui.fragment.setupdev;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.TextHighlighter;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

public class DevConnectHelperFragment extends BaseFragment {

	@ViewInject(R.id.offical_phone)
	TextView mOfficalPhone;
	@ViewInject(R.id.wechat_view)
	TextView mWechatView;
	@ViewInject(R.id.reset_cam_tip_normal)
	TextView reset_cam_tip_normal;
	@ViewInject(R.id.reset_cam_tip_ball)
	TextView reset_cam_tip_ball;
	@ViewInject(R.id.reset_cam_tip_qingji)
	TextView reset_cam_tip_qingji;
	@ViewInject(R.id.reset_cam_tip_yuntai)
	TextView reset_cam_tip_yuntai;

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.reset_dev);
	}

	public static Fragment actionInstance(Context context) {
		return new DevConnectHelperFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onBaseInflateView(inflater, R.layout.conn_device_help, container, false);
		// Injection has to run before the Taiwan branch and the highlighting calls, because both
		// use the injected fields.
		ViewHelper.inject(this, view);
		if (LanguageUtil.isTaiwan()) {
			mOfficalPhone.setText("02-555-0100");
			// INVISIBLE keeps the view's space in the layout, so the rows around it do not shift.
			mWechatView.setVisibility(View.INVISIBLE);
		}
		TextHighlighter.colorizeMarkedText(reset_cam_tip_normal, R.color.mycam_talk);
		TextHighlighter.colorizeMarkedText(reset_cam_tip_ball, R.color.mycam_talk);
		TextHighlighter.colorizeMarkedText(reset_cam_tip_qingji, R.color.mycam_talk);
		TextHighlighter.colorizeMarkedText(reset_cam_tip_yuntai, R.color.mycam_talk);
		return view;
	}

	@OnClick({ R.id.offical_phone, R.id.buttonOk })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.offical_phone:
			// Taiwan is checked before the overseas case, so it wins if both checks were to return
			// true.
			if (LanguageUtil.isTaiwan()) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "02-555-0100"));
				startActivity(intent);
			} else if (LanguageUtil.isOverseas()) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.support_cell_number) });
				// The email intent is started only when some app resolves it; otherwise the click
				// does nothing.
				if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.support_cell_number)));
				startActivity(intent);
			}
			break;
		case R.id.buttonOk:
			// OK closes this help screen by popping it from the back stack.
			popBackStack();
			break;
		default:
			break;
		}
	}
}

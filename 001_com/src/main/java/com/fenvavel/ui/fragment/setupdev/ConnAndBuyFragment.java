/*
 * Shows the entry screen of the add-device setup flow, with buttons to go back, start connecting,
 * open the code-received screen, or open a purchase web page. Creating the view keeps the screen
 * on and sets three setup preference flags, and destroying it turns screen-on off again and quits
 * setup mode.
 */
package com.fenvavel.ui.fragment.setupdev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cms.fenvavel.R;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.share.grandcode.GrandCodeReceivedFragment;
import com.fenvavel.ui.util.ScreenHelper;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 确认设置安装方式
 * 
 */
public class ConnAndBuyFragment extends BaseFragment {

	// 点击手册购买
	@ViewInject(R.id.buy_dev_text)
	RelativeLayout	mBuyDevView;

	/**
	 * 创建Fragment的工厂方法
	 */
	public static Fragment actionInstance(Context context) {
		// The context argument is unused, so every call returns a fresh fragment with no
		// arguments.
		return new ConnAndBuyFragment();
	}

	@Override
	protected void onCreateActionBar(BaseFragment actionBar) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_add_dev, container, false);
		ViewHelper.inject(this, contentView);
		// The buy entry is hidden when either the language check or LAN mode says so.
		boolean isForbidBuyDev = LanguageUtil.isBuyDevHidden() || ApiRoute.isLanMode();
		// INVISIBLE rather than GONE keeps the layout space, so the other buttons do not shift.
		mBuyDevView.setVisibility(isForbidBuyDev ? View.INVISIBLE : View.VISIBLE);

		ScreenHelper.keepScreenOn(getActivity());
		// 配置wifi界面
		BusinessManager.getPreferenceBusiness().setInputWifiPa(true);
		// These flags are set again each time the view is recreated, not only on first entry.
		BusinessManager.getPreferenceBusiness().setRebBlueLight(true);
		BusinessManager.getPreferenceBusiness().setIsFirstQrSetup(true);

		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the keepScreenOn call made in onCreateView, so screen-on lasts only while this
		// view exists.
		ScreenHelper.clearKeepScreenOn(getActivity());
		// 退出自动切换wifi状态
		BusinessManager.getSetupDevStrategy().quitSetupDev();
	}

	@OnClick({ R.id.add_dev_back, R.id.conn_dev_text, R.id.grand_code_received_text, R.id.buy_dev_text })
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回上一页
		case R.id.add_dev_back:
			popBackStack();
			break;
		// 开始连接
		case R.id.conn_dev_text:
			// Pushing onto the back stack lets popBackStack on the next screen return here.
			super.addToBackStack(ChoiceDeviceFragment.actionInstance(getActivity()));
			break;
		// 接受大码
		case R.id.grand_code_received_text:
			super.addToBackStack(GrandCodeReceivedFragment.actionInstance());
			break;
		// webview
		case R.id.buy_dev_text:
			WebActivity.actionStart(getActivity(), "buycam");
			break;
		}
	}

}

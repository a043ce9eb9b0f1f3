/*
 * Shows the guide that comes before network setup of a device, as one pager page or two (the
 * second only when the device is not Wi-Fi connected), with tabs and a start button. Page
 * selection sets the button and help-link texts from the product and from whether a CamDev was
 * passed. The start button passes the page index on to ConfigWifiFragment or ConnDevFragment, and
 * a one-time voice prompt plays while the guide is open.
 */
package com.fenvavel.ui.fragment.setupdev;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.config.ServerUrls;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.util.Logger;
import com.fenvavel.client.model.ChoiceDevice;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.AudioPlayer;
import com.fenvavel.ui.util.ScreenHelper;
import com.fenvavel.ui.view.ViewPagerZoom.ViewPagerScroller;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SearchGuideDevFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	/**
	 * Argument keys; the CamDev entry is present only when the three-argument actionInstance was
	 * used.
	 */
	private static final String KEY_CamDev = "camDev";
	private static final String KEY_DEVICE = "device";

	@ViewInject(R.id.actionbar_tab1)
	TextView mActionBarTab1;
	@ViewInject(R.id.actionbar_tab2)
	TextView mActionBarTab2;
	@ViewInject(R.id.actionbar_title)
	LinearLayout mActionBarTitle;
	@ViewInject(R.id.no_blue_or_red)
	TextView no_blue_or_red;

	@ViewInject(R.id.start_configurtion)
	Button start_configurtion;

	@ViewInject(R.id.view_pager)
	ViewPager mViewPager;

	@ViewInject(R.id.viewpager_lay)
	RelativeLayout mViewPagerLay;

	ArrayList<Fragment> fragments;

	/**
	 * Stored device-add error count, only logged here.
	 */
	int times;
	/**
	 * Bound to the same view id as no_blue_or_red, so both fields refer to one view.
	 */
	@ViewInject(R.id.no_blue_or_red)
	TextView mNoBlueOrRed;
	private CamDev camDev;

	private ChoiceDevice device;
	/**
	 * Stays -1 until start is tapped, then holds the page index passed to the next fragment.
	 */
	private int currentPager = -1;

	public static Fragment actionInstance(Context context, ChoiceDevice device) {
		SearchGuideDevFragment fragment = new SearchGuideDevFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_DEVICE, device);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static Fragment actionInstance(Context context, ChoiceDevice device, CamDev camDev) {
		SearchGuideDevFragment fragment = new SearchGuideDevFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_DEVICE, device);
		bundle.putSerializable(KEY_CamDev, camDev);
		fragment.setArguments(bundle);
		return fragment;
	}
    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_guide, container, false);
		ViewHelper.inject(this, view);
		// 保持屏幕常亮
		getActivity().getWindow()
						.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Bundle bundle = getArguments();
		device = (ChoiceDevice) bundle.getSerializable(KEY_DEVICE);
		// Null when the two-argument actionInstance created this fragment.
		camDev = (CamDev) bundle.getSerializable(KEY_CamDev);

		//disale touch event
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true ;
			}
		});
		
		ScreenHelper.acquireWakeLock(getActivity());
		// 添加下划线
		mNoBlueOrRed.getPaint().setFlags(mNoBlueOrRed.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		// 网络配置语音提示
		boolean rebBlueLight = BusinessManager.getPreferenceBusiness().getRebBlueLight();

		String language = LanguageUtil.getLanguage();

		if (rebBlueLight) {
			ScreenHelper.setHalfVolume(getActivity());
			if (language.equals("zh")) {
				int audio;
				String product = device.getProduct();

				// needYuntai is false only when imageId is non-zero and no CamDev was passed; for
				// example imageId 0, or any passed CamDev, makes it true.
				boolean needYuntai = device.getImageId() != 0 && camDev == null ? false : true;
				// Q1H and AIH2 always get the red-light prompt, other products with needYuntai get
				// add_qr_aih1, and the rest get the red/blue-light prompt.
				if (product.equals("Q1H") || product.equals("AIH2")) {
					audio = R.raw.add_red_light_tip;
				} else if (needYuntai && !product.equals("Q1H") && !product.equals("AIH2")) {
					audio = R.raw.add_qr_aih1;
				} else {
					audio = R.raw.add_red_blue_light_tip;
				}
				AudioPlayer.create(getActivity(), audio).playDelayed(100);
			}
			BusinessManager.getPreferenceBusiness().setRebBlueLight(false);
		}

		initViewPager();
		return view;
	}

	private void initViewPager() {

		// With a Wi-Fi connection there is only page 0, no page listener and an invisible tab bar.
		boolean wifiConn = device.isWifiConn();
		if (!wifiConn) {
			mViewPager.setOnPageChangeListener(this);
			mViewPager.setPageMargin(0);
		}
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(pagerAdapter);

		// 获取错误次数
		times = BusinessManager.getPreferenceBusiness().getDevAddErrorTimes();
		Logger.info("getDevAddErrorTimes" + times);

		fragments = new ArrayList<Fragment>();
		fragments.add(GuideSmartItemFragment.actionInstance(0, device));
		if (!wifiConn)
			fragments.add(GuideSmartItemFragment.actionInstance(1, device));

		//view switch
		mActionBarTitle.setVisibility(wifiConn?View.INVISIBLE:View.VISIBLE);

		// Called directly so the texts for page 0 are set even when wifiConn leaves no listener
		// registered.
		onPageSelected(0);
		// Adapter starts with an empty list, and notifyDataSetChanged makes the pager pick up the
		// one or two pages.
		pagerAdapter.setFragments(fragments);
		mViewPager.setCurrentItem(0);
		no_blue_or_red.setVisibility(View.VISIBLE);

		// Touches on the surrounding layout are forwarded to the pager, so swipes outside its
		// bounds still change page.
		mViewPagerLay.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return mViewPager.dispatchTouchEvent(event);
			}
		});

		// Reflection swaps ViewPager's private mScroller for a ViewPagerScroller with an
		// accelerate-decelerate interpolator. If the field cannot be found or set, the stack trace
		// is printed and the default scroller stays.
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			// 通过Interporlator控制动画速度
			AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
			ViewPagerScroller scroller = new ViewPagerScroller(mViewPager.getContext(), interpolator);
			mScroller.set(mViewPager, scroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ScreenHelper.restoreVolume(getActivity());
		AudioPlayer.getInstance().release();
	}

	/**
	 * Hiding this fragment stops the prompt and restores volume, as onPause and onDestroyView also
	 * do.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			ScreenHelper.restoreVolume(getActivity());
			AudioPlayer.getInstance().release();
		}
	}

	@OnClick({ R.id.actionbar_back, R.id.actionbar_tab1, R.id.actionbar_tab2, R.id.start_configurtion, R.id.no_blue_or_red })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_blue_or_red:
			// Opens help page 4 in a WebActivity.
			WebActivity.actionStart(getActivity(), "add_cam_help", ServerUrls.getAppHelpUrl(4));
			break;
		case R.id.start_configurtion:
			Fragment fragment = null;
			currentPager = mViewPager.getCurrentItem();
			// needYuntai is true whenever camDev is non-null, so the first branch runs exactly
			// when a CamDev was passed. Page 1 sets devType 7 and goes to ConnDevFragment, page 0
			// sets devType 8 and goes to ConfigWifiFragment with the CamDev, and without one
			// ConfigWifiFragment gets only the page and product.
			boolean needYuntai = device.getImageId() != 0 && camDev == null ? false : true;
			if (needYuntai && camDev != null) {
				if (currentPager == 1) {
					camDev.setDevType(7);
					fragment = ConnDevFragment.actionInstance(camDev);
				} else {
					camDev.setDevType(8);
					fragment = ConfigWifiFragment.actionInstance(currentPager, device.getProduct(), camDev);
				}
			} else {
				fragment = ConfigWifiFragment.actionInstance(currentPager, device.getProduct());
			}
			addSingleToBackStack(getActivity(), fragment);
			break;
		case R.id.actionbar_back:
			popBackStack();
			 break;
		case R.id.actionbar_tab1:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.actionbar_tab2:
			mViewPager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * Returns the prebuilt fragment instances, and the list is replaced wholesale by setFragments.
	 */
	class ViewPagerAdapter extends FragmentStatePagerAdapter {

		List<Fragment> fragments = new ArrayList<Fragment>();

		ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		void setFragments(List<Fragment> fragments) {
			this.fragments = fragments;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Clears both tabs, then marks the selected one with an underline drawable and fake bold text.
	 * On page 0 "Z1H" and other unlisted products show light texts when needYuntai is false and
	 * voice texts otherwise, "Q1H"/"AIH2" show red-light texts and "common" shows voice texts;
	 * page 1 shows the wired text and hides the help link.
	 */
	@Override
	public void onPageSelected(int position) {

		int noVoiceId = R.string.setup_shape_no_voice_tip;
		int voiceId = R.string.setup_shape_voice_tip;
		mActionBarTab1.setCompoundDrawables(null, null, null, null);
		mActionBarTab2.setCompoundDrawables(null, null, null, null);
		mActionBarTab1.setSelected(false);
		mActionBarTab2.setSelected(false);

		Drawable bottomDrawable = getResources().getDrawable(R.drawable.viewpager_line);
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set or the
		// underline has zero size.
		bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight());

		switch (position) {
		case 0:
			boolean needYuntai = device.getImageId() != 0 && camDev == null ? false : true;
			String product = device.getProduct();
			if (product.equals("Z1H")) {
				boolean needRedBlue = !needYuntai;
				start_configurtion.setText(needRedBlue ? R.string.light_for_yuntai : voiceId);
				no_blue_or_red.setText(needRedBlue ? R.string.no_light_yuntai : noVoiceId);
			} else if (product.equals("Q1H") || product.equals("AIH2")) {
				start_configurtion.setText(R.string.setup_red_light);
				no_blue_or_red.setText(R.string.setup_no_red_light);
			} else if (product.equals("common")) {
				start_configurtion.setText(R.string.setup_shape_voice_tip);
				no_blue_or_red.setText(R.string.setup_shape_no_voice_tip);
			} else {
				boolean needRedBlue = !needYuntai;
				start_configurtion.setText(needRedBlue ? R.string.setup_red_blue_light : voiceId);
				no_blue_or_red.setText(needRedBlue ? R.string.setup_no_red_blue_light : noVoiceId);
			}

			no_blue_or_red.setVisibility(View.VISIBLE);

			mActionBarTab1.setSelected(true);
			mActionBarTab1.setCompoundDrawables(null, null, null, bottomDrawable);

			mActionBarTab1.getPaint().setFakeBoldText(true);
			mActionBarTab2.getPaint().setFakeBoldText(false);
			break;
		case 1:
			start_configurtion.setText(R.string.setup_wired_success);

			no_blue_or_red.setVisibility(View.GONE);

			mActionBarTab2.setSelected(true);
			mActionBarTab2.setCompoundDrawables(null, null, null, bottomDrawable);
			mActionBarTab1.getPaint().setFakeBoldText(false);
			mActionBarTab2.getPaint().setFakeBoldText(true);
			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPause() {
		super.onPause();
		ScreenHelper.restoreVolume(getActivity());
		AudioPlayer.getInstance().release();
	}
}

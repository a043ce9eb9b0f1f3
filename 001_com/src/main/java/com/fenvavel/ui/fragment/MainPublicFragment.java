/*
 * Builds a public channel screen with three parts: a collapsing app bar whose overlay fades in as
 * it collapses, an auto-playing image banner, and a tab strip over a pager of category pages.
 * onCreateView injects the views, and initView then wires the pager, strip and banner. initView
 * also registers this fragment with the shared PubCamBus for banner and category callbacks, then
 * asks for both. Each callback reads the results back from BusinessManager.getPubCamStrategy() and
 * pushes them into the banner or the pager adapter, and onDestroyView unregisters. Visibility
 * changes, whether from hiding the fragment or from the pager settling, are relayed to the
 * adapter's pages.
 */
package com.fenvavel.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.PubCamBus;
import com.fenvavel.client.listener.OnPubBannerListener;
import com.fenvavel.client.listener.OnPubListCategoryListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.Category;
import com.fenvavel.client.model.PublicBanner;
import com.fenvavel.client.util.Logger;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.adapter.ViewPagerIndicatorAdapter;
import com.fenvavel.ui.fragment.live.DeviceCategoryFragment;
import com.fenvavel.ui.fragment.live.DeviceMoreSearchFragment;
import com.fenvavel.ui.fragment.live.PublicShareFragment;
import com.squareup.picasso.Picasso;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;
import com.viewpagerindicator.PagerSlidingTabStrip;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MainPublicFragment extends BaseFragment
	implements ViewPager.OnPageChangeListener,
		OnPubBannerListener, OnPubListCategoryListener,
		ViewPagerIndicatorAdapter.OnCurrentPositionListener, OnBannerListener {

	@ViewInject(R.id.appBarLayout)
	AppBarLayout mAppBarLayout;

	@ViewInject(R.id.pager)
	ViewPager mPager;

	@ViewInject(R.id.page_indicator)
	PagerSlidingTabStrip page_indicator;

	/**
	 * The activity argument is not used; each call returns a new instance.
	 */
	public static Fragment actionInstance(FragmentActivity activity) {
		return new MainPublicFragment();
	}

	@ViewInject(R.id.search_view)
	TextView mSearchView;
	@ViewInject(R.id.alpha_view)
	View mAlphaView;
	@ViewInject(R.id.banner)
	Banner banner;

	@Override
	protected void onCreateActionBar(BaseFragment baseFragment) {

	}

	ViewPagerIndicatorAdapter adapter;

	public void setCurrentPosition(final int position) {
		mPager.setCurrentItem(position);
	}

	/**
	 * The adapter is updated first so that the strip rebuilds its tabs from the reduced category
	 * set.
	 */
	public void setDeletedCategory(List<Integer> categoryIds) {
		adapter.notifyDeletedChanged(categoryIds);
		page_indicator.notifyDataSetChanged();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		adapter.notifyItemHiddenChanged(hidden);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	   @Nullable Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_public_channel1, container, false);
		ViewHelper.inject(this, mView);
		initView();
		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops category and banner callbacks from reaching this fragment after its views are gone.
		BusinessManager.getPubCamStrategy().unRegisterListener(OnPubListCategoryListener.class, this);
		BusinessManager.getPubCamStrategy().unRegisterListener(OnPubBannerListener.class, this);
	}

	private void initView() {

		mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// The threshold is 80% of the scroll range. With a range of 200 the threshold is
				// -160, so an offset of -170 shows the overlay at alpha 170/200 = 0.85. Alpha is
				// set on every offset, but the overlay only appears once it is past 0.8.
				if (verticalOffset < -appBarLayout.getTotalScrollRange() * 0.8) {
					mAlphaView.setVisibility(View.VISIBLE);
				} else {
					mAlphaView.setVisibility(View.GONE);
				}

				mAlphaView.setAlpha(1.0f * (Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange()));
			}
		});

		// Pages are nested fragments of the child fragment manager. An offscreen limit of 2 keeps
		// two pages on each side of the current one alive.
		adapter = new ViewPagerIndicatorAdapter(getActivity(), getChildFragmentManager(), mPager, 1);
		adapter.setOnCurrentPositionListener(this);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);
		mPager.setOffscreenPageLimit(2);

		// The strip reads its tabs from the pager's adapter, so it is attached only after
		// setAdapter. Page events reach this fragment through the strip's listener.
		page_indicator.setViewPager(mPager);
		page_indicator.setOnPageChangeListener(this);
		setTabsValue(page_indicator);

		// The bus is stored in a field so that the listener calls below and onDestroyView use the
		// same strategy object.
		business = BusinessManager.getPubCamStrategy();

		//设置Loader/图片，Start自动轮播
		setBanner();

		// 注册监听器
		business.registerListener(OnPubBannerListener.class, this);
		business.registerListener(OnPubListCategoryListener.class, this);

		// 获取数据: after the listeners, since an answer reaches only those registered when it comes
		business.syncBanner();
		business.getPubListCategory();
	}

	/**
	 * The banner starts with an empty image list. Real image URLs arrive later through update in
	 * onPubBanner, and slides then advance every 3000 ms.
	 */
	private void setBanner() {
		List<String> data = new ArrayList<>();
		banner.setBannerStyle(0);
		banner.setImageLoader(new MyLoader());
		banner.setImages(data);
		banner.setBannerAnimation(Transformer.Default);
		banner.isAutoPlay(true);
		banner.setDelayTime(3000);
		banner.setOnBannerListener(this);
		banner.start();
	}


	@OnClick({R.id.search_view, R.id.categoryView})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_view:
			Fragment searchFragment = DeviceMoreSearchFragment.actionInstance(true, null);
			addToBackStack(getActivity(), searchFragment, true);
			break;
		case R.id.categoryView:

			// The category screen receives the whole category list plus the id of the category
			// shown on the current page. It also gets a reference to this fragment.
			int position = mPager.getCurrentItem();
			Category category = adapter.getItemCategory(position);
			DeviceCategoryFragment fragment = DeviceCategoryFragment.actionInstance(adapter.getCategoryList(),
			   category.getCategoryId(), false);
			fragment.setPublicFragment(this);
			super.addToBackStack(fragment);
			break;
		default:
			break;
		}
	}

	@Override
	public void OnBannerClick(int position) {
		// Positions are checked against the stored list. For example, with 3 banners a click at
		// position 3 fails 3 >= 4, so no page opens. Nothing is logged when the list is null.
		List<PublicBanner> banners = BusinessManager.getPubCamStrategy().getPubBanner();

		if (banners != null) {
			if (banners.size() >= position + 1) {
				String url = banners.get(position)
							 .getUrl();
				WebActivity.actionStart(getActivity(), "banner_url", url);
			}

			Logger.log("tag", "你点了第" + position + "张轮播图");
		}

	}

	/******************************************************************
	 * PubListener
	 ******************************************************************/

	PubCamBus business;

	@Override
	public void onPubBanner(Business business) {
		// The image list is built in the same order as the stored banners, so a click index in
		// OnBannerClick maps back to the banner whose URL is opened. The data is read from the
		// strategy, not from the Business argument.
		if (business.isSuccess()) {
			List<String> list = new ArrayList<>();
			List<PublicBanner> banners = BusinessManager.getPubCamStrategy().getPubBanner();

			for (int i = 0; i < banners.size(); i++) {
				list.add(banners.get(i)
						 .getImageUrl());
			}
			banner.update(list);
		}
	}

	@Override
	public void onPubListCategory(Business business) {
		// Failed loads leave the current tabs unchanged. On success the adapter is refreshed
		// before the strip, so the tabs match the new pages.
		if (business.isSuccess()) {
			List<Category> categoryList = BusinessManager.getPubCamStrategy().getPubCategory();
			adapter.notifyDataSetChanged(categoryList);
			page_indicator.notifyDataSetChanged();
		}

	}

	/******************************************************************
	 * OnPageChange
	 ******************************************************************/

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Once the pager settles, pages are told they are
		// visible after 150 ms; a new drag cancels that pending call, so fast swipes never trigger
		// it.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			ErmuApplication.postDelayed(MainFenvavelFragment.class, 150, new Runnable() {
				@Override
				public void run() {
					adapter.notifyItemHiddenChanged(false);
				}
			});
		} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			// The pending runnable is keyed by a class object, so cancelling only matches a post
			// made with the same key.
			ErmuApplication.removeCallbacks(MainFenvavelFragment.class);
		}
	}

	/**
	 * 设置PagerIndicator样式
	 */
	private void setTabsValue(PagerSlidingTabStrip strip) {
		// 设置Tab是自动填充满屏幕的
		// 设置Tab的分割线是透明的
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// applyDimension multiplies dp by screen density, and the int cast truncates. At density
		// 2.0 the underline is 2 px, the indicator 8 px and the text 28 px, so the text size
		// follows dp and ignores the user's font scale.
		strip.setShouldExpand(true);
		strip.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		strip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		strip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 设置Tab标题文字的大小
		strip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm));
		// 设置Tab标题文字的颜色
		strip.setTextColor(Color.parseColor("#666666"));
		// 设置Tab Indicator的颜色
		strip.setIndicatorColor(Color.parseColor("#333333"));
		// 设置选中Tab文字的颜色
		strip.setSelectedTextColor(Color.parseColor("#222222"));
		strip.setTabBackground(0);
		strip.setTabPaddingLeftRight(30);
	}

	@Override
	public void onSetCurrentPosition(View v, int position) {
		// The reported position is shifted by one, so position 0 selects pager page 1.
		setCurrentPosition(position + 1);
	}

	/**
	 * 分享直播
	 */
	@Override
	public void onPubShare (CamLive liveInfo) {
		// The share screen for the given live item is pushed onto the activity's back stack.
		addToBackStack(getActivity(), PublicShareFragment.actionInstance(liveInfo));
	}

	/**
	 * Each path is cast to String before Picasso loads it. This holds because update in
	 * onPubBanner is given only image URL strings, while any other object type would throw
	 * ClassCastException.
	 */
	private class MyLoader extends ImageLoader {
		@Override
		public void displayImage(Context context, Object path, ImageView imageView) {
			Picasso.with(context)
			   .load((String) path)
			   .into(imageView);
		}
	}
}

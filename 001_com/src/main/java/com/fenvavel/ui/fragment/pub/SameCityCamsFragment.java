/*
 * Builds a screen of live cameras in the user's city: an auto-scrolling banner pager on top, a
 * weather and location header, and a two-column grid of cameras grouped into sections.
 * onCreateView wires the views, starts location, registers the store and unstore listeners and
 * requests banners. onLocationChanged then asks for weather and for the first camera page, and
 * callSameCityCams fills the grid and records the page index that later load-more requests reuse.
 * Store results refresh single rows, and an app bar state listener, attached only while resumed,
 * drives auto-scroll and the action bar look.
 */
package com.fenvavel.ui.fragment.pub;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnStoreSuccessListener;
import com.fenvavel.client.listener.OnUnStoreSuccessListener;
import com.fenvavel.client.listener.callback.GetBannerCallback;
import com.fenvavel.client.listener.callback.SameCityCallback;
import com.fenvavel.client.model.Banner;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.constant.SameCityCategory;
import com.fenvavel.drawabletextview.DrawableTextView;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.adapter.SameCityAdapter;
import com.fenvavel.ui.adapter.SameCityHeaderAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.live.PublicLiveFragment;
import com.fenvavel.ui.util.AppBarStateChangeListener;
import com.fenvavel.ui.util.LocationHelper;
import com.fenvavel.ui.util.TextHighlighter;
import com.fenvavel.ui.util.UiUtils;
import com.fenvavel.ui.view.AutoScrollViewPager;
import com.fenvavel.ui.view.swiperefresh.PullToLoadAdapter;
import com.fenvavel.ui.view.swiperefresh.RecyclerViewEmptySupport;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import recycleview.stickyheaders.widget.HeaderDecorationBuilder;
import recycleview.stickyheaders.widget.HeaderItemDecoration;

/**
 * 同城热播
 *
 */
public class SameCityCamsFragment extends BaseFragment implements
		AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener,
		OnStoreSuccessListener, OnUnStoreSuccessListener, GetBannerCallback, SameCityCallback,
		SameCityAdapter.SameCityListener, LocationHelper.LocationCallback {

	@ViewInject(R.id.appbar_layout)
	AppBarLayout mAppBarLayout;
	@ViewInject(R.id.fragment_samecity_viewpager)
	AutoScrollViewPager mViewPager;
	@ViewInject(R.id.fragment_samecity_actionbar)
	View mActionBar;
	@ViewInject(R.id.actionbar_back)
	ImageView mActionBarBack;
	@ViewInject(R.id.actionbar_title)
	TextView mActionBarTitle;

	@ViewInject(R.id.recyclerview)
	RecyclerViewEmptySupport mRecyclerView;

	BannerPagerAdapter mBannerAdapter;
	SameCityAdapter mRecycleAdapter;

	/**
	 * Page index sent with each camera request; it starts at 0 and changes only when a successful
	 * callSameCityCams hands back a new index.
	 */
	private int indexPage = 0;

	@ViewInject(R.id.fragment_samecity_weather_background)
	ImageView mBackground;
	@ViewInject(R.id.fragment_samecity_title)
	TextView mTitleTv;
	@ViewInject(R.id.fragment_samecity_subtitle)
	TextView mSubTitleTv;
	@ViewInject(R.id.fragment_samecity_weather)
	DrawableTextView mWeatherTv;
	@ViewInject(R.id.fragment_samecity_citylbs)
	DrawableTextView mCityTv;
	@ViewInject(R.id.fragment_samecity_pagenum)
	TextView mPageNum;

	public static Fragment actionInstance(FragmentActivity activity) {
		SameCityCamsFragment fragment = new SameCityCamsFragment();
		return fragment;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_samecity_cams, container, false);
		// Injection must come before any use of the view fields below.
		ViewHelper.inject(this, rootView);
		mBannerAdapter = new BannerPagerAdapter();
		mViewPager.setAdapter(mBannerAdapter);
		mViewPager.setOnPageChangeListener(this);
		mRecyclerView.setEmptyView(rootView.findViewById(R.id.fragment_samecity_empty));
		// The result arrives in onLocationChanged, which triggers the first camera request;
		// location is stopped again in onDestroyView.
		LocationHelper.getInstance(this).startLocation();
		// Both listeners are removed in onDestroyView, so store results reach this fragment only
		// while its view exists.
		BusinessManager.getCamCommentStrategy().registerListener(OnStoreSuccessListener.class, this);
		BusinessManager.getCamCommentStrategy().registerListener(OnUnStoreSuccessListener.class, this);
		BusinessManager.getPubCamStrategy().fetchSameCityBanner(this);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mRecycleAdapter = new SameCityAdapter(getActivity());
		mRecycleAdapter.setOnLoadListener(new PullToLoadAdapter.OnLoadListener() {
			@Override
			public void onLoadMore() {
				// Reuses the last known location; province and city lose their suffix characters
				// so they match the first request made in onLocationChanged.
				AMapLocation location = LocationHelper.getInstance(SameCityCamsFragment.this).getLastLocation();
				String province = location.getProvince();
				String city = location.getCity();
				BusinessManager.getPubCamStrategy().
						fetchSameCityCams(replaceAmapLocationText(province), replaceAmapLocationText(city), indexPage, SameCityCamsFragment.this);
			}

			@Override
			public void onRefresh() {

			}
		});
		mRecycleAdapter.setListener(this);
		// The list shows its loading state until callSameCityCams reports back.
		mRecycleAdapter.setStatus(PullToLoadAdapter.RecyclerStatus.LOADING);
		mRecycleAdapter.setRecyclerView(mRecyclerView);

		final SameCityHeaderAdapter headerAdapter = new SameCityHeaderAdapter(mRecycleAdapter);
		GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// The last item of a section fills the rest of its row
				if (headerAdapter.getHeaderId(position) != headerAdapter.getHeaderId(position + 1)) {
					// Worked numbers: a header key of 3 gives 2 - (2 % 2) = 2 columns, and a key
					// of 4 gives 2 - (3 % 2) = 1 column.
					return (int) (2L - (headerAdapter.getHeaderKey(position) - 1L) % 2L);
				}
				// The final data item always takes the full width of the two columns.
				if (mRecycleAdapter.getDataCount() == (position + 1)) {
					return 2;
				}
				return 1;
			}
		});
		manager.setOrientation(GridLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(manager);
		mRecyclerView.setAdapter(mRecycleAdapter);
		// Section headers scroll with the content rather than sticking, and every position gets a
		// divider height of 15.
		mRecyclerView.addItemDecoration(
				new HeaderDecorationBuilder()
						.setAdapter(mRecycleAdapter)
						.setSticky(false)
						.setRecyclerView(mRecyclerView)
						.setHeaderAdapter(headerAdapter)
						.setDividerProvider(new HeaderItemDecoration.DividerProvider() {
					@Override
					public int getDividerHeight(int position) {
						return 15;
					}
				})
						.build());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause, so app bar state changes only drive the pager and action bar while
		// the fragment is resumed.
		mAppBarLayout.addOnOffsetChangedListener(appBarStateChangeListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		mAppBarLayout.removeOnOffsetChangedListener(appBarStateChangeListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusinessManager.getCamCommentStrategy().unRegisterListener(OnStoreSuccessListener.class, this);
		BusinessManager.getCamCommentStrategy().unRegisterListener(OnUnStoreSuccessListener.class, this);
		// Stopping here matches startLocation in onCreateView.
		LocationHelper.getInstance(this).stopLocation();

	}

	@OnClick({R.id.actionbar_back})
	public void onClick(View view) {
		if (view.getId() == R.id.actionbar_back) {
			popBackStack();
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		// The grid position is turned into a camera through the adapter, which accounts for its
		// section layout.
		CamLive live = mRecycleAdapter.getLive(position);
		PublicLiveFragment fragment = PublicLiveFragment.actionInstance(live.getDeviceId(), live.getShareId(), live.getUk(), true);
		// actionInstance may return null; a fragment is pushed only when one is returned.
		if (fragment != null) {
			addToBackStack(fragment);
		}
	}

	@Override
	public void onItemCollect(View view, CamLive live) {
		String shareId = live.getShareId();
		String uk = live.getUk();
		// The device id is passed along so the success callback can name the row to refresh.
		BusinessManager.getCamCommentStrategy().store(shareId, uk, live.getDeviceId());
	}

	@Override
	public void onItemUnCollect(View view, CamLive live) {
		String shareId = live.getShareId();
		String uk = live.getUk();
		BusinessManager.getCamCommentStrategy().unStore(shareId, uk, live.getDeviceId());
	}

	/**
	 * ViewPager Listener
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	@SuppressLint("DefaultLocale")
	public void onPageSelected(int position) {
		// The header title, subtitle and counter mirror the selected banner. For example, position
		// 2 of 5 banners gives "^3$/5"; the ^ and $ wrap the current number, which is the part
		// handed to TextHighlighter for black, size-60 styling.
		Banner item = mBannerAdapter.getItem(position);
		mTitleTv.setText(item.getTitle());
		mSubTitleTv.setText(item.getIntro());
		mPageNum.setText(String.format("^%d$/%d", (position + 1), mBannerAdapter.getCount()));
		TextHighlighter.styleMarkedTextHexSize(mPageNum, "#000000", 60);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * AppBarLayout Listener
	 */
	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
	}

	/**
	 * String.replace removes every occurrence, not only a trailing one. For example, "A市" and "B区"
	 * become "AB". A null city or district throws a NullPointerException.
	 */
	private String replaceAmapLocationCityDistrictText(String city, String district) {
		city = city.replace("市", "");
		district = district.replace("区", "");
		return city + district;
	}

	/**
	 * Strips every 市, 区 and 省 character from the whole string, not just a suffix. A null argument
	 * throws a NullPointerException.
	 */
	private String replaceAmapLocationText(String location) {
		location = location.replace("市", "");
		location = location.replace("区", "");
		location = location.replace("省", "");
		return location;
	}

	/**
	 * AmapLocationCallback
	 */

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Location counts as failed when there is no result, or when both city and province are
		// empty; one of the two is enough to continue.
		if (aMapLocation == null || (TextUtils.isEmpty(aMapLocation.getCity())
				&& TextUtils.isEmpty(aMapLocation.getProvince()))) {
			// 定位失败
			mCityTv.setText(R.string.lbs_location_empty);
			mCityTv.setDrawable(0, R.drawable.samecity_weather_location_icon);
			// Enabling the empty view lets the placeholder show, since no camera request is made
			// on this path.
			mRecyclerView.setEnableEmpty(true);
		} else {
			// !!!LOCATION BINGO!!!
			LocationHelper.getInstance(SameCityCamsFragment.this).locateAndFetchWeather();
			// Fill City District Here
			mCityTv.setText(replaceAmapLocationCityDistrictText(aMapLocation.getCity(), aMapLocation.getDistrict()));
			mCityTv.setDrawable(0, R.drawable.samecity_weather_location_icon);
			String province = aMapLocation.getProvince();
			String locationCity = aMapLocation.getCity();
			// The first page uses the current indexPage, which is 0 unless an earlier successful
			// response changed it.
			BusinessManager.getPubCamStrategy().
					fetchSameCityCams(replaceAmapLocationText(province), replaceAmapLocationText(locationCity), indexPage, SameCityCamsFragment.this);
		}
	}

	@Override
	public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
		// A null result leaves the weather views unchanged, and rCode is not consulted. The text
		// has the form "weather temperature°C", then a new line, then the humidity label and
		// "humidity%".
		if (weatherLiveResult != null) {
			LocalWeatherLive weatherLive = weatherLiveResult.getLiveResult();
			String weatherContext = weatherLive.getWeather() + " " + weatherLive.getTemperature() + "°C" + "\n" +
					"湿度" + " " + weatherLive.getHumidity() + "%";
			mWeatherTv.setText(weatherContext);
			int weatherIcon = UiUtils.getWeatherIcon(weatherLive.getWeather());
			int weatherBackground = UiUtils.getWeatherBackground(weatherLive.getWeather());
			mWeatherTv.setDrawable(0, weatherIcon);
			mBackground.setBackgroundResource(weatherBackground);
		}
	}

	@Override
	public void onStoreSuccess(Business business, String deviceId) {
		// This business code is checked before success and opens WebActivity with "bindbaidu"
		// instead of showing a toast.
		if (business.getCode() == 400306) {
			WebActivity.actionStart(getActivity(), "bindbaidu", true);
		} else if (business.isSuccess()) {
			ErmuApplication.showToast(R.string.public_store);
			// The row for this camera is refreshed to show the new stored state.
			mRecycleAdapter.updateLive(deviceId);
		}
	}

	@Override
	public void onUnStoreSuccess(Business business, String deviceId) {
		if (business.isSuccess()) {
			ErmuApplication.showToast(R.string.public_unstore_tip);
			// The row for this camera is refreshed to show it is no longer stored.
			mRecycleAdapter.updateLive(deviceId);
		}
	}

	@Override
	public void callSameCityCams(Business business, int indexPage, Map<SameCityCategory, List<CamLive>> camLives) {
		// A negative index ends paging by setting the status to NONE; otherwise only the loading
		// flag is cleared. The status changes even on failure, but the data and the index change
		// only on success, so a failed page leaves indexPage as it was and the next load-more asks
		// for the same page.
		if (indexPage < 0) {
			mRecycleAdapter.setStatus(PullToLoadAdapter.RecyclerStatus.NONE);
		} else {
			mRecycleAdapter.setLoading(false);
		}
		if (business.isSuccess()) {
			mRecycleAdapter.setCategories(camLives);
			this.indexPage = indexPage;
		}
	}

	@Override
	@SuppressLint({"SetTextI18n", "DefaultLocale"})
	public void callBanners(Business business, List<Banner> banners) {

		// On failure, the banners and the counter keep their previous state.
		if (business.isSuccess()) {
			mBannerAdapter.notifyDataSetChanged(banners);
			// The counter resets to the first page, for example "^1$/4" for four banners.
			// Auto-scroll then advances every 3000 ms.
			mPageNum.setText(String.format("^1$/%d", mBannerAdapter.getCount()));
			TextHighlighter.styleMarkedTextHexSize(mPageNum, "#000000", 60);
			mViewPager.setCurrentItem(0);
			mViewPager.setInterval(3 * 1000);
			mViewPager.startAutoScroll(3 * 1000);
		}
	}

	/**
	 * ViewPager Adapter
	 */
	class BannerPagerAdapter extends PagerAdapter {

		/**
		 * Starts empty, so getCount is 0 until banners arrive; notifyDataSetChanged(List) replaces
		 * this reference with the list it is given.
		 */
		private List<Banner> datas = new ArrayList<>();

		private int getMaxWindth() {
			return mViewPager.getMeasuredWidth();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// removeViewInLayout detaches the page without requesting a new layout pass.
			container.removeViewInLayout((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is as wide as the pager's measured width and 9/16 as tall. For example, a
			// width of 1080 gives a height of 1080 * 9 / 16 = 607 after integer division.
			View view = View.inflate(getActivity(), R.layout.item_samecity_banner_pager, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
			params.width = getMaxWindth();
			params.height = getMaxWindth() * 9 / 16;
			view.setLayoutParams(params);
			final Banner banner = datas.get(position);

			// The banner is kept as the view's tag so the click listener reads it from the clicked
			// view.
			imageView.setTag(banner);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Banner tag = (Banner) view.getTag();
					// Banners carry no device id, so an empty string is passed along with the
					// share id and uk.
					PublicLiveFragment fragment = PublicLiveFragment.actionInstance("", tag.getShareId(), tag.getUk(), true);
					if (fragment != null) {
						addToBackStack(fragment);
					}
				}
			});

			// The image is decoded at half the page size, 540x303 for the example above, in
			// RGB_565, and NO_STORE keeps it out of Picasso's memory cache.
			Picasso.with(getActivity()).load(banner.getImageUrl())
					.placeholder(R.drawable.fenvavel_thumb_default)
					.resize(params.width / 2, params.height / 2)
					.centerCrop()
					.config(Bitmap.Config.RGB_565)
					.memoryPolicy(MemoryPolicy.NO_STORE)
					.into(imageView, new Callback() {
						@Override
						public void onSuccess() {}

						@Override
						public void onError() {}
					});
			container.addView(view);
			return view;
		}

		public Banner getItem(int position) {
			return datas.get(position);
		}

		public void notifyDataSetChanged(List<Banner> banners) {
			this.datas = banners;
			notifyDataSetChanged();
		}
	}

	/**
	 * EXPANDED restarts auto-scroll and enables the pager. COLLAPSED copies the city label into a
	 * white action bar with the dark back icon, without touching auto-scroll or the pager's
	 * enabled state. Any other state stops auto-scroll, disables the pager, clears the title and
	 * makes the bar transparent.
	 */
	AppBarStateChangeListener appBarStateChangeListener = new AppBarStateChangeListener() {
		@Override
		public void onStateChanged(AppBarLayout layout, State state) {
			if (state == State.EXPANDED) {
				mViewPager.startAutoScroll(3 * 1000);
				mViewPager.setEnabled(true);
			} else if (state == State.COLLAPSED) {
				mActionBarTitle.setText(mCityTv.getText());
				mActionBarBack.setImageResource(R.drawable.back_black_selector);
				mActionBar.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				mViewPager.stopAutoScroll();
				mViewPager.setEnabled(false);
				mActionBarTitle.setText("");
				mActionBarBack.setImageResource(R.drawable.title_back_selector);
				mActionBar.setBackgroundColor(Color.parseColor("#00000000"));
			}
		}
	};

}

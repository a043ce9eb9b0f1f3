/*
 * Lets the user set or clear the location of a camera device by picking from points of interest
 * near a position. On creation it shows a loading dialog and starts positioning through
 * LocationHelper. The location callback then sends an asynchronous reverse-geocode query, either
 * around the device's saved location or around the current fix. onRegeocodeSearched merges the
 * current position and the saved location into the returned POI list and hands it to PoiAdapter,
 * or shows a permission layout or a network-error child fragment. Tapping a row or the "no
 * location" header sends an update or drop request through the camera share strategy, whose
 * listener callbacks dismiss the dialog and pop back with the chosen CamLocation.
 */
package com.fenvavel.ui.fragment.camseting.lbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnDropLocationListener;
import com.fenvavel.client.listener.OnUpdateLocationListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLocation;
import com.fenvavel.client.util.Logger;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.FragmentHelper;
import com.fenvavel.ui.fragment.tipfrag.CustomLayoutFragment;
import com.fenvavel.ui.fragment.tipfrag.NetExceptionFragment;
import com.fenvavel.ui.util.LocationHelper;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own list click listener, reverse-geocode listener, share-strategy result listener,
 * child fragment provider and retry listener for the network-error page.
 */
public class CamLocationFragment extends CheckPermissionsFragment implements
		AdapterView.OnItemClickListener, GeocodeSearch.OnGeocodeSearchListener, OnDropLocationListener,
		OnUpdateLocationListener, FragmentHelper.FragmentProvider, NetExceptionFragment.OnNetClickListener {

	/**
	 * Argument key for a flag. When it is true, choosing "no location" returns a placeholder
	 * result at once instead of asking the server to drop the location.
	 */
	public static final String KEY_IS_FROM_SHARE = "share";
	public static final String KEY_SHOW_LOCATION = "show_location";
	/**
	 * Result extra key under which popBackStack passes the chosen CamLocation back.
	 */
	public static final String KEY_SELECT_LOCATION = "location";
	private static final String KEY_DEVICEID = "deviceid";
	@ViewInject(R.id.listView)
	ListView mListView;
	@ViewInject(R.id.location_view)
	RelativeLayout mLocationView;
	@ViewInject(R.id.no_location_view)
	TextView mNoLocationView;
	@ViewInject(R.id.select_no_location)
	ImageView mSelectNoLocation;
	private PoiAdapter adapter;
	private GeocodeSearch geocoderSearch;
	private LatLonPoint latLonPoint;
	private String cityCode;
	private String deviceId;
	private String selectLocation;
	private CamLocation showLocation;
	private boolean isFromShare;
	private boolean isShowCurrentLocation;
	private boolean isToReposition = false;

	private TimedLoadingDialog cusDialog;

	private FragmentHelper mFagHelper;

	/**
	 * Stores the device id, the saved location and the share flag in the arguments, and initView
	 * reads them all back. A null saved location means none is set, which highlights the "no
	 * location" header.
	 */
	public static Fragment actionInstance(Context context, String deviceId,
			CamLocation showLocation, boolean isFromShare) {
		CamLocationFragment fragment = new CamLocationFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_DEVICEID, deviceId);
		bundle.putSerializable(KEY_SHOW_LOCATION, showLocation);
		bundle.putBoolean(KEY_IS_FROM_SHARE, isFromShare);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Omits the share flag, so initView reads false and the "no location" choice goes through
	 * dropLocation.
	 */
	public static Fragment actionInstance(String deviceId,
			CamLocation showLocation) {
		CamLocationFragment fragment = new CamLocationFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_DEVICEID, deviceId);
		bundle.putSerializable(KEY_SHOW_LOCATION, showLocation);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * 布局
	 */
	private FragmentHelper getFragmentHelper() {

		// Creates the helper that hosts child pages on first use. When it shows a
		// NetExceptionFragment, it sets this fragment as the retry listener, so onNetClick
		// receives the retry.
		if (null == mFagHelper) {
			synchronized (CamLocationFragment.class) {
				if (null == mFagHelper) {
					mFagHelper = FragmentHelper.createWithClass(this,
							NetExceptionFragment.class).setProvider(
							new FragmentHelper.SwitchCallback(this) {

								@Override
								public void onFragmentShown(Fragment fragment) {
									if (fragment instanceof NetExceptionFragment) {
										((NetExceptionFragment) fragment)
												.setListener(CamLocationFragment.this);
									}
								}
							});
				}
			}
		}
		return mFagHelper;

	}

	/**
	 * 创造布局
	 */
	@Override
	public Fragment getFragment(String layoutIndex) {
		// Keys are the permission layout id or the NetExceptionFragment class turned into a
		// string, matching the two scheduleShow calls in this class. Any other key yields null.
		if (layoutIndex.equals(String.valueOf(R.layout.fragment_check_permission))) {
			return CustomLayoutFragment.actionInstance(R.layout.fragment_check_permission);
		} else if (layoutIndex.equals(String.valueOf(NetExceptionFragment.class))) {
			return NetExceptionFragment.actionInstance();
		}
		return null;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fromFragment) {
		setCommonActionBar(R.string.lbs_add_location);
	}

	@Override
	public void onActionBarCreated(View mActionBarView) {
		super.onActionBarCreated(mActionBarView);
		// Binds annotated fields and click handlers found in the action bar view as well.
		ViewHelper.inject(this, mActionBarView);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_cam_locatoin,
				container, false);
		// Injection has to run before initView, because initView uses mListView and the header
		// fields.
		ViewHelper.inject(this, contentView);
		initView();
		return contentView;
	}

	private void initView() {
		// This dialog stays up until the location callback or the geocode result dismisses it.
		showDialog();
		deviceId = getArguments().getString(KEY_DEVICEID);
		showLocation = (CamLocation) getArguments().getSerializable(
				KEY_SHOW_LOCATION);
		isFromShare = getArguments().getBoolean(KEY_IS_FROM_SHARE);
		// Positioning results are delivered to mAmapAdapter, which starts the geocode query.
		LocationHelper.getInstance(this).setCallback(mAmapAdapter)
				.startLocation();
		geocoderSearch = new GeocodeSearch(getActivity());
		geocoderSearch.setOnGeocodeSearchListener(this);
		// 头部布局
		View headerview = View.inflate(getActivity(),
				R.layout.item_location_header_fragment, null);
		// Binds mSelectNoLocation and mNoLocationView from the header row. The header is
		// highlighted only when no location is saved.
		ViewHelper.inject(this, headerview);
		mSelectNoLocation.setVisibility(showLocation == null ? View.VISIBLE
				: View.GONE);
		mNoLocationView.setTextColor(showLocation == null ? getResources()
				.getColor(R.color.schdel_progess) : getResources().getColor(
				R.color.conn_txt));
		// The header takes list position 0, so onItemClick subtracts one to reach adapter items.
		mListView.addHeaderView(headerview);
		// The list stays hidden until a geocode result with a successful fix and at least one POI
		// arrives.
		mListView.setVisibility(View.GONE);
		adapter = new PoiAdapter(getActivity());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		// Both listeners are removed in onDestroyView. onHiddenChanged toggles only the update
		// listener, so drop results are still received while this fragment is hidden.
		BusinessManager.getCamShareStrategy().registerListener(
				OnUpdateLocationListener.class, this);
		BusinessManager.getCamShareStrategy().registerListener(
				OnDropLocationListener.class, this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			BusinessManager.getCamShareStrategy().unRegisterListener(
					OnUpdateLocationListener.class, this);
		} else {
			BusinessManager.getCamShareStrategy().registerListener(
					OnUpdateLocationListener.class, this);
		}
	}

	/**
	 * Each call creates a new dialog and stores it in cusDialog, which every result callback
	 * dismisses.
	 */
	private void showDialog() {
		String message = getActivity().getString(R.string.grant_user_loading);
		cusDialog = new TimedLoadingDialog(getActivity());
		cusDialog.show();
		cusDialog.setMessage(message);
	}

	/**
	 * 响应逆地理编码
	 */
	public void getAddress(LatLonPoint latLonPoint) {
		// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500f,
				GeocodeSearch.AMAP);
		// The result arrives later in onRegeocodeSearched.
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * 过滤掉poiitem中findlatlng为空的数据
	 */
	private List<PoiItem> getPois(List<PoiItem> pois) {
		// Returns null for null or empty input, and setPois ignores null. Example: three POIs, one
		// with no coordinates, give a list of two.
		List<PoiItem> poiItems = null;
		if (pois != null && pois.size() > 0) {
			poiItems = new ArrayList<PoiItem>();
			poiItems.clear();
			for (int i = 0; i < pois.size(); i++) {
				PoiItem item = pois.get(i);
				LatLonPoint point = item.getLatLonPoint();
				if (point != null) {
					poiItems.add(item);
				}
			}
		}
		return poiItems;
	}

	/**
	 * 自动定位判断是否有重复数据过滤掉
	 */
	private void removeRepeatLocation(List<PoiItem> pois) {
		if (pois != null || pois.size() > 0) {
			if (showLocation != null) {
				String locationCity = showLocation.getName();
				// Walks from the end so removals do not shift entries not yet visited. A POI
				// titled like the saved location is removed. When a fix exists, it is kept only if
				// the fix's city also equals that name. Example: saved name "X", fix city "Y", POI
				// "X" is removed; if the city is "X", it stays. The saved entry is re-added
				// separately afterwards.
				for (int i = pois.size() - 1; i >= 0; i--) {
					PoiItem poiItem = pois.get(i);
					AMapLocation aMapLocation = LocationHelper.getInstance(
							this).getLastLocation();
					if (aMapLocation != null) {
						String address = poiItem.getTitle();
						if (locationCity.equals(address)) {
							if (!locationCity.equals(aMapLocation.getCity())) {
								pois.remove(poiItem);
							}
						}
					} else {
						String address = poiItem.getTitle();
						if (locationCity.equals(address)) {
							pois.remove(poiItem);
						}
					}
				}
			}
		}
	}

	/**
	 * 重新定位按钮回调
	 */
	@OnClick({ R.id.error_btn, R.id.location_again, R.id.cam_search,
			R.id.select_no_view })
	public void OnClick(View view) {
		// Both ids share the relocation path used by onNetClick.
		switch (view.getId()) {
		case R.id.error_btn:
		case R.id.location_again:
			showDialog();
			getFragmentHelper().hideCurrent();
			isShowCurrentLocation = false;
			// isToReposition is not reset, so after a list has been shown once, the next fix is
			// geocoded around itself rather than around the saved location.
			LocationHelper.getInstance(this).startLocation();
			StatEvents.trackDownloadCloudTime(getActivity(), StatEvents.camLocationRelocate);
			break;
		case R.id.cam_search:
			// cityCode comes from the latest fix and is still null if no fix has arrived yet.
			addToBackStack(CamSearchLocationFragment.actionInstance(
					getActivity(), cityCode, deviceId));
			break;
		case R.id.select_no_view:
			// When opened from sharing, the placeholder location named by lbs_cam_location is
			// returned at once. This is the same result onDropLocation returns on success.
			if (isFromShare) {
				Intent intent = new Intent();
				CamLocation cLocation = new CamLocation();
				cLocation.setName(getResources().getString(
						R.string.lbs_cam_location));
				intent.putExtra(KEY_SELECT_LOCATION, cLocation);
				popBackStack(201, intent);
			} else {
				// Otherwise the dialog covers the server round trip, and the answer arrives in
				// onDropLocation.
				locationDialog();
				BusinessManager.getCamShareStrategy().dropLocation(deviceId);
				StatEvents.trackDownloadCloudTime(getActivity(), StatEvents.camLocationNone);
			}
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops positioning and detaches both listeners so no results reach a destroyed view.
		LocationHelper.getInstance(this).stopLocation();
		BusinessManager.getCamShareStrategy().unRegisterListener(
				OnUpdateLocationListener.class, this);
		BusinessManager.getCamShareStrategy().unRegisterListener(
				OnDropLocationListener.class, this);
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// The dialog is dismissed for every result code.
		if (cusDialog != null) {
			cusDialog.dismiss();
		}
		// Any other rCode, or a result without a formatted address, leaves the views unchanged
		// apart from the dismissed dialog.
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				List<PoiItem> pois = result.getRegeocodeAddress().getPois();
				AMapLocation aMapLocation = LocationHelper.getInstance(this)
						.getLastLocation();
				if (aMapLocation != null) {
					latLonPoint = new LatLonPoint(aMapLocation.getLatitude(),
							aMapLocation.getLongitude());
					// Prepends the current fix as a row titled with its city and using its address
					// as the snippet. getView hides the snippet of row 0.
					PoiItem poiItem = new PoiItem("", latLonPoint,
							aMapLocation.getCity(), aMapLocation.getAddress());
					pois.add(0, poiItem);
				}
				// The saved location is merged in only when the list holds more than one entry.
				if (showLocation != null && pois.size() > 1) {
					removeRepeatLocation(pois);
					latLonPoint = new LatLonPoint(
							showLocation.getLatitude(),
							showLocation.getLongitude());
					PoiItem item = new PoiItem("", latLonPoint,
							showLocation.getName(), showLocation.getAddress());
					if (aMapLocation != null) {
						if (!aMapLocation.getCity()
								.equals(showLocation.getName())) {
							// The saved location goes right after the current-position row, unless
							// the current city already equals its name.
							pois.add(1, item);
						}
					} else if (isShowCurrentLocation) {
						// Without a fix, the saved location leads the list only when this query
						// was made around the saved coordinates.
						pois.add(0, item);
					}
				}
				// Rows without coordinates are dropped. An empty result keeps whatever the adapter
				// showed before.
				adapter.setPois(getPois(pois));
				int errorCode = -1;
				if (aMapLocation != null) {
					errorCode = aMapLocation.getErrorCode();
				}
				Logger.log("CamLocationFragment:errorCode-search"+errorCode+"-"+adapter.getCount());
				// errorCode stays -1 without a fix, so that case falls to the network-error page
				// even when POIs exist. Setting isToReposition makes later fixes geocode around
				// themselves.
				if (errorCode == 0 && adapter.getCount() > 0) {
					isToReposition =  true;
					mLocationView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.VISIBLE);
					getFragmentHelper().hideCurrent();
				} else if (errorCode == 12) {
					mLocationView.setVisibility(View.GONE);
					getFragmentHelper().scheduleShowIndex(R.id.fragment_layout,
							R.layout.fragment_check_permission);
				} else {
					mLocationView.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					getFragmentHelper().scheduleShow(R.id.fragment_layout,
							NetExceptionFragment.class);
				}
			}
		}
	}

	/**
	 * Forward geocoding is never requested, so this stays empty.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (ErmuApplication.isNetworkAvailable()) {
			// Subtracts one for the header row at position 0.
			PoiItem poi = adapter.getPoi(position - 1);
			LatLonPoint lp = poi.getLatLonPoint();
			double lat = lp.getLatitude();
			double lng = lp.getLongitude();
			selectLocation = poi.getTitle();
			String address = poi.getSnippet();
			// The strategy builds the JSON payload from coordinates, snippet and title. The server
			// answer arrives in onUpdateLocation.
			String location = BusinessManager.getCamShareStrategy()
					.getJsonLocation(lat, lng, address, selectLocation);
			BusinessManager.getCamShareStrategy().updateLocation(deviceId,
					location);
			StatEvents.trackDownloadCloudTime(getActivity(), StatEvents.camLocationSet);
			locationDialog();
		} else {
			ErmuApplication.showToast(R.string.network_low);
		}
	}

	@Override
	public void onUpdateLocation(Business business, CamLocation camLocation) {
		if (cusDialog != null) {
			cusDialog.dismiss();
		}
		// On success, pops back with result code 201 and the CamLocation the strategy reported. On
		// failure, the page stays open and a toast is shown.
		if (business.isSuccess()) {
			Intent intent = new Intent();
			intent.putExtra(KEY_SELECT_LOCATION, camLocation);
			popBackStack(201, intent);
		} else {
			ErmuApplication.showToast(R.string.failed);
			StatEvents.trackDownloadCloudTime(getActivity(), StatEvents.camLocationFail);
		}
	}

	@Override
	public void onDropLocation(Business business) {
		if (cusDialog != null) {
			cusDialog.dismiss();
		}
		// A successful drop returns the same placeholder CamLocation that the share path builds
		// directly.
		if (business.isSuccess()) {
			Intent intent = new Intent();
			CamLocation cLocation = new CamLocation();
			cLocation.setName(
					getResources().getString(R.string.lbs_cam_location));
			intent.putExtra(KEY_SELECT_LOCATION, cLocation);
			popBackStack(201, intent);
		} else {
			ErmuApplication.showToast(R.string.lbs_set_location_failed);
		}
	}

	/**
	 * 等待返回时对话框
	 */
	private void locationDialog() {
		// Same pattern as showDialog but with a different message, and it replaces the cusDialog
		// reference.
		String msg = getString(R.string.dev_433_add_loading);
		cusDialog = new TimedLoadingDialog(getActivity());
		cusDialog.show();
		cusDialog.setMessage(msg);
	}

	/**
	 * 网络异常页重试回调
	 */
	@Override
	public void onNetClick(Bundle bundle) {
		// Same steps as the relocate button: a new dialog, the child page hidden, and positioning
		// restarted.
		showDialog();
		getFragmentHelper().hideCurrent();
		isShowCurrentLocation = false;
		LocationHelper.getInstance(this).startLocation();
		StatEvents.trackDownloadCloudTime(getActivity(), StatEvents.camLocationRelocate);
	}

	/**
	 * Backs the POI list. It starts empty and is replaced only by non-empty lists. Its index 0 is
	 * the current-position row whenever a fix existed.
	 */
	class PoiAdapter extends BaseAdapter {

		private List<PoiItem> pois;
		private Context context;

		private PoiAdapter(Context context) {
			this.context = context;
			this.pois = new ArrayList<>();
		}

		public int getCount() {
			return pois.size();
		}

		public PoiItem getPoi(int i) {
			return pois.get(i);
		}

		@Override
		public Object getItem(int i) {
			return getPoi(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			PoiViewHolder holder;
			if (view == null) {
				holder = new PoiViewHolder();
				view = View.inflate(context, R.layout.item_location_fragment,
						null);
				holder.titleView = (TextView) view.findViewById(R.id.location);
				holder.addressView = (TextView) view
						.findViewById(R.id.address);
				holder.selectView = (ImageView) view
						.findViewById(R.id.select_location);
				view.setTag(holder);
			} else {
				holder = (PoiViewHolder) view.getTag();
			}

			// Row 0 shows only its title, because its snippet is the raw address of the fix or the
			// saved location.
			holder.addressView.setVisibility(i == 0 ? View.GONE
					: View.VISIBLE);
			holder.titleView = (TextView) view.findViewById(R.id.location);
			holder.addressView = (TextView) view.findViewById(R.id.address);
			holder.selectView = (ImageView) view
					.findViewById(R.id.select_location);
			PoiItem poi = getPoi(i);
			String title = poi.getTitle();
			String address = poi.getSnippet();
			holder.titleView.setText(title);
			holder.addressView.setText(address);
			// A row is marked as selected when its title equals the saved location's name. Without
			// a saved location, the selection styling is left as it was.
			if (showLocation != null) {
				boolean isSelect = title.equals(showLocation.getName());
				holder.selectView.setVisibility(isSelect ? View.VISIBLE
						: View.GONE);
				holder.titleView.setTextColor(isSelect ? getResources()
						.getColor(R.color.schdel_progess) : getResources()
						.getColor(R.color.conn_txt));
				holder.addressView
						.setTextColor(isSelect ? getResources().getColor(
								R.color.schdel_progess) : getResources()
								.getColor(R.color.conn_txt));
			}

			return view;
		}

		/**
		 * Null or empty lists are ignored, so a failed query never blanks a list already shown.
		 */
		private void setPois(List<PoiItem> pois) {
			if (pois != null && pois.size() > 0) {
				this.pois = pois;
				notifyDataSetChanged();
			}
		}

		class PoiViewHolder {
			TextView titleView;
			TextView addressView;
			ImageView selectView;
		}

	}

	/**
	 * 自动定位callback
	 * 
	 */
	private LocationHelper.LocationCallbackAdapter mAmapAdapter = new LocationHelper.LocationCallbackAdapter() {

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			boolean isNetAvailable = ErmuApplication.isNetworkAvailable();
			// Without a network connection, the error page is shown and no geocode query is made.
			if (!isNetAvailable) {
				if (cusDialog != null) {
					cusDialog.dismiss();
				}
				mLocationView.setVisibility(View.GONE);
				getFragmentHelper().scheduleShow(R.id.fragment_layout,
						NetExceptionFragment.class);
				return;
			}
			// Until a list has been shown, a saved location with a latitude of at least 0 is
			// geocoded around its own coordinates. The dialog stays up, and isShowCurrentLocation
			// lets the saved entry lead the list when no fix exists.
			if (showLocation != null && showLocation.getLatitude() >= 0
					&& isNetAvailable && !isToReposition) {
				latLonPoint = new LatLonPoint(showLocation.getLatitude(),
						showLocation.getLongitude());
				getAddress(latLonPoint);
				isShowCurrentLocation = true;
				if (aMapLocation != null) {
					cityCode = aMapLocation.getCityCode();
				}
				return;
			}
			// From here the query is based on the fix itself.
			if (cusDialog != null) {
				cusDialog.dismiss();
			}
			isShowCurrentLocation = false;
			int errorCode = aMapLocation.getErrorCode();
			// Only error code 0 starts a geocode query. The list itself appears later, in
			// onRegeocodeSearched.
			if (errorCode == 0) {
				latLonPoint = new LatLonPoint(aMapLocation.getLatitude(),
						aMapLocation.getLongitude());
				getAddress(latLonPoint);
				cityCode = aMapLocation.getCityCode();
				mLocationView.setVisibility(View.VISIBLE);
				getFragmentHelper().hideCurrent();
			} else if (errorCode == 12) {
				mLocationView.setVisibility(View.GONE);
				getFragmentHelper().scheduleShowIndex(R.id.fragment_layout,
						R.layout.fragment_check_permission);
			} else {
				// Other errors show only a toast and leave the views unchanged.
				ErmuApplication.showToast(R.string.lbs_location_failed);
			}
			Logger.log("CamLocationFragment:"+"errorCode-"+errorCode);
		}
	};

}

/*
 * Lets the user search for a place by keyword within a city and assign it as a camera device's
 * location. Typing starts an AMap input-tip query. The finish button or the keyboard search action
 * starts a POI search instead. Both async callbacks keep only entries with coordinates, put them
 * in the shared mList and hand it to TipAdapter. Tapping a row sends a JSON location to the cam
 * share strategy and shows a loading dialog. onUpdateLocation, registered in onCreateView and
 * unregistered in onDestroyView, then dismisses the dialog and, on success, pops back with the
 * CamLocation.
 */
package com.fenvavel.ui.fragment.camseting.lbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnUpdateLocationListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLocation;
import com.fenvavel.client.util.Logger;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.KeyboardUtils;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置搜索
 * 
 */
public class CamSearchLocationFragment extends BaseFragment implements
		TextWatcher, TextView.OnEditorActionListener, Inputtips.InputtipsListener,
		PoiSearch.OnPoiSearchListener, OnUpdateLocationListener {

	/**
	 * Extra key under which onUpdateLocation returns the CamLocation in the result intent.
	 */
	final public static String KEY_SELECT_LOCATION = "location";
	/**
	 * Argument keys written by actionInstance and read back in onCreateView.
	 */
	private static final String KEY_CITY_CODE = "city_code";
	private static final String KEY_DEVICEID = "deviceid";

	@ViewInject(R.id.clear_text_img)
	ImageView mClearImg;
	@ViewInject(R.id.actionbar_title)
	EditText mSearchTitle;

	private TipAdapter adapter;
	/**
	 * Buffer reused by getTipsFormPoi and getTips: each non-empty call clears and refills it, and
	 * the same instance ends up in the adapter.
	 */
	private List<Tip> mList = new ArrayList<Tip>();
	private String cityCode;
	private String deviceId;
	/**
	 * Set to the tapped tip's name just before the location update is sent.
	 */
	private String selectLocation;
	/**
	 * Kept so onUpdateLocation can dismiss the dialog that locationDialog opened.
	 */
	private TimedLoadingDialog cusDialog;

	public static Fragment actionInstance(Context context, String cityCode,
			String deviceId) {
		CamSearchLocationFragment f = new CamSearchLocationFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_CITY_CODE, cityCode);
		bundle.putString(KEY_DEVICEID, deviceId);
		f.setArguments(bundle);
		return f;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCustomActionBar(R.layout.actionbar_search_location);
	}

	@Override
	public void onActionBarCreated(View view) {
		super.onActionBarCreated(view);
		// mSearchTitle and mClearImg are injected from the action bar layout here, after
		// onCreateView; the click handlers use them afterwards.
		ViewHelper.inject(this, view);
		KeyboardUtils.showKeyboard(getActivity(), mSearchTitle);
		mSearchTitle.setHint(R.string.lbs_input_location);
		KeyboardUtils.showKeyboard(getActivity(), mSearchTitle);
		mSearchTitle.addTextChangedListener(this);
		mSearchTitle.setOnEditorActionListener(this);

	}

	@Override
	public @Nullable
	View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedState) {
		// The list is built in code rather than inflated, so all its styling is set here.
		ListView listView = new ListView(getActivity());
		listView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setDivider(null);
		listView.setBackgroundColor(Color.parseColor("#ffffff"));
		listView.setVerticalScrollBarEnabled(false);
		listView.setHorizontalScrollBarEnabled(false);

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Arguments must come from actionInstance; without them getArguments() returns null and
		// these calls throw.
		cityCode = getArguments().getString(KEY_CITY_CODE);
		deviceId = getArguments().getString(KEY_DEVICEID);

		adapter = new TipAdapter(getActivity());
		listView.setAdapter(adapter);

		// Pairs with the unRegisterListener in onDestroyView, so update results reach this
		// fragment only while its view exists.
		BusinessManager.getCamShareStrategy().registerListener(
				OnUpdateLocationListener.class, this);
		return super.onBaseInflateView(listView);
	}

	@OnClick({ R.id.actionbar_back, R.id.actionbar_finish, R.id.clear_text_img })
	private void onClick(View v) {

		// The text is read and the keyboard hidden on every click, including back and clear.
		String title = mSearchTitle.getText().toString().trim();
		KeyboardUtils.hideKeyboard(getActivity(), mSearchTitle);

		// 网络是否连接
		boolean isCheckNet = ErmuApplication.isNetworkAvailable();

		switch (v.getId()) {
		case R.id.clear_text_img:
			// Clearing the text fires onTextChanged with an empty string, which hides the clear
			// icon and empties the list.
			mSearchTitle.setText("");
			mSearchTitle.setHint(R.string.lbs_input_location);
			break;
		case R.id.actionbar_finish:

			// Only this button checks the network; the typing and keyboard-search paths query
			// without checking.
			if (!isCheckNet) {
				ErmuApplication.showToast(R.string.network_low);
			} else {
				if (!TextUtils.isEmpty(title)) {
					poi_Search(title, cityCode);
				} else {
					ErmuApplication.showToast(R.string.lbs_empty_keyword);
				}
			}
			break;
		case R.id.actionbar_back:
			popBackStack();
			break;
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		KeyboardUtils.hideKeyboard(getActivity(), mSearchTitle);
		BusinessManager.getCamShareStrategy().unRegisterListener(
				OnUpdateLocationListener.class, this);
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence title, int start, int count,
			int after) {
		// The icon follows the raw length while the query uses trimmed text, so "  " shows the
		// icon but clears the list.
		mClearImg.setVisibility(title.length() > 0 ? View.VISIBLE
				: View.INVISIBLE);
		String newText = title.toString().trim();

		if (!TextUtils.isEmpty(newText)) {
			// Each keystroke starts its own async request, and every successful reply replaces the
			// list, whatever order the replies arrive in.
			InputtipsQuery inputquery = new InputtipsQuery(newText, cityCode);
			Inputtips inputTips = new Inputtips(getActivity(), inputquery);
			inputTips.setInputtipsListener(this);
			inputTips.requestInputtipsAsyn();
		} else {
			// setTips turns null into an empty list.
			adapter.setTips(null);
		}

	}

	private void poi_Search(String keyword, String cityCode) {
		// 第二个参数表示poi搜索类型
		// 第三个参数表示城市区号或者城市名。
		PoiSearch.Query query = new PoiSearch.Query(keyword, "", cityCode);

		// Only the first page is ever fetched, so at most 20 POIs are shown and there is no
		// paging.
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(1);// 设置查第一页

		PoiSearch poiSearch = new PoiSearch(getActivity(), query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// On any other code the current list is left as it is and only the code is logged.
		if (rCode == 1000) {// 返回成功
			ArrayList<PoiItem> list = result.getPois();
			// POIs are converted to Tip so both search paths share one adapter. An empty or
			// all-unlocated result gives null or an empty list, so getCount is 0 and the failure
			// toast shows.
			List<Tip> mTips = getTipsFormPoi(list);
			adapter.setTips(mTips);
			if (adapter.getCount() <= 0) {
				ErmuApplication.showToast(R.string.lbs_search_failed);
			}
			Logger.log("CamLocationActivitySearch:" + list.toString());
		}
		Logger.log("CamLocationActivitySearch:SearchrCode-" + rCode);
	}

	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {

	}

	@Override
	public void onGetInputtips(List<Tip> tipList, int rCode) {
		// A failed tip lookup keeps the previous rows.
		if (rCode == 1000) {// 正确返回
			List<Tip> mTips = getTips(tipList);
			adapter.setTips(mTips);
		}
		Logger.log("CamLocationActivitySearch:InputrCode-" + rCode);
	}

	/**
	 * Shows one row per Tip (name and address). The whole list is swapped by setTips, never edited
	 * in place.
	 */
	class TipAdapter extends BaseAdapter {

		private Context context;
		private List<Tip> tips;

		private TipAdapter(Context context) {
			this.context = context;
			tips = new ArrayList<Tip>();
		}

		@Override
		public int getCount() {
			return tips.size();
		}

		public Tip getTip(int position) {
			return tips.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getTip(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_location_fragment, null);
				holder.locationText = (TextView) convertView
						.findViewById(R.id.location);
				holder.addressText = (TextView) convertView
						.findViewById(R.id.address);
				holder.selectImage = (ImageView) convertView
						.findViewById(R.id.select_location);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Tip tip = getTip(position);

			holder.locationText.setText(tip.getName());
			holder.addressText.setText(tip.getAddress());
			holder.addressText.setVisibility(View.VISIBLE);

			// The listener is set again on each bind so a recycled row acts on the tip now shown,
			// not on one captured earlier.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					KeyboardUtils.hideKeyboard(getActivity(), mSearchTitle);
					// The point is non-null here because getTips and getTipsFormPoi drop every
					// entry without one.
					LatLonPoint tipPoint = tip.getPoint();
					selectLocation = tip.getName();
					// The address field is passed as the city argument. For POI results it holds
					// the snippet set in getTipsFormPoi.
					String city = tip.getAddress();

					String location = BusinessManager.getCamShareStrategy()
							.getJsonLocation(tipPoint.getLatitude(),
									tipPoint.getLongitude(), city,
									selectLocation);
					// 手动输入，不是gps定位
					BusinessManager.getCamShareStrategy().updateLocation(
							deviceId, location);
					// The dialog stays up until onUpdateLocation dismisses it.
					locationDialog();

				}
			});
			return convertView;
		}

		private void setTips(List<Tip> tips) {
			// Storing an empty list instead of null keeps getCount and getTip from throwing.
			this.tips = tips == null ? new ArrayList<Tip>() : tips;
			notifyDataSetChanged();
		}

		class ViewHolder {
			TextView locationText;
			TextView addressText;
			ImageView selectImage;

		}
	}

	private List<Tip> getTipsFormPoi(List<PoiItem> list) {

		// A null or empty input returns null and leaves mList untouched. Otherwise mList is
		// cleared first, so it never mixes results from two replies.
		if (list != null && list.size() > 0) {
			mList.clear();
			for (int i = 0; i < list.size(); i++) {
				PoiItem item = list.get(i);
				Tip tip = new Tip();
				String name = item.getTitle();
				String cityName = item.getSnippet();
				LatLonPoint point = item.getLatLonPoint();
				// POIs without coordinates are skipped. For example, 3 POIs where one has no point
				// yield a list of 2.
				if (point != null) {
					tip.setName(name);
					tip.setAddress(cityName);
					tip.setPostion(point);
					mList.add(tip);
				}
			}
			return mList;
		}
		return null;
	}

	private List<Tip> getTips(List<Tip> tips) {

		// Same contract as getTipsFormPoi: null for no input; otherwise mList is refilled with
		// only the tips that have a point.
		if (tips != null && tips.size() > 0) {
			mList.clear();
			for (int i = 0; i < tips.size(); i++) {
				Tip tip = tips.get(i);
				if (tip.getPoint() != null) {
					mList.add(tip);
				}
			}
			return mList;
		}
		return null;
	}

	@Override
	public void onUpdateLocation(Business business, CamLocation loc) {
		// The dialog is null if no update was started from this fragment's rows.
		if (cusDialog != null)
			cusDialog.dismiss();

		if (business.isSuccess()) {

			Intent intent = new Intent();
			intent.putExtra(KEY_SELECT_LOCATION, loc);
			// On success the CamLocation goes back under KEY_SELECT_LOCATION. On failure the user
			// stays here to pick again.
			popBackStack(2, 200, intent);

		} else {
			ErmuApplication.showToast(R.string.lbs_position_failed);
		}
	}

	private void locationDialog() {

		String text = getString(R.string.dev_433_add_loading);
		cusDialog = new TimedLoadingDialog(getActivity());
		cusDialog.show();
		cusDialog.setMessage(text);

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action triggers a query, but true is returned for every action, so the
		// editor treats all of them as handled.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			KeyboardUtils.hideKeyboard(getActivity(), mSearchTitle);
			String keyword = mSearchTitle.getText().toString().trim();
			if (TextUtils.isEmpty(keyword))
				ErmuApplication.showToast(R.string.lbs_empty_keyword);
			else
				poi_Search(keyword, cityCode);
		}
		return true;
	}

}

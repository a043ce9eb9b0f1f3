/*
 * Shows one camera's alarm pictures in a three-column grid grouped under date headers, filtered by
 * a chosen day and alarm type, with a delete mode for picking and removing pictures. onCreateView
 * reads the AlarmNotice from the arguments and builds the date and type filter adapters. It then
 * shows the cached alarms for the selected day and starts a network sync. Results arrive through
 * the registered strategy callbacks, which reload the cached list into both the grid adapter and
 * the header adapter. Scrolling to the end while more pages are reported requests the next page,
 * and onDestroyView removes the listeners.
 */
package com.fenvavel.ui.fragment.message;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnAlarmDataListChangeListener;
import com.fenvavel.client.listener.OnAlarmSpaceListener;
import com.fenvavel.client.listener.OnDelAlarmDataListener;
import com.fenvavel.client.model.AlarmData;
import com.fenvavel.client.model.AlarmDataDate;
import com.fenvavel.client.model.AlarmMessageType;
import com.fenvavel.client.model.AlarmNotice;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.ui.adapter.AlarmDateHeaderAdapter;
import com.fenvavel.ui.adapter.AlarmMessageAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.util.UiUtils;
import com.fenvavel.ui.view.LayoutItemsContainer;
import com.fenvavel.ui.view.dialog.CommitProgressDialog;
import com.fenvavel.ui.view.swiperefresh.RecyclerViewEmptySupport;
import com.cms.iermu.ui.HorizontalListView;
import com.fenvavel.widget.ExpandLayout;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the alarm strategy's listener interfaces to receive sync, delete and storage-space
 * results, and the adapter's select listener to receive taps on pictures.
 */
public class AlarmMessageFragment extends BaseFragment implements
		OnAlarmDataListChangeListener, OnAlarmSpaceListener,
		OnDelAlarmDataListener, AlarmMessageAdapter.OnItemSelectListener{

	/**
	 * Bundle key under which actionInstance stores the AlarmNotice; onCreateActionBar and
	 * onCreateView both read it back and call methods on it, so a fragment created without it
	 * fails with a null dereference.
	 */
	public static final String KEY_NOTICE = "notice";

	@ViewInject(R.id.actionbar_del)
	ImageButton mDelButton;

	@ViewInject(R.id.actionbar_undel)
	Button mUnDelButton;

	@ViewInject(R.id.delete_layout)
	LinearLayout mDelLayout;

	@ViewInject(R.id.select_all)
	TextView textViewSelectAll;

	@ViewInject(R.id.select_delete)
	Button mSelectDelete;

	@ViewInject(R.id.recyclerView)
	RecyclerViewEmptySupport recyclerView;

	@ViewInject(R.id.refresh_layout)
	SwipeRefreshLayout mRefreshLayout;

	@ViewInject(R.id.img_num)
	TextView mImgNum;

	@ViewInject(R.id.alarm_pan_full)
	TextView mAlarmPanFull;

	/**
	 * Kept so it can be handed on to AlarmBigImageFragment when a picture is opened.
	 */
	private AlarmNotice noticeItem;

	/**
	 * Key passed to every alarm strategy call in this fragment.
	 */
	private String deviceId;

	private AlarmMessageAdapter adapter;

	@ViewInject(R.id.fragment_alarmmessage_expandlayout)
	ExpandLayout mExpandLayout;

	@ViewInject(R.id.fragment_alarmmessage_groupdate_layout)
	View mGroupDateLayout;

	@ViewInject(R.id.fragment_alarmmessage_groupdate)
	TextView mGroupDate;
	/**
	 * The start time of its selected day is the date used for every cache read, sync and delete.
	 */
	private AlarmDateAdapter mGroupDateAdapter;

	@ViewInject(R.id.fragment_alarmmessage_grouptype_layout)
	View mGroupTypeLayout;
	@ViewInject(R.id.fragment_alarmmessage_grouptype)
	TextView mGroupType;
	/**
	 * Supplies the two type codes sent with each sync and the type name used in the count text.
	 */
	private AlarmTypeAdapter mGroupTypeAdapter;

	/**
	 * True only after a sync result reports nextPage > 0. It is cleared before the next page is
	 * requested, so repeated idle scroll events cannot fire duplicate requests until
	 * onAlarmDataChange sets it again.
	 */
	private boolean enableMore = false;

	@Override
	protected void onCreateActionBar(BaseFragment ownerFragment) {
		setCustomActionBar(R.layout.actionbar_common_del_white);
		// getSerializable returns null if no notice was stored, and getDeviceName would then
		// throw.
		AlarmNotice alarmNotice = (AlarmNotice) getArguments().getSerializable(KEY_NOTICE);
		setCommonTitle(alarmNotice.getDeviceName());
	}

	@Override
	public void onActionBarCreated(View actionbar) {
		super.onActionBarCreated(actionbar);

		// The delete and undo buttons live in the action bar layout, so they are injected here,
		// apart from the content view injection in onCreateView.
		ViewHelper.inject(this, actionbar);
	}

	/**
	 * Stores the notice in the arguments, where both onCreateActionBar and onCreateView expect it.
	 */
	public static Fragment actionInstance(AlarmNotice notice) {
		AlarmMessageFragment fragment = new AlarmMessageFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_NOTICE, notice);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = View.inflate(getActivity(),
				R.layout.fragment_alarm_message, null);
		// Must run before anything below touches the @ViewInject fields.
		ViewHelper.inject(this, contentView);

		noticeItem = (AlarmNotice) getArguments().getSerializable(KEY_NOTICE);

		deviceId = noticeItem.getDeviceId();


		// Order matters: initView reads mGroupDateAdapter.getSelectedTime() and _syncAlarmData
		// reads both filter adapters, so these two must build the adapters first.
		setGroupDateExpandLayout();
		setGroupTypeExpandLayout();

		// Starts with the delete button showing zero and disabled.
		refreshSelectNum(0);

		initView();

		// 设置recyclerView与emptyView
		View emptyAlarm = contentView.findViewById(R.id.empty_alarm_photo);
		recyclerView.setEmptyView(emptyAlarm);

		// Each of these three registrations has a matching unRegisterListener in onDestroyView.
		BusinessManager.getCamAlarmStrategy().registerListener(
				OnDelAlarmDataListener.class, this);
		BusinessManager.getCamAlarmStrategy().registerListener(
				OnAlarmDataListChangeListener.class, this);
		BusinessManager.getCamAlarmStrategy().registerListener(
				OnAlarmSpaceListener.class, this);

		BusinessManager.getCamAlarmStrategy().markReadAlarmNotice(deviceId);

		// 更新缓存信息
		_syncAlarmData(true);

		// Storage space is asked for only when LanguageUtil.isForeignLanguage() is false; the
		// answer comes back through onAlarmSpace.
		if (!LanguageUtil.isForeignLanguage()) {
			BusinessManager.getCamAlarmStrategy().getAlarmSpace(deviceId);
		}
		return contentView;
	}

	private void initView() {
		// The swipe gesture is turned off; the layout is only used to show the spinner while the
		// next page loads.
		mRefreshLayout.setEnabled(false);
		mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_title));

		// The cached list for the selected day is shown at once, before the network sync started
		// in onCreateView returns.
		long date = mGroupDateAdapter.getSelectedTime();
		List<AlarmData> alarmDatas = BusinessManager.getCamAlarmStrategy()
				.getAlarmDatas(deviceId, date);
		adapter = new AlarmMessageAdapter(getActivity());
		adapter.setOnItemSelectListener(this);
		mHeaderAdapter = new AlarmDateHeaderAdapter(getActivity());
		// 布局支持
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3,
				GridLayoutManager.VERTICAL, false);
		// Most items take one column. When the next item has a different header id, item i is the
		// last of its group and takes the columns left in its row, so each group starts on a new
		// row. If getHeaderCount(i) is 5: (5 - 1) % 3 = 1, giving span 2. A count of 3 gives 1 and
		// a count of 4 gives 3. The very last item keeps span 1.
		gridLayoutManager
				.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

					@Override
					public int getSpanSize(int i) {
						int spanSize = 1;

						if (i + 1 < adapter.getItemCount()
								&& mHeaderAdapter.getHeaderId(i) != mHeaderAdapter.getHeaderId(i + 1)) {
							spanSize = (int) (3L - (mHeaderAdapter
											.getHeaderCount(i) - 1L) % 3L);
						}
						return spanSize;
					}
				});
		// Three columns, matching the modulo 3 in the span lookup above.
		recyclerView.setLayoutManager(gridLayoutManager);

		// 先把固定的divider	放进去
		recyclerView.setAdapter(adapter);
		int bgColor = Color.parseColor("#ffffff");
		int dividerHeight = 10;
		int leftRight = 10;
		// White 10 px gaps between cells and at the left and right edges.
		recyclerView.addItemDecoration(new DefaultItemDecoration(
				bgColor, dividerHeight, leftRight));

		recyclerView
				.addOnScrollListener(new RecyclerView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(
							RecyclerView recyclerView,
							int newState) {
						super.onScrollStateChanged(recyclerView,
								newState);
						// The cast holds because GridLayoutManager extends LinearLayoutManager.
						LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
								.getLayoutManager();
						int start = layoutManager
								.findFirstVisibleItemPosition();
						int end = layoutManager
								.getItemCount();
						int total = layoutManager
								.getChildCount();
						// 判断列表是否已经处于停止状态
						boolean isEnd = newState == RecyclerView.SCROLL_STATE_IDLE
								&& end <= (start + total);
						// Loads the next page only at the bottom and only when the last result
						// said more pages exist.
						if (isEnd && enableMore) {
							enableMore = false;
							// 请求刷新显示更多
							mRefreshLayout.setRefreshing(true);
							_syncAlarmData(false);

						}
						// 空闲时才加载图片，否则会滑动卡顿
						if (newState == RecyclerView.SCROLL_STATE_IDLE) {
							// Images load only while the list is idle and are paused during
							// scrolling or flinging.
							adapter.resumeImageLoading();
						} else {
							adapter.pauseImageLoading();
						}
					}

				});

		// The header adapter and the grid adapter get the same list at every reload site, because
		// the span lookup compares header ids by grid position.
		mHeaderAdapter.setAlarms(alarmDatas);
		adapter.setAlarms(alarmDatas);

		mExpandLayout
				.setOnExpandCallback(new ExpandLayout.OnExpandCallback() {

					@Override
					public void onExpandChanged(int groupIndex,
												boolean expanded) {
						// Group 0 is the date panel and group 1 the type panel. This follows the
						// order in which onCreateView added their contents and the
						// toogle(0)/toogle(1) calls in onClick.
						View parentView = groupIndex == 0 ? mGroupDateLayout
								: mGroupTypeLayout;
						View arrowIcon = parentView
								.findViewById(R.id.group_arrow);

						// 动画
						float fromDegrees = expanded ? 0.0f : -180.0f;
						float toDegrees = expanded ? -180.0f : 0.0f;
						float px = arrowIcon.getMeasuredWidth() / 2;
						float py = arrowIcon.getMeasuredHeight() / 2;
						RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, px, py);
						animation.setDuration(200);
						animation.setFillAfter(true);

						arrowIcon.startAnimation(animation);
					}
				});

	}


	@OnClick(value = {R.id.actionbar_undel, R.id.actionbar_del,
			R.id.fragment_alarmmessage_groupdate_layout,
			R.id.fragment_alarmmessage_grouptype_layout,
			R.id.select_all, R.id.select_delete})
    public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_del:
				refreshDelOrUnDelView(true);
				break;
			case R.id.actionbar_undel:
				refreshDelOrUnDelView(false);
				break;
			case R.id.fragment_alarmmessage_groupdate_layout:
				mExpandLayout.toogle(0);
				break;
			case R.id.fragment_alarmmessage_grouptype_layout:
				mExpandLayout.toogle(1);
				break;
			case R.id.select_all :
				// After toggling, the select-all state and the delete count are both refreshed
				// from the adapter.
				adapter.toggleSelectAll();
				int checkedSize = adapter.getSelectedCount();
				textViewSelectAll.setSelected(adapter.isAllSelected());
				refreshSelectNum(checkedSize);
				StatEvents.trackSelectAllMpic(getActivity());
				break;
			case R.id.select_delete :
				// Asks for confirmation first. Deletion covers the selected day and the selected
				// items, and its result arrives in onDelAlarmData.
				CommitProgressDialog
						.get(this)
						.setTitleText(R.string.alarm_delete_sure)
						.setContent(R.string.alarm_delete)
						.setCancelOnTouchOutside(false)
						.setConfirmListener(new CommitProgressDialog.CommitProgressListener() {

							@Override
							public boolean onAction(View dialog) {
								BusinessManager
										.getCamAlarmStrategy()
										.delAlarmData(
												deviceId,
												mGroupDateAdapter.getSelectedTime(),
												adapter.getSelectedItems());
								// Leaves delete mode and clears the selection at once; the list
								// itself is redrawn when onDelAlarmData fires.
								refreshDelOrUnDelView(false);

								return true;
							}
						}).show();

				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Closes any dialog opened through CommitProgressDialog.get(this) along with the view.
		CommitProgressDialog.dismissFor(this);

		// adapter is only set in initView, hence the null check.
		if (adapter != null) {
			adapter.stopImageLoading();
		}
		BusinessManager.getCamAlarmStrategy().unRegisterListener(
				OnDelAlarmDataListener.class, this);
		BusinessManager.getCamAlarmStrategy().unRegisterListener(
				OnAlarmDataListChangeListener.class, this);
		BusinessManager.getCamAlarmStrategy().unRegisterListener(
				OnAlarmSpaceListener.class, this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// On becoming visible again, cached data for the selected day is shown if any exists.
		// Otherwise a fresh sync runs with the loading dialog.
		if (!hidden) {
			// 加载缓存信息
			long date = mGroupDateAdapter.getSelectedTime();
			List<AlarmData> alarmDatas = BusinessManager
					.getCamAlarmStrategy().getAlarmDatas(deviceId, date);
			if (alarmDatas.size() > 0) {
				if (adapter != null){
					mHeaderAdapter.setAlarms(alarmDatas);
					adapter.setAlarms(alarmDatas);
				}

				// The total here comes from the strategy, since no callback supplies one on this
				// path.
				int size = BusinessManager.getCamAlarmStrategy()
						.getAlarmDataTotal(deviceId);
				setAlarmTypeTxt(alarmDatas, size);
			}else {
				// 更新缓存信息
				_syncAlarmData(true);
			}
		}
	}

	@Override
	public void onAlarmDataChange(Business business, int total, int nextPage) {

		// Hides both the loading dialog from a fresh sync and the spinner from a next-page load,
		// whether the result succeeded or failed.
		CommitProgressDialog.get(this).dismiss();
		mRefreshLayout.setRefreshing(false);

		// 控制重复请求
		enableMore = nextPage > 0;

		// The list is reread from the strategy's cache for the selected day; the callback itself
		// carries only the result, the total and the next page.
		if (business.isSuccess()) {
			long date = mGroupDateAdapter.getSelectedTime();
			List<AlarmData> alarmDatas = BusinessManager.getCamAlarmStrategy()
					.getAlarmDatas(deviceId, date);
			// The empty view is enabled only when the day has no alarms.
			recyclerView.setEnableEmpty(alarmDatas.size() > 0 ? false : true);
			mHeaderAdapter.setAlarms(alarmDatas);
			adapter.setAlarms(alarmDatas);

			// A new list can change whether every item is selected, so the select-all state is
			// refreshed.
			textViewSelectAll.setSelected(adapter.isAllSelected());

			setAlarmTypeTxt(alarmDatas, total);

		} else {
			// Code 31354 gets the device-logged-out toast; any other failure gets the generic
			// load-failure toast.
			if (business.getCode() == 31354) {
				ErmuApplication.showToast(R.string.toast_dev_logout);
			} else {
				ErmuApplication.showToast(R.string.load_fail);
			}
		}
	}

	@Override
	public void onDelAlarmData(Business business, int size) {
		// The delete result is acted on only when existBackStackTop() is true.
		if (existBackStackTop()) {
			CommitProgressDialog.get(this).dismiss();
			long date = mGroupDateAdapter.getSelectedTime();
			List<AlarmData> alarmDatas = BusinessManager.getCamAlarmStrategy()
					.getAlarmDatas(deviceId, date);
			recyclerView.setEnableEmpty(alarmDatas.size() > 0 ? false : true);
			mHeaderAdapter.setAlarms(alarmDatas);
			adapter.setAlarms(alarmDatas);

			// The size reported by the delete callback is used as the total in the count text.
			setAlarmTypeTxt(alarmDatas, size);

			// 更新缓存信息
			if (alarmDatas.size() == 0){
				// If the day is empty after deleting, a fresh sync runs to refill it.
				_syncAlarmData(true);
			}
		}
	}

	@Override
	public void onAlarmSpace(boolean isUp) {
		// Shows the storage-full notice when isUp is true and hides it otherwise.
		mAlarmPanFull.setVisibility(isUp?View.VISIBLE:View.GONE);
	}

	/**
	 * 同步联网查询
	 *
	 * @param forward
	 *            true返回最新， false返回更多数据
	 */
	private void _syncAlarmData(boolean forward) {
		// Both adapters must already exist; code[0] and code[1] are the two type codes sent with
		// the request.
		int[] code = mGroupTypeAdapter.getSelectedValues();
		long date = mGroupDateAdapter.getSelectedTime();

		// A fresh sync shows the blocking loading dialog. A next-page request relies on the
		// refresh spinner started by the scroll listener.
		if (forward) {
			CommitProgressDialog.get(this).showLoading();
			BusinessManager.getCamAlarmStrategy().syncNewAlarmData(deviceId, date, code[0], code[1]);
		} else{
			BusinessManager.getCamAlarmStrategy().syncNextAlarmData(deviceId, date, code[0], code[1]);
		}
	}

	private void refreshSelectNum(int num){
		// Puts num into the delete button label, for example "delete (3)"-style text from
		// delete_pic_btn.
		String finalString = String.format(getString(R.string.delete_pic_btn), num);
		mSelectDelete.setText(finalString);
		// A negative num changes the label but leaves the enabled state as it was.
		if (num>0) {
			mSelectDelete.setEnabled(true);
		}else if (num ==0) {
			mSelectDelete.setEnabled(false);
		}
	}

	private void refreshDelOrUnDelView(boolean showEdit){

		// Delete mode is entered only if the adapter holds alarms, so tapping delete on an empty
		// list keeps the normal view. Both paths clear the selection and reset the count to zero.
		boolean isShowDelView = (adapter.getAlarmCount()>0) && showEdit;
		mImgNum.setVisibility(isShowDelView?View.GONE:View.VISIBLE);
		mDelLayout.setVisibility(isShowDelView?View.VISIBLE:View.GONE);
		mUnDelButton.setVisibility(isShowDelView?View.VISIBLE:View.GONE);
		mDelButton.setVisibility(isShowDelView?View.GONE:View.VISIBLE);
		refreshSelectNum(0);
		adapter.clearSelection();
		textViewSelectAll.setSelected(adapter.isAllSelected());
	}

	@Override
	public void onMyClick(int position) {
		// In delete mode a tap toggles the picture's selection. Otherwise it opens the picture
		// with its position, the selected day and the notice.
		if (mDelLayout != null && mDelLayout.getVisibility() == View.VISIBLE) {
			adapter.toggleSelection(position);
			refreshSelectNum(adapter.getSelectedCount());
			textViewSelectAll.setSelected(adapter.isAllSelected());
		} else {
			addToBackStack(AlarmBigImageFragment.actionInstance(
					position, mGroupDateAdapter.getSelectedTime(), noticeItem));
		}
	}

	/**
	 * @param alarmDatas 显示数据
	 * @param total  总数据
	 */
	@SuppressLint({"StringFormatMatches", "StringFormatInvalid", "LocalSuppress"})
	private void setAlarmTypeTxt(List<AlarmData> alarmDatas, int total) {

		// Empty when the first type entry is selected, so the text then shows no type name.
		String typeText = mGroupTypeAdapter.getSelectedName();
		mImgNum.setVisibility(View.VISIBLE);

		CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
		// Format arguments are the shown count, the type name, the total and the days pictures are
		// kept. The days default to 7 when no CamLive is found for the device.
		String tip = String.format(getString(R.string.alarm_pic_save_days),
				alarmDatas.size(), typeText, total, camLive != null? camLive.getCvrDay() : 7);
		mImgNum.setText(tip);
	}



	/**
	 * Feeds the date header ids and group counts used by the span lookup; created in initView and
	 * reloaded alongside adapter.
	 */
	AlarmDateHeaderAdapter mHeaderAdapter;



	/**
	 * 设置日期筛选过滤
	 */
	private void setGroupDateExpandLayout() {
		// The selectable days come from the strategy for this device; a null list becomes empty in
		// AlarmDateAdapter.
		List<AlarmDataDate> alarmDataDateList = BusinessManager
				.getCamAlarmStrategy().getAlarmDataDates(deviceId);
		View container = mExpandLayout
				.addContentView(R.layout.layout_expandcontainer_horizontal_scroller);
		final HorizontalListView dateListView = (HorizontalListView) container
				.findViewById(R.id.layout_items_container);
		dateListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
											View view, int index, long i) {
						// Picking a day updates the selection and label, collapses the panel and
						// syncs again from the newest data.
						mGroupDateAdapter.setSelectedIndex(index);
						dateListView.setSelection(index);
						mExpandLayout.collapse();

						AlarmDataDate date = mGroupDateAdapter.getDate(index);
						mGroupDate.setText(date.getStSTDStr());

						_syncAlarmData(true);
					}
				});

		dateListView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View view) {
				//selected today last item in horizontal scroll
				HorizontalListView horizontalListView = (HorizontalListView)view;
				// On attach, the list scrolls to the last entry, where the newest day is kept.
				horizontalListView.setSelection(
						mGroupDateAdapter.getCount() - 1);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {

			}
		});

		// This local adapter shadows the grid adapter field within this method.
		AlarmDateAdapter adapter = new AlarmDateAdapter(alarmDataDateList);
		dateListView.setAdapter(adapter);

		this.mGroupDateAdapter = adapter;
		this.mGroupDate.setText(adapter.getSelectedDateText());
	}


	private void setGroupTypeExpandLayout() {
		AlarmMessageType messageType = BusinessManager.getCamAlarmStrategy().getAlarmMessageType(deviceId);

		View container = mExpandLayout
				.addContentView(R.layout.layout_expandcontainer_vertical_layoutitems);
		LayoutItemsContainer groupTypeItemContainer = (LayoutItemsContainer) container
				.findViewById(R.id.layout_items_container);
		groupTypeItemContainer
				.setOnLayoutItemClickListener(new LayoutItemsContainer.OnLayoutItemClickListener() {

					@Override
					public void onLayoutItemClick(LayoutItemsContainer parent,
												  View view, int index, long id) {
						mGroupTypeAdapter.setSelectedIndex(index);
						mExpandLayout.collapse();
						mGroupType.setText(mGroupTypeAdapter.getTypeName(index));

						_syncAlarmData(true);
					}
				});

		AlarmTypeAdapter adapter = new AlarmTypeAdapter(messageType);
		groupTypeItemContainer.setAdapter(adapter);

		this.mGroupTypeAdapter = adapter;
		// selectedIndex starts at 0, so the first type name is shown initially.
		this.mGroupType.setText(adapter.getTypeName(adapter.selectedIndex));
	}

	/**
	 * 事件类型筛选过滤
	 */
	class AlarmTypeAdapter extends BaseAdapter {

		/**
		 * typeNames and typeValues are parallel and indexed by selectedIndex, so getSelectedValues
		 * needs a code pair for every name.
		 */
		int selectedIndex = 0;
		String[] typeNames = new String[0];
		List<int[]> typeValues;

		@Override
		public Object getItem(int index) {
			return getTypeName(index);
		}

		AlarmTypeAdapter(AlarmMessageType messageType) {
			typeNames = UiUtils.getAlarmGroupNames(getContext(), messageType);
			typeValues = UiUtils.buildAlarmTypeCodes(messageType);
		}

		@Override
		public int getCount() {
			return typeNames.length;
		}

		public String getTypeName(int index) {
			return typeNames[index];
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new RadioButton is built on every call. Its own button drawable is made
			// transparent, and selection is shown through setSelected and the selector drawable on
			// the right.
			int p12dp = DensityUtil.dip2px(getContext(), 12);
			RadioButton layoutItemView = new RadioButton(getContext());
			layoutItemView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
			layoutItemView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			layoutItemView.setPadding(p12dp, p12dp, p12dp, p12dp);
			layoutItemView.setBackgroundColor(Color.parseColor("#ffffff"));
			layoutItemView.setButtonDrawable(R.color.transparent);
			layoutItemView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.full_check_selector), null);
			layoutItemView.setText(getTypeName(position));
			layoutItemView.setSelected(selectedIndex == position);

			return layoutItemView;
		}

		/**
		 * notifyDataSetChanged redraws the rows so the selected mark moves to the new index.
		 */
		void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
			notifyDataSetChanged();
		}

		int[] getSelectedValues() {
			return typeValues.get(this.selectedIndex);
		}

		String getSelectedName() {
			return selectedIndex>0 ? typeNames[selectedIndex] : "";
		}
	}

	/**
	 * selectedIndex defaults to the last date; getSelectedTime and getSelectedDateText fall back
	 * to the current date when the list is empty.
	 */
	class AlarmDateAdapter extends BaseAdapter {

		int selectedIndex = 0;
		String[] dayNames;
		List<AlarmDataDate> dates = new ArrayList<AlarmDataDate>();

		@Override
		public Object getItem(int index) {
			return getDate(index);
		}

		AlarmDateAdapter(List<AlarmDataDate> dates) {
			if (dates == null)
				dates = new ArrayList<AlarmDataDate>();

			this.dayNames = getResources().getStringArray(
					R.array.stringarray_dayofweek);
			this.dates = dates;
			// With 7 dates the last one, index 6, is selected; with none the index stays 0.
			this.selectedIndex = dates.size() > 0 ? dates.size() - 1 : 0;
		}

		@Override
		public int getCount() {
			return this.dates.size();
		}

		public AlarmDataDate getDate(int index) {
			return this.dates.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View layoutItemView = inflater.inflate(
					R.layout.layout_expanditem_alarm_msgdate, parent, false);

			TextView dayNameView = (TextView) layoutItemView
					.findViewById(R.id.layout_expanditem_alarmmsgdate_title);
			TextView dayValueView = (TextView) layoutItemView
					.findViewById(R.id.layout_expanditem_alarmmsgdate_date);

			AlarmDataDate date = getDate(position);
			int dayOfWeek = date.getDayOfWeek();
			// Today always uses dayNames[0]; any other day uses dayNames[getDayOfWeek()] directly.
			dayNameView.setText(dayNames[date.inToday() ? 0 : dayOfWeek]);
			dayValueView.setText(String.valueOf(date.getDayOfMonth()));
			dayValueView.setSelected(position == selectedIndex);

			return layoutItemView;
		}

		/**
		 * Does not notify; the click handler calls setSelection on the list view instead.
		 */
		void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
		}

		long getSelectedTime() {
			// With no dates, the current date from TimeFormatter is used, so syncs and cache reads
			// still get a time.
			return getCount() <= 0 ? TimeFormatter.getCurrentDate().getTime() : getDate(
					selectedIndex).getSt();
		}

		String getSelectedDateText() {
			// With no dates, today's date (the phone's) is formatted as the days are, by formatStdTime.
			return getCount() <= 0 ? TimeFormatter.formatStdTime(
					new Date().getTime(), null) : getDate(selectedIndex).getStSTDStr();
		}
	}
}

/*
 * Lets the user pick up to 20 of their cameras for a shared grant code. The picker opens with the
 * selection passed from GrandCodeFragment and lists the cached cameras through GrandCodeAdapter.
 * On confirm it returns the chosen ids to GrandCodeFragment via popBackStack with request code 100
 * under the devIds key. Pulling down asks for newer cameras and scrolling to the end asks for
 * older ones; both replies arrive in onGetCamListByCategory, which stops the indicators and
 * reloads the list.
 */
package com.fenvavel.ui.fragment.share.grandcode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.listener.OnGetCamListByCategoryListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.ui.adapter.GrandCodeAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.view.CommonDialog;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群摄像机
 */
public class GrandCodeMoreCamFragment extends BaseFragment implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, OnGetCamListByCategoryListener,
		PullToRefreshLayout.OnRefreshListener {

	private static final String INITDEVID = "initdevId";
	private static final String DEVIDS = "devIds";
	@ViewInject(R.id.lvPullLayout)
	PullToRefreshLayout mPullableLayout;
	@ViewInject(R.id.listView)
	PullableListView listView;
	@ViewInject(R.id.imageViewRefreshBottom)
	ImageView imageViewRefreshBottom;
	@ViewInject(R.id.viewLoadBottom)
	View viewLoadBottom;

	private GrandCodeAdapter adapter;
	/**
	 * Cached camera list shown at start; later refreshes pass a fresh list straight to the adapter
	 * instead.
	 */
	List<CamLive> camLiveList;
	/**
	 * Last positions reported by onScroll, read by onScrollStateChanged to tell whether the end of
	 * the list is visible.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;

	@Override
	protected void onCreateActionBar(BaseFragment fromFragment) {
		setCommonActionBar(getString(R.string.grand_code_cam_choose_title));
	}

	/**
	 * devIds must be an ArrayList at run time, because otherwise the cast needed to put it in the
	 * bundle throws ClassCastException.
	 */
	public static Fragment actionInstance(String initdevId, List<String> devIds) {
		GrandCodeMoreCamFragment fragment = new GrandCodeMoreCamFragment();
		Bundle args = new Bundle();
		args.putString(INITDEVID, initdevId);
		args.putStringArrayList(DEVIDS, (ArrayList<String>) devIds);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = View.inflate(getActivity(), R.layout.grand_code_more_cam, null);
		ViewHelper.inject(this, mView);
		Bundle args = getArguments();
		String initdevId = args.getString(INITDEVID);
		ArrayList<String> devIds = args.getStringArrayList(DEVIDS);
		adapter = new GrandCodeAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setPullDown(true);
		listView.setPullUp(true);
		listView.setOnItemClickListener(this);
		// The first rows come from the strategy's cache, so the list shows without waiting for a
		// network reply.
		camLiveList = BusinessManager.getMineCamStrategy().getMineCamListWithNoSort();
		adapter.setSelectList(devIds);
		adapter.setInitSelectItem(initdevId);
		adapter.setDates(camLiveList);
		adapter.notifyDataSetChanged();
		mPullableLayout.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		BusinessManager.getMineCamStrategy().registerListener(OnGetCamListByCategoryListener.class, this);
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BusinessManager.getMineCamStrategy().unRegisterListener(OnGetCamListByCategoryListener.class, this);
	}

	@Override
	@OnClick({ R.id.actionbar_back, R.id.grand_code_sure })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			// Going back without confirming returns no result, so GrandCodeFragment keeps its
			// previous selection.
			popBackStack(GrandCodeFragment.class);
			break;
		case R.id.grand_code_sure:
			List<String> seleList = adapter.getSelectList();
			Intent intent = new Intent();
			// The adapter's list must be an ArrayList for this cast; the key matches the one
			// GrandCodeFragment reads in onFragmentResult.
			intent.putStringArrayListExtra(DEVIDS, (ArrayList<String>) seleList);
			popBackStack(100, intent);// 通过fragmentResult 返回所选择的摄像机列表
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Caps the selection at 20 cameras: with 20 chosen, tapping an unselected row only shows a
		// limit dialog, while tapping a selected row still deselects it.
		if (adapter.getSelectCount() >= 20 && !adapter.containsSelectItem(position)) {
			final CommonDialog dialog = new CommonDialog(getActivity());
			dialog.setCanceledOnTouchOutside(false);
			String content = getString(R.string.grand_code_dev_limit);
			dialog.setContent(content).setRightText(getResources().getString(R.string.grand_code_dev_limit_sure))
					.setRightListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}).show();
		} else {
			adapter.selectOrUnSelItem(position);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pulling down requests newer cameras; the pull indicator is stopped in
		// onGetCamListByCategory.
		BusinessManager.getMineCamStrategy().syncNewCamList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// Loads older cameras when scrolling stops with the last row visible and the strategy has
		// not loaded them all; for example, a first visible row of 5 plus 8 visible rows equals 13
		// total. The bottom spinner then runs until onGetCamListByCategory.
		if (scrollState == SCROLL_STATE_IDLE && visibleItemCount + firstVisibleItem == totalItemCount
				&& !BusinessManager.getMineCamStrategy().isLoadedAllCamLive()) {
			absListView.scrollTo(0, totalItemCount - 1);
			RotateAnimation ra = (RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.rotating);
			imageViewRefreshBottom.startAnimation(ra);
			viewLoadBottom.setVisibility(View.VISIBLE);
			BusinessManager.getMineCamStrategy().syncOldCamList();

		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	/**
	 * Stops both the bottom spinner and the pull indicator whether or not the request worked, then
	 * on success reloads the adapter from the strategy's cache. The local camLiveList shadows the
	 * field, so the field itself is not updated.
	 */
	@Override
	public void onGetCamListByCategory(Business business, int category) {
		// 刷新完成
		imageViewRefreshBottom.clearAnimation();
		viewLoadBottom.setVisibility(View.GONE);
		mPullableLayout.refreshFinish(0);
		if (business.isSuccess()) {
			List<CamLive> camLiveList = BusinessManager.getMineCamStrategy().getMineCamListWithNoSort();
			adapter.setDates(camLiveList);
			adapter.notifyDataSetChanged();
		}
	}

}

/*
 * Shows one of three cam lists (collected cams, play history or the user's own lives) and the
 * actions that go with each, chosen by the Category stored in the fragment arguments. onCreateView
 * builds the adapter, registers this fragment for that category's result callbacks and requests
 * page 0. Each list callback passes through _onPubsOperationCam, which fills or extends the
 * adapter, stores the page the response reports, and swaps the overlay in fragment_layout between
 * loading, empty and network-error views. Row actions open dialogs whose choices return through
 * onItemType, and rows change only when the matching success callback arrives.
 */
package com.fenvavel.ui.fragment.pub;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cms.fenvavel.R;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnCamShareChangedListener;
import com.fenvavel.client.listener.OnCancleShareListener;
import com.fenvavel.client.listener.OnDropPlayHistoryListener;
import com.fenvavel.client.listener.OnGetCategoryMyCamListListener;
import com.fenvavel.client.listener.OnPubsPlayHistoryCamListener;
import com.fenvavel.client.listener.OnPubsSubscriveCamListener;
import com.fenvavel.client.listener.OnUnStoreSuccessListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.PlayHistory;
import com.fenvavel.drawabletextview.DrawableTextView;
import com.fenvavel.ui.adapter.PlayHistoryHeaderAdapter;
import com.fenvavel.ui.adapter.PubsOperationAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.FragmentHelper;
import com.fenvavel.ui.fragment.live.NewMineLiveFragment;
import com.fenvavel.ui.fragment.live.PublicLiveFragment;
import com.fenvavel.ui.fragment.share.sharelive.SharePublicEditFragment;
import com.fenvavel.ui.fragment.share.sharelive.SharePublicProtocolFragment;
import com.fenvavel.ui.fragment.tipfrag.CustomLayoutFragment;
import com.fenvavel.ui.fragment.tipfrag.LoadViewFragment;
import com.fenvavel.ui.fragment.tipfrag.NetExceptionFragment;
import com.fenvavel.ui.view.dialog.CommitProgressDialog;
import com.fenvavel.ui.view.dialog.OperationDialog;
import com.fenvavel.ui.view.dialog.ShareDialog;
import com.fenvavel.ui.view.swiperefresh.PullToLoadAdapter;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

import java.util.List;

import recycleview.stickyheaders.widget.HeaderDecorationBuilder;
import recycleview.stickyheaders.widget.HeaderItemDecoration;

/**
 * Implements every listener that any category needs, but onCreateView registers only the ones for
 * its own category, so the other callbacks are not registered there.
 */
public class PubsOperationFragment extends BaseFragment implements OnCamShareChangedListener,
		OnCancleShareListener, OnDropPlayHistoryListener, OnGetCategoryMyCamListListener,
		OnPubsPlayHistoryCamListener, OnPubsSubscriveCamListener, OnUnStoreSuccessListener,
		PubsOperationAdapter.PubsOperationListener, FragmentHelper.FragmentProvider,
		NetExceptionFragment.OnNetClickListener, OperationDialog.OnItemTypeListener,
		ShareDialog.OnItemTypeListener {

	/**
	 * Argument key for the Category; actionCategory stores it, and the title, data source,
	 * listeners and row dialog are all chosen by reading it back, so instances should be built
	 * through actionCategory.
	 */
	private static final String KEY_CATEGORY = "Category";

	public static enum Category {

		COLLECT, PLAYHISTORY, MYLIVES

	}

	@ViewInject(R.id.recyclerview)
	RecyclerView mRecyclerView;

	@ViewInject(R.id.refresh_layout)
	SwipeRefreshLayout mRefreshLayout;

	@ViewInject(R.id.toastViewError)
	DrawableTextView toastError;

	private PubsOperationAdapter mAdapter;

	/**
	 * Page sent with the next fetch. It starts at 0 and is replaced only by the page value of a
	 * successful response. While it is above 0, the next response is appended instead of replacing
	 * the list.
	 */
	private int indexPage = 0;

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {

		// A missing or unknown category matches neither test and falls through to the my-live
		// title.
		Category m = (Category) getArguments().getSerializable(KEY_CATEGORY);
		if (m == Category.COLLECT) { // 我的收藏
			setCommonActionBar(R.string.public_mine_collect);
		} else if (m == Category.PLAYHISTORY) { // 播放纪录
			setCommonActionBar(R.string.public_watch_history);
		} else { // 我的直播
			setCommonActionBar(R.string.my_live);
		}
	}

	public static Fragment actionCategory(Category category) {

		PubsOperationFragment instance = new PubsOperationFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_CATEGORY, category);
		instance.setArguments(bundle);
		return instance;
	}

	/**
	 * Each call goes through FragmentHelper.obtain with a callback that delays the loading overlay
	 * by 500 ms only while the list is still empty. It also hooks any shown network-error overlay
	 * back to onNetClick, so its retry reaches this fragment.
	 */
	public FragmentHelper getFragmentHelper() {

		return FragmentHelper.obtain(this).setProvider(new FragmentHelper.SwitchCallback(this) {
			@Override
			public long delayFor(String tag) {
				// Tags are the String.valueOf form of the overlay class, the same form getFragment
				// compares against.
				if (tag.equals(String.valueOf(LoadViewFragment.class))
						&& mAdapter.getItemCount() <= 0)
					return 500;
				return super.delayFor(tag);
			}

			@Override
			public void onFragmentShown(Fragment fragment) {
				if (fragment instanceof NetExceptionFragment) {
					((NetExceptionFragment) fragment).setListener(PubsOperationFragment.this);
				}
			}
		});
	}

	/**
	 * Maps overlay tags to new overlay fragments: an empty-category layout, the loading view or
	 * the network-error view. Any other tag yields null.
	 */
	@Override
	public Fragment getFragment(String tag) {

		Fragment fragment = null;
		if (tag.equals(String.valueOf(CustomLayoutFragment.class))) {
			fragment = CustomLayoutFragment.actionInstance(R.layout.category_empty_view);
		} else if (tag.equals(String.valueOf(LoadViewFragment.class))) {
			fragment = LoadViewFragment.actionInstance();
		} else if (tag.equals(String.valueOf(NetExceptionFragment.class))) {
			fragment = NetExceptionFragment.actionInstance(-1);
		}
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_pubs_operation, container, false);
		// Injection fills mRecyclerView, mRefreshLayout and toastError, so it must run before any
		// of them is used below.
		ViewHelper.inject(this, view);

		Category company = (Category) getArguments().getSerializable(KEY_CATEGORY);
		mAdapter = new PubsOperationAdapter(getActivity(), company);
		// Starts in LOADING; the first response from _onPubsOperationCam moves it to NONE.
		mAdapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.LOADING);
		mAdapter.bindRecyclerView(mRecyclerView);
		mAdapter.setListener(this);
		mAdapter.setOnLoadListener(new PullToLoadAdapter.OnLoadListener() {
			@Override
			public void onLoadMore() {

				// Passes the stored page as it is: the callbacks store the next page, and -1 (0 for my
				// lives) after the last one, when there is nothing more to ask for.
				if (indexPage <= 0)
					return;
				Category category = (Category) getArguments().getSerializable(KEY_CATEGORY);
				if (category == Category.COLLECT) {
					com.fenvavel.client.BusinessManager.getPubCamStrategy().fetchSubscriveCams(indexPage);
				} else if (category == Category.PLAYHISTORY) {
					com.fenvavel.client.BusinessManager.getPubCamStrategy().fetchPlayHistory(indexPage);
				} else {
					com.fenvavel.client.BusinessManager.getMineCamStrategy().syncCategoryMyCamList(0, indexPage);
				}
			}

			@Override
			public void onLoadEmpty() {
			}
		});

		// Row headers are drawn by PlayHistoryHeaderAdapter as non-sticky decorations, with a
		// 1-pixel #dcdcdc divider under every position.
		PlayHistoryHeaderAdapter headerAdapter = new PlayHistoryHeaderAdapter(getActivity(), mAdapter);
		HeaderItemDecoration mItemDecoration = new HeaderDecorationBuilder().setSticky(false)
				.setAdapter(mAdapter).setRecyclerView(mRecyclerView).setHeaderAdapter(headerAdapter)
				.setDividerProvider(new HeaderItemDecoration.DividerProvider() {
					@Override
					public int getDividerHeight(int position) {

						return 1;
					}

					@Override
					public int getDividerColor() {

						return Color.parseColor("#dcdcdc");
					}
				}).build();

		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(manager);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.addItemDecoration(mItemDecoration);

		// Pull-to-refresh stays off; new data comes only from the load-more footer and the
		// network-error retry.
		mRefreshLayout.setEnabled(false);
		mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_title));

		// Registration comes before the first fetch, so this fragment is already listening when
		// the response for page 0 is delivered.
		if (company == Category.COLLECT) {
			com.fenvavel.client.BusinessManager.getCamShareStrategy()
					.registerListener(OnUnStoreSuccessListener.class, this);
			com.fenvavel.client.BusinessManager.getMineCamStrategy()
					.registerListener(OnPubsSubscriveCamListener.class, this);
			com.fenvavel.client.BusinessManager.getPubCamStrategy().fetchSubscriveCams(indexPage);
		} else if (company == Category.PLAYHISTORY) {
			com.fenvavel.client.BusinessManager.getMineCamStrategy()
					.registerListener(OnDropPlayHistoryListener.class, this);
			com.fenvavel.client.BusinessManager.getMineCamStrategy()
					.registerListener(OnPubsPlayHistoryCamListener.class, this);
			com.fenvavel.client.BusinessManager.getPubCamStrategy().fetchPlayHistory(indexPage);
		} else {
			com.fenvavel.client.BusinessManager.getCamShareStrategy()
					.registerListener(OnCancleShareListener.class, this);
			com.fenvavel.client.BusinessManager.getCamShareStrategy()
					.registerListener(OnCamShareChangedListener.class, this);
			com.fenvavel.client.BusinessManager.getMineCamStrategy()
					.registerListener(OnGetCategoryMyCamListListener.class, this);
			com.fenvavel.client.BusinessManager.getMineCamStrategy().syncCategoryMyCamList(0, indexPage);
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// The loading overlay covers fragment_layout until _onPubsOperationCam hides it or
		// replaces it with the empty or network-error view.
		getFragmentHelper().showFragment(R.id.fragment_layout, LoadViewFragment.class);
	}

	@Override
	public void onDestroyView() {

		// All seven listeners are removed whatever the category, which covers each set registered
		// in onCreateView.
		super.onDestroyView();
		com.fenvavel.client.BusinessManager.getCamShareStrategy()
				.unRegisterListener(OnCancleShareListener.class, this);
		com.fenvavel.client.BusinessManager.getCamShareStrategy()
				.unRegisterListener(OnCamShareChangedListener.class, this);
		com.fenvavel.client.BusinessManager.getCamShareStrategy()
				.unRegisterListener(OnUnStoreSuccessListener.class, this);
		com.fenvavel.client.BusinessManager.getMineCamStrategy()
				.unRegisterListener(OnGetCategoryMyCamListListener.class, this);
		com.fenvavel.client.BusinessManager.getMineCamStrategy()
				.unRegisterListener(OnPubsSubscriveCamListener.class, this);
		com.fenvavel.client.BusinessManager.getMineCamStrategy()
				.unRegisterListener(OnPubsPlayHistoryCamListener.class, this);
		com.fenvavel.client.BusinessManager.getMineCamStrategy()
				.unRegisterListener(OnDropPlayHistoryListener.class, this);
	}

	/**
	 * Retry shows the loading overlay and asks again for the stored page. A failed response never
	 * changes indexPage, so a failed first load is retried at 0 and its result replaces the list.
	 */
	@Override
	public void onNetClick(Bundle extras) {

		getFragmentHelper().scheduleShow(R.id.fragment_layout, LoadViewFragment.class);
		Category company = (Category) getArguments().getSerializable(KEY_CATEGORY);
		if (company == Category.COLLECT) {
			com.fenvavel.client.BusinessManager.getPubCamStrategy().fetchSubscriveCams(indexPage);
		} else if (company == Category.PLAYHISTORY) {
			com.fenvavel.client.BusinessManager.getPubCamStrategy().fetchPlayHistory(indexPage);
		} else {
			com.fenvavel.client.BusinessManager.getMineCamStrategy().syncCategoryMyCamList(0, indexPage);
		}
	}

	/**
	 * A cam that belongs to the user and is not shared publicly opens the owner's live view. Any
	 * other row opens the public view with its share id and uk.
	 */
	@Override
	public void onItemClick(View view, int position) {

		CamLive live = mAdapter.getLive(position);
		String deviceId = live.getDeviceId();
		if (live.isMineDataType() && !live.isSharePubLive()) {
			addToBackStack(NewMineLiveFragment.actionInstance(deviceId));
		} else {
			addToBackStack(PublicLiveFragment.actionInstance(deviceId, live.getShareId(), live.getUk(), true));
		}
	}

	/**
	 * The row's CamLive is read from the view tag. Each category gets its own dialog (unstore,
	 * delete history or share options), and every dialog reports back to onItemType.
	 */
	@Override
	public void onItemMore(View view) {

		CamLive live = (CamLive) view.getTag();
		Category company = (Category) getArguments().getSerializable(KEY_CATEGORY);
		if (company == Category.COLLECT) {
			OperationDialog.newUnstoreDialog(getActivity(), live.getDeviceId())
					.setListener(this).show();
		} else if (company == Category.PLAYHISTORY) {
			OperationDialog.newDelPlayDialog(getActivity(), live.getDeviceId())
					.setListener(this).show();
		} else if (company == Category.MYLIVES) {
			ShareDialog.create(getActivity(), live.getDeviceId()).setListener(this).show();
		}
	}

	@Override
	public void onItemShare(View view) {

		CamLive live = (CamLive) view.getTag();
		// A selected share view marks a cam that is already shared, so the tap cancels the share.
		// The submitting dialog stays up until onCancleShare dismisses it. An unselected view
		// opens the sharing protocol screen instead.
		if (view.isSelected()) {
			CommitProgressDialog.get(this).showSubmitting();
			com.fenvavel.client.BusinessManager.getCamShareStrategy().cancleShare(live.getDeviceId());
		} else {
			addToBackStack(SharePublicProtocolFragment.actionInstance(getActivity(), live.getDeviceId()));
		}
	}

	/**
	 * Here the tag on the dialog view is the device id string, unlike the CamLive tag used by
	 * onItemMore. The method returns false in every case, and type values other than 1, 2 and 3 do
	 * nothing.
	 */
	@Override
	public boolean onItemType(View view, int type) {

		if (!ErmuApplication.isNetworkAvailable()) {
			ErmuApplication.showToast(R.string.network_low);
			return false;
		}

		if (type == 2) { // 取消收藏
			String deviceId = (String) view.getTag();
			// Unstoring needs the share id and uk, so the full CamLive is looked up from
			// PubCamStrategy by device id.
			CamLive live = com.fenvavel.client.BusinessManager.getPubCamStrategy().getCamLive(deviceId);
			com.fenvavel.client.BusinessManager.getCamCommentStrategy().unStore(live.getShareId(),
					live.getUk(), deviceId);
		} else if (type == 3) { // 删除播放纪录
			String deviceId = (String) view.getTag();
			com.fenvavel.client.BusinessManager.getPubCamStrategy().dropPlayHistory(deviceId);
		} else if (type == 1) { // 编辑分享
			String deviceId = (String) view.getTag();
			addToBackStack(SharePublicEditFragment.actionInstance(getActivity(), deviceId, true));
		}
		return false;
	}

	/* 删除播放纪录成功回调 */
	@Override
	public void onDropPlayHostory(Business business, String deviceId) {

		// The row is removed only after the server reports success; a failed drop leaves the list
		// unchanged.
		if (business.isSuccess())
			mAdapter.removeLive(deviceId);
	}

	/* 取消收藏成功回调 */
	@Override
	public void onUnStoreSuccess(Business business, String deviceId) {

		if (business.isSuccess())
			mAdapter.removeLive(deviceId);
	}

	/* 取消公开分享回调 */
	@Override
	public void onCancleShare(Business business, String deviceId) {

		// Dismissed before the success check so the submitting dialog opened in onItemShare closes
		// on failure as well.
		CommitProgressDialog.get(this).dismiss();
		if (business.isSuccess())
			mAdapter.updateLive(deviceId);
	}

	/* 公开分享回调 */
	@Override
	public void onShareCreated(String deviceId, Business business) {

		// A new public share refreshes the matching row, for example after editing from the
		// protocol or edit screens.
		if (business.isSuccess())
			mAdapter.updateLive(deviceId);
	}

	/* 我的直播列表回调 */
	@Override
	public void onCategoryMyCamList(Business business, int indexPage,
			List<CamLive> lives, List<String> officials) {

		// The officials list is not used; only the lives reach the shared handler.
		_onPubsOperationCam(business, indexPage, lives);
	}

	/* 我的播放纪录列表回调 */
	@Override
	public void onPubsPlayHistoryCam(Business business, int indexPage,
			List<PlayHistory> camLives) {

		_onPubsOperationCam(business, indexPage, camLives);
	}

	/* 我的收藏列表回调 */
	@Override
	public void onPubsSubscriveCam(Business business, int indexPage, List<CamLive> lives) {

		_onPubsOperationCam(business, indexPage, lives);
	}

	/**
	 * Worked example: the first fetch sends 0 and the response reports page 1 with 20 lives.
	 * Because the stored page is 0, the status becomes NONE, setLives replaces the list, 1 is
	 * stored and the overlay hides. Load-more then sends 1; if the response reports 2, the stored
	 * 1 is above 0, so the footer stops, the lives are appended and 2 is stored. The parameter
	 * shadows the field, so this.indexPage is always the old value.
	 */
	@SuppressLint("SetTextI18n")
	private void _onPubsOperationCam(Business business, int indexPage, List<? extends CamLive> lives) {

		// The stored page is the one this response answers. A stored page above 0 is a load-more
		// result and only clears the footer spinner. The first fetch at 0 or a retry resets the
		// status to NONE.
		if (this.indexPage > 0) {
			mAdapter.setLoading(false);
		} else {
			mAdapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.NONE);
		}

		if (business.isSuccess()) {
			if (this.indexPage > 0)
				mAdapter.appendLives(lives);
			else
				mAdapter.setLives(lives);
			// Stored only after the append-or-replace choice, which must read the old value;
			// storing earlier would make a first page append onto an empty list and then repeat
			// the same test wrongly.
			this.indexPage = indexPage;

			toastError.setVisibility(View.GONE);
			// An empty result shows the empty-category layout; any rows hide the overlay so the
			// list is visible.
			if (mAdapter.getItemCount() <= 0) {
				getFragmentHelper().scheduleShow(R.id.fragment_layout, CustomLayoutFragment.class);
			} else if (mAdapter.getItemCount() > 0) {
				getFragmentHelper().hideCurrent();
			}
		} else {
			String errorCode = "";
			// The bracketed error code is added to the message for every failure whose code is not
			// 2.
			if (business.getCode() != 2)
				errorCode = "[" + business.getErrorCode() + "]";
			toastError.setText(getString(R.string.connect_server_fail) + errorCode);
			// With rows already shown, the error appears as a text strip above them. An empty list
			// instead gets the network-error overlay, whose retry calls onNetClick.
			toastError.setVisibility(mAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
			if (mAdapter.getItemCount() <= 0) {
				getFragmentHelper().scheduleShow(R.id.fragment_layout, NetExceptionFragment.class);
			} else {
				getFragmentHelper().hideCurrent();
			}
		}
	}

}

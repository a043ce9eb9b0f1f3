/*
 * Shows the cameras of one category in a swipe-to-refresh RecyclerView, in one or two columns, and
 * keeps that list in step with the shared camera store behind BusinessManager. onCreateView reads
 * the category and column mode from the arguments, posts a delayed sync message, builds the
 * adapter and registers this fragment for six listener types. onDestroyView drops pending messages
 * and unregisters the same six. Sync results come back through the callbacks, which re-read the
 * cached category list, hand it to the adapter and then pick one overlay in fragment_layout
 * (loading, empty layout or network error) or hide the current one. Item taps either open a live
 * view chosen by the item's data type or start a firmware version check.
 */
package com.fenvavel.ui.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamBusObserver;
import com.fenvavel.client.CamDeviceApi2;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnCheckUpgradeVersionListener;
import com.fenvavel.client.listener.OnDropGrantDeviceListener;
import com.fenvavel.client.listener.OnGetCamListByCategoryListener;
import com.fenvavel.client.listener.OnGetCamUpdateStatusListener;
import com.fenvavel.client.listener.OnGetCategoryListListener;
import com.fenvavel.client.listener.OnMimeCamChangedListener;
import com.fenvavel.client.listener.OnSnapShotListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.Category;
import com.fenvavel.client.model.UpgradeVersion;
import com.fenvavel.client.model.viewmodel.CamUpdateStatus;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.util.Logger;
import com.fenvavel.drawabletextview.DrawableTextView;
import com.fenvavel.ui.adapter.CamLiveAdapter;
import com.fenvavel.ui.fragment.live.NewMineLiveFragment;
import com.fenvavel.ui.fragment.live.PublicLiveFragment;
import com.fenvavel.ui.fragment.setupdev.ConnAndBuyFragment;
import com.fenvavel.ui.fragment.share.grandcode.GrandCodeReceivedFragment;
import com.fenvavel.ui.fragment.tipfrag.CustomLayoutFragment;
import com.fenvavel.ui.fragment.tipfrag.LoadViewFragment;
import com.fenvavel.ui.fragment.tipfrag.NetExceptionFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.dialog.CommitProgressDialog;
import com.fenvavel.ui.view.dialog.UpgradeTipsDialog2;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.List;

/**
 * 通用分类列表
 */
public class MineCommonFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnCheckUpgradeVersionListener,
        OnDropGrantDeviceListener, OnGetCamListByCategoryListener, OnGetCamUpdateStatusListener, OnGetCategoryListListener, OnMimeCamChangedListener,
        OnSnapShotListener, CamLiveAdapter.OnItemActionListener, FragmentHelper.FragmentProvider, NetExceptionFragment.OnNetClickListener {

    /**
     * Created lazily. Always go through getFragmentHelper() rather than reading this field
     * directly.
     */
    private FragmentHelper mFagHelper;

    @ViewInject(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.toastViewError)
    DrawableTextView toastError;

    private SpaceItemDecoration spaceItemDecoration;
    private GridLayoutManager manager;

    CamLiveAdapter adapter;

    /**
     * Category 0 uses the new/old camera list syncs and the pull-down timing stats, while any
     * other value uses syncCategoryList. Callbacks compare their category argument against this
     * value to ignore results meant for other instances.
     */
    public int categoryId;
    /**
     * Set only by a pull-down refresh on category 0. While it is still 0, onGetCamListByCategory
     * skips the refresh-time stat.
     */
    private long eventTimeRefreshStart = 0;
    /**
     * Starts true and changes only in onHiddenChanged. OnGetCamUpdateStatus ignores updates while
     * it is true.
     */
    private boolean isHidden = true;
    /**
     * Static, so it is shared by every instance. It is cleared on view creation, pull-down refresh
     * and network retry.
     */
    public static boolean updateFlag = false;

    /**
     * Argument keys written by actionInstance and read back in onCreateView.
     */
    private static String CATEGORY_ID = "category_id";
    private static String COLUMN_TWO = "column_two";

    private boolean isColumnTwo;

    /**
     * Stores the category and column mode as arguments. onCreateView reads them unguarded, so
     * building the fragment another way would leave getArguments() null there.
     */
    public static Fragment actionInstance(Activity activity, int categoryId, boolean isColumnTwo) {
        Fragment f = new MineCommonFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CATEGORY_ID, categoryId);
        bundle.putBoolean(COLUMN_TWO, isColumnTwo);
        f.setArguments(bundle);
        return f;
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the fragment. Message 111
     * carries the category in arg1 and starts the first sync once the view exists.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 111) {
                // adapter is assigned in onCreateView before this message can be delivered, and
                // onDestroyView removes pending messages. The loading overlay appears only when
                // nothing cached is shown yet.
                if (adapter.getItemCount() <= 0) {
                    getFragmentHelper().scheduleShow(R.id.fragment_layout, LoadViewFragment.class);
                }
                int category = msg.arg1;
                if (category == 0) {
                    StatEvents.trackGetAuthorizedCam(getActivity());
                    BusinessManager.getMineCamStrategy().syncNewCamList();
                } else {
                    BusinessManager.getMineCamStrategy().syncCategoryList(category);
                }
            }
        }
    };

    /**
     * Double-checked lazy creation. The callback adds two rules: a per-overlay show delay, and
     * wiring the network-error overlay's retry back to onNetClick.
     */
    private FragmentHelper getFragmentHelper() {
        if (mFagHelper == null) {
            synchronized (MineCommonFragment.class) {
                if (mFagHelper == null) {
                    mFagHelper = FragmentHelper.createWithClass(this, LoadViewFragment.class)
                            .setProvider(new FragmentHelper.SwitchCallback(this) {
                                @Override
                                public long delayFor(String fragmentTag) {
                                    // Tags take the String.valueOf(Class) form, "class <name>".
                                    // Showing the loading overlay over an empty list waits 500 ms;
                                    // every other case keeps the default delay.
                                    return fragmentTag.equals(String.valueOf(LoadViewFragment.class)) && adapter.getItemCount() <= 0 ? 500 :
                                            super.delayFor(fragmentTag);
                                }

                                @Override
                                public void onFragmentShown(Fragment f) {
                                    if (f instanceof NetExceptionFragment) {
                                        ((NetExceptionFragment) f).setListener(MineCommonFragment.this);
                                    }
                                }
                            });
                }
            }
        }
        return mFagHelper;
    }

    /**
     * Maps the same String.valueOf(Class) tags to fresh overlay instances. An unknown tag yields
     * null.
     */
    @Override
    public Fragment getFragment(String fragmentTag) {
        if (fragmentTag.equals(String.valueOf(CustomLayoutFragment.class))) {
            return CustomLayoutFragment.actionInstance(R.layout.category_empty_view);
        } else if (fragmentTag.equals(String.valueOf(LoadViewFragment.class))) {
            return LoadViewFragment.actionInstance();
        } else if (fragmentTag.equals(String.valueOf(NetExceptionFragment.class))) {
            // Passing categoryId lets onNetClick check that a retry came from this instance's own
            // overlay.
            return NetExceptionFragment.actionInstance(categoryId);
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_fenvavel, container, false);
        ViewHelper.inject(this, view);

        Bundle arg = getArguments();
        // getInt and getBoolean fall back to 0 and false when a key is missing, so a missing
        // category behaves as category 0.
        categoryId = arg.getInt(CATEGORY_ID);
        isColumnTwo = arg.getBoolean(COLUMN_TWO);

        // sync the list shortly after the view is created
        Message msg = new Message();
        // Delivery is asynchronous, so the sync starts only after this method has built the
        // adapter and registered the listeners that receive its result.
        msg.what = 111;
        msg.arg1 = categoryId;
        mHandler.sendMessageDelayed(msg, 100);

        CamBusObserver mineCameraObserver = BusinessManager.getMineCamStrategy();
        CamDeviceApi2 local = BusinessManager.getCamSettingStrategy();

        adapter = new CamLiveAdapter(getActivity(), categoryId);
        adapter.setOnItemActionListener(this);
        mRecyclerView.setAdapter(adapter);
        // Created here so the first removeItemDecoration in the column-switch methods has an
        // object to remove. Both methods then replace it.
        spaceItemDecoration = new SpaceItemDecoration(DensityUtil.dip2px(getActivity(), 21f));
        if (isColumnTwo) {
            changeListToTwoColumn();
        } else {
            changeListToOneColumn();
        }
        // Loads more when scrolling stops at the last item. The parameter named dx is really the
        // new scroll state. The cast works because GridLayoutManager extends LinearLayoutManager.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int dx) {
                super.onScrollStateChanged(recyclerView, dx);
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int start = layoutManager.findFirstVisibleItemPosition();
                int end = layoutManager.findLastVisibleItemPosition();
                int totalCount = layoutManager.getItemCount();
                // With totalCount 10, end 9 meets 9 >= 9 and triggers. On an empty list end is -1,
                // which also meets -1 >= -1. The isRefreshing check, together with setting
                // refreshing before the call, stops a second idle event from sending a duplicate
                // request.
                if (dx == RecyclerView.SCROLL_STATE_IDLE &&
                        end >= totalCount - 1 &&
                        !BusinessManager.getMineCamStrategy().isLoadedAllCamLive() && !mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(true);
                    // Category 0 pages in older cameras, while other categories resync the whole
                    // category.
                    if (categoryId == 0) {
                        BusinessManager.getMineCamStrategy().syncOldCamList();
                    } else {
                        BusinessManager.getMineCamStrategy().syncCategoryList(categoryId);
                    }
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_title));

        // Each registration here must be matched by an unRegisterListener in onDestroyView, or the
        // store keeps calling back into a dead view.
        mineCameraObserver.registerListener(OnMimeCamChangedListener.class, this);
        mineCameraObserver.registerListener(OnGetCamListByCategoryListener.class, this);
        mineCameraObserver.registerListener(OnDropGrantDeviceListener.class, this);
        local.registerListener(OnCheckUpgradeVersionListener.class, this);
        local.registerListener(OnGetCamUpdateStatusListener.class, this);
        BusinessManager.getMineCamStrategy().registerListener(OnSnapShotListener.class, this);

        updateFlag = false;

        // Shows whatever the store already caches for this category before the delayed sync
        // answers.
        refreshAdapter();
        return view;
    }

    /**
     * 两列
     */
    public void changeListToTwoColumn() {
        // Removing the old decoration first keeps offsets from stacking when the mode is switched
        // more than once.
        mRecyclerView.removeItemDecoration(spaceItemDecoration);
        // Converts 21 dp to pixels for the gap between the two columns.
        spaceItemDecoration = new SpaceItemDecoration(DensityUtil.dip2px(getActivity(), 21f));
        manager = new GridLayoutManager(getActivity(), 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(spaceItemDecoration);
        // Setting the adapter again makes the items rebind under the new layout manager.
        mRecyclerView.setAdapter(adapter);
        adapter.setMineMode(false);
    }

    /**
     * 单列
     */
    public void changeListToOneColumn() {
        mRecyclerView.removeItemDecoration(spaceItemDecoration);
        // With spacing 0, the decoration only adds the top margin to position 0.
        spaceItemDecoration = new SpaceItemDecoration(0);
        manager = new GridLayoutManager(getActivity(), 1);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(spaceItemDecoration);
        mRecyclerView.setAdapter(adapter);
        adapter.setMineMode(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (!hidden) {
            refreshAdapter();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mHandler != null) {
            // Drops a still-pending message 111 so it cannot touch the adapter or overlays after
            // the view is gone.
            mHandler.removeCallbacksAndMessages(null);
        }

        getFragmentHelper().removeAllFragments();

        CamBusObserver mineCameraObserver = BusinessManager.getMineCamStrategy();
        CamDeviceApi2 local = BusinessManager.getCamSettingStrategy();

        mineCameraObserver.unRegisterListener(OnMimeCamChangedListener.class, this);
        mineCameraObserver.unRegisterListener(OnGetCamListByCategoryListener.class, this);
        mineCameraObserver.unRegisterListener(OnDropGrantDeviceListener.class, this);
        local.unRegisterListener(OnCheckUpgradeVersionListener.class, this);
        local.unRegisterListener(OnGetCamUpdateStatusListener.class, this);

        BusinessManager.getMineCamStrategy().unRegisterListener(OnSnapShotListener.class, this);
    }

    @OnClick({R.id.actionbar_adddev, R.id.grand_code_has_received, R.id.add_cam, 2131689766})
    @Override
    public void onClick(View v) {

        Fragment fragment = null;
        switch (v.getId()) {
            case R.id.grand_code_has_received:
                fragment = GrandCodeReceivedFragment.actionInstance();
                BaseFragment.addToBackStack(getActivity(), fragment);
                break;
            case R.id.actionbar_adddev:
            case R.id.add_cam:
                fragment = ConnAndBuyFragment.actionInstance(getActivity());
                BaseFragment.addToBackStack(getActivity(), fragment);
                break;
        }

    }

    @Override
    public void onRefresh() {
        mRefreshLayout.setRefreshing(true);
        if (categoryId == 0) {
            // Only this path records a start time, so only a category-0 pull-down produces a
            // refresh-time stat.
            eventTimeRefreshStart = System.currentTimeMillis();
            StatEvents.trackPulldown(getActivity());
            // The category list is requested only outside the overseas setting, and before the
            // camera sync.
            if (!LanguageUtil.isOverseas()) {
                BusinessManager.getMineCamStrategy().getListCategory();
            }
            BusinessManager.getMineCamStrategy().syncNewCamList();
        } else {
            BusinessManager.getMineCamStrategy().syncCategoryList(categoryId);
        }
        updateFlag = false;
    }


    /**
     * 刷新当前adapter
     */
    private void refreshAdapter() {
        List<CamLive> list = BusinessManager.getMineCamStrategy().getCategoryList(categoryId);
        adapter.setLives(list);
        if (adapter.getItemCount() > 0) {
            toastError.setVisibility(View.GONE);
            getFragmentHelper().hideCurrent();
        }
    }

    /**
     * Unlike onGetCamListByCategory, this shows the empty layout for category 0 as well.
     */
    @Override
    public void onMimeCamChanged() {
        List<CamLive> list = BusinessManager.getMineCamStrategy().getCategoryList(categoryId);
        adapter.setLives(list);
        if (adapter.getItemCount() <= 0) {
            getFragmentHelper().scheduleShow(R.id.fragment_layout, CustomLayoutFragment.class);
        } else {
            getFragmentHelper().hideCurrent();
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
        if (adapter.isUpgradingAt(pos)) {
            ErmuApplication.showToast(R.string.dev_firmware_updating);
            return;
        }

        CamLive camLive = adapter.getItem(pos);
        final String deviceId = camLive.getDeviceId();
        Fragment fragment = null;
        switch (camLive.getDataType()) {
            case 0:
                // For an own camera that needs an upgrade, the device is marked skipped and then
                // checked. The result comes back in OnCheckUpgradeVersion, which shows the upgrade
                // dialog instead of opening the live view.
                if (adapter.needsUpgradeAt(pos)) {
                    adapter.addSkippedUpdate(deviceId);
                    BusinessManager.getCamSettingStrategy().checkUpgradeVersion(deviceId);
                } else {
                    fragment = NewMineLiveFragment.actionInstance(deviceId);
                    BaseFragment.addToBackStack(getActivity(), fragment, true);
                }
                break;
            case 1:
                //播放授权直播
                StatEvents.trackViewAuthorizedCam(getActivity());
                // An authorized camera is blocked only when both needupdate and forceUpgrade equal
                // 1. A non-forced update still opens the live view.
                if (camLive.getNeedupdate() == 1 && camLive.getForceUpgrade() == 1) {
                    ErmuApplication.showToast(R.string.dev_firmware_need_update);
                } else {
                    fragment = NewMineLiveFragment.actionInstance(deviceId, false, false);
                    BaseFragment.addToBackStack(getActivity(), fragment, true);
                }
                break;
            case 2:
                //播放公开直播
                StatEvents.trackViewFavorPubCam(getActivity());
                fragment = PublicLiveFragment.actionInstance(deviceId, camLive.getShareId(), camLive.getUk(), false);
                // A null fragment means no live view was created, so the tap is only logged.
                if (fragment == null) {
                    Logger.debug("opened");
                } else {
                    BaseFragment.addToBackStack(getActivity(), fragment, true);
                }
                break;
        }
    }


    @Override
    public void onItemDropAuth(View v) {
        CamLive camLive = (CamLive) v.getTag();
        final String deviceId = camLive.getDeviceId();
        CommitProgressDialog.get(this)
                .setTitleText(R.string.delete_cam)
                .setContent(getString(R.string.delete_sure) + "'" + camLive.getDescription() + "'" + "?")
                .setConfirmListener(new CommitProgressDialog.CommitProgressListener() {
                    @Override
                    public boolean onAction(View view) {
                        StatEvents.trackDeleteAuthorizedCam(getActivity());
                        BusinessManager.getCamShareStrategy().dropGrantDevice(deviceId);
                        return true;
                    }
                }).show();
    }

    @Override
    public void onGetCamListByCategory(Business business, int category) {
        // The timing stat runs for every callback with a recorded start, before the category
        // filter below.
        long eventTimeRefreshEnd = System.currentTimeMillis();
        if (eventTimeRefreshStart != 0) {
            StatEvents.trackTimeRefresh(getActivity(), eventTimeRefreshEnd - eventTimeRefreshStart);
        }
        Logger.info(categoryId + "==category==" + category);
        // Results for other categories are ignored, and the spinner stays as it is for them.
        if (categoryId == category) {
            mRefreshLayout.setRefreshing(false);
            if (business.isSuccess()) {
                List<CamLive> list = BusinessManager.getMineCamStrategy().getCategoryList(categoryId);
                adapter.setLives(list);
                toastError.setVisibility(View.GONE);
                // An empty category 0 shows no empty layout here, so any overlay already shown
                // stays.
                if (adapter.getItemCount() <= 0 && category != 0) {
                    getFragmentHelper().scheduleShow(R.id.fragment_layout, CustomLayoutFragment.class);
                } else if (adapter.getItemCount() > 0) {
                    getFragmentHelper().hideCurrent();
                }
            } else {
                StatEvents.trackRefreshFail(getActivity());
                // Code 2 drops the bracketed error code. With error code 500, the text becomes the
                // failure message followed by "[500]".
                String errorWithCode = business.getCode() == 2 ? "" : "[" + business.getErrorCode() + "]";
                toastError.setText(getString(R.string.connect_server_fail) + errorWithCode);
                // When there are items, the error shows as inline text above the list. With no
                // items, the network-error overlay is used instead.
                toastError.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                if (adapter.getItemCount() <= 0) {
                    getFragmentHelper().scheduleShow(R.id.fragment_layout, NetExceptionFragment.class);
                } else {
                    getFragmentHelper().hideCurrent();
                }
            }
        }

    }

    @Override
    public void onDropGrantDevice(Business business) {
        // 关闭提示框
        CommitProgressDialog.get(this).dismiss();

        // Codes 31353 and 31383 get their own toasts. Every other code except 1 gets the generic
        // delete error, and code 1 shows nothing.
        if (business.getCode() == 31353) {
            ErmuApplication.showToast(R.string.dev_is_not);
        } else if (business.getCode() == 31383) {
            ErmuApplication.showToast(R.string.auth_err, business.getErrorCode());
        } else if (business.getCode() != 1) {
            ErmuApplication.showToast(R.string.delete_error, business.getErrorCode());
        }
    }

    @Override
    public void OnCheckUpgradeVersion(final String deviceId, UpgradeVersion upgradeVersion, Business business) {
        if (adapter != null) {
            adapter.addSkippedUpdate(deviceId);
        }

        if (business.isSuccess() && upgradeVersion != null) {
            UpgradeTipsDialog2.UpgradeTipsBuilder builder = UpgradeTipsDialog2.UpgradeTipsBuilder.getInstance(getActivity())
                    .setVersion(upgradeVersion)
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BusinessManager.getCamSettingStrategy().checkCamFirmware(deviceId);
                        }
                    });
            builder.show();
        }
    }

    @Override
    public void OnGetCamUpdateStatus(CamUpdateStatus updateStatus, Business business) {
        // Skipped while detached, because the stats need an activity, and while hidden.
        if (getActivity() != null && !isHidden) {
            if (adapter != null) {
                adapter.updateUpgradeStatus(updateStatus);
            }
            // Status 5 records the upgrade duration, and -1 or -2 count as a failure. Every other
            // status only updates the adapter.
            if (updateStatus.getStatus() == 5) {
                StatEvents.trackUpgradeTime(getActivity(), updateStatus.getUpgradeConsumTime());
            } else if (updateStatus.getStatus() == -1
                    || updateStatus.getStatus() == -2) {
                StatEvents.trackUpgradeFail(getActivity());
            }
        }
    }

    @Override
    public void onSnapShot(Business business, int category, String deviceId, String file) {
        // An empty or null file means the snapshot failed. The toast uses the camera's
        // description, or an empty name if the adapter has no such device.
        if (categoryId == category) {
            if (TextUtils.isEmpty(file)) {
                CamLive live = adapter.findByDeviceId(deviceId);
                String cameraName = "";
                if (live != null) {
                    cameraName = live.getDescription();
                }
                String err = String.format(getString(R.string.get_snap_shot_fail), cameraName);
                ErmuApplication.showToast(err);
                adapter.removePendingSnapshot(deviceId);
            } else {
                adapter.updateThumbnail(deviceId, file);
            }
        }
    }

    @Override
    public void onGetCategoryList(Business business, List<Category> categories) {
        if (business.isSuccess()) {
            List<CamLive> list = BusinessManager.getMineCamStrategy().getCategoryList(categoryId);
            adapter.setLives(list);
            if (adapter.getItemCount() <= 0) {
                getFragmentHelper().scheduleShow(R.id.fragment_layout, CustomLayoutFragment.class);
            } else {
                getFragmentHelper().hideCurrent();
            }
        } else {
            // Same error text and overlay choice as the failed path in onGetCamListByCategory.
            String errorWithCode = business.getCode() == 2 ? "" : "[" + business.getErrorCode() + "]";
            toastError.setText(getString(R.string.connect_server_fail) + errorWithCode);
            toastError.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            if (adapter.getItemCount() <= 0) {
                getFragmentHelper().scheduleShow(R.id.fragment_layout, NetExceptionFragment.class);
            } else {
                getFragmentHelper().hideCurrent();
            }
        }
    }

    /**
     * Even positions get left 0, and odd positions get left = spacing with right 0. In two-column
     * mode position 3 is pushed right by 21 dp converted to pixels. The extra top of 60 is raw
     * pixels, not converted.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) % 2 == 0) {//双数
                outRect.left = 0;
            } else {//单数
                outRect.left = spacing;
                outRect.right = 0;
            }
            if (spacing == 0 && parent.getChildAdapterPosition(view) == 0) {
                outRect.top = 60;
            } else if (spacing == 8 && (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1)) {
                outRect.top = 60;
            }
        }
    }

    @Override
    public void onNetClick(Bundle bundle) {
        if (bundle != null && categoryId == bundle.getInt(NetExceptionFragment.CATEGORY_ID)) {
            getFragmentHelper().scheduleShow(R.id.fragment_layout, LoadViewFragment.class);
            if (categoryId == 0) {
                BusinessManager.getMineCamStrategy().syncNewCamList();
                if (!LanguageUtil.isOverseas()) {
                    BusinessManager.getMineCamStrategy().getListCategory();
                }
            } else {
                BusinessManager.getMineCamStrategy().syncCategoryList(categoryId);
            }
            updateFlag = false;
        }
    }
}

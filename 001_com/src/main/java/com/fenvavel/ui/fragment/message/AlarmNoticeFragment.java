/*
 * Shows the alarm notice list with pull-to-refresh, a list of low-power sensor alarms above it,
 * and an error banner. When the view is created it registers with the cam alarm strategy and the
 * mine cam strategy, and it unregisters in onDestroyView. The strategy callbacks reload the
 * adapter from the strategy's cached notice list. Syncs are requested on resume, on pull-down and
 * on a network-retry tap, and every result comes back through onAlarmNoticeChanged. When the list
 * is empty, a FragmentHelper puts a placeholder into R.id.fragment_layout, built by getFragment
 * from a string tag: no live camera, no alarms, network error, or loading.
 */
package com.fenvavel.ui.fragment.message;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnAlarmNoticeChangedListener;
import com.fenvavel.client.listener.OnMyCamCountListener;
import com.fenvavel.client.listener.OnSensorLoePowerChangeListener;
import com.fenvavel.client.model.AlarmNotice;
import com.fenvavel.client.model.Business;
import com.fenvavel.drawabletextview.DrawableTextView;
import com.fenvavel.ui.adapter.AlarmNoticeAdapter;
import com.fenvavel.ui.adapter.SensorAlarmAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.FragmentHelper;
import com.fenvavel.ui.fragment.camseting.alarm.AlarmItemSettingFragment;
import com.fenvavel.ui.fragment.setupdev.ConnAndBuyFragment;
import com.fenvavel.ui.fragment.tipfrag.CustomLayoutFragment;
import com.fenvavel.ui.fragment.tipfrag.LoadViewFragment;
import com.fenvavel.ui.fragment.tipfrag.NetExceptionFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.LayoutItemsContainer;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.List;

/**
 * 报警推送消息
 */
public class AlarmNoticeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
                                                             OnAlarmNoticeChangedListener, OnMyCamCountListener,
                                                             OnSensorLoePowerChangeListener,
                                                             AlarmNoticeAdapter.AlarmNoticeItemListener,
                                                             FragmentHelper.FragmentProvider,
                                                             NetExceptionFragment.OnNetClickListener,
                                                             LayoutItemsContainer.OnLayoutItemClickListener {

    /**
     * Takes no arguments, because the fragment reads all of its data from BusinessManager.
     */
    public static Fragment actionInstance() {
        Fragment fragment = new AlarmNoticeFragment();
        return fragment;
    }

    @ViewInject(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;     // 提醒消息下拉刷新

    @ViewInject(R.id.recyclerView)
    RecyclerView       mRecyclerView;      // 提醒消息列表

    AlarmNoticeAdapter mAdapter;

    @ViewInject(R.id.sensor_listView)
    ListView sensorListView;

    @ViewInject(R.id.toastViewError)
    DrawableTextView toastError;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarmnotice, container, false);
        ViewHelper.inject(this, view);
        // The adapter must exist before refreshView runs at the end of this method, because
        // refreshView calls setNotices on it.
        mAdapter = new AlarmNoticeAdapter(getActivity());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Orientation 1 is the vertical constant, which matches the vertical LinearLayoutManager
        // above.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // The override only defers to the parent, so rows get the standard divider offset.
                super.getItemOffsets(outRect, view, parent, state);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        // recycler item 和 item子项事件为定义为当前这个Fragment的函数
        mAdapter.setItemListener((AlarmNoticeAdapter.AlarmNoticeItemListener) this);
        mAdapter.setLayoutItemClickListener((LayoutItemsContainer.OnLayoutItemClickListener) this);
        mRefreshLayout.setColorSchemeColors(this.getResources()
                                                .getColor(R.color.blue_title));
        mRefreshLayout.setOnRefreshListener(this);
        // These three registrations are undone one by one in onDestroyView; any change to the set
        // must be made in both places.
        BusinessManager.getCamAlarmStrategy().registerListener(OnAlarmNoticeChangedListener.class, this);
        BusinessManager.getMineCamStrategy().registerListener(OnMyCamCountListener.class, this);
        BusinessManager.getMineCamStrategy().registerListener(OnSensorLoePowerChangeListener.class, this);
        // Shows the cached notices at once, before any sync result arrives.
        refreshView();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched by show and hide get this callback instead of onResume, so the cache
        // is read again when the fragment becomes visible.
        if (!hidden) {
            refreshView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only asks for fresh data; the list changes later, in onAlarmNoticeChanged.
        BusinessManager.getCamAlarmStrategy().syncNewAlarmNotice();
        BusinessManager.getMineCamStrategy().getMineCamCount(); // 通知各个子item
    }

    /*******************************************************************************
     * viewItem点击事件
     *******************************************************************************/
    @OnClick(R.id.add_cam_btn)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_cam_btn:
                Fragment f = ConnAndBuyFragment.actionInstance(getActivity());
                BaseFragment.addToBackStack(getActivity(), f);
                break;
        }
    }

    /**
     * Recycler Item 点击事件
     * ================================================================================
     * itemView 被点击，打开该条报警的消息页面
     */
    @Override
    public void onItemViewMoreData(View view, int position) {
        AlarmNotice notice = mAdapter.getNotice(position);
        // The stat event depends on the notice's read state at the moment of the tap.
        if (notice.isUnread()) {
            StatEvents.trackNewMpic(getActivity());
        }
        else {
            StatEvents.trackPreviousMpic(getActivity());
        }
        Fragment f = AlarmMessageFragment.actionInstance(notice);
        BaseFragment.addToBackStack(getActivity(), f);
    }

    /**
     * itemView 被设置事件,进行设备移动侦察设置
     */
    @Override
    public void onItemViewSetting(View view, int position) {
        AlarmNotice notice = mAdapter.getNotice(position);
        // Offline devices cannot be configured, so a toast is shown in place of the settings page.
        if (notice.isOffline()) {
            ErmuApplication.showToast(R.string.dev_off_line);
        }
        else {
            Fragment f = AlarmItemSettingFragment.actionInstance(notice.getDeviceId());
            BaseFragment.addToBackStack(getActivity(), f);
        }
    }

    /**
     * 报警消息动态图点击浏览大图
     *
     * @param parent     ViewGroup
     * @param whichChild 点击第几个
     */
    @Override
    public void onLayoutItemClick(LayoutItemsContainer parent, View view, int whichChild, long id) {
        // The container's tag is taken as the adapter position, so the adapter must tag each
        // container with an Integer; a null tag throws when unboxed for getNotice.
        Integer postion = (Integer) parent.getTag();
        AlarmNotice notice = mAdapter.getNotice(postion);
        Fragment f = AlarmBigImageFragment.actionInstance(whichChild, notice);
        BaseFragment.addToBackStack(getActivity(), f);

        // Marking read is done by device id, not for the single notice that was opened.
        BusinessManager.getCamAlarmStrategy().markReadAlarmNotice(notice.getDeviceId());
    }

    /**
     * 网络异常时重新刷新
     *
     * @param extras
     */
    @Override
    public void onNetClick(Bundle extras) {
        // The loading view stays until onAlarmNoticeChanged picks the next state.
        getFragmentHelper().scheduleShow(R.id.fragment_layout, LoadViewFragment.class);
        BusinessManager.getCamAlarmStrategy().syncNewAlarmNotice();
        BusinessManager.getMineCamStrategy().getMineCamCount(); // 通知各个子item
    }

    /**
     * Builds the helper through obtain(this) on every call and sets a new provider each time; the
     * callback reads mAdapter live, not a snapshot.
     */
    private FragmentHelper getFragmentHelper() {
        return FragmentHelper.obtain(this)
                .setProvider(new FragmentHelper.SwitchCallback(this) {
                    @Override
                    public long delayFor(String tag) {
                        // Tags built from a class have the form String.valueOf(Class), e.g. "class
                        // com.fenvavel...LoadViewFragment". The loading view is delayed 500 ms only
                        // while the list is empty.
                        if (tag.equals(String.valueOf(LoadViewFragment.class)) && mAdapter
                                                                                          .getItemCount() <= 0) {
                            return 500;
                        }
                        return super.delayFor(tag);
                    }

                    @Override
                    public void onFragmentShown(Fragment fragment) {
                        // Re-injecting into the placeholder's view lets @ViewInject fields and the
                        // @OnClick handler bind to views inside that placeholder.
                        super.onFragmentShown(fragment);
                        if (fragment.getView() != null) {
                            ViewHelper.inject(AlarmNoticeFragment.this, fragment.getView());
                        }
                        // Routes the retry tap of the network error view back to onNetClick.
                        if (fragment instanceof NetExceptionFragment) {
                            ((NetExceptionFragment) fragment).setListener(AlarmNoticeFragment.this);

                        }
                    }
                });
    }

    /**
     * Fragment切换的时候，提供fragment显示
     *
     * @param tag fragment 类名
     */
    @Override
    public Fragment getFragment(String tag) {
        // Layout tags are the decimal text of a layout id, and class tags are String.valueOf of
        // the class. Any other tag yields null.
        return tag.equals(String.valueOf(R.layout.fragment_message_no_camlive)) ? CustomLayoutFragment.actionInstance(R.layout.fragment_message_no_camlive) : tag.equals(String.valueOf(R.layout.fragment_message_no_alarm_all)) ? CustomLayoutFragment.actionInstance(R.layout.fragment_message_no_alarm_all) : tag.equals(String.valueOf(NetExceptionFragment.class)) ? NetExceptionFragment.actionInstance() : tag.equals(String.valueOf(LoadViewFragment.class)) ? LoadViewFragment.actionInstance() : null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Placeholders are removed together with the view, and then all three listeners are
        // dropped.
        getFragmentHelper().removeAllFragments();
        BusinessManager.getCamAlarmStrategy().unRegisterListener(OnAlarmNoticeChangedListener.class, this);
        BusinessManager.getMineCamStrategy().unRegisterListener(OnSensorLoePowerChangeListener.class, this);
        BusinessManager.getMineCamStrategy().unRegisterListener(OnMyCamCountListener.class, this);
    }

    @Override
    public void onAlarmNoticeChanged(Business business) {
        // Every sync outcome, success or failure, ends the refresh spinner.
        mRefreshLayout.setRefreshing(false);
        initSensorLowPowerView();
        List<AlarmNotice> notices = BusinessManager.getCamAlarmStrategy().getAlarmNoticeList();
        mAdapter.setNotices(notices);
        // With code 2 no bracket is appended; otherwise the error code is shown, for example error
        // code 500 gives the fail text followed by "[500]".
        String errorMessg = business.getCode() != 2 ? "[" + business.getErrorCode() + "]" : ""; //错误码
        toastError.setText(getString(R.string.connect_server_fail) + errorMessg);
        // The banner shows only when the sync failed while older items are still listed; with an
        // empty list the network error view below takes its place.
        toastError.setVisibility(!business.isSuccess() && mAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        int camCount = BusinessManager.getMineCamStrategy().getMineCamLiveCount();
        // The checks run in priority order. For example, a successful sync with 0 live cameras and
        // 0 items skips the first branch and shows the no-camera layout.
        if (!business.isSuccess() && mAdapter.getItemCount() <= 0) {
            getFragmentHelper().scheduleShow(R.id.fragment_layout, NetExceptionFragment.class);
        }
        else if (camCount <= 0 && mAdapter.getItemCount() <= 0) {
            getFragmentHelper().scheduleShowIndex(R.id.fragment_layout, R.layout.fragment_message_no_camlive);
        }
        else if (mAdapter.getItemCount() <= 0) {
            getFragmentHelper().scheduleShowIndex(R.id.fragment_layout, R.layout.fragment_message_no_alarm_all);
        }
        else {
            getFragmentHelper().hideCurrent();
        }
    }

    @Override
    public void onMyCamCount(int count) {
        // The count argument is not used; the live count is read from the strategy. This only
        // switches to the no-camera view and never hides a placeholder.
        int camCount = BusinessManager.getMineCamStrategy().getMineCamLiveCount();
        if (camCount <= 0 && mAdapter.getItemCount() <= 0) {
            getFragmentHelper().scheduleShowIndex(R.id.fragment_layout, R.layout.fragment_message_no_camlive);
        }
    }

    @Override
    public void onSensorLoePowerChange() {
        initSensorLowPowerView();
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared in onAlarmNoticeChanged once the sync answers.
        mRefreshLayout.setRefreshing(true);
        BusinessManager.getCamAlarmStrategy().syncNewAlarmNotice();
        StatEvents.trackRefreshMpic(getActivity());
    }

    private void initSensorLowPowerView() {
        // A new adapter is built on every call, so the sensor list always reflects the current
        // preference list.
        SensorAlarmAdapter adapter = new SensorAlarmAdapter(getActivity());
        List sensorLowPowers = BusinessManager.getPreferenceBusiness()
                .getSensorLowPowerAlarmList();
        // Each row gets 60dp, capped at 3 rows plus 20dp. For example, 2 alarms give 120dp, while
        // 5 alarms give 200dp and the list scrolls. With 0 alarms the height is 0, even though the
        // list stays VISIBLE.
        sensorListView.getLayoutParams().height = DensityUtil.dip2px(getContext(), sensorLowPowers.size() > 3 ? 60 * 3 + 20 : sensorLowPowers.size() * 60);
        adapter.setDates(sensorLowPowers);
        sensorListView.setAdapter(adapter);
        sensorListView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新数据
     */
    private void refreshView() {

        // Uses the same decision as onAlarmNoticeChanged but without the failure branch, since no
        // sync result is involved here.
        initSensorLowPowerView();
        List<AlarmNotice> notices = BusinessManager.getCamAlarmStrategy().getAlarmNoticeList();
        int camCount = BusinessManager.getMineCamStrategy().getMineCamLiveCount();

        mAdapter.setNotices(notices);
        if (camCount <= 0 && mAdapter.getItemCount() <= 0) {
            getFragmentHelper().scheduleShowIndex(R.id.fragment_layout, R.layout.fragment_message_no_camlive);
        }
        else if (mAdapter.getItemCount() <= 0) {
            getFragmentHelper().scheduleShowIndex(R.id.fragment_layout, R.layout.fragment_message_no_alarm_all);
        }
        else {
            getFragmentHelper().hideCurrent();
        }
    }
}

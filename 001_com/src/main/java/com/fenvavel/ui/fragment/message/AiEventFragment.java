/*
 * Shows one device's face-recognition events as a three-column photo grid for a single day, picked
 * from a horizontal date strip that expands above the grid. The AIFaceNotice passed to
 * actionInstance supplies the device id and the title. onCreateView builds the date strip before
 * the grid, registers three listeners on the cam alarm strategy, marks the notice read and
 * requests the first page. Results come back through onAiEventChange and onDelAiEvent, which
 * re-read getAiEvents for the selected day and give the same list to the header adapter and the
 * item adapter. Delete mode swaps the action bar buttons and shows a selection bar, and
 * onDestroyView unregisters every listener.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.client.listener.OnAiEventListChangeListener;
import com.fenvavel.client.listener.OnAlarmSpaceListener;
import com.fenvavel.client.listener.OnDelAiEventListener;
import com.fenvavel.client.model.AIFaceNotice;
import com.fenvavel.client.model.AlarmDataDate;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.FaceEvent;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.ui.adapter.FaceEventAdapter;
import com.fenvavel.ui.adapter.FaceEventHeaderAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceEventPhotoDetailFragment;
import com.fenvavel.ui.util.StatEvents;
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

public class AiEventFragment extends BaseFragment implements OnAiEventListChangeListener
        , OnAlarmSpaceListener
        , OnDelAiEventListener
        , FaceEventAdapter.ItemClickListener {


    /**
     * Bundle key for the AIFaceNotice. onCreateActionBar and onCreateView both cast it and call
     * its methods, so arguments without this key fail there.
     */
    public static final String KEY_NOTICE = "notice";

    /**
     * @param notice 报警通知携带的数据
     * @return {@link Fragment}
     */
    public static Fragment actionInstance(AIFaceNotice notice) {
        Fragment fragment = new AiEventFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_NOTICE, notice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @ViewInject(R.id.recyclerView)
    RecyclerViewEmptySupport recyclerView;

    /**
     * Set from the notice in onCreateView and passed to every strategy call, so nothing may query
     * the strategy before onCreateView has run.
     */
    private String deviceId;

    // 分组头
    @ViewInject(R.id.fragment_alarmmessage_groupdate)
    TextView mGroupDate;

    @ViewInject(R.id.alarm_pan_full)
    TextView mAlarmPanFull; // 盘空间不足提示

    @ViewInject(R.id.fragment_alarmmessage_groupdate_layout)
    View mGroupDateLayout;

    // 删除或只读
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

    @ViewInject(R.id.img_num)
    TextView mImgNum;

    @ViewInject(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @ViewInject(R.id.fragment_alarmmessage_expandlayout)
    ExpandLayout mExpandLayout;

    /**
     * Created in setGroupDateExpandLayout. initView, _syncAiEvent and the callbacks all call
     * getSelectedTime on it, which is why onCreateView runs setGroupDateExpandLayout before
     * initView.
     */
    private GroupDateAdapter mGroupDateAdapter;

    // 适配器
    FaceEventHeaderAdapter mHeaderAdapter;
    /**
     * Always given the same event list as mHeaderAdapter. The grid's span lookup reads headers
     * from mHeaderAdapter but item counts from this adapter.
     */
    private FaceEventAdapter adapter;

    /**
     * Allows a next-page request from the scroll listener. It is cleared as soon as one request
     * starts, so repeated idle events cannot send duplicates before onAiEventChange sets it again.
     */
    private boolean enableMore = false;


    @Override
    protected void onCreateActionBar(BaseFragment hostFragment) {
        // This layout holds the delete and undo buttons, which onActionBarCreated binds.
        setCustomActionBar(R.layout.actionbar_common_del_white);
        AIFaceNotice notice = (AIFaceNotice) getArguments().getSerializable(KEY_NOTICE);
        setCommonTitle(notice.getDeviceName());
    }

    @Override
    public void onActionBarCreated(View actionBarView) {
        super.onActionBarCreated(actionBarView);
        // The delete and undo buttons live in the action bar rather than the root view, so they
        // are bound here and not by the inject call in onCreateView.
        ViewHelper.inject(this, actionBarView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_alarm_message, null);
        ViewHelper.inject(this, rootView);

        AIFaceNotice notice = (AIFaceNotice) getArguments().getSerializable(KEY_NOTICE);
        deviceId = notice.getDeviceId();

        // Only date grouping is offered here, so the event-type grouping row is hidden.
        rootView.findViewById(R.id.fragment_alarmmessage_grouptype_layout).setVisibility(View.GONE);


        // Must run before initView, because initView reads mGroupDateAdapter.
        setGroupDateExpandLayout();

        // 选中
        refreshSelectNum(0);

        // The grid is filled from getAiEvents right away, before the sync started below reports
        // back.
        initView();

        // 占位视图
        recyclerView.setEmptyView(rootView.findViewById(R.id.empty_alarm_photo));

        // 注册监听
        BusinessManager.getCamAlarmStrategy().registerListener(OnDelAiEventListener.class, this);
        BusinessManager.getCamAlarmStrategy().registerListener(OnAiEventListChangeListener.class, this);
        BusinessManager.getCamAlarmStrategy().registerListener(OnAlarmSpaceListener.class, this);

        // 消除报警通知
        BusinessManager.getCamAlarmStrategy().markReadAlarmNotice(deviceId);

        // 获取AiEvent列表信息
        _syncAiEvent(true);

        //同步摄像头的存储空间是否不足
        if (!LanguageUtil.isForeignLanguage()) {
            // The result arrives later through onAlarmSpace, and the check is skipped for foreign
            // languages.
            BusinessManager.getCamAlarmStrategy().getAlarmSpace(deviceId);
        }

        return rootView;
    }

    private void initView() {
        // 下拉刷新
        mRefreshLayout.setEnabled(false);
        // Pull-to-refresh is disabled. The layout is used only for its spinner while a next page
        // loads.
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_title));

        long groupDate = mGroupDateAdapter.getSelectedTime();

        // 获取数据
        List<FaceEvent> events = BusinessManager.getCamAlarmStrategy().getAiEvents(deviceId, groupDate);

        // 适配器
        adapter = new FaceEventAdapter(getActivity());
        adapter.setItemClickListener(this);
        mHeaderAdapter = new FaceEventHeaderAdapter(getActivity());

        // 新布局
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The last item of a header group fills the rest of its row, so the next group
                // starts on a new row. With n = getHeaderItemCount(position), the span is 3 −
                // (n−1)%3: n=5 gives 2 (a row of 3, then 1+2), n=3 gives 1 and n=1 gives 3. The
                // last item in the whole list always gets 1.
                boolean isGroupEnd = position + 1 < adapter.getItemCount()
                        && mHeaderAdapter.getHeaderId(position) != mHeaderAdapter.getHeaderId(position + 1);
                if (isGroupEnd) { // 分组最后一项,占剩余列数
                    long span = 3L - (mHeaderAdapter.getHeaderItemCount(position) - 1L) % 3L;
                    return (int) span;
                } else { // 普通Item,占1列
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DefaultItemDecoration(Color.parseColor("#ffffff"), 10, 10));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Safe cast, because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = manager.findFirstVisibleItemPosition();
                int totalItemCount = manager.getItemCount();
                int visibleItemCount = manager.getChildCount();
                //下拉到底部时，加载数据
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (firstVisibleItem + visibleItemCount >= totalItemCount) && enableMore) {
                    // Cleared before the request goes out, so further idle events while waiting
                    // cannot send another one.
                    enableMore = false;
                    mRefreshLayout.setRefreshing(true);
                    _syncAiEvent(false);
                }

                // 恢复暂停的图片加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.resumeLoading();
                } else {
                    adapter.pauseLoadingDelayed();
                }
            }
        });

        // The header adapter is updated before the item adapter, so the span lookup compares
        // headers from the same list the grid is laying out.
        mHeaderAdapter.setEvents(events);
        adapter.setEvents(events);

        mExpandLayout.setOnExpandCallback(new ExpandLayout.OnExpandCallback() {
            @Override
            public void onExpandChanged(int sequence, boolean isExpand) {
                View arrow = mGroupDateLayout.findViewById(R.id.group_arrow);
                // Expanding rotates the arrow from 0 to −180 degrees, and collapsing rotates it
                // back, pivoting on its centre. setFillAfter keeps the end angle.
                float fromDegree = isExpand ? 0 : -180f;
                float toDegree = !isExpand ? 0 : -180f;
                RotateAnimation animation = new RotateAnimation(fromDegree, toDegree,
                        arrow.getMeasuredWidth() / 2, arrow.getMeasuredHeight() / 2);
                animation.setDuration(200);
                animation.setFillAfter(true);
                arrow.startAnimation(animation);
            }
        });
    }

    /**
     * One handler covers both the action bar buttons and the root view buttons, bound by the two
     * ViewHelper.inject calls.
     */
    @OnClick(value = {R.id.actionbar_del, R.id.actionbar_undel, R.id.select_all, R.id.select_delete, R.id.fragment_alarmmessage_groupdate_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_del:
                // Enters delete mode only if the list has events (see refreshDelOrUnDelView).
                refreshDelOrUnDelView(true);
                break;
            case R.id.actionbar_undel:
                refreshDelOrUnDelView(false);
                break;
            case R.id.fragment_alarmmessage_groupdate_layout: // 分组头
                // The arrow rotation for this toggle comes from the callback set in initView.
                mExpandLayout.toogle(0);
                break;
            case R.id.select_all: // 全选
                // After toggling, the count label and the select-all state are read back from the
                // adapter.
                adapter.toggleSelectAll();
                int sumSelected = adapter.getSelectedCount();
                textViewSelectAll.setSelected(adapter.isAllSelected());
                refreshSelectNum(sumSelected);

                // 统计
                StatEvents.trackSelectAllMpic(getActivity());
                break;
            case R.id.select_delete: // 删除

                CommitProgressDialog.get(this)
                                    .setTitleText(R.string.alarm_delete_sure)
                                    .setContent(R.string.alarm_delete)
                                    .setCancelOnTouchOutside(false)
                                    .setConfirmListener(new CommitProgressDialog.CommitProgressListener() {
                                        @Override
                                        public boolean onAction(View view) {
                                            // Uses the day selected when the dialog is confirmed.
                                            // getSelectedEvents is evaluated as an argument before
                                            // refreshDelOrUnDelView clears the selection, so the
                                            // chosen events are passed first. onDelAiEvent later
                                            // dismisses the dialog and refreshes the list.
                                            long showTime = mGroupDateAdapter.getSelectedTime();
                                            BusinessManager.getCamAlarmStrategy()
                                                    .delAiEvent(deviceId, showTime, adapter.getSelectedEvents());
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

        // Dismiss
        CommitProgressDialog.dismissFor(this);

        // 停止图片加载
        if (adapter != null) {
            // The adapter exists only after initView has run.
            adapter.cancelLoading();
        }

        // 取消监听
        BusinessManager.getCamAlarmStrategy().unRegisterListener(OnDelAiEventListener.class, this);
        BusinessManager.getCamAlarmStrategy().unRegisterListener(OnAiEventListChangeListener.class, this);
        BusinessManager.getCamAlarmStrategy().unRegisterListener(OnAlarmSpaceListener.class, this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment becomes visible again, an empty day triggers a fresh sync with the
        // loading dialog. Otherwise the grid and the caption are refreshed locally, using
        // getAiEventTotal for the total.
        if (!hidden) {
            long groupDate = mGroupDateAdapter.getSelectedTime();
            List<FaceEvent> events = BusinessManager.getCamAlarmStrategy().getAiEvents(deviceId, groupDate);
            if (events.size() <= 0) {
                _syncAiEvent(true);
            } else {
                if (adapter != null) {
                    mHeaderAdapter.setEvents(events);
                    adapter.setEvents(events);
                }
                long sum = BusinessManager.getCamAlarmStrategy().getAiEventTotal(deviceId);
                setAlarmTypeTxt(adapter.getEventCount(), sum);
            }
        }
    }

    @Override
    public void onAiEventChange(Business business, int total, long groupTime, int nextPage) {
        // Clears both the loading dialog from a first-page request and the spinner from a
        // next-page request, whichever started this load.
        CommitProgressDialog.get(this).dismiss();
        mRefreshLayout.setRefreshing(false);
        // More pages are assumed only while a next page is given. This is set even when
        // the request failed.
        enableMore = nextPage > 0;

        if (business.isSuccess()) {
            // 显示列表
            List<FaceEvent> events = BusinessManager.getCamAlarmStrategy().getAiEvents(deviceId, groupTime);

            // 暂无视图
            recyclerView.setEnableEmpty(events.size() > 0 ? false : true);

            mHeaderAdapter.setEvents(events);
            adapter.setEvents(events);
            // The list has changed, so the select-all state is recomputed.
            textViewSelectAll.setSelected(adapter.isAllSelected());
            setAlarmTypeTxt(adapter.getEventCount(), total);
        } else if (business.getCode() == 31354) {
            ErmuApplication.showToast(R.string.toast_dev_logout);
        } else {
            ErmuApplication.showToast(R.string.load_fail);
        }
    }

    @Override
    public void onDelAiEvent(Business business, int total) {
        // 判断当前是否Pause
        if (existBackStackTop()) {
            CommitProgressDialog.get(this).dismiss();

            long groupTime = mGroupDateAdapter.getSelectedTime();
            List<FaceEvent> events = BusinessManager.getCamAlarmStrategy()
                    .getAiEvents(deviceId, groupTime);

            // 暂无数据
            recyclerView.setEnableEmpty(events.size() > 0 ? false : true);

            mHeaderAdapter.setEvents(events);
            adapter.setEvents(events);
            setAlarmTypeTxt(adapter.getEventCount(), total);
            // 删除后列表为空时重新获取数据
            if (events.size() == 0) {
                _syncAiEvent(true);
            }
        }

    }

    @Override
    public void onAlarmSpace(boolean enable) {
        //是否显示存储空间不足
        mAlarmPanFull.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMyClick(int position) {
        //删除状态:选中or取消选中
        if (mDelLayout != null && mDelLayout.getVisibility() == View.VISIBLE) {
            adapter.toggleSelection(position);
            int num = adapter.getSelectedCount();
            refreshSelectNum(num);
            textViewSelectAll.setSelected(adapter.isAllSelected());

        } else { //预览状态：进去详细页面
            // The name comes from the face info: "face_stranger" when there is none, "ID:" plus
            // the face id when the cluster is 1 (faceId 42 gives "ID:42"), and the stored name
            // otherwise. It is set on the event before the detail fragment receives it.
            FaceEvent event = adapter.getEvent(position);
            FaceInfo info = event.getFaceInfo();
            String name;
            if (info == null)
                name = getString(R.string.face_stranger);
            else
                name = info.getCluster() == 1 ? "ID:" + info.getFaceId() : info.getName();
            event.setName(name);

            //添加到backstack，进入详情页面
            addToBackStack(FaceEventPhotoDetailFragment.actionInstance(event, event.getFaceInfo(), position));
        }
    }

    /**
     * Both branches use the day selected at call time. A first page shows the loading dialog and
     * calls syncNewAiEvent. A next page calls syncNextAiEvent without the dialog, because the
     * scroll listener has already shown the spinner.
     */
    private void _syncAiEvent(boolean isBegin) {
        long groupDate = mGroupDateAdapter.getSelectedTime();
        if (isBegin) {
            CommitProgressDialog.get(this).showLoading();
            BusinessManager.getCamAlarmStrategy().syncNewAiEvent(deviceId, groupDate);
        } else
            BusinessManager.getCamAlarmStrategy().syncNextAiEvent(deviceId, groupDate);
    }

    /**
     * The delete button text shows the count. The button is enabled for a count above 0, disabled
     * for 0, and a negative count leaves it unchanged.
     */
    private void refreshSelectNum(int num) {
        String content = getString(R.string.delete_pic_btn);
        mSelectDelete.setText(String.format(content, num));

        if (num > 0) {
            mSelectDelete.setEnabled(true);
        } else if (num == 0) {
            mSelectDelete.setEnabled(false);
        }
    }

    //刷新删除or不删除的状态
    private void refreshDelOrUnDelView(boolean isDel) {
        // Parsed as (count > 0 && isDel) ? true : false. Delete mode opens only when requested and
        // events exist, and any false request closes it.
        boolean canDel = adapter.getEventCount() > 0 && isDel ? true : false;
        //公共列表数目
        mImgNum.setVisibility(canDel ? View.GONE : View.VISIBLE);
        mDelLayout.setVisibility(canDel ? View.VISIBLE : View.GONE);
        mUnDelButton.setVisibility(canDel ? View.VISIBLE : View.GONE);
        mDelButton.setVisibility(canDel ? View.GONE : View.VISIBLE);

        // The selection is cleared both when entering and when leaving delete mode.
        refreshSelectNum(0);
        adapter.clearSelection();

        textViewSelectAll.setSelected(adapter.isAllSelected());
    }

    //设置caption
    @SuppressLint({"StringFormatMatches", "StringFormatInvalid", "LocalSuppress"})
    private void setAlarmTypeTxt(int size, long total) {
        // Formats the caption from the shown count, the face label, the total and the fixed value
        // 7. Lint format warnings are suppressed for this resource.
        mImgNum.setVisibility(View.VISIBLE);
        String format = String.format(getString(R.string.alarm_pic_save_days), size, getString(R.string.face_human_face), total, 7);
        mImgNum.setText(format);
    }

    /*
    顶部的日期选择view
     */
    private void setGroupDateExpandLayout() {
        // A null result is replaced with an empty list by the GroupDateAdapter constructor.
        List<AlarmDataDate> dates = BusinessManager.getCamAlarmStrategy().getAiEventDates(deviceId);

        // Layout
        View layout = mExpandLayout.addContentView(R.layout.layout_expandcontainer_horizontal_scroller);
        // Declared final because the click listener below selects items on it.
        final HorizontalListView itemsList = (HorizontalListView) layout.findViewById(R.id.layout_items_container);
        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选中
                mGroupDateAdapter.setSelectedIndex(position);
                itemsList.setSelection(position);
                mExpandLayout.collapse();

                // 分组时间
                AlarmDataDate date = mGroupDateAdapter.getDate(position);
                // After a pick the header uses getStSTDStr, as the first label, set in
                // setGroupDateExpandLayout, does.
                mGroupDate.setText(date.getStSTDStr());

                // 获取数据
                _syncAiEvent(true);
            }
        });

        // Each time the strip is attached it scrolls to the last date, which is also the date
        // selected by default.
        itemsList.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(android.view.View v) {
                // 滚动至最后一条
                HorizontalListView h = (HorizontalListView) v;
                h.setSelection(mGroupDateAdapter.getCount() - 1);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        // Adapter
        GroupDateAdapter adapter = new GroupDateAdapter(dates);
        itemsList.setAdapter(adapter);
        mGroupDateAdapter = adapter;

        // init
        long groupDate = adapter.getSelectedTime();
        // With no dates, getSelectedTime falls back to today, formatted as the days are.
        mGroupDate.setText(adapter.getCount() > 0 ? adapter.getDate(adapter.selectedIndex).getStSTDStr() : TimeFormatter.formatStdTime(groupDate, null));
    }

    /**
     * The field initialiser calls getResources, so this adapter can only be built while the
     * fragment is attached.
     */
    class GroupDateAdapter extends BaseAdapter {
        int selectedIndex = 0;

        /**
         * Index 0 labels today. Other dates index this array directly with getDayOfWeek, so the
         * array needs an entry for every value that call returns.
         */
        String[] weekDayNames = getResources().getStringArray(R.array.stringarray_dayofweek);

        List<AlarmDataDate> dates = new ArrayList<>();

        GroupDateAdapter(List<AlarmDataDate> dates) {
            this.dates = dates == null ? new ArrayList<AlarmDataDate>() : dates;
            // The last date is selected by default, or 0 when there are none. getSelectedTime
            // covers the empty case without indexing.
            this.selectedIndex = this.dates.size() > 0 ? this.dates.size() - 1 : 0;
        }


        @Override
        public int getCount() {
            return dates.size();
        }

        @Override
        public Object getItem(int position) {
            return getDate(position);
        }

        public AlarmDataDate getDate(int position) {
            return dates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row without reusing convertView, which is why the
            // ViewHolder lint check is suppressed.
            View resultView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_expanditem_alarm_msgdate, parent, false);

            TextView textViewTitle = (TextView) resultView.findViewById(R.id.layout_expanditem_alarmmsgdate_title);
            TextView textViewDate = (TextView) resultView.findViewById(R.id.layout_expanditem_alarmmsgdate_date);

            AlarmDataDate date = getDate(position);

            int dayOfWeek = date.getDayOfWeek();
            textViewTitle.setText(weekDayNames[date.inToday() ? 0 : dayOfWeek]);
            textViewDate.setText(String.valueOf(date.getDayOfMonth()));
            // Marks the selected date's number so its selected-state styling applies.
            textViewDate.setSelected(position == selectedIndex);

            return resultView;
        }

        void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        /**
         * Returns getSt of the selected date, or today's time when there are no dates. This value
         * is the group time for every sync and getAiEvents call in the fragment.
         */
        long getSelectedTime() {
            if (getCount() <= 0) {
                Date today = TimeFormatter.getToday();
                return today.getTime();
            }

            // get select index
            AlarmDataDate date = getDate(selectedIndex);

            return date.getSt();
        }
    }

}

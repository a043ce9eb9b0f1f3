/*
 * Shows the public-camera page for one category: a grid of hot recommended lives, then either
 * per-category recommendation rows (category 0) or the full camera list of that category (any
 * other id), plus two native ads. initView registers this fragment on the shared pub-cam strategy,
 * then posts a delayed KEY_RECOMMEND message that fills the adapters from cached lists and
 * requests fresh ones. The strategy answers through onRecommendCamList, onCategoryCamList and
 * onAllRecommendCamList, which refill the adapters and switch the loading, empty or network-error
 * overlay through FragmentHelper. onDestroyView undoes the registration, the timer, the pending
 * messages and the ad view.
 */
package com.fenvavel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.util.Logger;
import com.fenvavel.client.listener.OnAllRecommendCamListListener;
import com.fenvavel.client.listener.OnCategoryCamListListener;
import com.fenvavel.client.listener.OnRecommendCamListListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.Category;
import com.fenvavel.client.model.RecommendList;
import com.fenvavel.drawabletextview.DrawableTextView;
import com.fenvavel.ui.activity.login.MobileLoginActivity;
import com.fenvavel.ui.activity.login.WelcomeLoginIntlActivity;
import com.fenvavel.ui.adapter.PublicLiveAdapter;
import com.fenvavel.ui.adapter.RecommendAdapter;
import com.fenvavel.ui.fragment.pub.PubsOperationFragment;
import com.fenvavel.ui.fragment.pub.SameCityCamsFragment;
import com.fenvavel.ui.fragment.tipfrag.CustomLayoutFragment;
import com.fenvavel.ui.fragment.tipfrag.LoadViewFragment;
import com.fenvavel.ui.fragment.tipfrag.NetExceptionFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 公共空间推荐列表
 */
public class PublicCommonFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        OnAllRecommendCamListListener, OnCategoryCamListListener, OnRecommendCamListListener,
        PublicLiveAdapter.OnShareListener, RecommendAdapter.RecommendListener,
        FragmentHelper.FragmentProvider, NetExceptionFragment.OnNetClickListener, NativeExpressAD.NativeExpressADListener {

    /**
     * Message codes handled by mHandler; a KEY_RECOMMEND message carries the category id in arg1.
     */
    private final static int KEY_RECOMMEND = 0;//热门推荐
    /**
     * Posted on each recommend-timer tick, and only for category 0.
     */
    private final static int KEY_TIMER = 1;

    /**
     * The ViewInject fields are null until ViewHelper.inject runs in onCreateView, so nothing may
     * touch them earlier.
     */
    @ViewInject(R.id.nestedScrollView)
    NestedScrollView mNestedScrollView;
    @ViewInject(R.id.recyclerHotView)
    RecyclerView mRecyclerHotView;
    @ViewInject(R.id.recyclerTypeView)
    RecyclerView mRecyclerTypeView;
    @ViewInject(R.id.containerView)
    LinearLayout mContainerView;
    @ViewInject(R.id.containerView2)
    LinearLayout mContainerView2;
    @ViewInject(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @ViewInject(R.id.change_btn)
    Button mChangeBtn;
    @ViewInject(R.id.recommend_txt)
    TextView mRecommendTxt;
    @ViewInject(R.id.choice_view)
    LinearLayout mChoiceView;
    @ViewInject(R.id.all_cam_txt)
    TextView mAllCamTxt;

    PublicLiveAdapter recycleHotAdapter;//热门推荐
    /**
     * Attached to mRecyclerTypeView only when categoryId is not 0; it receives pages through
     * appendLives.
     */
    PublicLiveAdapter recycleAllCamAdapter;//全部摄像头
    /**
     * Attached to mRecyclerTypeView only when categoryId is 0; it holds one row per category.
     */
    RecommendAdapter recycleTypeAdapter;//各分类推荐
    @ViewInject(R.id.toastViewError)
    DrawableTextView toastError;//错误信息提醒

    @ViewInject(R.id.container)
    ViewGroup container;
    @ViewInject(R.id.container2)
    ViewGroup container2;

    /**
     * Replaced by a new loader on each refreshAd call, which happens at startup and on every
     * pull-to-refresh.
     */
    NativeExpressAD nativeExpressAD;
    /**
     * Holds the last view of the latest ad batch; onADLoaded and onDestroyView destroy it.
     */
    NativeExpressADView nativeExpressADView;

    /**
     * Bundle key written by actionInstance and read back in initView.
     */
    private static String CATEGORY_ID = "category_id";// 分类id

    GridLayoutManager hotManager;
    GridLayoutManager typeManager;

    /**
     * Read from the arguments in initView and overwritten by onNetClick. Zero selects the
     * hot-recommendation title, the choice view, the single-column category rows and the timer.
     */
    private int categoryId;

    /**
     * Created only when categoryId is 0. KEY_TIMER cancels it once categories are cached, and
     * onDestroyView cancels it again.
     */
    private Timer mRecommendTimer;
    /**
     * Built lazily by getFragmentHelper and shared by every overlay switch in this class.
     */
    private FragmentHelper mFagHelper;

    /**
     * The listener receives type-row clicks and share events that the adapters forward through
     * this fragment; while it is null those events are dropped.
     */
    public void setOnClickTypeListener(OnTypeClickListener listener) {
        this.listener = listener;
    }

    OnTypeClickListener listener;

    /**
     * Only the category id is stored, in the arguments, so it survives fragment re-creation;
     * initView needs these arguments to be present.
     */
    public static Fragment actionInstance(Activity activity, int categoryId) {
        PublicCommonFragment fragment = new PublicCommonFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CATEGORY_ID, categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Builds the helper on first use, with LoadViewFragment as its start class and a callback that
     * tunes delays and wires the retry listener. Later calls return the same instance.
     */
    private FragmentHelper getFragmentHelper() {
        if (null == mFagHelper) {
            synchronized (MineCommonFragment.class) {
                if (null == mFagHelper) {
                    mFagHelper = FragmentHelper.createWithClass(this, LoadViewFragment.class)
                            .setProvider(new FragmentHelper.SwitchCallback(this) {
                                @Override
                                public long delayFor(String tag) {
                                    // Tags have the form String.valueOf(Class), the same form
                                    // getFragment matches on. Showing the loading overlay waits
                                    // 500 ms while the hot list is still empty, so a quick
                                    // response can hide it before it appears.
                                    if (tag.equals(String.valueOf(LoadViewFragment.class)) && recycleHotAdapter.getItemCount() <= 0) {
                                        return 500;
                                    }
                                    return super.delayFor(tag);
                                }

                                @Override
                                public void onFragmentShown(Fragment fragment) {
                                    // Routes the error overlay's retry click back to onNetClick.
                                    if (fragment instanceof NetExceptionFragment) {
                                        ((NetExceptionFragment) fragment).setListener(PublicCommonFragment.this);
                                    }
                                }
                            });
                }
            }
        }
        return mFagHelper;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_public_common, container, false);
        // Injection must come before initView, which reads and configures the injected views.
        ViewHelper.inject(this, view);
        initView();


        return view;
    }

    private void initView() {

        // Category comes first because the title, the choice view, the span counts, the adapter
        // choice and the timer all depend on it.
        categoryId = getArguments().getInt(CATEGORY_ID);
        refreshAd();
        mRecommendTxt.setText(categoryId == 0 ? getActivity().getString(R.string.public_hot_recommend)
                : getActivity().getString(R.string.public_find));
        mChoiceView.setVisibility(categoryId == 0 ? View.VISIBLE : View.GONE);
        // The strategy is shared, so each registration here has a matching unRegisterListener call
        // in onDestroyView.
        BusinessManager.getPubCamStrategy().registerListener(OnRecommendCamListListener.class, this);
        BusinessManager.getPubCamStrategy().registerListener(OnCategoryCamListListener.class, this);
        BusinessManager.getPubCamStrategy().registerListener(OnAllRecommendCamListListener.class, this);


        // Adapters are created before recyclerHotView and recycleTypeView because those methods
        // attach them.
        recycleHotAdapter = new PublicLiveAdapter(getActivity(), true);
        recycleAllCamAdapter = new PublicLiveAdapter(getActivity(), false);
        recycleTypeAdapter = new RecommendAdapter(getActivity());

        recycleTypeAdapter.setListener(this);

        recycleHotAdapter.setShareListener(this);
        recycleAllCamAdapter.setShareListener(this);
        recyclerHotView();//热门推荐
        recycleTypeView();//各分类推荐

        mNestedScrollView.setOnScrollChangeListener(scrollChangeListener);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_title));
        // The first load runs 100 ms later through the handler; arg1 freezes the category id at
        // posting time.
        Message message = new Message();
        message.what = KEY_RECOMMEND;
        message.arg1 = categoryId;
        mHandler.sendMessageDelayed(message, 100);

        if (categoryId == 0) {
            setRecommendTimer();
        }
    }

    /**
     * Each call creates a new loader and requests 2 ads. That count matches the two containers
     * filled in onADLoaded, which renders any further views but does not add them.
     */
    private void refreshAd(){
        nativeExpressAD = new NativeExpressAD(getActivity(), new ADSize(-1, -1), "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)//WIFI环境下可以自动播放视频
                .setAutoPlayMuted(true)//自动播放时为静音
                .build()); //传入VideoOption设置视频参数

        nativeExpressAD.loadAD(2);
    }


    /**
     * 热门推荐列表
     */
    private void recyclerHotView() {
        // Two columns match SpacingItemDecoration, which picks left or right spacing by the parity
        // of the position.
        int span_count = 2;
        hotManager = new GridLayoutManager(getActivity(), span_count);
        hotManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerHotView.setLayoutManager(hotManager);
        mRecyclerHotView.addItemDecoration(new SpacingItemDecoration(DensityUtil.dip2px(getActivity(), 21)));
        mRecyclerHotView.setAdapter(recycleHotAdapter);
        mRecyclerHotView.setHasFixedSize(true);
        // With nested scrolling off, the outer NestedScrollView scrolls both lists as one page, so
        // its scroll listener can detect the bottom.
        mRecyclerHotView.setNestedScrollingEnabled(false);
    }


    /**
     * 各分类列表
     */
    private void recycleTypeView() {
        // Category 0 shows one full-width row per category; other ids show cameras two per row
        // with spacing. For example, categoryId 5 uses a 2-span grid backed by
        // recycleAllCamAdapter.
        int span_count = categoryId == 0 ? 1 : 2;
        typeManager = new GridLayoutManager(getActivity(), span_count);
        typeManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerTypeView.setLayoutManager(typeManager);
        if (categoryId != 0) {
            mRecyclerTypeView.addItemDecoration(new SpacingItemDecoration(DensityUtil.dip2px(getActivity(), 21)));
        }
        RecyclerView.Adapter adapterType = categoryId == 0 ? recycleTypeAdapter : recycleAllCamAdapter;

        mRecyclerTypeView.setAdapter(adapterType);
        mRecyclerTypeView.setHasFixedSize(true);
        mRecyclerTypeView.setNestedScrollingEnabled(false);
    }


    /**
     * 定时推荐直播
     */
    private void setRecommendTimer() {
        // First tick after 200 ms, then one every 1000 ms on the Timer's own thread. run only
        // posts KEY_TIMER, so the view work happens in mHandler.
        mRecommendTimer = new Timer();
        mRecommendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(KEY_TIMER);
            }
        }, 200, 1000);
    }

    /**
     * A Handler made without a Looper binds to the Looper of the thread that constructs this
     * fragment, so both cases run there and not on the Timer thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case KEY_RECOMMEND:
                    // This local shadows the field and uses the id captured when the message was
                    // posted.
                    int categoryId = msg.arg1;
                    // The cached list is shown at once, then a fresh request is sent; its result
                    // arrives in onRecommendCamList.
                    List<CamLive> list = BusinessManager.getPubCamStrategy().getRecommendList(categoryId);
                    mRecommendTxt.setVisibility(list == null ? View.GONE : View.VISIBLE);
                    recycleHotAdapter.setLives(list, categoryId);
                    BusinessManager.getPubCamStrategy().getRecommendCamList(categoryId);
                    // With nothing cached, the loading overlay is scheduled; the helper callback
                    // delays it by 500 ms.
                    if (recycleHotAdapter.getItemCount() <= 0) {
                        getFragmentHelper().scheduleShow(R.id.fragment_layout, LoadViewFragment.class);
                    }
                    // Category pages also show the cached camera list and request the first page.
                    // The overlay is hidden only if the cache already has at least one camera.
                    if (categoryId != 0) {
                        List<CamLive> liveList = BusinessManager.getPubCamStrategy().getCategoryIdCamList(categoryId);
                        mAllCamTxt.setVisibility(liveList == null ? View.GONE : View.VISIBLE);
                        recycleAllCamAdapter.setLives(liveList, categoryId);
                        if (liveList != null && liveList.size() > 0) {
                            getFragmentHelper().hideCurrent();
                        }
                        mContainerView2.setVisibility(View.GONE);
                        BusinessManager.getPubCamStrategy().getCategoryCamList(categoryId);
                    }
                    break;
                case KEY_TIMER:
                    // Polls until the category list is cached, then requests every category's
                    // recommendations once and stops. For example, if categories arrive after 3.0
                    // s, the ticks at 0.2, 1.2 and 2.2 s do nothing and the tick at 3.2 s sends
                    // the request.
                    List<Category> categories = BusinessManager.getPubCamStrategy().getPubCategory();
                    if (categories != null && categories.size() > 0) {
                        BusinessManager.getPubCamStrategy().getAllCategoryRecommendCamList();
                        if (mRecommendTimer != null) {
                            mRecommendTimer.cancel();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 滚动监听、获取更多推荐直播
     */
    NestedScrollView.OnScrollChangeListener scrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // This check only logs when the page is at the top.
            if (mNestedScrollView.getScrollY() == 0) {
                Logger.log("touchListener：顶部1");
            }
            // Bottom test: scroll offset plus the height inside padding equals the content height.
            // For example, with content 3000 px, height 1000 px and no padding, it matches only at
            // scrollY 2000. Exact equality means it fires only when the scroll lands exactly on
            // the bottom.
            if (mNestedScrollView.getScrollY() + mNestedScrollView.getHeight() - mNestedScrollView.getPaddingTop() - mNestedScrollView.getPaddingBottom()
                    == mNestedScrollView.getChildAt(0).getHeight()) {
                Logger.log("touchListener：底部1");
                // Only category pages load more. The spinner is shown here and stopped in
                // onCategoryCamList.
                if (categoryId != 0) {
                    mRefreshLayout.setRefreshing(true);
                    BusinessManager.getPubCamStrategy().getCategoryNextCamList(categoryId);
                }
            }
        }
    };

    /**
     * Uses reflection to set the support Fragment's private mChildFragmentManager to null. If the
     * field is missing or not accessible, the stack trace is printed and teardown goes on.
     */
    private void declared() {
        try {
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        declared();
        // Drops any pending KEY_RECOMMEND or KEY_TIMER so neither runs against the destroyed
        // views.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        getFragmentHelper().removeAllFragments();
        // The timer may already have been cancelled by KEY_TIMER; a second Timer.cancel call has
        // no effect.
        if (mRecommendTimer != null) mRecommendTimer.cancel();
        if (null != nativeExpressADView) {
            nativeExpressADView.destroy();
        }
        // Unregisters all three listener types to match initView; otherwise the shared strategy
        // would keep calling this fragment after its views are gone.
        BusinessManager.getPubCamStrategy().unRegisterListener(OnRecommendCamListListener.class, this);
        BusinessManager.getPubCamStrategy().unRegisterListener(OnCategoryCamListListener.class, this);
        BusinessManager.getPubCamStrategy().unRegisterListener(OnAllRecommendCamListListener.class, this);
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.pub_intra_wide, R.id.pub_mine_collect, R.id.pub_mine_live,
            R.id.pub_watch_history, R.id.change_btn})
    private void onClick(View view) {
        // The three personal entries open only when logged in. Otherwise they start the login
        // screen that LanguageUtil.isInternational selects, and the requested page is not opened
        // afterwards.
        switch (view.getId()) {
            case R.id.pub_intra_wide://同城直播
                BaseFragment.addToBackStack(getActivity(), SameCityCamsFragment.actionInstance(getActivity()));
                break;
            case R.id.pub_mine_collect://我的收藏
                if (BusinessManager.getAccountAuthStrategy().isLogin()) {
                    BaseFragment.addToBackStack(getActivity(), PubsOperationFragment.actionCategory(PubsOperationFragment.Category.COLLECT));
                } else {
                    if (LanguageUtil.isInternational()) {
                        WelcomeLoginIntlActivity.actionMailLogin(getActivity(), true);
                    } else {
                        MobileLoginActivity.launch(getActivity(), new Intent());
                    }
                }
                break;
            case R.id.pub_watch_history://观看历史
                if (BusinessManager.getAccountAuthStrategy().isLogin()) {
                    BaseFragment.addToBackStack(getActivity(), PubsOperationFragment.actionCategory(PubsOperationFragment.Category.PLAYHISTORY));
                } else {
                    if (LanguageUtil.isInternational()) {
                        WelcomeLoginIntlActivity.actionMailLogin(getActivity(), true);
                    } else {
                        MobileLoginActivity.launch(getActivity(), new Intent());
                    }
                }
                break;
            case R.id.pub_mine_live:  //我的直播
                if (BusinessManager.getAccountAuthStrategy().isLogin()) {
                    BaseFragment.addToBackStack(getActivity(), PubsOperationFragment.actionCategory(PubsOperationFragment.Category.MYLIVES));
                } else {
                    if (LanguageUtil.isInternational()) {
                        WelcomeLoginIntlActivity.actionMailLogin(getActivity(), true);
                    } else {
                        MobileLoginActivity.launch(getActivity(), new Intent());
                    }
                }
                break;
            case R.id.change_btn://换一换
                // Requests another batch for the hot list; the result arrives through
                // onRecommendCamList.
                BusinessManager.getPubCamStrategy().getRecommendNextCamList(categoryId);
                break;
        }
    }

    @Override
    public void onClickView(View view, int position) {
        if (listener != null) {
            listener.onClickType(view, position);
        }
    }

    /**
     * Both share callbacks, hot and recommended, go to the same listener.onPubShare.
     */
    @Override
    public void onPubShare(CamLive live) {
        if (listener != null) {
            listener.onPubShare(live);
        }
    }

    @Override
    public void onPubRecommendShare(CamLive live) {
        if (listener != null) {
            listener.onPubShare(live);
        }
    }

    /**
     * Reloads the ads and the hot list. Category 0 also refreshes categories and the banner, and
     * asks for all category recommendations only if categories are already cached; other
     * categories request their camera list. The spinner stops immediately instead of waiting for
     * the responses.
     */
    @Override
    public void onRefresh() {
        refreshAd();
        BusinessManager.getPubCamStrategy().getRecommendCamList(categoryId);
        if (categoryId == 0) {
            BusinessManager.getPubCamStrategy().getPubListCategory();
            BusinessManager.getPubCamStrategy().syncBanner();//获取Banner数据
            List<Category> categories = BusinessManager.getPubCamStrategy().getPubCategory();
            if (categories != null && categories.size() > 0) {
                BusinessManager.getPubCamStrategy().getAllCategoryRecommendCamList();
            }
        } else {
            BusinessManager.getPubCamStrategy().getCategoryCamList(categoryId);
        }
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Retry from the network-error overlay: restores the category id from the bundle, shows the
     * loading overlay and repeats the requests. Unlike onRefresh, it syncs the banner for every
     * category and does not reload ads.
     */
    @Override
    public void onNetClick(Bundle bundle) {
        if (bundle != null) {
            categoryId = bundle.getInt(NetExceptionFragment.CATEGORY_ID);
            if (categoryId == bundle.getInt(NetExceptionFragment.CATEGORY_ID)) {
                getFragmentHelper().scheduleShow(R.id.fragment_layout, LoadViewFragment.class);
                BusinessManager.getPubCamStrategy().getRecommendCamList(categoryId);
                BusinessManager.getPubCamStrategy().syncBanner();//获取Banner数据
                if (categoryId == 0) {
                    BusinessManager.getPubCamStrategy().getPubListCategory();
                    List<Category> categories = BusinessManager.getPubCamStrategy().getPubCategory();
                    if (categories != null && categories.size() > 0) {
                        BusinessManager.getPubCamStrategy().getAllCategoryRecommendCamList();
                    }
                } else {
                    BusinessManager.getPubCamStrategy().getCategoryCamList(categoryId);
                }
            }
        }
    }

    /**
     * Supplies overlay fragments to FragmentHelper by tag. It returns null when the fragment is
     * detached or the tag matches none of the three classes.
     */
    @Override
    public Fragment getFragment(String fragmentTag) {
        Fragment fragment = null;
        if (getActivity() != null) {
            if (fragmentTag.equals(String.valueOf(CustomLayoutFragment.class))) {
                fragment = CustomLayoutFragment.actionInstance(R.layout.category_empty_view);
            } else if (fragmentTag.equals(String.valueOf(LoadViewFragment.class))) {
                fragment = LoadViewFragment.actionInstance();
            } else if (fragmentTag.equals(String.valueOf(NetExceptionFragment.class))) {
                // The id is passed in so that onNetClick gets the same category back through the
                // retry bundle.
                fragment = NetExceptionFragment.actionInstance(categoryId);
            }
        }
        return fragment;
    }

    /**
     * Success hides the error toast and reloads the hot list. The header, change button and
     * containerView are hidden only when the list is null; an empty list keeps them visible.
     * Category rows are filled only when both categories and the hot list are non-empty. An empty
     * hot list then shows the empty-view overlay.
     */
    @Override
    public void onRecommendCamList(Business business) {
        if (business.isSuccess()) {
            toastError.setVisibility(View.GONE);
            List<CamLive> list = BusinessManager.getPubCamStrategy().getRecommendList(categoryId);
            mRecommendTxt.setVisibility(list == null ? View.GONE : View.VISIBLE);
            mChangeBtn.setVisibility(list == null ? View.GONE : View.VISIBLE);
            mContainerView.setVisibility(list == null ? View.GONE : View.VISIBLE);
            recycleHotAdapter.setLives(list, categoryId);
            Logger.log("onRecommendCamList:" + categoryId + "---" + recycleHotAdapter.getItemCount());
            List<RecommendList> recommendLists = BusinessManager.getPubCamStrategy().getAllRecommendCamList();
            List<Category> categories = BusinessManager.getPubCamStrategy().getPubCategory();
            if (categories != null && categories.size() > 0
                    && list != null && list.size() > 0) {
                if (recommendLists == null) {
                    // When no recommendation rows are cached yet, placeholder rows built from the
                    // categories keep one row per category on screen.
                    List<RecommendList> recommendArray = BusinessManager.getPubCamStrategy().getAllEmptyCamList(categories);
                    recycleTypeAdapter.setRecommendList(recommendArray);
                } else {
                    recycleTypeAdapter.setRecommendList(recommendLists);
                }
            }
            if (recycleHotAdapter.getItemCount() <= 0) {
                getFragmentHelper().scheduleShow(R.id.fragment_layout, CustomLayoutFragment.class);
            } else {
                getFragmentHelper().hideCurrent();
            }
        } else {
            // Code 2 adds no suffix; any other code appends the error code in brackets, for
            // example "[500]".
            String error_code = business.getCode() == 2 ? "" : "[" + business.getErrorCode() + "]";
            toastError.setText(getString(R.string.connect_server_fail) + error_code);
            // With content on screen, the failure shows only as the toast. With nothing shown, the
            // full network-error overlay replaces it and the toast stays hidden.
            toastError.setVisibility(recycleHotAdapter.getItemCount() <= 0 ? View.GONE : View.VISIBLE);
            if (recycleHotAdapter.getItemCount() <= 0) {
                getFragmentHelper().scheduleShow(R.id.fragment_layout, NetExceptionFragment.class);
            } else {
                getFragmentHelper().hideCurrent();
            }
        }
    }

    /**
     * Handles both first-page and next-page results: stops the scroll-triggered spinner and
     * appends the strategy's current list for this category.
     */
    @Override
    public void onCategoryCamList(Business business) {
        mRefreshLayout.setRefreshing(false);
        List<CamLive> list = BusinessManager.getPubCamStrategy().getCategoryIdCamList(categoryId);
        mAllCamTxt.setVisibility(list == null ? View.GONE : View.VISIBLE);
        mContainerView2.setVisibility(View.GONE);
        recycleAllCamAdapter.appendLives(list, categoryId);

        if (recycleAllCamAdapter.getItemCount() > 0) {
            getFragmentHelper().hideCurrent();
        }
    }

    /**
     * Fills the per-category rows; containerView2 appears only when the strategy returns a
     * non-null list.
     */
    @Override
    public void onAllRecommendCamList() {
        List<RecommendList> recommendLists = BusinessManager.getPubCamStrategy().getAllRecommendCamList();
        mContainerView2.setVisibility(recommendLists == null ? View.GONE : View.VISIBLE);
        recycleTypeAdapter.setRecommendList(recommendLists);
        if (recycleTypeAdapter.getItemCount() > 0) {
            getFragmentHelper().hideCurrent();
        }
    }

    /**
     * Spacing for two-column grids: every item gets a top offset of three times spacing. Even
     * positions get left -1; odd positions get left spacing and right 0. For example, with spacing
     * 42 px, each item sits 126 px below the one above.
     */
    class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = spacing * 3;

            // getChildAdapterPosition returns -1 for a view without a position, and -1 % 2 is -1
            // in Java, so such a view takes the odd-column branch.
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.left = -1;
            } else {//判断item不是显示在每行的第一个位置则设置左边距
                outRect.left = spacing;
                outRect.right = 0;
            }
        }
    }

    /**
     * Implemented by the host to receive category-row clicks and share requests from both lists.
     */
    public interface OnTypeClickListener {
        void onClickType(View view, int position);

        void onPubShare(CamLive live);
    }


    /**
     * Attached in onADLoaded only to views whose pattern type is 2; each callback only logs, and
     * some add the player state from getVideoInfo.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {

        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Logger.logTag("GDT_", "onVideoInit: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Logger.logTag("GDT_", "onVideoLoading");
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
            Logger.logTag("GDT_", "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Logger.logTag("GDT_", "onVideoStart: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Logger.logTag("GDT_", "onVideoPause: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Logger.logTag("GDT_", "onVideoComplete: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            Logger.logTag("GDT_", "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Logger.logTag("GDT_", "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Logger.logTag("GDT_", "onVideoPageClose");
        }
    };


    /**
     * No ad was returned; the containers keep whatever they showed before.
     */
    @Override
    public void onNoAD(AdError adError) {
        Logger.logTag("GDT_AD_DEMO", String.format("onADError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> nativeExpressADViews) {
        Logger.logTag("GDT_onADLoaded", "onADLoaded: " + nativeExpressADViews.size());
        // Only one ad view is held in the field: the last view of the previous batch. Here it is
        // destroyed together with the previous ad still shown in container.
        if (null != nativeExpressADView) {
            nativeExpressADView.destroy();
        }
        // Also destroys the ad currently in the first container when it is a different ad view
        // from the field.
        if (container.getChildCount() > 0 && container.getChildAt(0) != nativeExpressADView
                && container.getChildAt(0) instanceof NativeExpressADView) {
            ((NativeExpressADView) container.getChildAt(0)).destroy();
        }
        // Each view is rendered; index 0 replaces container's content and index 1 replaces
        // container2's. With two views, the field ends up holding the one in container2.
        for (int i = 0; i < nativeExpressADViews.size(); i++) {
            nativeExpressADView = nativeExpressADViews.get(i);
            if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
                nativeExpressADView.setMediaListener(mediaListener);
            }
            nativeExpressADView.render();
            if (i == 0) {
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                container.addView(nativeExpressADView);
            } else if (i == 1) {
                if (container2.getChildCount() > 0) {
                    container2.removeAllViews();
                }
                container2.addView(nativeExpressADView);
            }

        }
    }

    /**
     * These remaining ad callbacks only log or do nothing.
     */
    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Logger.logTag("GDT_onRenderFail", "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Logger.logTag("GDT_onRenderSuccess", "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Logger.logTag("GDT_onADExposure", "onRenderFail");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }


    /**
     * Returns null when there is no player; otherwise, for example, state 1, duration 30000 and
     * position 1200 give "{state:1,duration:30000,position:1200}".
     */
    private String getVideoInfo(AdData.VideoPlayer player) {
        String str = null;
        if (player != null) {
            int state = player.getVideoState();// 播放器状态
            int duration = player.getDuration(); // 视频时长
            int position = player.getCurrentPosition(); // 播放位置
            StringBuilder sb = new StringBuilder();
            sb.append("{state:").append(state).append(",")
                    .append("duration:").append(duration).append(",")
                    .append("position:").append(position)
                    .append("}");
            str = sb.toString();

        }

        return str;
    }
}

/*
 * Searches the user's own cameras or public cameras by keyword and pages through the results. A
 * search starts from the arguments, the action-bar search button or the keyboard's search action,
 * and searchDevice checks the network before asking BusinessManager's mine-cam strategy for one
 * page. The answer arrives in onDeviceSearch, which picks the mine or public list and passes it to
 * refreshDeviceList. That method updates the adapter, the empty-state views and the stored page.
 * Scrolling to the last row asks for the next page until the page value becomes -1, and tapping a
 * row opens the matching live screen.
 */
package com.fenvavel.ui.fragment.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnDeviceSearchListener;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.ui.adapter.DeviceSearchAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.KeyboardUtils;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.List;

@SuppressWarnings("deprecation")
public class DeviceMoreSearchFragment extends BaseFragment
        implements TextWatcher, TextView.OnEditorActionListener, OnDeviceSearchListener {

    /**
     * Bundle keys shared by actionInstance and onCreateView.
     */
    private static final String IS_PUBLIC = "is_public";
    private static final String SEARCH_TEXT = "search_text";

    @ViewInject(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @ViewInject(R.id.clear_text_img)
    ImageView mClearTextImg;
    @ViewInject(R.id.no_search_device)
    LinearLayout mNoSearchDeviceLayout;
    @ViewInject(R.id.device_list)
    ListView mDeviceList;
    @ViewInject(R.id.error_btn)
    TextView mErrorBtn;
    @ViewInject(R.id.actionbar_title)
    EditText mDeviceEt;
    @ViewInject(R.id.device_type_txt)
    TextView mDeviceTypeTxt;
    @ViewInject(R.id.net_err_layout)
    LinearLayout mErrLayout;

    private boolean mIsPublic;
    /**
     * 1 marks a fresh search. Otherwise it holds the page value from the last non-empty result,
     * and -1 means everything is loaded, so the scroll listener stops asking.
     */
    private int mPage;
    private String mSearchText;
    private DeviceSearchAdapter mDeviceAdapter;
    private TimedLoadingDialog mCommitDialog;

    public static Fragment actionInstance(boolean isPublic, String searchText) {
        DeviceMoreSearchFragment deviceMoreSearchFragment = new DeviceMoreSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_PUBLIC, isPublic);
        bundle.putString(SEARCH_TEXT, searchText);
        deviceMoreSearchFragment.setArguments(bundle);
        return deviceMoreSearchFragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCustomActionBar(R.layout.actionbar_device_search);
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        ViewHelper.inject(this, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onBaseInflateView(inflater, R.layout.fragment_device_more_search, container, false);
        ViewHelper.inject(this, rootView);
        // Unboxing cast, which works because actionInstance always stores IS_PUBLIC; a fragment
        // built without these arguments would fail here.
        mIsPublic = (boolean) getArguments().get(IS_PUBLIC);
        mSearchText = (String) getArguments().get(SEARCH_TEXT);
        initView();
        // Registered before the first request below and removed in onDestroyView.
        BusinessManager.getMineCamStrategy().registerListener(OnDeviceSearchListener.class, this);
        // A null search text only opens the keyboard. Any non-null text, even an empty one, is
        // searched at once without the trim and empty check that the buttons apply.
        if (mSearchText != null) {
            mPage = 1;
            mDeviceEt.setText(mSearchText);
            searchDevice();
        } else {
            KeyboardUtils.showKeyboard(getActivity(), mDeviceEt);
        }

        return rootView;
    }

    @OnClick({R.id.actionbar_back, R.id.actionbar_finish, R.id.clear_text_img})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                popBackStack();
                break;
            case R.id.actionbar_finish:
                // Same trim-and-reject check as onEditorAction. A new keyword always restarts at
                // page 1.
                String searchText = mDeviceEt.getText().toString().trim();
                // 搜索关键字为空
                if (TextUtils.isEmpty(searchText)) {
                    ErmuApplication.showToast(R.string.please_input_viluble);
                } else {
                    mPage = 1;
                    mSearchText = searchText;
                    searchDevice();
                }
                break;
            case R.id.clear_text_img:
                // Clearing the text triggers afterTextChanged, which hides this clear icon.
                mDeviceEt.setText(null);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mErrorBtn.setVisibility(View.GONE);
        mDeviceAdapter = new DeviceSearchAdapter(getActivity());
        mDeviceList.setAdapter(mDeviceAdapter);
        // 禁用下拉刷新
        mRefreshLayout.setEnabled(false);
        // The color still applies to the refreshing spinner that searchDevice shows while later
        // pages load.
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_title));

        mDeviceList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads the next page when scrolling stops on the last row, no page load is
                // already showing the spinner, and mPage is not -1. For example, after a result
                // with page 2, reaching the bottom sends a request with page 2.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && absListView.getLastVisiblePosition() == (mDeviceList.getCount() - 1)
                        && !mRefreshLayout.isRefreshing() && mPage != -1) {
                    searchDevice();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        mDeviceEt.setOnEditorActionListener(this);
        mDeviceEt.addTextChangedListener(this);
        // This blocking dialog is used for the first page only; later pages use the refresh
        // spinner.
        mCommitDialog = new TimedLoadingDialog(getActivity());
        mCommitDialog.setMessage("");

        if (mIsPublic) {// 公开设备
            mDeviceEt.setHint(R.string.public_search_lile_tip);
            mDeviceTypeTxt.setText(R.string.public_cam);
            // The click listener decides which detail screen a row opens.
            mDeviceAdapter.setListener(publicClickListener);
        } else {
            mDeviceEt.setHint(R.string.please_input_mine_cam_name);
            mDeviceTypeTxt.setText(R.string.maintab_fenvavel);
            mDeviceAdapter.setListener(mineClickListener);
        }
    }

    /**
     * 搜索设备
     */
    private void searchDevice() {
        KeyboardUtils.hideKeyboard(getActivity(), mDeviceEt);
        // 判断网络状态
        if (!ErmuApplication.isNetworkAvailable()) {
            setNetError(true);
            KeyboardUtils.hideKeyboard(getActivity(), mDeviceEt);
        } else {
            if (mErrLayout.getVisibility() == View.VISIBLE) {
                setNetError(false);
            }
            // Page 1 clears the old results and shows the blocking dialog. Later pages keep the
            // list and show the refresh spinner instead, which also stops duplicate scroll loads.
            if (mPage == 1) {
                mCommitDialog.show();
                mCommitDialog.setMessage(getResources().getString(R.string.loading_data));
                mDeviceAdapter.clearData();
            } else {
                mRefreshLayout.setRefreshing(true);
            }
            if (mIsPublic) {
                // The second argument selects the search type: 2 for public cameras, 1 for the
                // user's own.
                BusinessManager.getMineCamStrategy().searchDevices(mSearchText, 2, mPage);
            } else {
                BusinessManager.getMineCamStrategy().searchDevices(mSearchText, 1, mPage);
            }
        }
    }

    private void refreshDeviceList(List<CamLive> dataList, int page) {
        mRefreshLayout.setRefreshing(false);
        // A null or empty page only stops the spinner and leaves mPage as it was. Only a fresh
        // search switches to the no-result layout.
        if (dataList == null || dataList.size() == 0) {
            // 判断是不是第一页，如果是第一页，设置没有数据
            if (mPage == 1 && mNoSearchDeviceLayout.getVisibility() == View.GONE) {
                mDeviceTypeTxt.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.GONE);
                mNoSearchDeviceLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // 设置没有数据为隐藏，其他为可见状态
            if (mNoSearchDeviceLayout.getVisibility() == View.VISIBLE) {
                mDeviceTypeTxt.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.VISIBLE);
                mNoSearchDeviceLayout.setVisibility(View.GONE);
            }
            mDeviceTypeTxt.setVisibility(View.VISIBLE);
            mDeviceAdapter.setDates(dataList);
            // Stores the returned page value for the next scroll request. A value of -1 stops
            // further loading and shows a toast that all devices are loaded.
            mPage = page;
            if (page == -1) {
                Toast.makeText(getContext(), R.string.load_all_device_finish, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Switches between the network-error layout and the normal views. Clearing the error also
     * shows the no-result layout, which a later non-empty result hides again.
     */
    private void setNetError(boolean netError) {
        if (netError) {
            mErrLayout.setVisibility(View.VISIBLE);
            mNoSearchDeviceLayout.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.GONE);
            mDeviceTypeTxt.setVisibility(View.GONE);
        } else {
            mErrLayout.setVisibility(View.GONE);
            mNoSearchDeviceLayout.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            mDeviceTypeTxt.setVisibility(View.VISIBLE);
        }
    }

    // 设置listener，跳转到公开设备详情
    private DeviceSearchAdapter.CamLiveClickListener publicClickListener = new DeviceSearchAdapter.CamLiveClickListener() {
        @Override
        public void onItemClick(CamLive cam) {
            // Opens the public live screen with the camera's device ID, share ID and uk.
            PublicLiveFragment publicLiveFragment = PublicLiveFragment.actionInstance(cam.getDeviceId(),
                    cam.getShareId(), cam.getUk(), true);
            addToBackStack(getActivity(), publicLiveFragment, true);
        }
    };

    // 设置listener，跳转到我的详情页
    private DeviceSearchAdapter.CamLiveClickListener mineClickListener = new DeviceSearchAdapter.CamLiveClickListener() {

        @Override
        public void onItemClick(CamLive cam) {
            // 跳转到我的设备详情

            String did = cam.getDeviceId();

            // 需要强制升级固件时只提示
            if (cam.getForceUpgrade() == 1) {
                ErmuApplication.showToast(getActivity().getResources().getString(R.string.dev_firmware_need_update));

            } else {
                // Otherwise opens the user's own live screen for this device ID.
                Fragment fragment = NewMineLiveFragment.actionInstance(did);
                addToBackStack(getActivity(), fragment, true);

            }
        }
    };

    @Override
    public void onDeviceSearch(List<CamLive> dataList, int page, List<CamLive> publicDataList, int publicPage) {
        // The dialog is dismissed first, so it closes whether the result or the network error is
        // shown.
        mCommitDialog.dismiss();
        // If the network is unavailable when the callback arrives, the error layout is shown
        // instead of the result.
        if (!ErmuApplication.isNetworkAvailable()) {
            setNetError(true);
        } else {
            // The callback carries both lists, each with its own page value; only the one that
            // matches this screen is used.
            if (mIsPublic) {// 搜索公开设备
                refreshDeviceList(publicDataList, publicPage);
            } else {
                refreshDeviceList(dataList, page);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard and unregisters, so search callbacks no longer reach this fragment
        // after its view is gone.
        KeyboardUtils.hideKeyboard(getActivity(), mDeviceEt);
        BusinessManager.getMineCamStrategy().unRegisterListener(OnDeviceSearchListener.class, this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String inputText = mDeviceEt.getText().toString().trim();
        // INVISIBLE keeps the icon's space, and text made only of whitespace counts as empty.
        mClearTextImg.setVisibility(inputText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the search action starts a search, but every action returns true and so is
        // consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchText = mDeviceEt.getText().toString().trim();
            // 搜索关键字为空
            if (TextUtils.isEmpty(searchText)) {
                ErmuApplication.showToast(R.string.please_input_viluble);
            } else {
                mPage = 1;
                mSearchText = searchText;
                searchDevice();
            }
        }
        return true;
    }

}

/*
 * Shows the system message entries for one message id, each with a date, title, intro and picture;
 * a tap opens the entry's URL in WebActivity. onCreateView fills the list from the notice
 * strategy's cache, shows a loading dialog and requests a sync. The result arrives in
 * onSystemData, which reloads from the cache through refreshView and finishes the pull layout.
 * Pull-down and network retry both call syncNextSystemData, and isRefresh marks a pending pull so
 * the list is not scrolled to its end. Empty states are placeholders put into R.id.fragment_layout
 * by a FragmentHelper, using getFragment.
 */
package com.fenvavel.ui.fragment.message;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnSystemDataListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.SystemData;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.FragmentHelper;
import com.fenvavel.ui.fragment.tipfrag.CustomLayoutFragment;
import com.fenvavel.ui.fragment.tipfrag.NetExceptionFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;
import com.squareup.picasso.Picasso;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Iermu系统消息详情
 */
public class ConsultFenvavelFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        OnSystemDataListener, FragmentHelper.FragmentProvider, NetExceptionFragment.OnNetClickListener ,PullToRefreshLayout.PullToRefreshListener{

    private static final String KEY_MSG_ID = "msg_id";
    private static final String KEY_FROM_TYPE = "from_type";

    /**
     * The message id and type go into the arguments; onCreateView reads them back and passes them
     * to every sync call.
     */
    public static Fragment actionInstance(Context context, String msgId, int type) {
        Fragment fragment = new ConsultFenvavelFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MSG_ID, msgId);
        args.putInt(KEY_FROM_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(R.string.fenvavel_system_message_consult);
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        // Injects views from the action bar as well as from the content view.
        ViewHelper.inject(this, view);
    }

    @ViewInject(R.id.lvPullLayout)
    PullToRefreshLayout mPullableLayout;

    @ViewInject(R.id.listView)
    PullableListView mListView;

    SystemDataAdapter adapter;

    private TimedLoadingDialog commitDialog;

    private String id;
    private int type;

    /**
     * Computed once, in initImageWidth, and used for every row's picture.
     */
    private int imageWidth;

    private FragmentHelper mFagHelper;
    /**
     * Builds the helper lazily, once, checking inside a lock on the class; later calls return the
     * same instance.
     */
    private FragmentHelper getFragmentHelper() {
        if (mFagHelper == null) {
            synchronized (ConsultFenvavelFragment.class) {
                if (mFagHelper == null) {
                    mFagHelper = FragmentHelper.createWithClass(this,AlarmNoticeFragment.class).
                            setProvider(new FragmentHelper.SwitchCallback(this) {

                                @Override
                                public void onFragmentShown(Fragment fragment) {
                                    // The only extra step when a placeholder is shown is wiring
                                    // the retry tap back to onNetClick.
                                    if (fragment instanceof NetExceptionFragment) {
                                        ((NetExceptionFragment) fragment).setListener(ConsultFenvavelFragment.this );
                                    }
                                }
                            });
                }
            }
        }
        return mFagHelper;
    }

    @Override
    public Fragment getFragment(String tag) {
        // Matches the empty-notice layout id as decimal text, or the NetExceptionFragment class
        // string; any other tag returns null.
        return tag.equals(String.valueOf(R.layout.fragment_no_system_notice)) ?
                CustomLayoutFragment.actionInstance(R.layout.fragment_no_system_notice)
                : tag.equals(String.valueOf(NetExceptionFragment.class))?
                NetExceptionFragment.actionInstance()
                :null;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consult_fenvavel, container, false);
        ViewHelper.inject(this, view);
        // Needs the arguments set by actionInstance; a fragment created any other way has null
        // arguments here.
        id = getArguments().getString(KEY_MSG_ID);
        type = getArguments().getInt(KEY_FROM_TYPE);

        initImageWidth();

        adapter = new SystemDataAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mPullableLayout.setOnRefreshListener(this);
        mListView.setPullUp(true);
        // The dialog is dismissed in onSystemData, or in refreshView once items exist.
        loadingShow();

        BusinessManager.getCamSystemNoticeStrategy().registerListener(OnSystemDataListener.class, this);
        List<SystemData> cache = BusinessManager.getCamSystemNoticeStrategy().getSystemDaras(id);
        adapter.setItems(cache);
        // With an empty cache no placeholder is picked yet; that choice waits for onSystemData.
        if(adapter.getCount()>0){
            refreshView();
        }

        // The answer comes back through onSystemData.
        BusinessManager.getCamSystemNoticeStrategy().syncNewSystemData(id,type);
        return view;
    }

    private void initImageWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics
                (displayMetrics);
        // Screen width minus 52dp; for example, 1080px at density 3 gives 1080 - 156 = 924px.
        imageWidth = displayMetrics.widthPixels - DensityUtil.dip2px(getActivity(), 52);
    }

    private void loadingShow() {
        commitDialog = new TimedLoadingDialog(getActivity());
        commitDialog.show();
        commitDialog.setMessage(getResources().getString(R.string.in_loading_please));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusinessManager.getCamSystemNoticeStrategy().unRegisterListener(OnSystemDataListener.class, this);
    }

    private boolean isRefresh = false;

    /**
     * The flag stops refreshView from jumping to the last row and lets onSystemData finish the
     * pull with success.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            BusinessManager.getCamSystemNoticeStrategy().syncNextSystemData(id,type);
            isRefresh = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    class SystemDataAdapter  extends BaseAdapter{

        /**
         * setItems replaces this reference with the caller's list instead of copying it.
         */
        List<SystemData> items = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getSystemData(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public SystemData getSystemData(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SystemDataAdapter.ViewHolder holder;
            if(convertView == null) {
                holder = new SystemDataAdapter.ViewHolder();
                convertView = View.inflate(getActivity() , R.layout.item_consult_fragment, null);

                holder.topDivider = convertView.findViewById(R.id.view_top);
                holder.timeText = (TextView) convertView.findViewById(R.id.message_time);
                holder.titleText = (TextView) convertView.findViewById(R.id.message_title);
                holder.imageView = (ImageView) convertView.findViewById(R.id.message_img);
                holder.contentText = (TextView) convertView.findViewById(R.id.message_content);
                holder.checkNowText = (TextView) convertView.findViewById(R.id.check_now);

                convertView.setTag(holder);
            }else{
                holder = (SystemDataAdapter.ViewHolder) convertView.getTag();
            }

            // The top divider is drawn only above the first row.
            holder.topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            SystemData systemData = getSystemData(position);

            long time = systemData.getTime();
            holder.timeText.setText(TimeFormatter.formatDate(time, "yyyy-MM-dd"));
            holder.titleText.setText(systemData.getTitle());
            holder.contentText.setText(systemData.getIntro());

            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            layoutParams.width = imageWidth;
            // The height is 5/9 of the width; for example, 924px wide gives 513px high, after
            // integer division.
            layoutParams.height = layoutParams.width * 5 / 9;
            holder.imageView.setLayoutParams(layoutParams);
            // The picture is loaded at exactly the view's size with a center crop, and the default
            // thumbnail is shown if loading fails.
            Picasso.with(getActivity())
                    .load(systemData.getImage())
                    .centerCrop()
                    .resize(layoutParams.width, layoutParams.height)
                    .error(R.drawable.fenvavel_thumb_default)
                    .into(holder.imageView);

            return convertView;
        }

        class ViewHolder{
            View topDivider;
            TextView timeText;
            TextView titleText;
            ImageView imageView;
            TextView contentText;
            TextView checkNowText;
        }

        /**
         * A null list is ignored, so the previous items stay.
         */
        private void setItems(List<SystemData> items) {
            if(items != null) {
                this.items = items;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSystemData(Business business) {
        // Any result, success or failure, ends the loading dialog.
        if(commitDialog != null) commitDialog.dismiss();
        // Runs before isRefresh is cleared, so after a pull the list keeps its position.
        refreshView();

        // On success refreshFinish(0) is called only if a pull was pending; on failure
        // refreshFinish(1) is always called and a toast is shown. Both paths clear isRefresh.
        if(business.isSuccess()){
            if(isRefresh){
                mPullableLayout.refreshFinish(0);
            }
            isRefresh = false;
        }else{
            isRefresh = false;
            mPullableLayout.refreshFinish(1);
            ErmuApplication.showToast(R.string.network_low);
        }
    }
    private void refreshView(){
        // Network state separates "empty because offline" from "no notices".
        boolean isOnline = ErmuApplication.isNetworkAvailable();

        List<SystemData> cache = BusinessManager.getCamSystemNoticeStrategy().getSystemDaras(id);
        adapter.setItems(cache);
        if(!isRefresh){
            // Scrolls to the last row; with 0 items the position passed is -1.
            mListView.setSelection(adapter.getCount() - 1);
        }

        // An empty list while offline shows the network error view, an empty list while online
        // shows the no-notice layout, and otherwise the placeholder is hidden.
        if(adapter.getCount() <= 0 && !isOnline) {
            getFragmentHelper().scheduleShow(R.id.fragment_layout, NetExceptionFragment.class);

        }else if(adapter.getCount() <= 0) {
            getFragmentHelper().scheduleShowIndex(R.id.fragment_layout,R.layout.fragment_no_system_notice);
        }else if(adapter.getCount() > 0) {
                if (commitDialog != null) commitDialog.dismiss();
                getFragmentHelper().hideCurrent();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the entry's URL with its title in WebActivity.
        SystemData systemData = adapter.getSystemData(position);
        WebActivity.actionStart(getActivity(),
                "consult_fenvavel", systemData.getUrl(), systemData.getTitle());//跳转
    }

    /**
     * 点击重试
     */
    @Override
    public void onNetClick(Bundle extras) {
        // Retry shows the dialog again and requests the same sync as a pull-down.
        loadingShow();
        BusinessManager.getCamSystemNoticeStrategy().syncNextSystemData(id, type);
    }
}

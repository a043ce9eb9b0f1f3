/*
 * Shows a paged list of face events for one face id, lets the user tick events, and on confirm
 * hands the face id and the ticked list back to the previous screen. onCreateView reads the face
 * id and an optional preselected list from the arguments, wires the adapter, registers for list
 * results with the AI face strategy and requests page "1". getListSuccess acts only on results for
 * this face id: it replaces or appends rows and stores the page token returned with them.
 * Pull-to-refresh restarts at page "1", and scrolling onto the bottom edge of the last row
 * requests the page held in mPage. The listener is removed again in onDestroyView.
 */
package com.fenvavel.ui.fragment.camseting.ai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnFaceEventListListener;
import com.fenvavel.client.model.FaceEvent;
import com.fenvavel.ui.adapter.FaceEventAdapter3;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.view.FaceEventDecoration;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:确认合并人员界面，进入前可传入已选的部分合并人员信息
 */
public class FaceMergePhotoListFragment extends BaseFragment implements OnFaceEventListListener {

    @ViewInject(R.id.face_photo_list)
    private RecyclerView mFacePhotoList;
    private FaceEventAdapter3 mFaceMergePhotoListAdapter;

    @ViewInject(R.id.refreshLayout)
    private SwipeRefreshLayout mRefreshLayout;

    @ViewInject(R.id.sure_btn)
    private Button mSureBtn;

    @ViewInject(R.id.net_err_layout)
    private LinearLayout mNetErrorLayout;

    @ViewInject(R.id.err_img)
    private ImageView mErrorImg;

    @ViewInject(R.id.error_text)
    private TextView mErrorTxt;

    @ViewInject(R.id.error_btn)
    private TextView mNetErrorBtn;

    private String mFaceId;
    /**
     * Page token sent with the next request. It starts at "1", takes the nPage value of every
     * non-empty result, and scroll loading stops while it equals "-1".
     */
    private String mPage="1";
    /**
     * Ticked events, passed to the adapter in initView and edited by the check listener; sent back
     * as "eventInfoList" when the confirm button is pressed.
     */
    private ArrayList<FaceEvent> mFaceEventList = new ArrayList<>();//从前面的页面已经获得了部分人员列表信息

    /**
     * The list is only stored when non-null, so onCreateView keeps the empty list when none was
     * given.
     */
    public static Fragment actionInstance(String strFaceId, ArrayList<FaceEvent> faceInfoList) {
        Fragment fmg = new FaceMergePhotoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("faceId", strFaceId);
        if(faceInfoList!=null){
            bundle.putSerializable("faceEventList", faceInfoList);
        }
        fmg.setArguments(bundle);
        return fmg;
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar("");
        setCommonBackClick(new ActionClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_face_merge_photo_list, container, false);
        ViewHelper.inject(this, view);
        Bundle bundle = getArguments();
        // May be null; getListSuccess then accepts only results whose faceId is "0".
        mFaceId = (String) bundle.get("faceId");
        if(bundle.get("faceEventList")!= null){
            mFaceEventList = (ArrayList<FaceEvent>) bundle.get("faceEventList");
        }
        initView();
        // Registration comes before the first request so the listener is in place when the result
        // is delivered.
        BusinessManager.getAiFaceStrategy().registerListener(OnFaceEventListListener.class, this);
        getFacePhotoList();
        return view;
    }

    private void initView() {
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_title));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to "1" makes getListSuccess clear the adapter, so a refresh replaces
                // the rows instead of appending them.
                mPage = "1";
                getFacePhotoList();
            }
        });
        mFaceMergePhotoListAdapter = new FaceEventAdapter3(getContext());
        mFaceMergePhotoListAdapter.setSelectedEvents(mFaceEventList);
        // Rows are grouped under headers taken from the first element of each event's
        // getTimeArr().
        mFacePhotoList.addItemDecoration(new FaceEventDecoration(getContext(), new FaceEventDecoration.HeaderProvider() {
            @Override
            public String getGroupTitle(int position) {
                return mFaceMergePhotoListAdapter.getEvent(position).getTimeArr()[0];
            }

            @Override
            public FaceEvent getFaceEvent(int position) {
                return mFaceMergePhotoListAdapter.getEvent(position);
            }
        }));
        mFacePhotoList.setAdapter(mFaceMergePhotoListAdapter);
        mFacePhotoList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds the event when isChecked is false and removes it when true; ArrayList.remove uses
        // equals, so a duplicate add leaves a second copy after one removal.
        mFaceMergePhotoListAdapter.setOnPhotoCheckListener(new FaceEventAdapter3.OnPhotoCheckListener() {
            @Override
            public void onPhotoChecked(FaceEvent event, boolean isChecked) {
                if (!isChecked) {
                    mFaceEventList.add(event);
                } else {
                    mFaceEventList.remove(event);
                }
            }
        });


        mFacePhotoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 判断是否滑到底部
                // 获取最后一个可见的子项
                if (mFacePhotoList.getChildCount() == 0) {
                    return;
                }
                View lastVisibleChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                int lastVisibleItemViewBottom = lastVisibleChildView.getBottom();
                int recyclerViewBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();

                int lastVisibleItemPosition = recyclerView.getLayoutManager().getPosition(lastVisibleChildView);
                // Triggers only when the last row's bottom equals the list bottom minus padding
                // and it is the last adapter item; e.g. with bottom 1000 and padding 20 the row
                // must end exactly at 980.
                if (lastVisibleItemViewBottom == recyclerViewBottom && lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // The refreshing check keeps a second request from starting while one is
                    // pending, because requests turn the spinner on and getListSuccess turns it
                    // off.
                    if (!"-1".equals(mPage) && !mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(true);
                        // 加载更多
                        getFacePhotoList();
                    }

                }
            }
        });


        // 无网络情况下
        mNetErrorLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        // The error layout is shown without its retry button.
        mNetErrorBtn.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusinessManager.getAiFaceStrategy().unRegisterListener(OnFaceEventListListener.class, this);
    }

    @OnClick({R.id.sure_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure_btn:
                Intent intent = new Intent();
                intent.putExtra("faceId",mFaceId);
                intent.putExtra("eventInfoList",mFaceEventList);

                // The result intent carries the face id and the ticked list back through
                // popBackStack.
                popBackStack(1,intent);

                break;
            default:
                break;
        }
    }
    /**
     * Online, the spinner is shown and 30 rows of page mPage are requested; offline on page "1"
     * the list and confirm button are replaced by the network error layout; offline on a later
     * page only a toast appears and the rows stay.
     */
    private void getFacePhotoList() {
        if (ErmuApplication.isNetworkAvailable()) {
            mRefreshLayout.setRefreshing(true);
            BusinessManager.getAiFaceStrategy().getFaceEventList(mFaceId, mPage, "30");
        } else if ("1".equals(mPage)) {
            mRefreshLayout.setVisibility(View.GONE);
            mSureBtn.setVisibility(View.GONE);
            mNetErrorLayout.setVisibility(View.VISIBLE);
            mErrorImg.setBackgroundResource(R.drawable.search_net_exception);
        } else {
            ErmuApplication.showToast(R.string.network_low);
        }
    }

    @Override
    public void getListSuccess(List businessList, final String faceId, String nPage) {
        // && binds tighter than ||, so a result is accepted when mFaceId is null and faceId is
        // "0", or when both ids are equal; any other result leaves the screen and spinner
        // unchanged.
        if (mFaceId == null && "0".equals(faceId) || mFaceId != null && mFaceId.equals(faceId)) {
            mRefreshLayout.setRefreshing(false);
            if(businessList.size()!=0){
                // Only a first-page result clears the old rows before adding.
                if("1".equals(mPage)){
                    mFaceMergePhotoListAdapter.clearEvents();
                }

                mPage = nPage;
                mFaceMergePhotoListAdapter.addEvents(businessList);

            }else {
                // An empty first page shows the "no info" state; an empty later page only shows a
                // toast and keeps mPage, so the next scroll to the bottom asks for the same page
                // again.
                if("1".equals(mPage)){
                    mSureBtn.setVisibility(View.GONE);
                    mNetErrorLayout.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                    mErrorImg.setImageResource(R.drawable.no_face_logo);
                    mErrorTxt.setText(R.string.no_info);
                }else {
                    ErmuApplication.showToast("获取列表失败");
                }
            }
        }


    }

    /**
     * A failure leaves the list and spinner as they are.
     */
    @Override
    public void getListFail(String msg, int type) {

    }



}

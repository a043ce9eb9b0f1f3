/*
 * Shows a paged two-column grid of known faces and, when the "stranger_tag" argument is 1, a list
 * of suggested face groups that can be merged or dismissed. Requests go out through
 * BusinessManager.getAiFaceStrategy(), and results come back later through the listener interfaces
 * this class implements. It registers those listeners in initData and unregisters them in
 * onDestroyView. The callbacks share state: mPage is the next page to request, mPosition is the
 * tapped row, and mMergeFaceList and mMainFaceInfo carry a merge from mergeFace through
 * onMergeFaceSuccess to onGetMergeFaceListSuccess. onCreateView must inject the views before
 * initView and initData touch them.
 */
package com.fenvavel.ui.fragment.camseting.alarm;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.util.Logger;
import com.fenvavel.client.listener.OnAddFaceRecordListener;
import com.fenvavel.client.listener.OnCancelMergeFaceListener;
import com.fenvavel.client.listener.OnChangeFacePushListener;
import com.fenvavel.client.listener.OnDeleteFaceListener;
import com.fenvavel.client.listener.OnFacePageListListener;
import com.fenvavel.client.listener.OnGetMergeFaceListListener;
import com.fenvavel.client.listener.OnGetMergeFaceNoticeListener;
import com.fenvavel.client.listener.OnMergeFaceListener;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.client.model.constant.AifaceType;
import com.fenvavel.ui.activity.ai.ChoosePersonHeadActivity;
import com.fenvavel.ui.adapter.MergeFaceNoticeAdapter;
import com.fenvavel.ui.adapter.FaceRecordAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceEventListFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceMergeFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.view.dialog.MergeFaceDialog;
import com.fenvavel.ui.view.LoadingDialog;
import com.fenvavel.ui.view.ChooseHeadDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.List;

/**
 * 人脸识别的已录入列表
 */
public class FaceEnteringFragment extends BaseFragment implements OnAddFaceRecordListener, OnCancelMergeFaceListener,
        OnChangeFacePushListener, OnDeleteFaceListener, OnFacePageListListener, OnGetMergeFaceListListener,
        OnGetMergeFaceNoticeListener, OnMergeFaceListener, ChooseHeadDialog.ChooseHeadListener {
    /**
     * Views marked with ViewInject are bound by ViewHelper.inject(this, rootView) in onCreateView,
     * which runs before initView and initData use them.
     */
    @ViewInject(R.id.face_list)
    RecyclerView mFaceList;

    @ViewInject(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @ViewInject(R.id.err_img)
    ImageView mErrorImg;
    @ViewInject(R.id.error_info_txt)
    TextView mErrorInfoTxt;
    @ViewInject(R.id.net_err_layout)
    LinearLayout mNetErrorLayout;
    @ViewInject(R.id.error_text)
    TextView mErrorTxt;
    @ViewInject(R.id.error_btn)
    TextView mNetErrorBtn;
    @ViewInject(R.id.merge_face_notice_recycler)
    RecyclerView mNoticeRecycler;
    @ViewInject(R.id.add_face_btn)
    Button mAddFaceBtn;
    /**
     * Created only in onGetMergeFaceNoticeSuccess when there is at least one group, so every
     * callback that removes a group checks it for null first.
     */
    private MergeFaceNoticeAdapter mFaceMergeNoticeAdapter;

    private FaceRecordAdapter mFaceRecordAdapter;
    /**
     * Set only by setUserVisibleHint and false by default, so the merge success callbacks do
     * nothing unless that method has reported the page as visible.
     */
    private boolean mIsVisible;
    /**
     * Photo source dialog opened by the add button; its choices call back into chooseImg or
     * takePhoto.
     */
    private ChooseHeadDialog mImgDialog;
    /**
     * Read from the "stranger_tag" argument; 1 hides the add button and loads merge suggestions,
     * and list results carrying a different tag are ignored.
     */
    private int mStrangerTag;
    /**
     * Built lazily on the first merge click and reused; it is set up with the group's faces each
     * time it is shown.
     */
    private MergeFaceDialog mMergeFaceDialog;
    private FaceInfo mMainFaceInfo;//合并人脸时的big 的info
    /**
     * Page sent with the next list request. "1" restarts the list, each non-empty result replaces
     * it with the returned pageIndex, and the value "-1" stops the scroll listener from asking for
     * more.
     */
    private String mPage = "1";
    /**
     * Adapter index of the row last tapped; -1 means the add button was used, so a new face is
     * inserted rather than an existing row updated.
     */
    private int mPosition = -1;
    /**
     * Spinner for merge requests, created in mergeFace; getFaceMergeList and onMergeFaceSuccess
     * dismiss it without a null check, so they rely on mergeFace having run first.
     */
    private LoadingDialog mCommitDialog;
    /**
     * Group last sent to merge or cancel; it is removed from the suggestion list once the merged
     * list arrives.
     */
    private List<FaceInfo> mMergeFaceList;

    @Override
    protected void onCreateActionBar(final BaseFragment fragment) {
        setCommonActionBar(getString(R.string.acquaintance));
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        // Binds the action bar view's annotated fields, then hides the bar that onCreateActionBar
        // configured.
        ViewHelper.inject(view);
        hideActionBar();
    }

    /**
     * Keeps the tag in the arguments Bundle so initData and onHiddenChanged can read it back
     * through getArguments().
     */
    public static Fragment actionInstance(int strangerTag) {
        Fragment fragment = new FaceEnteringFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("stranger_tag", strangerTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with chooseImg and takePhoto, which pass true just before starting the picker
        // activity.
        super.isInBackStack(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_face_entering, container, false);
        // Injection has to come first because initView and initData dereference the injected
        // views.
        ViewHelper.inject(this, rootView);
        initView();
        initData();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // While hidden, merge results are not handled. When shown again, the listeners are
        // re-registered and the list is reloaded.
        super.onHiddenChanged(hidden);
        if (hidden) {
            BusinessManager.getAiFaceStrategy().unRegisterListener(OnGetMergeFaceListListener.class, this);
            BusinessManager.getAiFaceStrategy().unRegisterListener(OnMergeFaceListener.class, this);
        } else {
            BusinessManager.getAiFaceStrategy().registerListener(OnGetMergeFaceListListener.class, this);
            BusinessManager.getAiFaceStrategy().registerListener(OnMergeFaceListener.class, this);
            // Resetting the page and clearing the adapter before getFaceList rebuilds the grid
            // from the first page instead of appending to the old rows.
            mPage = "1";
            mStrangerTag = getArguments().getInt("stranger_tag");
            if (mStrangerTag == 1) {
                mAddFaceBtn.setVisibility(View.GONE);
                getFaceMergeNotice();
            }
            mFaceRecordAdapter.clearFaces();
            getFaceList();
        }
    }

    private void initView() {
        mImgDialog = new ChooseHeadDialog(getActivity(), R.style.load_dialog, true);
        mImgDialog.setListener(this);

        // Pull-to-refresh is disabled; the layout serves only as a loading spinner, and its
        // refreshing flag is what onScrolled checks to avoid duplicate page requests.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_title));
        mNetErrorBtn.setVisibility(View.GONE);
    }

    private void initData() {
        mStrangerTag = getArguments().getInt("stranger_tag");
        if (mStrangerTag == 1) {
            mAddFaceBtn.setVisibility(View.GONE);
        }
        // The adapter gets the same tag, so it can render rows differently in stranger mode.
        mFaceRecordAdapter = new FaceRecordAdapter(getContext(), mStrangerTag);
        // Two columns; GridSpacingDecoration assumes this span count when it treats even positions
        // as the left column.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mFaceRecordAdapter.setOnRecordClickListener(new FaceRecordAdapter.OnRecordClickListener() {
            @Override
            public void onRecordClick(View view) {
                // The tapped position is kept so later add and delete callbacks can target this
                // row.
                mPosition = mFaceList.getChildAdapterPosition(view);
                FaceInfo faceInfo = mFaceRecordAdapter.getFace(mPosition);
                if (mStrangerTag == 1) {
                    // In stranger mode the face's push value is set to -1 before it is handed to
                    // the event list.
                    faceInfo.setEvent_push(-1);
                }
                addToBackStack(getActivity(), FaceEventListFragment.actionInstance(faceInfo, mFaceList.getChildAdapterPosition(view)));
            }
        });
        mFaceList.setLayoutManager(layoutManager);
        mFaceList.setAdapter(mFaceRecordAdapter);
        mFaceList.addItemDecoration(new GridSpacingDecoration(DensityUtil.dip2px(getContext(), 15)));
        mFaceList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //dx dy是 每次滚动都再次执行。
                if (mFaceList.getChildCount() == 0) return;
                // The last child held by the layout manager is the lowest visible item, which is
                // compared with the list's inner bottom edge.
                View lastVisibleItemView = mFaceList.getLayoutManager().getChildAt(mFaceList.getLayoutManager().getChildCount() - 1);
                int childBottom = lastVisibleItemView.getBottom();
                int RecyclerBottom = mFaceList.getBottom() - mFaceList.getPaddingBottom();
                int posion = mFaceList.getLayoutManager().getPosition(lastVisibleItemView);//最后一个可见item的位置

                Logger.d("RecyclerView", "childBottom:" + childBottom + ",RecyclerBottom:" + RecyclerBottom);
                // Loads the next page only if four things hold: the last visible item is the final
                // adapter item, its bottom is within a quarter of its height of the list's bottom
                // edge, paging has not ended, and no request is in flight. For example, with 400px
                // rows, a gap of 100px or less triggers it.
                if (RecyclerBottom - childBottom <= lastVisibleItemView.getHeight() / 4 && posion == mFaceList.getLayoutManager().getItemCount() - 1
                        && !"-1".equals(mPage) && !mRefreshLayout.isRefreshing()) {
                    //滚到底，加载下一页
                    getFaceList();
                }
            }
        });
        // These eight registrations are mirrored one for one in onDestroyView.
        BusinessManager.getAiFaceStrategy().registerListener(OnFacePageListListener.class, this);
        BusinessManager.getAiFaceStrategy().registerListener(OnAddFaceRecordListener.class, this);
        BusinessManager.getAiFaceStrategy().registerListener(OnDeleteFaceListener.class, this);
        BusinessManager.getAiFaceStrategy().registerListener(OnChangeFacePushListener.class, this);
        BusinessManager.getAiFaceStrategy().registerListener(OnGetMergeFaceNoticeListener.class, this);
        BusinessManager.getAiFaceStrategy().registerListener(OnMergeFaceListener.class, this);
        BusinessManager.getAiFaceStrategy().registerListener(OnGetMergeFaceListListener.class, this);
        BusinessManager.getAiFaceStrategy().registerListener(OnCancelMergeFaceListener.class, this);
        // Merge suggestions exist only in stranger mode, so other instances never request them.
        if (mStrangerTag == 1) {
            getFaceMergeNotice();
        }

        getFaceList();
    }

    @OnClick({R.id.add_face_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_face_btn:
                // -1 makes onAddFaceSuccess insert the new face at the top instead of overwriting
                // the last tapped row.
                mPosition = -1;
                mImgDialog.show();
                break;
        }
    }

    /**
     * Asks for page mPage with a page size of "10", which onDeleteFace's page arithmetic also
     * assumes. Offline on the first page, it swaps the grid for the full-screen network error and
     * hides the add button. Offline on a later page, it only shows a toast.
     */
    private void getFaceList() {
        if (ErmuApplication.isNetworkAvailable()) {
            // The spinner stays on until getListSuccess arrives with a matching tag; onScrolled
            // will not request another page while it is on.
            mRefreshLayout.setRefreshing(true);
            BusinessManager.getAiFaceStrategy().getFaceList(AifaceType.KNOWN, mPage, "10", null, mStrangerTag);
        } else {
            if ("1".equals(mPage)) {
                mRefreshLayout.setVisibility(View.GONE);
                mNetErrorLayout.setVisibility(View.VISIBLE);
                mNetErrorLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                mErrorImg.setBackgroundResource(R.drawable.search_net_exception);
                mAddFaceBtn.setVisibility(View.GONE);
            } else {
                Toast.makeText(getContext(), R.string.network_low, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getFaceMergeNotice() {
        if (ErmuApplication.isNetworkAvailable()) {
            // Null asks for the suggestion groups, while getFaceMergeList passes a face id. When
            // offline, nothing is requested and nothing is shown.
            BusinessManager.getAiFaceStrategy().getMergeFaceList(null);
        }
    }

    private void getFaceMergeList(String id) {
        if (ErmuApplication.isNetworkAvailable()) {
            BusinessManager.getAiFaceStrategy().getMergeFaceList(id);
        } else {
            // Dismissed without a null check, which holds only because this path is reached after
            // mergeFace has created the dialog.
            mCommitDialog.dismiss();
        }
    }

    private void mergeFace(List<FaceInfo> faces) {
        if (!ErmuApplication.isNetworkAvailable()) {
            ErmuApplication.showToast(R.string.network_low);
        } else {
            // Stored before the size check, so a rejected group still becomes the one
            // onGetMergeFaceListSuccess later removes.
            mMergeFaceList = faces;
            // A merge needs at least two faces; a null or single-face group is rejected with a
            // toast and nothing is sent.
            if (faces == null || faces.size() < 2) {
                ErmuApplication.showToast(getString(R.string.please_choose_at_least_2_face));
                return;
            }
            StringBuilder ids = new StringBuilder();
            for (FaceInfo faceInfo : faces) {
                ids.append(faceInfo.getFaceId()).append(",");
            }
            if (mCommitDialog == null) {
                mCommitDialog = new LoadingDialog(getContext());
            }
            mCommitDialog.show();
            // The ids are joined with commas and the trailing comma is cut off, e.g. faces "a" and
            // "b" build "a,b," and send "a,b".
            BusinessManager.getAiFaceStrategy().mergeFace(ids.toString().substring(0, ids.length() - 1), faces);
            // The merge dialog is closed once the request is sent, while the loading spinner stays
            // up until a merge callback dismisses it.
            mMergeFaceDialog.dismiss();
        }
    }

    private void cancelMergeFace(List<FaceInfo> faces) {
        if (!ErmuApplication.isNetworkAvailable()) {
            ErmuApplication.showToast(R.string.network_low);
        } else {
            mMergeFaceList = faces;
            String ids = getCancelFaceIdStr(faces);
            // An empty id string, from a null or empty group, skips the request, but the dialog is
            // still closed below.
            if (!TextUtils.isEmpty(ids)) {
                BusinessManager.getAiFaceStrategy().cancelMergeFace(ids, faces);

            }
            mMergeFaceDialog.dismiss();
        }
    }

    /**
     * Same comma join as mergeFace, e.g. ids "a","b","c" give "a,b,c". A null or empty list
     * returns "".
     */
    private String getCancelFaceIdStr(List<FaceInfo> mFaces) {
        String ids = "";
        if (mFaces == null || mFaces.size() == 0) {
            return ids;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mFaces.size(); i++) {
            sb.append(mFaces.get(i).getFaceId()).append(",");
        }
        ids = sb.toString();
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    @Override
    public void chooseImg() {
        mImgDialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(getContext(), ChoosePersonHeadActivity.class);
        intent.putExtra("isTakePhoto", false);//是否从相机取人脸照片
        // Both picker paths use request code 1 and differ only in the isTakePhoto extra.
        startActivityForResult(intent, 1);
        super.isInBackStack(true);
    }

    @Override
    public void takePhoto() {
        mImgDialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(getContext(), ChoosePersonHeadActivity.class);
        intent.putExtra("isTakePhoto", true);//是否从相机取人脸照片
        startActivityForResult(intent, 1);
        super.isInBackStack(true);
    }

    @Override
    public void getListSuccess(AifaceType type, List<FaceInfo> faces, String pageIndex, int strangerTag) {
        // Results carrying another tag belong to the other list instance and are ignored,
        // including their spinner state. A null faces list would throw on size().
        if (mStrangerTag == strangerTag) {
            mRefreshLayout.setRefreshing(false);
            if (mStrangerTag != 1) {
                mAddFaceBtn.setVisibility(View.VISIBLE);
            }
            if (faces.size() != 0) {
                // Only a non-empty page advances mPage, so an empty later page leaves it unchanged
                // and shows only a toast.
                mPage = pageIndex;
                mFaceRecordAdapter.addFaces(faces);
                if (mNetErrorLayout.getVisibility() == View.VISIBLE) {
                    mNetErrorLayout.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // An empty first page means there are no faces at all, so the grid is replaced by
                // an empty state whose image and texts depend on the tag.
                if ("1".equals(mPage)) {
                    mNetErrorLayout.setVisibility(View.VISIBLE);
                    mErrorInfoTxt.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                    mErrorImg.setImageResource(mStrangerTag == 1 ? R.drawable.no_unconfirmed_logo : R.drawable.no_face_logo);
                    mErrorTxt.setText(mStrangerTag == 1 ? R.string.no_related_data :R.string.no_face_info);
                    mErrorInfoTxt.setText(mStrangerTag == 1 ? R.string.no_unconfirmed_info : R.string.upload_photo_info);
                } else {
                    ErmuApplication.showToast(R.string.face_list_faliled);
                }
            }
        }
    }
    @Override
    public void onAddFaceSuccess(FaceInfo faceInfo) {
        // A time of 0 triggers a full reload from page 1 instead of a local insert or update.
        if (faceInfo.getTime() == 0) {
            mPage = "1";
            mFaceRecordAdapter.clearFaces();
            getFaceList();
        } else {
            // Only faces whose cluster equals this instance's tag are applied, so a face added in
            // one mode does not appear in the other list.
            if (mStrangerTag == faceInfo.getCluster()){
                if (mPosition == -1) {
                    // When the empty state was showing, the grid is brought back before the first
                    // face is inserted.
                    if (mRefreshLayout.getVisibility() == View.GONE) {
                        mNetErrorLayout.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    mFaceList.smoothScrollToPosition(0);
                    mFaceRecordAdapter.insertFace(faceInfo);
                } else {
                    mFaceRecordAdapter.updateFace(faceInfo, mPosition);
                }
            }
        }
    }

    @Override
    public void onAddFaceError(int errcode, List<FaceInfo> faceInfos) {
        switch (errcode) {
            // On code 401416 the group named in the error is dropped from the suggestion list;
            // other codes are ignored.
            case 401416:
                if (mFaceMergeNoticeAdapter != null) {
                    mFaceMergeNoticeAdapter.removeGroup(faceInfos);
                }
                break;
        }
    }

    @Override
    public void onDeleteFace(FaceInfo faceInfo, int errcode) {
        // Deletions of faces not held by this list are ignored. This relies on FaceInfo equality
        // in contains().
        if (mFaceRecordAdapter.getFaces() == null || mFaceRecordAdapter.getFaces().size() == 0 || !mFaceRecordAdapter.getFaces().contains(faceInfo)) {
            return;
        }
        if (ErmuApplication.isNetworkAvailable()) {
            if (mPosition == -1) {
                mFaceRecordAdapter.clearFaces();
                mPage = "1";
            } else {
                // Computes the 1-based page of the tapped row with 10 rows per page, i.e.
                // ceil((mPosition+1)/10). For example, mPosition 9 gives 10, which divides evenly,
                // so page 1; mPosition 10 gives 11/10+1, so page 2.
                mPage = (mPosition + 1) % 10 == 0 ? (mPosition + 1) / 10 + ""
                        : (mPosition + 1) / 10 + 1 + "";
                // The adapter is trimmed to that page number before getFaceList fetches it again,
                // so rows after the deleted one are reloaded.
                mFaceRecordAdapter.trimToPage(Integer.valueOf(mPage));
            }
            getFaceList();
        } else {
            ErmuApplication.showToast(R.string.network_low);
        }
    }

    @Override
    public void onChangeFacePush(FaceInfo faceInfo, int errcode) {
        // Both lists hear every push change, so the face's own row is found by its id.
        if (faceInfo != null && mFaceRecordAdapter.getFaces().contains(faceInfo)) {
            mFaceRecordAdapter.updateFace(faceInfo, mFaceRecordAdapter.getFaces().indexOf(faceInfo));
        }
    }

    @Override
    public void onGetMergeFaceNoticeSuccess(List<List<FaceInfo>> faces) {
        // A null or empty result hides the suggestion list. Otherwise a fresh adapter replaces any
        // earlier one on every call.
        if (faces != null && faces.size() != 0) {
            mNoticeRecycler.setVisibility(View.VISIBLE);
            mFaceMergeNoticeAdapter = new MergeFaceNoticeAdapter(getContext(), faces);
            mNoticeRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            mNoticeRecycler.setAdapter(mFaceMergeNoticeAdapter);
            mFaceMergeNoticeAdapter.setOnMergeClickListener(new MergeFaceNoticeAdapter.OnMergeClickListener() {
                @Override
                public void onMergeClick(final List<FaceInfo> mFaces) {
                    if (mMergeFaceDialog == null) {
                        mMergeFaceDialog = new MergeFaceDialog(getContext());
                    }
                    // In the dialog, the right button merges the group and the left button cancels
                    // the suggestion; both use the group captured for this click.
                    mMergeFaceDialog.setFaces(mFaces).setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mergeFace(mFaces);
                        }
                    }).setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelMergeFace(mFaces);
                        }
                    }).show();
                }
            });
            // With more than three groups, the list is capped at 180dp tall. The
            // CollapsingToolbarLayout params assume that class is the parent layout.
            if (faces.size() > 3) {
                CollapsingToolbarLayout.LayoutParams layoutParams = new CollapsingToolbarLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(getContext(), 180));
                mNoticeRecycler.setLayoutParams(layoutParams);
            }
        } else {
            mNoticeRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetMergeFaceNoticeError(int errcode) {
        switch (errcode) {
            // Only code 400305 gives the user feedback; other codes are ignored.
            case 400305:
                ErmuApplication.showToast(R.string.get_list_failed);
                break;
        }
    }

    @Override
    public void onMergeFaceSuccess(FaceInfo faceInfo) {
        // Acts only while visible. It remembers the merged face, which becomes the first entry of
        // the merge screen, and then fetches the faces merged into it.
        if (mIsVisible) {
            mMainFaceInfo = faceInfo;
            mCommitDialog.dismiss();
            getFaceMergeList(faceInfo.getFaceId());
        }
    }

    @Override
    public void onMergeFaceError(int errcode) {
        // The spinner may not exist or may already be closed, so it is checked before dismissal;
        // codes other than the three listed are ignored silently.
        if (mCommitDialog != null && mCommitDialog.isShowing()) {
            mCommitDialog.dismiss();
        }
        switch (errcode) {
            case 400306:
                ErmuApplication.showToast(getString(R.string.setting_fail_wait));
                break;
            case 401416:
                ErmuApplication.showToast(getString(R.string.merge_face_not_exist));
                break;
            case 401417:
                ErmuApplication.showToast(getString(R.string.face_count_upper_limit));
                break;
        }
    }

    @Override
    public void onGetMergeFaceListSuccess(List<FaceInfo> faceInfos) {
        // The merged group is removed from the suggestions even when this page is not visible.
        if (mFaceMergeNoticeAdapter != null) {
            mFaceMergeNoticeAdapter.removeGroup(mMergeFaceList);
        }
        if (mIsVisible) {
            if (faceInfos != null && faceInfos.size() != 0) {
                // The main face is put in front of the returned list, which is modified in place,
                // so FaceMergeFragment gets it at index 0.
                faceInfos.add(0, mMainFaceInfo);
                addToBackStack(FaceMergeFragment.actionInstance(faceInfos));
            } else {
                if (mCommitDialog != null && mCommitDialog.isShowing()) {
                    mCommitDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onGetMergeFaceListError(int errcode) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Written only here; the merge callbacks read it to act only for the page the user can
        // see.
        mIsVisible = isVisibleToUser;
    }

    @Override
    public void onCancelMergeFace(List<FaceInfo> lists) {
        // Removes the canceled group, matched against the list passed back by the cancel request.
        if (mFaceMergeNoticeAdapter != null) {
            mFaceMergeNoticeAdapter.removeGroup(lists);
        }
    }

    /**
     * Gives each cell a bottom gap and horizontal padding that depend on its column.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingDecoration(int i) {
            this.spacing = i;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            // In the two-column grid, even positions sit on the left: they get 16dp outside and
            // 3dp inside, and odd positions mirror that. The outer edges therefore get 16dp and
            // the gutter between columns is 6dp.
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.left = DensityUtil.dip2px(getContext(), 16);
                outRect.right = DensityUtil.dip2px(getContext(), 3);
            } else {
                outRect.left = DensityUtil.dip2px(getContext(), 3);
                outRect.right = DensityUtil.dip2px(getContext(), 16);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters all eight listeners from initData so the strategy stops calling into a
        // fragment whose views are gone.
        BusinessManager.getAiFaceStrategy().unRegisterListener(OnFacePageListListener.class, this);
        BusinessManager.getAiFaceStrategy().unRegisterListener(OnAddFaceRecordListener.class, this);
        BusinessManager.getAiFaceStrategy().unRegisterListener(OnDeleteFaceListener.class, this);
        BusinessManager.getAiFaceStrategy().unRegisterListener(OnChangeFacePushListener.class, this);
        BusinessManager.getAiFaceStrategy().unRegisterListener(OnGetMergeFaceNoticeListener.class, this);
        BusinessManager.getAiFaceStrategy().unRegisterListener(OnMergeFaceListener.class, this);
        BusinessManager.getAiFaceStrategy().unRegisterListener(OnGetMergeFaceListListener.class, this);
        BusinessManager.getAiFaceStrategy().unRegisterListener(OnCancelMergeFaceListener.class, this);
    }
}

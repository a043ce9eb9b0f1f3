/*
 * Shows one face's header (image, name, remark) above a paged list of that face's events, or every
 * face's events when no FaceInfo arrives in the intent. Pages are requested through
 * BusinessManager.getAiFaceStrategy() and come back asynchronously to getListSuccess, which
 * appends them and stores the next page key in pageIndex. The key is read again by the scroll
 * listener and by pull-to-refresh. Deletion runs from the toolbar menu through a chooser dialog,
 * then a confirmation dialog, then deleteFace, and ends in the onDeleteFace callback. The activity
 * registers for both callbacks in onCreate and unregisters in onDestroy.
 */
package com.fenvavel.ui.activity.ai;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnDeleteFaceListener;
import com.fenvavel.client.listener.OnFaceEventListListener;
import com.fenvavel.client.model.FaceEvent;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.ui.activity.BaseActivity;
import com.fenvavel.ui.adapter.FaceEventAdapter2;
import com.fenvavel.ui.util.DensityAdapter;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.view.CommonDialog;
import com.fenvavel.ui.view.FaceEventDecoration;
import com.fenvavel.ui.view.LoadingDialog;
import com.fenvavel.ui.view.dialog.ChooseHeadDialog;
import com.maiml.library.b.a_2;
import com.squareup.picasso.Picasso;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.List;

public class FaceEventListActivity extends BaseActivity implements
        AppBarLayout.OnOffsetChangedListener, OnDeleteFaceListener, OnFaceEventListListener,
        ChooseHeadDialog.ChooseHeadListener {

    @ViewInject(R.id.appBarLayout) private AppBarLayout mAppBarLayout;
    @ViewInject(R.id.line_view) private View mLineView;
    @ViewInject(R.id.alpha_view) private FrameLayout mAlphaView;

    @ViewInject(R.id.err_img) private ImageView mErrorImg;
    @ViewInject(R.id.error_text) private TextView mErrorTxt;
    @ViewInject(R.id.error_btn) private TextView mNetErrorBtn;
    @ViewInject(R.id.net_err_layout) private LinearLayout mNetErrorLayout;
    @ViewInject(R.id.refreshLayout) private SwipeRefreshLayout mRefreshLayout;
    @ViewInject(R.id.tb_title_txt) private TextView mTbTitleTxt;
    @ViewInject(R.id.face_img) private ImageView mFaceImg;
    @ViewInject(R.id.name_txt) private TextView mNameTxt;
    @ViewInject(R.id.remark_txt) private TextView mRemarkTxt;
    @ViewInject(R.id.face_push_check) private CheckBox mFacePushCheck;
    @ViewInject(R.id.stranger_layout) private LinearLayout mStrangerLayout;
    @ViewInject(R.id.face_event_list) private RecyclerView mFaceEventList;


    private FaceEventAdapter2 adapter;
    private String faceId;
    private FaceInfo faceInfo;
    /**
     * Key of the next page to request: "1" for the first page, then replaced by the maxSep of each
     * non-empty response. The value "-1" stops scroll-triggered paging.
     */
    private String pageIndex = "1";
    private LoadingDialog loadingDialog;
    /**
     * Set when this screen sends a delete request, so onDeleteFace can tell its own result from
     * results of deletes made elsewhere.
     */
    private boolean deleting;
    private ChooseHeadDialog chooseHeadDialog;
    private CommonDialog deleteFaceDialog;
    private CommonDialog notExistDialog;

    /**
     * Puts the FaceInfo under the "faceInfo" key; onCreate reads it back with getSerializableExtra
     * under the same key.
     */
    public static void startFaceEventActivity(Context context, FaceInfo faceInfo) {
        Intent intent = new Intent();
        intent.setClass(context, FaceEventListActivity.class);
        intent.putExtra("faceInfo", faceInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityAdapter.adaptScreen(this, false);
        setContentView(R.layout.fragment_face_event_list);
        ViewHelper.inject(this);
        // When this is null the app bar is hidden and faceId stays null, so requests go out with
        // "0" for all faces.
        faceInfo = (FaceInfo) getIntent().getSerializableExtra("faceInfo");

        if (faceInfo != null) {
            bindFaceInfo();
        } else {
            mAppBarLayout.setVisibility(View.GONE);
        }
        // Must run after bindFaceInfo, because initViews reads faceId to decide the list's bottom
        // padding.
        initViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_new_face_push");

        // Registered before the first load so the response of loadFaceEvents is delivered here;
        // onDestroy removes both registrations.
        BusinessManager.getAiFaceStrategy().registerListener(OnFaceEventListListener.class, this);
        BusinessManager.getAiFaceStrategy().registerListener(OnDeleteFaceListener.class, this);

        loadFaceEvents();
    }

    @OnClick({R.id.tb_back_img, R.id.tb_menu_img, R.id.back_txt, R.id.tb_menu_txt, R.id.edit_img})
    private void onClick(View view){
        // Only the back and menu icons have a case; the other bound ids reach the default branch
        // and do nothing.
        switch (view.getId()) {
            case R.id.tb_back_img:
                onBackPressed();
                break;
            case R.id.tb_menu_img:
                showMoreMenu();
                break;
            default:
                break;
        }
    }
    private void showMoreMenu(){
        chooseHeadDialog = new ChooseHeadDialog(this, 1);
        chooseHeadDialog.setListener(this);
        chooseHeadDialog.show();
        // Item text is set after show(), once the dialog has been created.
        chooseHeadDialog.setItemText(1, R.string.delete);
    }

    private void initViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        mFacePushCheck.setVisibility(View.GONE);
        mStrangerLayout.setVisibility(View.GONE);
        mRefreshLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_title));
        // faceId is non-null only when bindFaceInfo ran, so the bottom padding applies to a single
        // face's list.
        if (faceId != null) {
            mFaceEventList.setPadding(0, 0, 0, a_2.a(this, 48.0F));
        }
        // The provider reads adapter lazily when the decoration draws, so it is safe that adapter
        // is assigned a few lines below. Events are grouped under the first element of their time
        // array.
        mFaceEventList.addItemDecoration(new FaceEventDecoration(this, new FaceEventDecoration.HeaderProvider() {
            @Override
            public String getGroupTitle(int position) {
                return adapter.getEvent(position).getTimeArr()[0];
            }

            @Override
            public FaceEvent getFaceEvent(int position) {
                return adapter.getEvent(position);
            }
        }));
        adapter = new FaceEventAdapter2(this, true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mFaceEventList.setLayoutManager(layoutManager);
        mFaceEventList.setAdapter(adapter);
        mFaceEventList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging fires only when the last laid-out child is the adapter's last item and
                // its bottom sits exactly on the padded bottom edge, meaning it is fully shown.
                if (mFaceEventList.getChildCount() != 0) {
                    View lastVisibleView = recyclerView.getLayoutManager().getChildAt(
                            recyclerView.getLayoutManager().getChildCount() - 1);
                    int lastVisibleBottom = lastVisibleView.getBottom();
                    int recyclerBottom = recyclerView.getBottom()
                            - recyclerView.getPaddingBottom();
                    int lastVisiblePositionY = recyclerView.getLayoutManager().getPosition(lastVisibleView);
                    // load the next page once the last item is fully shown at the bottom
                    if (lastVisibleBottom == recyclerBottom
                            && lastVisiblePositionY == recyclerView.getLayoutManager().getItemCount() - 1) {
                        // The isRefreshing check blocks a second request while one is in flight,
                        // because loadFaceEvents turns refreshing on before it asks.
                        if (!"-1".equals(pageIndex) && !mRefreshLayout.isRefreshing()) {
                            loadFaceEvents();
                        }
                    }
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, pageIndex is kept; loadFaceEvents then shows the full-screen error if
                // it is still "1", otherwise a toast.
                if (ErmuApplication.isNetworkAvailable()) {
                    pageIndex = "1";
                }
                loadFaceEvents();
            }
        });

        loadingDialog = new LoadingDialog(this);
        mNetErrorLayout.setBackgroundColor(getResources().getColor(R.color.white));
        mNetErrorBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusinessManager.getAiFaceStrategy().unRegisterListener(OnFaceEventListListener.class, this);
        BusinessManager.getAiFaceStrategy().unRegisterListener(OnDeleteFaceListener.class, this);
    }

    private void bindFaceInfo() {
        Picasso.with(this).load(faceInfo.getImageUrl())
                .transform(new ImageLoader2(this).circleTransform())
                .error(R.drawable.avator_img).into(mFaceImg);
        // The header falls back to "ID:" plus the face id when the name is empty. The toolbar
        // title uses the name as it is.
        mNameTxt.setText(TextUtils.isEmpty(faceInfo.getName()) ? "ID:" + faceInfo.getFaceId() : faceInfo.getName());
        mTbTitleTxt.setText(faceInfo.getName());
        // An empty remark leaves the text view with its layout content.
        if (!TextUtils.isEmpty(faceInfo.getRemark())){
            mRemarkTxt.setText(faceInfo.getRemark());
        }
        faceId = faceInfo.getFaceId();
    }

    private void loadFaceEvents() {
        if (ErmuApplication.isNetworkAvailable()) {
            mRefreshLayout.setRefreshing(true);
            // "0" asks for events of all faces; each page holds up to 30 items.
            BusinessManager.getAiFaceStrategy().getFaceEventList(faceId != null ? faceId : "0", pageIndex, "30");
        } else {
            mRefreshLayout.setRefreshing(false);

            // A failure on the first page replaces the list with the network error layout; on
            // later pages the loaded items stay and only a toast appears.
            if ("1".equals(pageIndex)) {
                mRefreshLayout.setVisibility(View.GONE);
                mNetErrorLayout.setVisibility(View.VISIBLE);
                mErrorImg.setBackgroundResource(R.drawable.search_net_exception);
            } else {
                ErmuApplication.showToast(R.string.network_low);
            }
        }
    }

    @Override
    public void getListSuccess(List list, String faceId, String maxSep) {
        // 无指定搜索目标 所有用户搜索
        if ((this.faceId != null || !"0".equals(faceId)) &&
                (this.faceId == null || !this.faceId.equals(faceId))) {
            return;
        }
        mRefreshLayout.setRefreshing(false);

        if (list.size() != 0) {
            // A first-page response replaces the existing rows, which covers pull-to-refresh;
            // later pages are appended.
            if ("1".equals(pageIndex)) {
                adapter.clearEvents();
            }
            // The next request uses the maxSep returned by the server, not a counter.
            this.pageIndex = maxSep;
            adapter.addEvents(list);
        } else {
            // An empty first page shows the empty-state image and text; an empty later page only
            // shows a toast.
            if ("1".equals(pageIndex)) {
                mNetErrorLayout.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
                mErrorImg.setImageResource(R.drawable.no_face_logo);
                mErrorTxt.setText(R.string.no_info);
            } else {
                ErmuApplication.showToast(getString(R.string.get_list_failed));
            }
        }
    }

    @Override
    public void getListFail(String faceId, int error) {
        // 无指定搜索目标 所有用户搜索
        if (this.faceId == null && "0".equals(faceId)) {

        } else if (this.faceId == null || this.faceId.equals(faceId)) {
            // 指定搜索 并且是当前用户的搜索
        }
    }

    /**
     * Offline, nothing is sent and deleting stays unchanged.
     */
    private void deleteFace() {
        if (ErmuApplication.isNetworkAvailable()) {
            deleting = true;
            loadingDialog.show();
            BusinessManager.getAiFaceStrategy().deleteFaceInfo(faceId);
        } else {
            ErmuApplication.showToast(R.string.network_low);
        }
    }

    @Override
    public void onDeleteFace(FaceInfo deleteFaceInfo, int error) {
        // A screen opened without FaceInfo has no face to delete, so every delete result is
        // ignored there, and the loading dialog is not dismissed.
        if (faceInfo == null) return;
        loadingDialog.dismiss();
        switch (error) {
            case 400295:
                ErmuApplication.showToast(R.string.face_drop_failed);
                break;
            case 401416:
                // If this screen sent the delete, the screen closes; otherwise the face was found
                // missing on the server and the user is told before leaving.
                if (deleting) finish();
                else showFaceNotExistDialog();
                break;
            case 0:
                // A success for another face that this screen did not delete is ignored.
                if (!deleting && (deleteFaceInfo == null || !faceId.equals(deleteFaceInfo.getFaceId()))) break;
                // The result of this screen's own delete, or a delete of this same face made
                // elsewhere, opens AddFaceRecordActivity with the deleted info and closes this
                // screen. Other error codes only dismiss the loading dialog.
                Intent intent = new Intent();
                intent.setClass(this, AddFaceRecordActivity.class);
                intent.putExtra("deleteFaceInfo", deleteFaceInfo);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * appbar事件
     */
    @Override
    public void onResume() {
        super.onResume();
        // Listening only between onResume and onPause stops offset updates from reaching a paused
        // screen.
        mAppBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset runs from 0 (expanded) down to minus the total scroll range. Example:
        // range 200 gives a threshold of -160, so offset -170 shows the title and divider, and the
        // alpha becomes 170/200 = 0.85.
        if (verticalOffset < -appBarLayout.getTotalScrollRange() * 0.8) {
            // The visibility checks make each change happen once per crossing instead of on every
            // offset event.
            if (mTbTitleTxt.getVisibility() == View.GONE) {
                mTbTitleTxt.setVisibility(View.VISIBLE);
                mLineView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTbTitleTxt.getVisibility() == View.VISIBLE) {
                mTbTitleTxt.setVisibility(View.GONE);
                mLineView.setVisibility(View.GONE);
            }
        }
        mAlphaView.setAlpha(1 * ((float) Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange()));
    }

    /**
     * Both chooser items lead to the same delete confirmation.
     */
    @Override
    public void firstItemClick() {
        chooseHeadDialog.dismiss();
        showDeleteFaceDialog();
    }

    @Override
    public void secondItemClick() {
        chooseHeadDialog.dismiss();
        showDeleteFaceDialog();
    }
    private void showDeleteFaceDialog() {
        // The dialog and its cancel action are built once and reused. The confirm listener is
        // reassigned on each show and triggers the network delete.
        if (deleteFaceDialog == null) {
            deleteFaceDialog = new CommonDialog(this);
            deleteFaceDialog.setCancelable(false);
            deleteFaceDialog.setTitleText(getResources().getString(R.string.delete_face_title));
            deleteFaceDialog.setContent(getResources().getString(R.string.delete_face_content));
            deleteFaceDialog.setRightText(getResources().getString(R.string.delete));
            deleteFaceDialog.setLeftText(getResources().getString(R.string.cancel_txt));
            deleteFaceDialog.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFaceDialog.dismiss();
                }
            });
        }
        deleteFaceDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFaceDialog.dismiss();
                deleteFace();
            }
        });
        deleteFaceDialog.show();
    }

    /**
     * Shown when a delete result for this face arrives that this screen did not start. Confirming
     * it leaves the screen through onBackPressed.
     */
    private void showFaceNotExistDialog() {
        if (notExistDialog == null) {
            notExistDialog = new CommonDialog(this);
            notExistDialog.setCancelable(false);
            notExistDialog.setTitleText(getResources().getString(R.string.notifyTitle));
            notExistDialog.setContent(getResources().getString(R.string.face_not_exist) + "\r\n");
            notExistDialog.setRightText(getResources().getString(R.string.sure));
        }
        notExistDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notExistDialog.dismiss();
                onBackPressed();
            }
        });
        notExistDialog.show();
    }
}

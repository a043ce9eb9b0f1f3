/*
 * Shows one list of media files for the page index given at creation: 0 all, 1 photos, 2 videos.
 * updateData asks the media strategy for that category. onMediaFiles accepts only results whose
 * request index matches the page, then refreshes the list, the empty view and the parent. A delete
 * mode, switched through visible_delete_layout, turns item taps into selection and shows a bar
 * with select-all and a confirmed delete. The delete callback leaves that mode and notifies the
 * parent, which is held in a static field set by actionInstance.
 */
package com.fenvavel.ui.fragment.personal.photos;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.business.impl.MediaFilesBusImpl;
import com.fenvavel.client.listener.OnDelMediaFilesListener;
import com.fenvavel.client.listener.OnMediaFilesListener;
import com.fenvavel.client.model.MediaFile;
import com.fenvavel.ui.adapter.MediaFilesAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.PullableStickyListHeadersListView;
import com.fenvavel.ui.view.dialog.CommitProgressDialog;
import com.fenvavel.ui.view.loading.LoadingView;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.List;

public class MediaFilesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, OnDelMediaFilesListener, OnMediaFilesListener {

    /**
     * Argument key for this list's page index.
     */
    private static String POSITION = "position";

    /**
     * Besides building the instance, stores the parent in a static field shared by every instance,
     * so the last call sets it for all.
     */
    public static Fragment actionInstance(MediaFilePagerFragment fragment, int pos) {
        superFragment = fragment;
        MediaFilesFragment filesFragment = new MediaFilesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, pos);
        filesFragment.setArguments(bundle);
        return filesFragment;
    }

    //上级Fragment
    private static MediaFilePagerFragment superFragment;
    @ViewInject(R.id.load_view)
    LoadingView loadView;
    //刷新
    @ViewInject(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    // 列表
    @ViewInject(R.id.picture_list)
    PullableStickyListHeadersListView mListView;
    /**
     * Copy of the page index, compared with RequestType.getIndex() to filter incoming results.
     */
    private int childPosition;
    //未添加图片(view)
    @ViewInject(R.id.no_photo)
    RelativeLayout mNoPhoto;
    @ViewInject(R.id.select_all)
    TextView mTextSelectAll;
    @ViewInject(R.id.delete_btn)
    Button deleteBtn;
    @ViewInject(R.id.delete_layout)
    LinearLayout mDeleteLay;

    // data
    private MediaFilesAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mediafile_list, container, false);
        ViewHelper.inject(this, view);

        childPosition = getArguments().getInt(POSITION);

        // 添加监听
        BusinessManager.getMediaFilesBusStrategy().registerListener(OnMediaFilesListener.class, this);
        // Both listeners are removed again in onDestroyView.
        BusinessManager.getMediaFilesBusStrategy().registerListener(OnDelMediaFilesListener.class, this);
        updateData();

        // ListView
        adapter = new MediaFilesAdapter(getActivity());
        mListView.setAdapter(adapter);
        // loadView
        loadView.startAnimation();
        // The loader stays visible while the fresh adapter is empty; updateEmptyLayout hides and
        // stops it when data arrives.
        loadView.setVisibility(adapter.getCount() <= 0 ? View.VISIBLE : View.GONE);

        mListView.canPullUp();
        mListView.canPullDown();
        mListView.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_title));
        return view;
    }

    /**
     * Maps the page index to one request; any other index requests nothing.
     */
    public void updateData() {
        if (childPosition == 0) {
            BusinessManager.getMediaFilesBusStrategy().getAllMediaData();
        } else if (childPosition == 1) {
            BusinessManager.getMediaFilesBusStrategy().getMediaPhotos();
        } else if (childPosition == 2) {
            BusinessManager.getMediaFilesBusStrategy().getMediaVideos();
        }
    }

    @OnClick({
            R.id.select_all, R.id.delete_btn
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_all:
                StatEvents.trackEventByName(getActivity(), StatEvents.favorDeleteAll);
                adapter.selectAllOrUnSelectAll();
                updateDeleteView();
                break;
            case R.id.delete_btn:
                CommitProgressDialog
                        .get(this)
                        .setTitleText(R.string.delete_photo_sure)
                        .setContent(R.string.delete_photo_content)
                        .setConfirmListener(new CommitProgressDialog.CommitProgressListener() {
                            @Override
                            public boolean onAction(View dialog) {
                                // Deletion is sent only on confirm; the dialog is dismissed later
                                // in onDelMediaFiles.
                                List<String> fids = adapter.getDeleteFiles();
                                BusinessManager.getMediaFilesBusStrategy().deleteMediaFils(fids);
                                return true;
                            }
                        })
                        .show();

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While the delete bar is visible, a tap toggles that row's selection. Otherwise the tap
        // opens the detail view with the whole current list and the tapped position.
        if (mDeleteLay != null && mDeleteLay.getVisibility() == View.VISIBLE) {
            adapter.selectOrUnSelectOne(position);
            updateDeleteView();
        } else {
            MediaFile mediaFile = adapter.getItem(position);
            List<MediaFile> list = adapter.getList();
            //播放视频
            if (mediaFile.isVideo()) {
                StatEvents.trackEventByName(getActivity(), StatEvents.favorVideoView);
            }
            // A null detail fragment means no navigation happens.
            MediaFileDetailFragment fragment = MediaFileDetailFragment.actionInstance(list, position);
            if (fragment != null) {
                BaseFragment.addToBackStack(getActivity(), fragment);
            }

        }
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped and no request is sent. Online, the spinner stays on
        // until onMediaFiles clears it.
        if (ErmuApplication.isNetworkAvailable()) {
            updateData();
            mRefreshLayout.setRefreshing(true);
        } else {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 移除监听
        BusinessManager.getMediaFilesBusStrategy().unRegisterListener(OnDelMediaFilesListener.class, this);
        BusinessManager.getMediaFilesBusStrategy().unRegisterListener(OnMediaFilesListener.class, this);
    }

    /**
     * 显示或隐藏删除栏
     **/
    public void visible_delete_layout(boolean visible_delete) {
        // Entering or leaving delete mode resets the bar: select-all off, delete disabled, plain
        // label. Row times are hidden while deleting and shown otherwise.
        mDeleteLay.setVisibility(visible_delete ? View.VISIBLE : View.GONE);

        //隐藏或显示时间

        if (visible_delete){
            adapter.setTimeHide();
        }else {
            adapter.setTimeShow();
        }
        mTextSelectAll.setSelected(false);
        deleteBtn.setEnabled(false);
        deleteBtn.setText(R.string.delete);
    }

    private void updateDeleteView() {
        long selectCnt = adapter.getDeleteFiles().size();
        // Three cases. All rows selected turns select-all on and enables delete. Some selected
        // enables delete with select-all off. None disables both. For example, 3 of 5 selected
        // gives select-all off, delete enabled and a label formatted with 3. The count > 0 test
        // sends an empty list to the last case.
        if (selectCnt > 0 && selectCnt == adapter.getCount()) {
            mTextSelectAll.setSelected(true);
            deleteBtn.setEnabled(true);
        } else if (selectCnt > 0 && selectCnt != adapter.getCount()) {
            mTextSelectAll.setSelected(false);
            deleteBtn.setEnabled(true);
        } else {
            mTextSelectAll.setSelected(false);
            deleteBtn.setEnabled(false);
        }
        String str = String.format(getString(R.string.delete_pic_btn), selectCnt);
        deleteBtn.setText(str);
    }

    /**
     * 更新空布局
     */
    private void updateEmptyLayout() {
        // Runs after every load or delete, so the loader stops even when nothing came back.
        loadView.setVisibility(View.GONE);
        loadView.stopAnimation();
        if (adapter.getCount() > 0) {
            mNoPhoto.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            mNoPhoto.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);

        }
    }

    @Override
    public void onMediaFiles(MediaFilesBusImpl.RequestType requestType, List<MediaFile> list) {
        // Results for other categories reach this listener too; only a matching index updates this
        // list.
        int position = requestType.getIndex();
        if (position == childPosition) {
            adapter.notifyDataSetChanged(list);
            mRefreshLayout.setRefreshing(false);
            updateEmptyLayout();

            if (superFragment != null) {
                superFragment.onChildFragmentDataChanged();
            }
        }
    }

    @Override
    public void onDelMediaFiles() {
        // Closes the confirm dialog, applies the deletion to the adapter and refreshes the empty
        // view. It then leaves delete mode and lets the parent refresh its count and buttons.
        CommitProgressDialog.get(this).dismiss();
        adapter.notifyDeletedChanged();
        updateEmptyLayout();
        visible_delete_layout(false);

        if (superFragment != null) {
            superFragment.onChildFragmentDataChanged();
        }

    }

    public boolean isDataEmpty() {
        return adapter == null || adapter.getCount() <= 0;
    }

    /**
     * True only while the delete bar is visible; false before views are injected.
     */
    public boolean isDelStatus() {
        return mDeleteLay != null && mDeleteLay.getVisibility() == View.VISIBLE;
    }
}

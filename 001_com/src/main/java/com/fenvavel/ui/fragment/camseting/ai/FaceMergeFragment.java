/*
 * Shows a screen for merging face records into one main face and sends the chosen faces and their
 * events to the AI face strategy. The caller passes a non-empty face list through actionInstance,
 * and its first entry becomes the main face. Faces offered for merging come from three sources:
 * the rest of that list or a server suggestion list, and two paged server lists that share one
 * callback and are told apart by their sort value. Checking faces in any list collects them in the
 * selection adapter. The sure button sends the main face plus the selection, then any events
 * stored from the photo list screen. Server replies arrive through the four listeners registered
 * in onCreateView and unregistered in onDestroyView.
 */
package com.fenvavel.ui.fragment.camseting.ai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.google.gson.Gson;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnAddFaceRecordListener;
import com.fenvavel.client.listener.OnDeleteFaceListener;
import com.fenvavel.client.listener.OnFacePageListListener;
import com.fenvavel.client.listener.OnGetMergeFaceListListener;
import com.fenvavel.client.model.FaceEvent;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.client.model.MergeEventInfo;
import com.fenvavel.client.model.constant.AifaceType;
import com.fenvavel.ui.adapter.FaceMergeAdapter;
import com.fenvavel.ui.adapter.SwipeFaceMergeAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.view.LoadingDialog;
import com.maiml.library.util.DensityUtil;
import com.squareup.picasso.Picasso;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each face carries a merge type that names the list it came from: 1 for the passed selection, 2
 * for suggestions, 3 for unconfirmed and 4 for acquaintances. These numbers match the type passed
 * to the four adapters in initView, and onItemChecked uses them to refresh the right adapter.
 */
public class FaceMergeFragment extends BaseFragment implements OnAddFaceRecordListener, OnDeleteFaceListener, OnFacePageListListener, OnGetMergeFaceListListener, SwipeFaceMergeAdapter.OnItemActionListener, FaceMergeAdapter.FaceMergeListener {

    @ViewInject(R.id.main_face_img)
    private ImageView mMainFaceImg;
    @ViewInject(R.id.select_info_txt)
    private TextView mSelectInfoTxt;
    @ViewInject(R.id.no_merge_face_txt)
    private TextView mNoMergeFaceTxt;
    @ViewInject(R.id.select_merge_recycler)
    private RecyclerView mSelectMergeRecycler;
    @ViewInject(R.id.suggest_merge_layout)
    private LinearLayout mSuggestMergeLayout;
    @ViewInject(R.id.suggest_merge_recycler)
    private SwipeMenuRecyclerView mSuggestMergeRecycler;
    @ViewInject(R.id.unconfirmed_layout)
    private LinearLayout mUnconfirmedLayout;
    @ViewInject(R.id.unconfirmed_recycler)
    private RecyclerView mUnconfirmedRecycler;
    @ViewInject(R.id.more_unconfirmed_txt)
    private TextView mMoreUnconfirmedTxt;
    @ViewInject(R.id.acquaintance_layout)
    private LinearLayout mAcquaintanceLayout;
    @ViewInject(R.id.acquaintance_recycler)
    private RecyclerView mAcquaintanceRecycler;
    @ViewInject(R.id.more_acquaintance_txt)
    private TextView mMoreAcquaintanceTxt;
    /**
     * Starts as the argument list, including the main face at index 0; mergeFace replaces it with
     * the selection adapter's faces, which getMergeEventInfoList and the swipe handler then read.
     */
    private List<FaceInfo> mSelectMergeFaceList;
    private FaceMergeAdapter mSelectMergeFaceAdapter;
    private FaceMergeAdapter mSuggestMergeFaceAdapter;
    private FaceMergeAdapter mUnconfirmedFaceAdapter;
    private FaceMergeAdapter mAcquaintanceFaceAdapter;
    private List<FaceInfo> mSuggestMergeFaceList;
    /**
     * Id of the main face, used to ask the server for merge suggestions.
     */
    private String mFaceId;
    private String mCancelFaceIdStr;
    /**
     * Maps a face id to the events returned for it by the photo list screen; filled by
     * onFragmentResult, read by onItemClick and getMergeEventInfoList, and cleared per face by
     * onDeleteFace.
     */
    private Map<String, ArrayList<FaceEvent>> mFaceEventMap = new HashMap<>();
    private FaceInfo mMainFaceInfo;
    private LoadingDialog mCommitDialog;
    private List<FaceInfo> mDefaultSelectMergeFaceList;
    /**
     * The one acquaintance face (merge type 4) now in the selection, or null; onItemChecked keeps
     * at most one such face selected.
     */
    private FaceInfo mLastAcquaintance;
    /**
     * Paging cursor for the unconfirmed list: "1" until a reply moves it past the first page, and
     * "-1" once the server reports no more pages.
     */
    private String mUnconfirmedPage = "1";
    /**
     * Paging cursor for the acquaintance list, following the same rules as mUnconfirmedPage.
     */
    private String mAcquaintancePage = "1";
    /**
     * Event moves last sent by updateFaceEvent.
     */
    private List<MergeEventInfo> mMergeEventInfoList;

    public FaceMergeFragment() {
    }

    /**
     * Sets merge type 1 on each passed face object and copies the faces into an ArrayList, which
     * the Bundle can store as a Serializable. The list must not be empty, because onCreateView
     * reads its first element.
     */
    public static FaceMergeFragment actionInstance(List<FaceInfo> selectFaceInfoList) {
        FaceMergeFragment mergeFragment = new FaceMergeFragment();
        Bundle bundle = new Bundle();
        ArrayList<FaceInfo> mergeFaceInfoList = new ArrayList<>();
        for (FaceInfo faceInfo : selectFaceInfoList) {
            faceInfo.setMergeType(1);
            mergeFaceInfoList.add(faceInfo);
        }
        bundle.putSerializable("selectFaceInfoList", mergeFaceInfoList);
        mergeFragment.setArguments(bundle);
        return mergeFragment;
    }

    /**
     * Builds the view and loads all lists. The order matters: views must be injected before
     * initView uses them, and adapters must exist before faces are added. Listeners are registered
     * before the first requests, so the replies can reach this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = super.onBaseInflateView(inflater, R.layout.fragment_merge_face, container, false);
        ViewHelper.inject(this, view);
        initView();
        mSelectMergeFaceList = (List<FaceInfo>) getArguments().get("selectFaceInfoList");
        mDefaultSelectMergeFaceList = mSelectMergeFaceList;
        BusinessManager.getAiFaceStrategy().registerListener(OnFacePageListListener.class, this);
        BusinessManager.getAiFaceStrategy().registerListener(OnGetMergeFaceListListener.class, this);
        BusinessManager.getAiFaceStrategy().registerListener(OnAddFaceRecordListener.class, this);
        BusinessManager.getAiFaceStrategy().registerListener(OnDeleteFaceListener.class, this);
        // The first passed face becomes the main face and its image is drawn as a circle.
        mFaceId = mSelectMergeFaceList.get(0).getFaceId();
        mMainFaceInfo = mSelectMergeFaceList.get(0);
        Picasso.with(getContext()).load(mMainFaceInfo.getImageUrl()).transform(ImageLoader2.create(getContext()).circleTransform()).into(mMainFaceImg);
        // When more faces were passed, faces 2 to n become the suggestion list (type 2) and no
        // server suggestions are requested. A single passed face makes the server suggestion
        // request instead. subList is a view on the argument list, so the type change applies to
        // those same objects.
        if (mSelectMergeFaceList.size() > 1) {
            mSelectInfoTxt.setText(R.string.continue_choose_merge_face);
            mSuggestMergeFaceList = mSelectMergeFaceList.subList(1, mSelectMergeFaceList.size());
            for (int i = 0; i < mSuggestMergeFaceList.size(); i++) {
                mSuggestMergeFaceList.get(i).setMergeType(2);
            }
            mSuggestMergeFaceAdapter.addFaces(mSuggestMergeFaceList);
            // Nothing is checked yet, so both branches start with the selection strip hidden and
            // the empty text shown.
            mSelectMergeRecycler.setVisibility(View.GONE);
            mNoMergeFaceTxt.setVisibility(View.VISIBLE);
        } else {
            mSelectInfoTxt.setText(R.string.choose_merge_face);
            mMainFaceInfo = mSelectMergeFaceList.get(0);
            mSelectMergeRecycler.setVisibility(View.GONE);
            mNoMergeFaceTxt.setVisibility(View.VISIBLE);
            getSuggestMergeFaceList();
        }
        // The first page of each paged list is five entries; getListSuccess skips the same count
        // when a reply starts from cursor "1".
        getUnconfirmedFaceList("5");
        getAcquaintanceFaceList("5");
        return view;
    }

    /**
     * The check views toggle a list open or closed. The matching "more" text is toggled only while
     * its cursor is not "-1", so it stays hidden once every page is loaded. The "more" texts ask
     * for ten entries from the current cursor.
     */
    @OnClick({R.id.sure_btn, R.id.unconfirmed_check, R.id.more_unconfirmed_txt, R.id.acquaintance_check, R.id.more_acquaintance_txt, R.id.cancel_btn})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                popBackStack();
                break;
            case R.id.unconfirmed_check:
                mUnconfirmedRecycler.setVisibility(mUnconfirmedRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (!"-1".equals(mUnconfirmedPage)) {
                    mMoreUnconfirmedTxt.setVisibility(mMoreUnconfirmedTxt.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                break;
            case R.id.more_unconfirmed_txt:
                getUnconfirmedFaceList("10");
                break;
            case R.id.acquaintance_check:
                mAcquaintanceRecycler.setVisibility(mAcquaintanceRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (!"-1".equals(mAcquaintancePage)) {
                    mMoreAcquaintanceTxt.setVisibility(mMoreAcquaintanceTxt.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                break;
            case R.id.more_acquaintance_txt:
                getAcquaintanceFaceList("10");
                break;
            case R.id.sure_btn:
                mergeFace();
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters the same four listeners that onCreateView registered, so replies that come later
     * do not reach a fragment without views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusinessManager.getAiFaceStrategy().unRegisterListener(OnFacePageListListener.class, this);
        BusinessManager.getAiFaceStrategy().unRegisterListener(OnGetMergeFaceListListener.class, this);
        BusinessManager.getAiFaceStrategy().unRegisterListener(OnAddFaceRecordListener.class, this);
        BusinessManager.getAiFaceStrategy().unRegisterListener(OnDeleteFaceListener.class, this);
    }

    /**
     * Adapter types 1 to 4 are the merge types that onItemChecked uses. The selection strip
     * scrolls horizontally, and the other three lists use vertical linear layouts.
     */
    private void initView() {
        mSelectMergeFaceAdapter = new FaceMergeAdapter(getContext(), 1);
        mSuggestMergeFaceAdapter = new FaceMergeAdapter(getContext(), 2);
        mUnconfirmedFaceAdapter = new FaceMergeAdapter(getContext(), 3);
        mAcquaintanceFaceAdapter = new FaceMergeAdapter(getContext(), 4);
        mSelectMergeFaceAdapter.setListener(this);
        mSuggestMergeFaceAdapter.setListener(this);
        mUnconfirmedFaceAdapter.setListener(this);
        mAcquaintanceFaceAdapter.setListener(this);
        LinearLayoutManager selectMergeLayoutManager = new LinearLayoutManager(getContext());
        selectMergeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager suggestMergeLayoutManager = new LinearLayoutManager(getContext());
        LinearLayoutManager unconfirmedlayoutManager = new LinearLayoutManager(getContext());
        LinearLayoutManager acquaintanceSpanLayoutManager = new LinearLayoutManager(getContext());
        mSelectMergeRecycler.setLayoutManager(selectMergeLayoutManager);
        mSelectMergeRecycler.setAdapter(mSelectMergeFaceAdapter);
        mSelectMergeRecycler.setHasFixedSize(true);
        mSelectMergeRecycler.setNestedScrollingEnabled(false);
        mSuggestMergeRecycler.setLayoutManager(suggestMergeLayoutManager);
        createSwipeMenu();
        mSuggestMergeRecycler.setAdapter(mSuggestMergeFaceAdapter);
        mSuggestMergeRecycler.setHasFixedSize(true);
        mSuggestMergeRecycler.setNestedScrollingEnabled(false);
        mUnconfirmedRecycler.setLayoutManager(unconfirmedlayoutManager);
        mUnconfirmedRecycler.setAdapter(mUnconfirmedFaceAdapter);
        mUnconfirmedRecycler.setHasFixedSize(true);
        mUnconfirmedRecycler.setNestedScrollingEnabled(false);
        mAcquaintanceRecycler.setLayoutManager(acquaintanceSpanLayoutManager);
        mAcquaintanceRecycler.setAdapter(mAcquaintanceFaceAdapter);
        mAcquaintanceRecycler.setHasFixedSize(true);
        mAcquaintanceRecycler.setNestedScrollingEnabled(false);
        mCommitDialog = new LoadingDialog(getContext());
    }


    /**
     * Sort value 0 marks the reply as the acquaintance list in getListSuccess. Without a network a
     * toast is shown, whereas getUnconfirmedFaceList just skips the request.
     */
    private void getAcquaintanceFaceList(String pageSize) {
        if (ErmuApplication.isNetworkAvailable()) {
            BusinessManager.getAiFaceStrategy().getFaceList(AifaceType.MERGE, mAcquaintancePage, pageSize, null, 0);
        } else {
            ErmuApplication.showToast(R.string.network_low);
        }
    }

    /**
     * Sort value 1 marks the reply as the unconfirmed list in getListSuccess.
     */
    private void getUnconfirmedFaceList(String pageSize) {
        if (ErmuApplication.isNetworkAvailable()) {
            BusinessManager.getAiFaceStrategy().getFaceList(AifaceType.MERGE, mUnconfirmedPage, pageSize, null, 1);
        }
    }

    /**
     * The reply arrives in onGetMergeFaceListSuccess or onGetMergeFaceListError.
     */
    private void getSuggestMergeFaceList() {
        if (ErmuApplication.isNetworkAvailable()) {
            BusinessManager.getAiFaceStrategy().getMergeFaceList(mFaceId);
        }
    }

    /**
     * Takes the selection from the adapter and needs at least one face. The id string always
     * starts with the main face, and each id is followed by a comma, which substring then removes
     * from the end. For example, main face A with B and C checked gives "A,B,C". The dialog shown
     * here is dismissed by onAddFaceSuccess or onAddFaceError.
     */
    private void mergeFace() {
        mSelectMergeFaceList = mSelectMergeFaceAdapter.getFaces();
        if (mSelectMergeFaceList == null || mSelectMergeFaceList.size() < 1) {
            ErmuApplication.showToast(getString(R.string.please_choose_at_least_1_face));
        } else {
            StringBuilder mergeFaceIdStr = new StringBuilder();
            mergeFaceIdStr.append(mMainFaceInfo.getFaceId()).append(",");
            for (FaceInfo faceInfo : mSelectMergeFaceList) {
                mergeFaceIdStr.append(faceInfo.getFaceId()).append(",");
            }
            mCommitDialog.show();
            BusinessManager.getAiFaceStrategy().mergeFace(mergeFaceIdStr.toString().substring(0, mergeFaceIdStr.length() - 1), mSelectMergeFaceList);
            // Event moves are sent right after the merge request, without waiting for its result.
            updateFaceEvent();
        }
    }

    /**
     * Converts the event moves of the selected faces to JSON and sends them only when there is a
     * network and at least one move.
     */
    private void updateFaceEvent() {
        if (ErmuApplication.isNetworkAvailable()) {
            mMergeEventInfoList = getMergeEventInfoList();
            if (mMergeEventInfoList != null && mMergeEventInfoList.size() != 0) {
                Gson gson = new Gson();
                BusinessManager.getAiFaceStrategy().updateFaceEvent(gson.toJson(mMergeEventInfoList));
            }
        }
    }

    /**
     * Uses an empty action bar title, and its back button leaves this screen.
     */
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

    /**
     * Stores the event list that the photo list screen returns for a face. A later result for the
     * same face id replaces the earlier one.
     */
    @Override
    protected void onFragmentResult(int requestCode, Intent data) {
        if (data != null) {
            String faceId = data.getStringExtra("faceId");
            ArrayList<FaceEvent> faceEventList = (ArrayList<FaceEvent>) data.getSerializableExtra("eventInfoList");
            mFaceEventMap.put(faceId, faceEventList);
        }
    }

    /**
     * Gives each suggestion row one right swipe item that is 90 dp wide and fills the row height.
     */
    private void createSwipeMenu() {
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem notSameMenu = new SwipeMenuItem(getContext());
                notSameMenu.setBackground(R.color.face_stranger_color)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setWidth(DensityUtil.dpToPx(getContext(), 90.0F))
                        .setText("不是同一人")
                        .setTextColor(getResources().getColor(R.color.white))
                        .setTextSize(16);
                rightMenu.addMenuItem(notSameMenu);
            }
        };
        mSuggestMergeRecycler.setSwipeMenuCreator(swipeMenuCreator);
        mSuggestMergeRecycler.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                int position = menuBridge.getPosition();
                int adapterPosition = menuBridge.getAdapterPosition();
                // Menu position 0 is the only item created above. The adapter position picks the
                // face it was swiped on.
                switch (position) {
                    case 0:
                        if (!ErmuApplication.isNetworkAvailable()) {
                            ErmuApplication.showToast(getActivity().getResources().getString(R.string.network_low));
                        } else {
                            FaceInfo mNotSameFaceInfo = mSuggestMergeFaceAdapter.getFaces().get(adapterPosition);
                            if (mNotSameFaceInfo != null) {
                                // Sends "main id,other id" to cancel the pairing. The face is then
                                // removed from the suggestions, the selection adapter and
                                // mSelectMergeFaceList, so a later merge does not include it.
                                String notSameFaceIdStr = mMainFaceInfo.getFaceId() + "," + mNotSameFaceInfo.getFaceId();
                                BusinessManager.getAiFaceStrategy().cancelMergeFace(notSameFaceIdStr, null);
                                mSuggestMergeFaceAdapter.removeFace(mNotSameFaceInfo);
                                mSelectMergeFaceAdapter.removeFace(mNotSameFaceInfo);
                                mSelectMergeFaceList.remove(mNotSameFaceInfo);
                                // Keeps the selection strip and its empty text in step, as
                                // onItemChecked does, and hides the suggestion section once its
                                // last row is gone.
                                if (mSelectMergeFaceAdapter.getItemCount() == 0) {
                                    mSelectMergeRecycler.setVisibility(View.GONE);
                                    mNoMergeFaceTxt.setVisibility(View.VISIBLE);
                                } else if (mSelectMergeRecycler.getVisibility() == View.GONE) {
                                    mSelectMergeRecycler.setVisibility(View.VISIBLE);
                                    mNoMergeFaceTxt.setVisibility(View.GONE);
                                }
                                if (mSuggestMergeFaceAdapter.getItemCount() == 0) {
                                    mSuggestMergeLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Handles replies for both paged lists. The sort value picks the list, and the merge type is 4
     * - sort, so sort 1 gives 3 (unconfirmed) and sort 0 gives 4 (acquaintance). contains, indexOf
     * and remove find the main face through FaceInfo.equals.
     */
    @Override
    public void getListSuccess(AifaceType update, List<FaceInfo> mAcquaintanceFaceInfoList, String cursor, int sort) {
        if (mAcquaintanceFaceInfoList.size() != 0) {
            List<FaceInfo> faceInfoList = new ArrayList<>();
            for (FaceInfo faceInfo : mAcquaintanceFaceInfoList) {
                faceInfo.setMergeType(4 - sort);
                faceInfoList.add(faceInfo);
            }
            // The main face is dropped before the size checks below. When it was among the first
            // five entries, it counts toward the five that are skipped.
            int skipCount = 5;
            if (faceInfoList.contains(mMainFaceInfo)) {
                if (faceInfoList.indexOf(mMainFaceInfo) < 5) {
                    skipCount = 4;
                }
                faceInfoList.remove(mMainFaceInfo);
            }
            if (sort == 1) {
                // While the cursor is still "1", a reply with more than five entries skips the
                // first five entries of the reply, stores the cursor and asks for 10 more unless
                // the cursor is "-1". For example, 7 entries with the main face among the first
                // five leave 6, of which 2 are kept. A reply of five or fewer leaves the cursor at
                // "1".
                if ("1".equals(mUnconfirmedPage)) {
                    if (faceInfoList.size() > skipCount) {
                        faceInfoList = faceInfoList.subList(skipCount, faceInfoList.size());
                        mUnconfirmedPage = cursor;
                        if (!"-1".equals(mUnconfirmedPage)) {
                            getUnconfirmedFaceList("10");
                        }
                    }
                } else {
                    // After the first page, every reply moves the cursor to the one the server
                    // returned.
                    mUnconfirmedPage = cursor;
                }
                mUnconfirmedFaceAdapter.addFaces(faceInfoList);
                // A cursor of "-1" hides the "more" text and stores "-1", which click then checks
                // so the text is not toggled back.
                if ("-1".equals(cursor)) {
                    mMoreUnconfirmedTxt.setVisibility(View.GONE);
                    mUnconfirmedPage = cursor;
                }
            } else if (sort == 0) {
                // Same paging rules as the unconfirmed branch, applied to the acquaintance cursor
                // and adapter.
                if ("1".equals(mAcquaintancePage)) {
                    if (faceInfoList.size() > skipCount) {
                        faceInfoList = faceInfoList.subList(skipCount, faceInfoList.size());
                        mAcquaintancePage = cursor;
                        if (!"-1".equals(mAcquaintancePage)) {
                            getAcquaintanceFaceList("10");
                        }
                    }
                } else {
                    mAcquaintancePage = cursor;
                }
                mAcquaintanceFaceAdapter.addFaces(faceInfoList);
                if ("-1".equals(cursor)) {
                    mMoreAcquaintanceTxt.setVisibility(View.GONE);
                    mAcquaintancePage = cursor;
                }
            }
        } else if (sort == 1 && "1".equals(mUnconfirmedPage)) {
            mUnconfirmedLayout.setVisibility(View.GONE);
            mUnconfirmedRecycler.setVisibility(View.GONE);
            mMoreUnconfirmedTxt.setVisibility(View.GONE);
        } else if (sort == 0 && "1".equals(mAcquaintancePage)) {
            mAcquaintanceLayout.setVisibility(View.GONE);
            mAcquaintanceRecycler.setVisibility(View.GONE);
            mMoreAcquaintanceTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Suggested faces get merge type 2 and are added to any already in the suggestion adapter. An
     * empty reply hides the suggestion section.
     */
    @Override
    public void onGetMergeFaceListSuccess(List<FaceInfo> mFaceInfoList) {
        if (mFaceInfoList.size() != 0) {
            List<FaceInfo> faceInfoList = new ArrayList<>();
            for (FaceInfo faceInfo : mFaceInfoList) {
                faceInfo.setMergeType(2);
                faceInfoList.add(faceInfo);
            }
            mSuggestMergeFaceAdapter.addFaces(faceInfoList);
        } else {
            mSuggestMergeLayout.setVisibility(View.GONE);
            mSuggestMergeRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Only error 400305 shows a toast; other codes are ignored.
     */
    @Override
    public void onGetMergeFaceListError(int errorno) {
        switch (errorno) {
            case 400305:
                ErmuApplication.showToast("获取合并列表失败");
                break;
            default:
                break;
        }
    }

    /**
     * Opens the photo list for a face with a copy of its stored events, or an empty list if none
     * are stored. The copy keeps the map's list apart from the one passed on. The edited list
     * comes back through onFragmentResult.
     */
    @Override
    public void onItemClick(String faceId) {
        ArrayList<FaceEvent> mFaceEventList = new ArrayList<>();
        if (mFaceEventMap.get(faceId) != null) {
            mFaceEventList.addAll(mFaceEventMap.get(faceId));
        }
        FaceMergePhotoListFragment mMergePhotoListFragment = (FaceMergePhotoListFragment) FaceMergePhotoListFragment.actionInstance(faceId, mFaceEventList);
        addToBackStack(getActivity(), mMergePhotoListFragment);
    }

    /**
     * Turns each stored event of each face in mSelectMergeFaceList into a MergeEventInfo that
     * keeps the event's device id and event id and sets the face id to "0". Faces without stored
     * events add nothing, so the result can be empty.
     */
    private List<MergeEventInfo> getMergeEventInfoList() {
        List<MergeEventInfo> mergeEventInfoList = new ArrayList<>();
        for (FaceInfo faceInfo : mSelectMergeFaceList) {
            ArrayList<FaceEvent> faceEventList = mFaceEventMap.get(faceInfo.getFaceId());
            if (faceEventList != null) {
                for (FaceEvent faceEvent : faceEventList) {
                    MergeEventInfo eventInfo = new MergeEventInfo();
                    eventInfo.setFace_id("0");
                    eventInfo.setDeviceid(faceEvent.getDeviceid());
                    eventInfo.setEvent_id(faceEvent.getEvent_id());
                    mergeEventInfoList.add(eventInfo);
                }
            }
        }
        return mergeEventInfoList;
    }

    /**
     * With size above 1, the checked state decides whether the face joins or leaves the selection.
     * Otherwise the face leaves the selection and the adapter for its merge type is refreshed;
     * type 1 refreshes the suggestion, unconfirmed and acquaintance adapters, since the face may
     * be shown in any of them.
     */
    @Override
    public void onItemChecked(FaceInfo faceInfo, int size) {
        if (size > 1) {
            if (faceInfo.isChecked()) {
                mSelectMergeFaceAdapter.addFace(faceInfo);
                // Only one acquaintance can be selected. For example, checking acquaintance X and
                // then Y removes X from the selection, unchecks X in its list and tracks Y.
                if (faceInfo.getMergeType() == 4) {
                    if (mLastAcquaintance != null) {
                        mSelectMergeFaceAdapter.removeFace(mLastAcquaintance);
                        mLastAcquaintance.setChecked(false);
                        mAcquaintanceFaceAdapter.updateFace(mLastAcquaintance);
                    }
                    mLastAcquaintance = faceInfo;
                }
            } else {
                mSelectMergeFaceAdapter.removeFace(faceInfo);
                // Unchecking the tracked acquaintance clears the tracker, so the next acquaintance
                // checked does not try to uncheck it.
                if (mLastAcquaintance != null) {
                    if (faceInfo.equals(mLastAcquaintance)) {
                        mLastAcquaintance = null;
                    }
                }
            }
        } else {
            mSelectMergeFaceAdapter.removeFace(faceInfo);
            switch (faceInfo.getMergeType()) {
                case 1:
                    mSuggestMergeFaceAdapter.updateFace(faceInfo);
                    mUnconfirmedFaceAdapter.updateFace(faceInfo);
                    mAcquaintanceFaceAdapter.updateFace(faceInfo);
                    break;
                case 2:
                    mSuggestMergeFaceAdapter.updateFace(faceInfo);
                    break;
                case 3:
                    mUnconfirmedFaceAdapter.updateFace(faceInfo);
                    break;
                case 4:
                    mAcquaintanceFaceAdapter.updateFace(faceInfo);
                    break;
                default:
                    break;
            }
        }
        // The strip is shown only when it was hidden, and hidden whenever the selection is empty.
        if (mSelectMergeFaceAdapter.getItemCount() == 0) {
            mSelectMergeRecycler.setVisibility(View.GONE);
            mNoMergeFaceTxt.setVisibility(View.VISIBLE);
        } else if (mSelectMergeRecycler.getVisibility() == View.GONE) {
            mSelectMergeRecycler.setVisibility(View.VISIBLE);
            mNoMergeFaceTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Only for error 401416 is the face removed from all four adapters and its stored events
     * dropped; other codes change nothing.
     */
    @Override
    public void onDeleteFace(FaceInfo mFaceInfo, int errorno) {
        if (errorno == 401416) {
            mSelectMergeFaceAdapter.removeFace(mFaceInfo);
            mSuggestMergeFaceAdapter.removeFace(mFaceInfo);
            mUnconfirmedFaceAdapter.removeFace(mFaceInfo);
            mAcquaintanceFaceAdapter.removeFace(mFaceInfo);
            mFaceEventMap.remove(mFaceInfo.getFaceId());
        }
    }

    /**
     * Dismisses the dialog shown by mergeFace and pops back to FaceEventFragment.
     */
    @Override
    public void onAddFaceSuccess(FaceInfo mFaceInfo) {
        mCommitDialog.dismiss();
        popBackStack(getActivity(), FaceEventFragment.class);
    }

    /**
     * Each error dismisses the dialog. Code 401416 also shows a toast and pops back to
     * FaceEventFragment. Codes 401417 and 400306 show a toast and stay on this screen, and other
     * codes show nothing.
     */
    @Override
    public void onAddFaceError(int errorno, List<FaceInfo> faceInfo) {
        mCommitDialog.dismiss();
        switch (errorno) {
            case 401416:
                ErmuApplication.showToast(getString(R.string.merge_face_not_exist));
                popBackStack(getActivity(), FaceEventFragment.class);
                break;
            case 401417:
                ErmuApplication.showToast(getString(R.string.face_count_upper_limit));
                break;
            case 400306:
                ErmuApplication.showToast(getString(R.string.setting_fail_wait));
                break;
            default:
                break;
        }
    }
}

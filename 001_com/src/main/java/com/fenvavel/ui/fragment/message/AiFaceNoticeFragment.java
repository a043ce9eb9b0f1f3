/*
 * Runs the AI face tab: a list of per-device face notices plus a horizontal strip of pushed faces
 * shown only when the account has AI cameras. onCreateView registers this fragment with the
 * BusinessManager strategies and a local broadcast receiver, and onDestroyView unregisters them
 * all. Notice callbacks reload the adapter from the alarm strategy's cached list and swap a
 * placeholder child fragment in or out. The face strip's contents are kept as a Gson JSON list
 * stored per user through AccountWrapper, and each change rewrites the whole stored list.
 */
package com.fenvavel.ui.fragment.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.listener.OnAiFaceNoticeChangedListener;
import com.fenvavel.client.listener.OnDeleteFaceListener;
import com.fenvavel.client.listener.OnFacePageListListener;
import com.fenvavel.client.listener.OnMyAICamCountListener;
import com.fenvavel.client.model.AIFaceNotice;
import com.fenvavel.client.model.AiSocketMessage;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.FaceEvent;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.client.model.constant.AifaceType;
import com.fenvavel.drawabletextview.DrawableTextView;
import com.fenvavel.ui.adapter.AiFaceNoticeAdapter;
import com.fenvavel.ui.adapter.FacePushAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.FragmentHelper;
import com.fenvavel.ui.fragment.camseting.ai.FaceEventFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceEventListFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceEventPhotoDetailFragment;
import com.fenvavel.ui.fragment.camseting.ai.FaceRecognitionFragment;
import com.fenvavel.ui.fragment.setupdev.ConnAndBuyFragment;
import com.fenvavel.ui.fragment.tipfrag.NotAIFaceDevFragment;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.LayoutItemsContainer;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives callbacks from three BusinessManager strategies, the two adapters and the item
 * container; the callbacks are only wired while the view exists.
 */
public class AiFaceNoticeFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, OnAiFaceNoticeChangedListener,
		OnDeleteFaceListener, OnFacePageListListener,
		OnMyAICamCountListener, AiFaceNoticeAdapter.OnAiFaceNoticeClickListener,
		FragmentHelper.FragmentProvider, LayoutItemsContainer.OnLayoutItemClickListener{

	/**
	 * AIFace Tag
	 */
	private final String FACE_PUSH_ON = "face_push_on";
	/**
	 * These action strings are case labels in the receiver's switch, so they must stay final with
	 * literal initializers to remain compile-time constants.
	 */
	private final String FACE_PUSH_OFF = "face_push_off";
	private final String FACE_UPDATE = "face_update";

	/**
	 * Created in initFacePushList and unregistered in onDestroyView, so its lifetime matches the
	 * view.
	 */
	private BroadcastReceiver mFacePushReceiver;
	/**
	 * Key for the stored face push JSON; assigned in onCreateView before initFacePushList reads
	 * the stored list with it.
	 */
	private String mUid;
	public static Fragment actionInstance() {
		Fragment fragment = new AiFaceNoticeFragment();
		return fragment;

	}
	AiFaceNoticeAdapter mAdapter;

	@ViewInject(R.id.refresh_layout)
	SwipeRefreshLayout mRefreshLayout;
	@ViewInject(R.id.recyclerView)
	RecyclerView mRecyclerView;
	@ViewInject(R.id.toastViewError)
	DrawableTextView toastError;

	@ViewInject(R.id.face_push_layout)
	RelativeLayout mFacePushLayout;
	@ViewInject(R.id.face_push_list)
	RecyclerView mFacePushList;
	@ViewInject(R.id.no_face_push_txt)
	TextView mNoFacePushTxt;
	private FacePushAdapter mFacePushAdapter;

	/**
	 * A helper is obtained on each call with this fragment as provider, so getFragment is what
	 * turns a tag into a fragment.
	 */
	private FragmentHelper getFragmentHelper() {
		return FragmentHelper.obtain(this).setProvider(this);

	}

	@Override
	public Fragment getFragment(String tag) {
		// The tag is compared with String.valueOf of the class, which is Class.toString ("class "
		// plus the full name); any other tag yields null.
		if (tag.equals(String.valueOf(NotAIFaceDevFragment.class))) {
			return NotAIFaceDevFragment.actionInstance();
		}
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_alarmnotice, container, false);
		ViewHelper.inject(this, view);

		mUid = BusinessManager.getAccountAuthStrategy().getUid();
		mAdapter = new AiFaceNoticeAdapter(getActivity());
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// The override only calls super, so rows get the default vertical divider offsets.
		mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL){
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
			}
		});

		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnAiFaceNoticeClickListener(this);
		mAdapter.setLayoutItemClickListener(this);

		mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_title));
		mRefreshLayout.setOnRefreshListener(this);

		// The placeholder is shown first; refreshView hides it as soon as notices exist.
		getFragmentHelper().showFragment(R.id.fragment_layout, NotAIFaceDevFragment.class);

		// 监听事件
		BusinessManager.getCamAlarmStrategy().registerListener(OnAiFaceNoticeChangedListener.class, this);
		BusinessManager.getAiFaceStrategy().registerListener(OnFacePageListListener.class, this);
		BusinessManager.getAiFaceStrategy().registerListener(OnDeleteFaceListener.class, this);
		BusinessManager.getMineCamStrategy().registerListener(OnMyAICamCountListener.class, this);

		// 初始化push列表
		initFacePushList();

		refreshView();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The camera count reply reaches onMyAICamCount, which sets the strip's visibility and
		// requests the face list; getFaceListFromDB only fills the strip if it is already visible.
		BusinessManager.getMineCamStrategy().getMineAICamCount();
		BusinessManager.getCamAlarmStrategy().syncAiFaceNotice();
		getFaceListFromDB();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// When shown again, face list results are accepted again, and data is reloaded only if no
		// notices are displayed.
		if (!hidden) {
			BusinessManager.getAiFaceStrategy().registerListener(OnFacePageListListener.class, this);

			if (mAdapter.getItemCount() <= 0) {
				BusinessManager.getMineCamStrategy().getMineAICamCount();
				BusinessManager.getCamAlarmStrategy().syncAiFaceNotice();
				getFaceListFromDB();
			}

		} else {
			// While hidden, only face list results are ignored; the notice, delete and camera
			// count listeners stay registered.
			BusinessManager.getAiFaceStrategy().unRegisterListener(OnFacePageListListener.class, this);
		}

	}

	@OnClick({R.id.face_push_txt, R.id.add_cam_btn})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.face_push_txt:
				// faceEvent
				Fragment fragment = new FaceEventFragment();
				BaseFragment.addToBackStack(getActivity(), fragment);
				break;
			case R.id.add_cam_btn:
				// 添加设备
				fragment = ConnAndBuyFragment.actionInstance(getActivity());
				BaseFragment.addToBackStack(getActivity(), fragment);
				break;
		}
	}

	@Override
	public void onItemViewMoreData(View view, int position) {
        Fragment fragment = AiEventFragment.actionInstance(mAdapter.getNotice(position));
        BaseFragment.addToBackStack(getActivity(), fragment);
	}

	@Override
	public void onItemViewSetting(View view, int position) {
		AIFaceNotice notice = mAdapter.getNotice(position);
		// Offline devices get a toast instead of opening face recognition settings.
		if (notice.isOffline()) {
			ErmuApplication.showToast(R.string.dev_off_line);
		} else {
			// 人脸识别
			Fragment fragment = FaceRecognitionFragment.actionInstance(notice.getDeviceId());
			BaseFragment.addToBackStack(getActivity(), fragment);
		}

	}
	@Override
	public void onLayoutItemClick(LayoutItemsContainer parent, View view, int viewid, long id) {
		// FaceEvent -> 图片详情
		int pos = (int) parent.getTag();
		AIFaceNotice notice = mAdapter.getNotice(pos);

		FaceEvent event = (FaceEvent) notice.getLastedDatas().get(viewid);

		// 直接跳转详情图
		FaceInfo pushFace = event.getFaceInfo();

		// No face info gives the stranger label; cluster 1 shows the id, so faceId 42 becomes
		// "ID:42"; otherwise the stored name is used.
		String name = pushFace == null ? getString(R.string.face_stranger) : (
				pushFace.getCluster() == 1 ? "ID:" + pushFace.getFaceId() : pushFace.getName()
		);

		event.setName(name);

		Fragment fragment = FaceEventPhotoDetailFragment.actionInstance(event, event.getFaceInfo(), viewid);
		BaseFragment.addToBackStack(getActivity(), fragment);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Child fragments are removed first, then every listener registered in onCreateView is
		// unregistered.
		getFragmentHelper().removeAllFragments();

		BusinessManager.getCamAlarmStrategy().unRegisterListener(OnAiFaceNoticeChangedListener.class, this);
		BusinessManager.getAiFaceStrategy().unRegisterListener(OnFacePageListListener.class, this);
		BusinessManager.getAiFaceStrategy().unRegisterListener(OnDeleteFaceListener.class, this);
		BusinessManager.getMineCamStrategy().unRegisterListener(OnMyAICamCountListener.class, this);
		// 注销事件
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mFacePushReceiver);
	}

	@Override
	public void onAiFaceNoticeChanged(Business business) {
		// Ends the spinner started by onRefresh, whether the sync succeeded or failed.
		mRefreshLayout.setRefreshing(false);


		refreshView();

		// post toast views
		String errorCode = business.getCode() != 2 ? "[" + business.getErrorCode() + "]" : "";
		toastError.setText(getString(R.string.connect_server_fail) + errorCode);
		toastError.setVisibility(!business.isSuccess() && mAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onMyAICamCount(int aiCamCount) {
		// The strip is visible only for at least one AI camera, and only then is the comparison
		// face list requested; the answer arrives in getListSuccess.
		mFacePushLayout.setVisibility(aiCamCount > 0 ? View.VISIBLE : View.GONE);
		if (mFacePushLayout.getVisibility() == View.VISIBLE) {
			// 获取manager的最新数据
			BusinessManager.getAiFaceStrategy().getFaceList(AifaceType.COMPARISON,
					"-1", "-1", "1",
					0);
		}
		refreshView();
	}

	@Override
	public void onRefresh() {
		mRefreshLayout.setRefreshing(true);
		BusinessManager.getCamAlarmStrategy().syncAiFaceNotice();
		StatEvents.trackRefreshMpic(getActivity());
		// Pull to refresh resyncs notices and, while the strip is visible, the face list.
		if (mFacePushLayout.getVisibility() == View.VISIBLE) {
			BusinessManager.getAiFaceStrategy().getFaceList(AifaceType.COMPARISON,
					"-1", "-1", "1", 0);
		}
	}

	private void refreshView() {
		// Reads the strategy's cached notices; an empty adapter schedules the placeholder and a
		// non-empty one hides it.
		List<AIFaceNotice> notices = BusinessManager.getCamAlarmStrategy().getAiFaceNoticeList();
		// setNotice
		mAdapter.setNotices(notices);
		// showFragment
		if (mAdapter.getItemCount() <= 0) {
			getFragmentHelper().scheduleShow(R.id.fragment_layout, NotAIFaceDevFragment.class);
		} else {
			getFragmentHelper().hideCurrent();
		}

	}

	/**
	 * 初始化push列表,及注册接收事件
	 */
	private void initFacePushList() {

		mFacePushAdapter = new FacePushAdapter(getContext());
		mFacePushAdapter.setOnFaceClickListener(new FacePushAdapter.OnFaceClickListener() {
			@Override
			public void onFaceClick(View view, final int position) {
				// 查看人脸对应数据
				FaceInfo faceInfo = mFacePushAdapter.getFace(position);
				Fragment fragment = FaceEventListFragment.actionInstance(faceInfo, -1);
				BaseFragment.addToBackStack(getActivity(), fragment);

				// After 500 ms the tapped face is marked read and the whole adapter list is saved
				// back under mUid.
				mFacePushList.postDelayed(new Runnable() {
					@Override
					public void run() {
						mFacePushAdapter.markRead(position);
						AccountWrapper.updateAIFacePush(mUid, new Gson().toJson(mFacePushAdapter.getFaces()));
					}
				}, 500);

			}
		});

		LinearLayoutManager llm = new LinearLayoutManager(getContext());
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		mFacePushList.setLayoutManager(llm);

		mFacePushList.setAdapter(mFacePushAdapter);
		//本地保存联系人列表
		List<FaceInfo> faces = new Gson().fromJson(AccountWrapper.getAIFacePush(mUid),
				new TypeToken<List<FaceInfo>>() {}.getType());
		mFacePushAdapter.setFaces(faces);

		IntentFilter filter = new IntentFilter();
		filter.addAction(FACE_PUSH_ON);
		filter.addAction(FACE_PUSH_OFF);
		filter.addAction(FACE_UPDATE);
		filter.addAction("intent_new_face_push");
		mFacePushReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// The faceInfo extra is read for every action, though the new push action uses
				// facePushList instead.
				FaceInfo faceInfo = (FaceInfo) intent.getSerializableExtra("faceInfo");
				switch (action) {
					case FACE_PUSH_ON:
						// 更新界面
						mFacePushAdapter.addFace(faceInfo);
						// The first added face replaces the empty text with the list.
						if (mNoFacePushTxt.getVisibility() == View.VISIBLE) {
							mNoFacePushTxt.setVisibility(View.GONE);
							mFacePushList.setVisibility(View.VISIBLE);
						}
						break;

					case FACE_PUSH_OFF:
						// 删除联系人
						mFacePushAdapter.removeFace(faceInfo);
						// Removing the last face switches back to the empty text.
						if (mFacePushAdapter.getItemCount() == 0) {
							mFacePushList.setVisibility(View.GONE);
							mNoFacePushTxt.setVisibility(View.VISIBLE);
						}
						break;
					case FACE_UPDATE:
						// 更新联系人
						int index = mFacePushAdapter.getFaces().indexOf(faceInfo);
						if (index != -1) {
							mFacePushAdapter.updateFace(faceInfo, index);
						} else {
							// 不在列表中,无需保存
							return;
						}
						break;
					case "intent_new_face_push":
						// 获取最新的faces
						List<AiSocketMessage> messages = (List<AiSocketMessage>) intent
								.getSerializableExtra("facePushList");
						List<FaceInfo> faces = new ArrayList<>();
						for (AiSocketMessage m : messages) {
							FaceInfo faceInfo1 = m.getFaceInfo();
							if (faceInfo1 == null) {
								continue;
							}
							faceInfo1.setRead(false);
							faceInfo1.setTime(m.getTime());
							faces.add(faceInfo1);
						}
						mFacePushAdapter.mergeFaces(faces);
						break;
				}

				// 更新本地AI人脸数据
				AccountWrapper.updateAIFacePush(mUid, new Gson().toJson(mFacePushAdapter.getFaces()));
			}
		};
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(mFacePushReceiver, filter);

	}

	private void getFaceListFromDB() {
		// 获取人脸数据
		String fp = AccountWrapper.getAIFacePush(mUid);
		// Acts only when a stored value exists and the strip is visible; a stored empty string
		// parses to null and shows the empty text.
		if (fp != null && mFacePushLayout.getVisibility() == View.VISIBLE) {
			List<FaceInfo> faceList = new Gson().fromJson(fp, new
							TypeToken<List<FaceInfo>>() {}.getType());
			if (faceList == null || faceList.size() == 0) {
				mFacePushList.setVisibility(View.GONE);
				mNoFacePushTxt.setVisibility(View.VISIBLE);
			} else {
				// 更新界面
				mFacePushAdapter.setFaces(faceList);
				mFacePushList.setVisibility(View.VISIBLE);
				mNoFacePushTxt.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void getListSuccess(AifaceType type, List<FaceInfo> faceList, String name,
							   int reset) {
		// Only comparison results are handled. Fresh faces that match a cached one by equality
		// keep its read flag and any non-zero time; for example cached A read with time 1000 and
		// fresh A unread with time 0 becomes read with time 1000.
		if (type == AifaceType.COMPARISON) {
			if (faceList != null && faceList.size() != 0 && mFacePushLayout.getVisibility() == View.VISIBLE) {
				mNoFacePushTxt.setVisibility(View.GONE);
				mFacePushList.setVisibility(View.VISIBLE);
				if (faceList.size() != 0) {
					List<FaceInfo> cacheList = mFacePushAdapter.getFaces();
					if (cacheList != null && cacheList.size() != 0) {
						for (FaceInfo faceInfo : cacheList) {
							if (faceList.contains(faceInfo)) {
								int index = faceList.indexOf(faceInfo);
								faceList.get(index).setRead(faceInfo.isRead());
								if (faceInfo.getTime() != 0) {
									faceList.get(index).setTime(faceInfo.getTime());
								}
							}
						}
					}
					// The merged list is stored before it is shown, so a later getFaceListFromDB
					// call restores the same read flags.
					AccountWrapper.updateAIFacePush(mUid, new Gson().toJson(faceList));
					mFacePushAdapter.setFaces(faceList);
					mFacePushLayout.setVisibility(View.VISIBLE);
				}
				AccountWrapper.updateAIFacePush(mUid, new Gson().toJson(faceList));
			} else {
				// An empty result or a hidden strip shows the empty text and stores an empty
				// string, which getFaceListFromDB treats as an empty list.
				mNoFacePushTxt.setVisibility(View.VISIBLE);
				mFacePushList.setVisibility(View.GONE);
				AccountWrapper.updateAIFacePush(mUid, "");
			}
		}
	}

	@Override
	public void onDeleteFace(FaceInfo faceInfo, int num) {
		// A null face is ignored; otherwise the removal is saved at once, and an empty strip falls
		// back to the empty text.
		if (faceInfo != null) {
			mFacePushAdapter.removeFace(faceInfo);
			AccountWrapper.updateAIFacePush(mUid, new Gson().toJson(mFacePushAdapter.getFaces()));
			if (mFacePushAdapter.getItemCount() == 0) {
				mFacePushList.setVisibility(View.GONE);
				mNoFacePushTxt.setVisibility(View.VISIBLE);
			}
		}
	}
}

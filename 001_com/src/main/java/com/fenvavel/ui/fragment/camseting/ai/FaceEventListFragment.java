/*
 * Shows the AI face-event list for one recognised face, or for all faces when no FaceInfo argument
 * is given, and lets the user page through events, delete them, open photo or video detail, toggle
 * push reminders, and edit, merge or delete the face itself. Requests go to BusinessManager's AI
 * face strategy, and its results come back through the listener interfaces this fragment
 * implements. They are registered in onCreateView and removed in onDestroyView. mPage tracks
 * paging, and mUpdatePosition records which adapter row a pending event operation targets, so that
 * callbacks can update that row.
 */
package com.fenvavel.ui.fragment.camseting.ai;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.business.api.response.CommonResponse;
import com.fenvavel.client.listener.OnChangeFacePushListener;
import com.fenvavel.client.listener.OnDeleteFaceEventListener;
import com.fenvavel.client.listener.OnDeleteFaceListener;
import com.fenvavel.client.listener.OnFaceAlarmDataListener;
import com.fenvavel.client.listener.OnFaceEventListListener;
import com.fenvavel.client.listener.OnUpdateFaceEventListener;
import com.fenvavel.client.model.AiSocketMessage;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.FaceEvent;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.opensdk.lan.util.TimeZoneConverter;
import com.fenvavel.ui.activity.ai.AddFaceRecordActivity;
import com.fenvavel.ui.adapter.FaceEventAdapter2;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.record.MainRecordFragment;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.CommonDialog;
import com.fenvavel.ui.view.LoadingDialog;
import com.fenvavel.ui.view.FaceEventDecoration;
import com.fenvavel.ui.view.dialog.ChooseHeadDialog;
import com.fenvavel.ui.view.dialog.FaceUserInfoDialog;
import com.squareup.picasso.Picasso;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback target for every face-strategy result it requests, and also drives the
 * collapsing header and the edit/delete menu dialog.
 */
public class FaceEventListFragment extends BaseFragment implements
		AppBarLayout.OnOffsetChangedListener, OnChangeFacePushListener,
		OnDeleteFaceEventListener, OnDeleteFaceListener,
		OnFaceAlarmDataListener, OnFaceEventListListener,
		OnUpdateFaceEventListener, ChooseHeadDialog.ChooseHeadListener {

	@ViewInject(R.id.appBarLayout)
	private AppBarLayout mAppBarLayout;

	@ViewInject(R.id.collapsing_toolbar_layout)
	private CollapsingToolbarLayout mCollapsingToolbarLayout;

	@ViewInject(R.id.face_img)
	private ImageView mFaceImg;

	@ViewInject(R.id.name_txt)
	private TextView mNameTxt;

	@ViewInject(R.id.remark_txt)
	private TextView mRemarkTxt;

	@ViewInject(R.id.face_push_check)
	private CheckBox mFacePushCheck;

	@ViewInject(R.id.alpha_view)
	private FrameLayout mAlphaView;

	@ViewInject(R.id.tb_title_txt)
	private TextView mTbTitleTxt;

	@ViewInject(R.id.face_event_list)
	private RecyclerView mFaceEventList;

	@ViewInject(R.id.refreshLayout)
	private SwipeRefreshLayout mRefreshLayout;

	@ViewInject(R.id.err_img)
	private ImageView mErrorImg;

	@ViewInject(R.id.error_text)
	private TextView mErrorTxt;

	@ViewInject(R.id.error_btn)
	private TextView mNetErrorBtn;

	@ViewInject(R.id.net_err_layout)
	private LinearLayout mNetErrorLayout;

	@ViewInject(R.id.stranger_layout)
	private LinearLayout mStrangerLayout;

	@ViewInject(R.id.line_view)
	private View mLineView;

	/**
	 * Holds the loaded events; the list decoration and every removal by position read from it.
	 */
	private FaceEventAdapter2 mFaceEventListAdapter;

	/**
	 * Shared progress dialog shown while a push change or delete request is in flight; it is
	 * created in initView, so clicks must come after onCreateView.
	 */
	private LoadingDialog mCommitDialog;
	private CommonDialog mDeleteDialog, mNoFaceDialog;
	private ChooseHeadDialog mMenuDialog;

	private FaceInfo mFaceInfo;

	private String mDeviceId;
	/**
	 * mPage is the page to request next: "1" means the first page and makes a result replace the
	 * list, and "-1" stops scroll-triggered loading; other values come from the server in
	 * getListSuccess.
	 */
	private String mFaceId, mPage = "1";
	/**
	 * Push state from the FaceInfo: 1 means reminders are on, -1 hides the push checkbox, and
	 * anything else shows it unchecked.
	 */
	private int mEventPush;

	/**
	 * Set when a delete is requested or a photo detail is opened; onHiddenChanged and onDeleteFace
	 * use it to tell whether the user started leaving or deleting from here.
	 */
	private boolean isDelete;
	private Intent mUpdateIntent;
	/**
	 * Adapter row targeted by the pending delete or update; -1 means nothing is pending, and the
	 * delete/update callbacks ignore results while it is -1.
	 */
	private int mUpdatePosition = -1;

	/**
	 * Compared against the resultCode (not the requestCode) in onActivityResult.
	 */
	private final int RESULT_UPDATE_FACE = 1, RESULT_ADD_NEW_FACE = 2;
	private long mAlarmTime;
	private FaceUserInfoDialog mFaceAiUserInfoDialog;


	/**
	 * Builds the fragment with the face under "faceInfo", which onCreateView reads back; a null
	 * info gives the all-faces mode with the header hidden.
	 */
	public static Fragment actionInstance(FaceInfo info, int position) {
		Fragment fragment = new FaceEventListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("faceInfo", info);
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_face_event_list,
				container, false);
		// Injection must run first, because initFaceInfo and initView both touch the injected
		// views.
		ViewHelper.inject(this, view);

		mFaceInfo = (FaceInfo) getArguments().get("faceInfo");

		// initFaceInfo sets mFaceId, so it must run before initView, which checks mFaceId to add
		// bottom padding.
		if (mFaceInfo != null) {
			initFaceInfo();
		} else {
			mAppBarLayout.setVisibility(View.GONE);
			mCollapsingToolbarLayout.setVisibility(View.GONE);
		}
		initView();

		IntentFilter updateFilter = new IntentFilter();
		updateFilter.addAction("intent_new_face_push");

		// Listeners are registered before the first getFaceEventList call so that its response
		// reaches this fragment.
		BusinessManager.getAiFaceStrategy().registerListener(
				OnFaceEventListListener.class, this);
		BusinessManager.getAiFaceStrategy().registerListener(
				OnUpdateFaceEventListener.class, this);
		BusinessManager.getAiFaceStrategy().registerListener(
				OnChangeFacePushListener.class, this);
		BusinessManager.getAiFaceStrategy().registerListener(
				OnDeleteFaceEventListener.class, this);
		BusinessManager.getAiFaceStrategy().registerListener(
				OnDeleteFaceListener.class, this);
		BusinessManager.getAiFaceStrategy().registerListener(
				OnFaceAlarmDataListener.class, this);

		getFaceEventList();
		return view;
	}

	@OnClick({ R.id.tb_back_img, R.id.tb_menu_img, R.id.face_push_check,
			R.id.merge_face_txt,
			R.id.create_acquaintance_txt })
	private void onClick(View view) {
		// Each id maps to one action: push toggle, edit, merge (with a single-element list holding
		// this face), back, or the overflow menu.
		switch (view.getId()) {
		case R.id.face_push_check:
			// The CheckBox has already flipped its checked state when this runs, so
			// changePushState sends the new value and the label follows it.
			changePushState();
			if (mFacePushCheck.isChecked()) {
				mFacePushCheck.setText(R.string.face_push_on);
			} else {
				mFacePushCheck.setText(R.string.face_push_off);
			}
			break;

		case R.id.create_acquaintance_txt:
			editFaceInfo();
			break;
		case R.id.merge_face_txt:
			List<FaceInfo> list = new ArrayList<>();
			list.add(mFaceInfo);
			BaseFragment.addToBackStack(
					getActivity(),
					FaceMergeFragment.actionInstance(list));
			break;

		case R.id.tb_back_img:
			BaseFragment.popBackStack(getActivity());
			break;
		case R.id.tb_menu_img:
			showMenuDialog();
			break;
		}
	}

	private void showMenuDialog() {
		// Strangers (cluster 1) get a one-item menu containing only delete; others get two items,
		// edit then delete. firstItemClick and secondItemClick follow the same mapping.
		mMenuDialog = new ChooseHeadDialog(getContext(),
				mFaceInfo.getCluster() == 1 ? 1 : 2);
		mMenuDialog.setListener(this);
		mMenuDialog.show();
		if (mFaceInfo.getCluster() == 1) {
			mMenuDialog.setItemText(1, R.string.delete);
		} else {
			mMenuDialog.setItemText(1, R.string.edit);
			mMenuDialog.setItemText(2, R.string.delete);
		}
	}

	/**
	 * Sends 1 for checked and 0 for unchecked; when offline it flips the box back to undo the
	 * click's toggle, and no request is made.
	 */
	private void changePushState() {
		if (ErmuApplication.isNetworkAvailable()) {
			mCommitDialog.show();
			BusinessManager.getAiFaceStrategy().changeFacePush(
					mFacePushCheck.isChecked() ? 1 : 0, mFaceId);
		} else {
			ErmuApplication.showToast(R.string.network_low);
			mFacePushCheck
					.setChecked(mFacePushCheck.isChecked() ? false : true);
		}
	}

	private void initView() {

		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		mRefreshLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_title));
		if (mFaceId != null) {
			// Only a single-face view gets this extra bottom padding, because mFaceId stays null
			// when no FaceInfo was passed.
			mFaceEventList.setPadding(0, 0, 0, com.maiml.library.b.a_2.a(getContext(), 48.0F));
		}

		// Group headers are titled with the first element of each event's time array, so
		// consecutive events sharing that value fall under one header.
		mFaceEventList.addItemDecoration(new FaceEventDecoration(getContext(),
				new FaceEventDecoration.HeaderProvider() {

					@Override
					public String getGroupTitle(int position) {
						return mFaceEventListAdapter.getEvent(position)
								.getTimeArr()[0];
					}

					@Override
					public FaceEvent getFaceEvent(int position) {
						return mFaceEventListAdapter.getEvent(position);
					}
				}));

		mFaceEventListAdapter = new FaceEventAdapter2(getContext());
		mFaceEventListAdapter
				.setListener(new FaceEventAdapter2.FaceEventListener() {

					@Override
					public void onPhotoClick(FaceEvent event, int position) {
						isDelete = true;
						mUpdatePosition = position;
						event.setName(mFaceInfo != null ? mFaceInfo.getName()
								: getString(R.string.face_stranger));
						BaseFragment.addToBackStack(
								getActivity(),
								FaceEventPhotoDetailFragment.actionInstance(
										event, mFaceInfo, position));
					}

					@Override
					public void onVideoClick(String deviceId, String alarmTime) {
						mDeviceId = deviceId;

						mAlarmTime = Long.valueOf(alarmTime);
						BusinessManager.getAiFaceStrategy().findFaceAlarmRecord(deviceId, mAlarmTime);
					}

					@Override
					public void onCheckClick(FaceEvent event, int position) {
						mUpdatePosition = position;
						checkFaceName(event);
					}

					@Override
					public void onDeleteClick(String deviceId, String eventId,
							int position) {
						mUpdatePosition = position;
						deleteEvent(deviceId, eventId);
					}

					private void deleteEvent(String deviceId, String eventId) {
						if (ErmuApplication.isNetworkAvailable()) {
							isDelete = true;
							mCommitDialog.show();
							BusinessManager.getAiFaceStrategy()
									.deleteFaceEvent(deviceId, eventId);
						} else {
							ErmuApplication.showToast(R.string.network_low);
						}
					}
				});

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mFaceEventList.setLayoutManager(linearLayoutManager);
		mFaceEventList.setAdapter(mFaceEventListAdapter);
		mFaceEventList.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// With no children there is no last view to measure.
				if (mFaceEventList.getChildCount() == 0) {
					return;
				}
				// Loads the next page only when the last laid-out child is the adapter's final
				// item, its bottom touches the list's bottom edge inside the padding, paging has
				// not ended ("-1"), and no load is running. getFaceEventList sets refreshing,
				// which keeps repeated scroll events from sending duplicate requests.
				View last = recyclerView
						.getLayoutManager()
						.getChildAt(
								recyclerView.getLayoutManager().getChildCount() - 1);
				int bottom = last.getBottom();
				int childViewHolder = recyclerView.getLayoutManager().getPosition(last);
				// load the next page once the last item is fully shown
				if ((bottom == (recyclerView.getBottom() - recyclerView
						.getPaddingBottom()))
						&& childViewHolder == (recyclerView.getLayoutManager()
								.getItemCount() - 1) && !"-1".equals(mPage)
						&& !mRefreshLayout.isRefreshing()) {
					getFaceEventList();
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView rv, int newState) {

			}
		});
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// When offline the page is left as is, so getFaceEventList shows the error layout
				// only if already on page 1 and otherwise shows just a toast.
				if (ErmuApplication.isNetworkAvailable()) {
					mPage = "1";
				}
				getFaceEventList();
			}
		});
		mCommitDialog = new LoadingDialog(getContext());

		mNetErrorLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
		mNetErrorBtn.setVisibility(View.GONE);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Mirrors the six registrations in onCreateView so results arriving after the view is gone
		// do not touch destroyed views.
		BusinessManager.getAiFaceStrategy().unRegisterListener(
				OnFaceEventListListener.class, this);
		BusinessManager.getAiFaceStrategy().unRegisterListener(
				OnChangeFacePushListener.class, this);
		BusinessManager.getAiFaceStrategy().unRegisterListener(
				OnDeleteFaceEventListener.class, this);
		BusinessManager.getAiFaceStrategy().unRegisterListener(
				OnDeleteFaceListener.class, this);
		BusinessManager.getAiFaceStrategy().unRegisterListener(
				OnUpdateFaceEventListener.class, this);
		BusinessManager.getAiFaceStrategy().unRegisterListener(
				OnFaceAlarmDataListener.class, this);
	}


	private void initFaceInfo() {
		// Loads the avatar as a circle, falling back to the default drawable on error.
		Picasso.with(getContext()).load(mFaceInfo.getImageUrl()).transform(new ImageLoader2(getContext()).circleTransform()).error(R.drawable.avator_img).into(mFaceImg);

		// An empty name is shown as "ID:" plus the face id, for example "ID:42" for face id "42".
		mNameTxt.setText(TextUtils.isEmpty(mFaceInfo.getName()) ? "ID:"
				+ mFaceInfo.getFaceId() : mFaceInfo.getName());
		mTbTitleTxt.setText(mFaceInfo.getName());
		if (!TextUtils.isEmpty(mFaceInfo.getRemark())) {
			mRemarkTxt.setText(mFaceInfo.getRemark());
		} else {
			mRemarkTxt.setText(R.string.no_remark);
		}
		mEventPush = mFaceInfo.getEvent_push();
		if (mEventPush == -1) {
			mFacePushCheck.setVisibility(View.GONE);
		}

		if (mFaceInfo.getCluster() == 1) {// 陌生人
			mStrangerLayout.setVisibility(View.VISIBLE);
		}
		mFacePushCheck.setChecked(mEventPush == 1);
		mFacePushCheck.setText(mEventPush == 1 ? getString(R.string.reminded)
				: getString(R.string.open_remind));
		// mFaceId is set last; from here on, list requests and callback filtering use this face's
		// id instead of "0".
		mFaceId = mFaceInfo.getFaceId();
	}

	/**
	 * Requests 30 events per page, using "0" as the face id when listing all faces; offline on the
	 * first page it swaps the list for the error layout with the network image.
	 */
	private void getFaceEventList() {
		if (ErmuApplication.isNetworkAvailable()) {
			mRefreshLayout.setRefreshing(true);
			BusinessManager.getAiFaceStrategy().getFaceEventList(
					mFaceId != null ? mFaceId : "0", mPage, "30");
		} else {
			mRefreshLayout.setRefreshing(false);
			if ("1".equals(mPage)) {
				mRefreshLayout.setVisibility(View.GONE);
				mNetErrorLayout.setVisibility(View.VISIBLE);
				mErrorImg.setBackgroundResource(R.drawable.search_net_exception);
			} else {
				ErmuApplication.showToast(R.string.network_low);
			}
		}
	}

	@Override
	public void getListSuccess(List list, String faceId, String page) {
		// Results are ignored unless their faceId matches this screen: "0" when no face is set, or
		// mFaceId otherwise.
		if ((mFaceId == null && "0".equals(faceId))
				|| (mFaceId != null && mFaceId.equals(faceId))) {
			mRefreshLayout.setRefreshing(false);
			if (list.size() != 0) {
				// On the first page, the old events are cleared so a refresh replaces the list
				// instead of appending to it.
				if ("1".equals(mPage)) {
					mFaceEventListAdapter.clearEvents();
				}
				// mPage only advances when rows arrive; an empty first page shows the no-info
				// state and an empty later page shows a toast.
				mPage = page;
				mFaceEventListAdapter.addEvents(list);
			} else {
				if ("1".equals(mPage)) {
					mNetErrorLayout.setVisibility(View.VISIBLE);
					mRefreshLayout.setVisibility(View.GONE);
					mErrorImg.setImageResource(R.drawable.no_face_logo);
					mErrorTxt.setText(R.string.no_info);
				} else {
					ErmuApplication.showToast(getString(R.string.get_list_failed));
				}
			}
		}
	}

	@Override
	public void getListFail(String faceId, int code) {
		if ((mFaceId == null && "0".equals(faceId))
				|| (mFaceId != null && mFaceId.equals(faceId))) {
			mRefreshLayout.setRefreshing(false);
			ErmuApplication.showToast(getString(R.string.get_list_failed));
		}
	}

	private void dismissCommitDialog() {
		// Dismissal waits 500 ms after the result, posted on the list view.
		mFaceEventList.postDelayed(new Runnable() {

			@Override
			public void run() {
				mCommitDialog.dismiss();
			}
		}, 500);
	}

	@Override
	public void onDeleteFaceEvent(CommonResponse response) {
		// Only acts when a row delete started here is pending; on success it removes that row, and
		// known error codes each map to their own toast.
		if (mUpdatePosition != -1) {
			dismissCommitDialog();
			if (response.getErrorMsg() != null) {
				switch (response.getErrorCode()) {
				case 31354:
					ErmuApplication.showToast(R.string.no_permission);
					break;
				case 31021:
					ErmuApplication.showToast(R.string.network_error);
					break;
				case 401416:
					ErmuApplication.showToast(R.string.face_not_exist);
					break;
				default:
					break;
				}
			} else {
				mFaceEventListAdapter.removeEvent(mUpdatePosition);
			}
			// Cleared in both outcomes, so a later stray callback cannot remove another row.
			mUpdatePosition = -1;
		}
	}

	/**
	 * Deletes the whole face record; the result arrives in onDeleteFace.
	 */
	private void deleteFace() {
		if (ErmuApplication.isNetworkAvailable()) {
			isDelete = true;
			mCommitDialog.show();
			BusinessManager.getAiFaceStrategy().deleteFaceInfo(mFaceId);
		} else {
			ErmuApplication.showToast(R.string.network_low);
		}
	}

	@Override
	public void onDeleteFace(FaceInfo info, int code) {
		// On code 0 the fragment leaves; a face that no longer exists also leaves when a delete
		// was requested here, and otherwise a notice dialog appears whose button leaves.
		if (mFaceInfo != null) {
			dismissCommitDialog();
			switch (code) {
			case 0:
				popBackStack();
				break;
			case 400295:
				ErmuApplication.showToast(R.string.face_drop_failed);
				break;
			case 401416:// face不存在
				if (isDelete) {
					popBackStack();
				} else {
					showNoFaceDialog();
				}
				break;
			default:
				break;
			}
		}
	}

	private void checkFaceName(FaceEvent event) {
		mFaceAiUserInfoDialog = FaceUserInfoDialog.create(getContext());
		// Packs the event into an AiSocketMessage for the user-info dialog; Integer.parseInt
		// throws if the event time is not a whole number.
		AiSocketMessage message = new AiSocketMessage(event.getDeviceid());
		message.setEventID(event.getEvent_id());
		message.setImageUrl(event.getImage_url());
		message.setTime(Integer.parseInt(event.getTime()));
		message.setTimezone("");
		message.setFaceInfo(mFaceInfo);
		mFaceAiUserInfoDialog.setMessage(message).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An updated face refreshes the header and is broadcast locally as "face_update" with the
		// new FaceInfo; a newly added face closes this screen instead.
		if (resultCode == RESULT_UPDATE_FACE) {
			mFaceInfo = (FaceInfo) data.getSerializableExtra("faceInfo");
			initFaceInfo();
			mUpdateIntent = new Intent();
			mUpdateIntent.putExtra("faceInfo", mFaceInfo);
			mUpdateIntent.setAction("face_update");
			LocalBroadcastManager.getInstance(getContext()).sendBroadcast(mUpdateIntent);
		} else if (resultCode == RESULT_ADD_NEW_FACE) {
			BaseFragment.popBackStack(getActivity());
		}
	}

	@Override
	public void onUpdateFaceEvent(String faceId, String eventId,
			Business business) {
		// A successful update removes the row only when the event now belongs to another face; in
		// the all-faces view (mFaceId null) it is always removed.
		if (mUpdatePosition != -1) {
			if (business.isSuccess()) {
				if (mFaceId == null || !mFaceId.equals(faceId)) {
					mFaceEventListAdapter.removeEvent(mUpdatePosition);
				}
			}
			mUpdatePosition = -1;
		}
	}

	@Override
	public void onChangeFacePush(FaceInfo info, int code) {
		// A non-null info means success and is broadcast locally as "face_push_on" or
		// "face_push_off"; a null info reverts the checkbox and its label.
		dismissCommitDialog();
		if (info != null) {
			Intent intent = new Intent();
			if (info.getEvent_push() == 1) {
				intent.setAction("face_push_on");
			} else {
				intent.setAction("face_push_off");
			}
			intent.putExtra("faceInfo", info);
			LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
		} else {
			ErmuApplication.showToast(getString(R.string.change_push_state_failed));
			mFacePushCheck.setChecked(mFacePushCheck.isChecked() ? false
					: true);
			mFacePushCheck
					.setText(mFacePushCheck.isChecked() ? getString(R.string.face_push_on)
							: getString(R.string.face_push_off));
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding drops a pending row unless a detail or delete is underway, and showing again
		// drops it if one was; in both cases only the alarm listener is switched.
		if (hidden) {
			if (!isDelete) {
				mUpdatePosition = -1;
			}
			BusinessManager.getAiFaceStrategy().unRegisterListener(
					OnFaceAlarmDataListener.class, this);
		} else {
			if (isDelete) {
				mUpdatePosition = -1;
			}
			BusinessManager.getAiFaceStrategy().registerListener(
					OnFaceAlarmDataListener.class, this);
		}
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {

	}

	@Override
	public void onResume() {
		super.onResume();
		mAppBarLayout.addOnOffsetChangedListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mAppBarLayout.removeOnOffsetChangedListener(this);
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// The toolbar title and divider appear once the header has collapsed past 80% of its
		// range. For example, with a range of 400 an offset of -330 passes -320, showing the
		// title, and sets the overlay alpha to 330/400 = 0.825.
		if (verticalOffset < -appBarLayout.getTotalScrollRange() * 0.8) {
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
		mAlphaView.setAlpha(1f * Math.abs(verticalOffset)
				/ appBarLayout.getTotalScrollRange());
	}

	@Override
	public void FaceAlarmDataChanged(boolean hasAlarm) {
		// Needs the camera's CamLive for its timezone; without it nothing happens. The stored
		// alarm time is converted to that timezone and scaled by 1000 before opening the
		// recording.
		if (hasAlarm) {
			CamLive camLive = BusinessManager.getMineCamStrategy()
					.getCamLive(mDeviceId);
			if (camLive == null) {
				return;
			}
			mAlarmTime = TimeZoneConverter.convertToTimezone(
					(int) mAlarmTime, camLive.getTimezone());
			Fragment fragment = MainRecordFragment.actionAlarmRecord(mDeviceId,
					mAlarmTime * 1000);
			BaseFragment.addToBackStack(getActivity(), fragment, true);
			StatEvents.trackRecordMpic(getActivity());
		} else {
			ErmuApplication.showToast(R.string.no_video);
		}
	}


	@Override
	public void firstItemClick() {
		// For a stranger the first menu item is delete; for others it is edit, as laid out in
		// showMenuDialog.
		mMenuDialog.dismiss();
		if (mFaceInfo.getCluster() == 1) {
			showDeleteFaceDialog();
		} else {
			editFaceInfo();
		}
	}

	@Override
	public void secondItemClick() {
		mMenuDialog.dismiss();
		showDeleteFaceDialog();
	}

	private void editFaceInfo() {
		Intent intent = new Intent();
		intent.setClass(getContext(), AddFaceRecordActivity.class);
		intent.putExtra("faceInfo", mFaceInfo);
		// Request code 1 is passed, but onActivityResult branches on the resultCode.
		startActivityForResult(intent, 1);
	}

	private void showDeleteFaceDialog() {
		// The dialog is built once and reused; its confirm listener is set again on each show.
		if (mDeleteDialog == null) {
			mDeleteDialog = new CommonDialog(getContext());
			mDeleteDialog.setCancelable(false);
			mDeleteDialog
					.setTitleText(getResources().getString(
							R.string.delete_face_title));
			mDeleteDialog.setContent(getResources().getString(
					R.string.delete_face_content));
			mDeleteDialog.setRightText(getResources()
					.getString(R.string.delete));
			mDeleteDialog.setLeftText(getResources().getString(
					R.string.cancel_txt));
			mDeleteDialog.setLeftListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDeleteDialog.dismiss();
				}
			});
		}
		mDeleteDialog.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDeleteDialog.dismiss();
				deleteFace();
			}
		});
		mDeleteDialog.show();
	}

	private void showNoFaceDialog() {
		// Built once and reused like the delete dialog; confirming closes this fragment.
		if (mNoFaceDialog == null) {
			mNoFaceDialog = new CommonDialog(getContext());
			mNoFaceDialog.setCancelable(false);
			mNoFaceDialog.setTitleText(getResources().getString(
					R.string.notifyTitle));
			mNoFaceDialog.setContent(getResources().getString(
					R.string.face_not_exist) + "\r\n");
			mNoFaceDialog.setRightText(getResources().getString(R.string.sure));
		}
		mNoFaceDialog.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNoFaceDialog.dismiss();
				popBackStack();
			}
		});
		mNoFaceDialog.show();
	}
}

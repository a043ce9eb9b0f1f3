/*
 * Lets the user pick which face-recognition platform a camera uses, and marks the current choice
 * on six image buttons using the device's cached AiSetInfo. The default row clears the platform
 * fields in place and saves them through the AlarmDataApi. The other rows open FaceHostBdFragment,
 * FaceHostSwFragment or FaceHostPicUploadFragment for the same deviceId. The fragment registers as
 * OnFaceAiSetInfoListener when its view is created or when it is shown again, and unregisters
 * before opening a child screen and in onDestroyView. Each save result closes the loading dialog
 * and redraws the selection.
 */
package com.fenvavel.ui.fragment.camseting.ai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.cms.fenvavel.R;
import com.fenvavel.client.AlarmDataApi;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnFaceAiSetInfoListener;
import com.fenvavel.client.model.AiSetInfo;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

public class FaceHostConfigFragment extends BaseFragment implements OnFaceAiSetInfoListener{

	/**
	 * Bundle key written by actionInstance and read back in onCreateView; both must use the same
	 * key for the device id to arrive.
	 */
	private static final String INTENT_DEVICEID = "deviceId";

	/**
	 * Face-type codes stored as the AiSetInfo face type; the child screens read these public
	 * values when they save. Value 0 is shared by BD and by the default state, and initData tells
	 * them apart by whether the platform fields are empty.
	 */
	public static final int FACE_TYPE_BD = 0;
	public static final int FACE_TYPE_SW = 1;
	public static final int FACE_TYPE_SX = 2;
	public static final int FACE_TYPE_TY = 3;         //通用
	public static final int FACE_TYPE_FENVAVEL = 4;      //自研

	/**
	 * Assigned in onCreateView; onHiddenChanged and onDestroyView call through it, so they rely on
	 * the view having been created first.
	 */
	AlarmDataApi camAlarmBus;
	String deviceId;

	@ViewInject(R.id.default_btn)
	ImageButton mDefaultBtn;

	@ViewInject(R.id.bd_btn)
	ImageButton mBdBtn;

	@ViewInject(R.id.sw_btn)
	ImageButton mSwBtn;

	@ViewInject(R.id.sx_btn)
	ImageButton mSxBtn;

	@ViewInject(R.id.common_btn)
	ImageButton mCommonBtn;

	@ViewInject(R.id.fenvavel_btn)
	ImageButton mFenvavelBtn;

	/**
	 * Only the dialog from the latest showDialog call, so that the result callback can close it;
	 * null until the first save.
	 */
	TimedLoadingDialog dialog;

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {

		setCommonActionBar(R.string.face_host_configure_txt);
	}

	/**
	 * The device id travels in the arguments bundle, so onCreateView can read it even when the
	 * fragment is recreated.
	 */
	public static Fragment actionInstance(String deviceId) {
		FaceHostConfigFragment fragment = new FaceHostConfigFragment();
		// params
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_DEVICEID, deviceId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// A child-opening click unregistered this listener, so showing the screen again re-adds it
		// and reloads, letting the buttons reflect what the child saved.
		if(!hidden){
			camAlarmBus.registerListener(OnFaceAiSetInfoListener.class, this);
			initData();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = super.onBaseInflateView(inflater, R.layout.fragment_host_config, container, false);

		ViewHelper.inject(this, view);

		// getArguments is null unless the fragment was built through actionInstance, and the call
		// would then throw.
		deviceId = getArguments().getString(INTENT_DEVICEID);
		camAlarmBus = BusinessManager.getCamAlarmStrategy();
		// Registered before initData so that a result arriving after this point redraws the
		// buttons.
		camAlarmBus.registerListener(OnFaceAiSetInfoListener.class, this);

		initData();

		return view;
	}

	@OnClick({
			R.id.config_bd_ll, R.id.config_sw_ll, R.id.config_sx_ll, R.id.config_default_ll,
			R.id.pic_common_ll, R.id.pic_fenvavel_ll
	})
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.config_default_ll:
				// The default platform is saved only when the network is available; otherwise a
				// toast is the only effect and nothing is sent.
				boolean netConnected = ErmuApplication.isNetworkAvailable();
				if (!netConnected) {
					ErmuApplication.showToast(R.string.network_low);
				}
				if (netConnected) {
					updateFaceNetwork();
				}
				break;
			case R.id.config_bd_ll:
				// Unregistered before the child opens; onHiddenChanged registers it again when
				// this screen is shown.
				camAlarmBus.unRegisterListener(OnFaceAiSetInfoListener.class, this);
				Fragment fragment = FaceHostBdFragment.actionInstance(deviceId);
				addToBackStack(getActivity(), fragment);
				break;
			case R.id.config_sw_ll:
				camAlarmBus.unRegisterListener(OnFaceAiSetInfoListener.class, this);
				fragment = FaceHostSwFragment.actionInstance(deviceId, FACE_TYPE_SW);
				addToBackStack(getActivity(), fragment);
				break;
			case R.id.config_sx_ll:
				camAlarmBus.unRegisterListener(OnFaceAiSetInfoListener.class, this);
				fragment = FaceHostSwFragment.actionInstance(deviceId, FACE_TYPE_SX);
				addToBackStack(getActivity(), fragment);
				break;
			case R.id.pic_common_ll:
				camAlarmBus.unRegisterListener(OnFaceAiSetInfoListener.class, this);
				// On the upload screen, page 1 saves type TY and any other page, such as 2, saves
				// FENVAVEL.
				fragment = FaceHostPicUploadFragment.actionInstance(deviceId, 1);
				addToBackStack(getActivity(), fragment);
				break;
			case R.id.pic_fenvavel_ll:
				camAlarmBus.unRegisterListener(OnFaceAiSetInfoListener.class, this);
				// Page 2 makes the upload screen save FACE_TYPE_FENVAVEL.
				fragment = FaceHostPicUploadFragment.actionInstance(deviceId, 2);
				addToBackStack(getActivity(), fragment);
				break;
			default:

				break;

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		camAlarmBus.unRegisterListener(OnFaceAiSetInfoListener.class, this);
	}

	/**
	 * 更改人脸识别平台为默认
	 */
	private void updateFaceNetwork() {
		// Edits the AiSetInfo returned for this device and passes that same object to
		// updateFaceAiSetInfo; with no cached info, a failure toast appears and no dialog opens.
		AiSetInfo setInfo = camAlarmBus.getAiSetInfo(deviceId);
		if (setInfo == null) {
			ErmuApplication.showToast(R.string.record_set_time_faild);
			return;
		}
		// The dialog opens before the request so that onFaceAiSetInfo has something to dismiss.
		showDialog();
		// Type 0 with empty host, port, group id, api key and secret key is exactly the
		// combination that initData shows as the default button; the third argument 0 matches that
		// type.
		setInfo.setAiFaceType(0);
		setInfo.setAiFaceHost("");
		setInfo.setAiFacePort("");
		setInfo.setAiFaceGroupId("");
		setInfo.setAiApiKey("");
		setInfo.setAiSecretKey("");

		camAlarmBus.updateFaceAiSetInfo(deviceId, setInfo, 0);
	}

	private void initData() {
		// With no cached info, every button keeps its current state.
		AiSetInfo aiSetInfo = camAlarmBus.getAiSetInfo(deviceId);

		if (aiSetInfo != null) {
			String aiFaceHost =  aiSetInfo.getAiFaceHost();
			String aiFacePort = aiSetInfo.getAiFacePort();
			// A type outside 0 to 4 matches no branch below, so the buttons keep their previous
			// selection.
			int faceType =  aiSetInfo.getAiFaceType();

			// Each flag is 0 when its field is empty and -1 otherwise; only the 0 case is tested.
			int uploadIsNull = TextUtils.isEmpty(aiSetInfo.getAiFaceGroupId()) ? 0 : -1;
			int uploadHostIsNull = TextUtils.isEmpty(aiSetInfo.getAiApiKey()) ? 0 : -1;
			int uploadPortIsNull = TextUtils.isEmpty(aiSetInfo.getAiSecretKey()) ? 0 : -1;

			//首先先判断人脸识别的值
			if (faceType == FACE_TYPE_BD
					&& uploadIsNull == 0
					&& uploadHostIsNull == 0
					&& uploadPortIsNull == 0
					&& TextUtils.isEmpty(aiFaceHost)
					&& TextUtils.isEmpty(aiFacePort)) {  //默认
				// Reached only when every platform field is empty; for example, type 0 with just
				// an api key set falls to the BD branch instead.
				mDefaultBtn.setSelected(true);
				mBdBtn.setSelected(false);
				mSwBtn.setSelected(false);
				mSxBtn.setSelected(false);
				mCommonBtn.setSelected(false);
				mFenvavelBtn.setSelected(false);
			} else if (faceType ==FACE_TYPE_BD) {
				// Type 0 with any of the five platform fields filled, such as only a group id,
				// selects BD.
				mDefaultBtn.setSelected(false);
				mBdBtn.setSelected(true);
				mSwBtn.setSelected(false);
				mSxBtn.setSelected(false);
				mCommonBtn.setSelected(false);
				mFenvavelBtn.setSelected(false);
			} else if (faceType == FACE_TYPE_SW) {
				mDefaultBtn.setSelected(false);
				mBdBtn.setSelected(false);
				mSwBtn.setSelected(true);
				mSxBtn.setSelected(false);
				mCommonBtn.setSelected(false);
				mFenvavelBtn.setSelected(false);
			} else if (faceType == FACE_TYPE_SX) {
				mDefaultBtn.setSelected(false);
				mBdBtn.setSelected(false);
				mSwBtn.setSelected(false);
				mSxBtn.setSelected(true);
				mCommonBtn.setSelected(false);
				mFenvavelBtn.setSelected(false);
			} else if (faceType == FACE_TYPE_TY) { //通用
				mDefaultBtn.setSelected(false);
				mBdBtn.setSelected(false);
				mSwBtn.setSelected(false);
				mSxBtn.setSelected(false);
				mCommonBtn.setSelected(true);
				mFenvavelBtn.setSelected(false);
			} else if (faceType == FACE_TYPE_FENVAVEL) { //自研
				mDefaultBtn.setSelected(false);
				mBdBtn.setSelected(false);
				mSwBtn.setSelected(false);
				mSxBtn.setSelected(false);
				mCommonBtn.setSelected(false);
				mFenvavelBtn.setSelected(true);
			}
		}
	}

	/**
	 * show loading dialog
	 */
	private void showDialog() {
		// A new dialog is made on each call, replacing the reference to any earlier one.
		dialog = new TimedLoadingDialog(getActivity());
		dialog.show();
		dialog.setMessage(getString(R.string.dialog_commit_text));
	}

	/**
	 * dismiss loading dialog
	 */
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onFaceAiSetInfo(Business business, String deviceId) {
		// A toast appears only on success; in both outcomes the dialog closes and the buttons are
		// redrawn from the cached info.
		if(business.isSuccess()){
			ErmuApplication.showToast(R.string.restart_cam);
		}
		dismissDialog();

		initData();
	}

}

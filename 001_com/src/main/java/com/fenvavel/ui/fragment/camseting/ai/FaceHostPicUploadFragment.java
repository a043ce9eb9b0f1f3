/*
 * Edits the picture-upload host and port for a device and saves them together with a face type
 * chosen from the page argument. onCreateView reads the arguments, fills both fields from the
 * cached AiSetInfo and registers for save results. The action-bar finish button checks the
 * network, validates the fields and sends the update behind a loading dialog. The result callback
 * closes the dialog, then either leaves the screen on success or shows the error code. The
 * listener is removed in onDestroyView.
 */
package com.fenvavel.ui.fragment.camseting.ai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.AlarmDataApi;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnFaceAiSetInfoListener;
import com.fenvavel.client.model.AiSetInfo;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.KeyboardUtils;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * Form for the picture-upload server's host and port. The page argument decides the face type
 * saved: 1 gives TY, anything else gives FENVAVEL.
 */
public class FaceHostPicUploadFragment extends BaseFragment implements OnFaceAiSetInfoListener, BaseFragment.ActionClickListener{

	private static final String INTENT_DEVICEID = "deviceId";
	/**
	 * Holds the page number read in onCreateView; it decides the saved face type.
	 */
	private static final String INTENT_PAGE = "page";

	@ViewInject(R.id.actionbar_finish)
	TextView actionbarFinish;

	@ViewInject(R.id.iv_ip)
	EditText mIvIp;

	@ViewInject(R.id.iv_port)
	EditText mIvPort;

	AlarmDataApi camAlarmBus;
	String deviceId;
	int page;

	TimedLoadingDialog dialog;

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {

		// Adds a finish button whose clicks reach onClick through the ActionClickListener this
		// class implements.
		setCommonActionBar(R.string.face_upload_pic_txt).setCommonFinish(R.string.text_button)
				.setCommonFinishClick(FaceHostPicUploadFragment.this);
	}

	@Override
	public void onActionBarCreated(View actionbar) {
		super.onActionBarCreated(actionbar);

		// Injects fields against the action bar view as well, so ids that live there, such as
		// actionbar_finish and actionbar_back, get bound.
		ViewHelper.inject(this, actionbar);
	}

	public static Fragment actionInstance(String deviceId ,int page) {
		FaceHostPicUploadFragment fragment = new FaceHostPicUploadFragment();
		// params
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_DEVICEID, deviceId);
		bundle.putInt(INTENT_PAGE, page);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = super.onBaseInflateView(inflater, R.layout.fragment_host_pic_upload, container, false);

		ViewHelper.inject(this, view);

		deviceId = getArguments().getString(INTENT_DEVICEID);
		page = getArguments().getInt(INTENT_PAGE);

		// getArguments must be non-null here, which holds when the fragment comes from
		// actionInstance.
		actionbarFinish.setTextColor(getResources().getColor(R.color.blue_title));

		camAlarmBus = BusinessManager.getCamAlarmStrategy();
		camAlarmBus.registerListener(OnFaceAiSetInfoListener.class, this);
		initData();
		return view;
	}

	@Override
	@OnClick({R.id.actionbar_back, R.id.actionbar_finish})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.actionbar_back:
				popBackStack();
				hindSoft();
				break;
			case R.id.actionbar_finish:
				// The keyboard is hidden before any validation toast or dialog appears.
				hindSoft();
				boolean netConnected = ErmuApplication.isNetworkAvailable();
				if (!netConnected) {
					ErmuApplication.showToast(R.string.network_low);
				}
				if (netConnected) {
					updateFaceNetwork();
				}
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

	private void initData() {
		AiSetInfo aiSetInfo = camAlarmBus.getAiSetInfo(deviceId);

		if (aiSetInfo != null) {
			// Only the upload host and port are shown; the face-platform fields are left untouched
			// on this screen.
			String aiUploadPort = aiSetInfo.getAiUploadPort();
			mIvIp.setText(aiSetInfo.getAiUploadHost());
			mIvPort.setText(aiUploadPort);
		}
	}

	/**
	 * 设置图片上传服务器
	 */
	private void updateFaceNetwork() {
		// Values are trimmed, so input made only of spaces counts as empty and triggers the
		// matching toast.
		String ip = mIvIp.getText().toString().trim();
		String port = mIvPort.getText().toString().trim();

		if(TextUtils.isEmpty(ip)){
			ErmuApplication.showToast(R.string.face_host_ip);
		}else if(TextUtils.isEmpty(port)){
			ErmuApplication.showToast(R.string.face_host_port);
		}else {

			// The info is looked up fresh at save time; if it is null, a failure toast appears and
			// no dialog opens.
			AiSetInfo aiSetInfo = camAlarmBus.getAiSetInfo(deviceId);
			if (aiSetInfo == null) {
				ErmuApplication.showToast(R.string.record_set_time_faild);
				return;
			}

			if(!TextUtils.isEmpty(ip)){
				aiSetInfo.setAiUploadHost(ip);
			}
			if(!TextUtils.isEmpty(port)){
				aiSetInfo.setAiUploadPort(port);
			}

			// Page 1 saves FACE_TYPE_TY (3) and any other page, for example 2, saves
			// FACE_TYPE_FENVAVEL (4). The same value goes into the info and into the update call.
			int faceType = FaceHostConfigFragment.FACE_TYPE_TY;
			if(page == 1){
				faceType = FaceHostConfigFragment.FACE_TYPE_TY;
			}else {
				faceType = FaceHostConfigFragment.FACE_TYPE_FENVAVEL;
			}

			aiSetInfo.setAiFaceType(faceType);
			showDialog();

			// The face type goes both into the info and into the third argument, so the two always
			// agree.
			camAlarmBus.updateFaceAiSetInfo(deviceId, aiSetInfo, faceType);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hindSoft() {
		// Hides the keyboard for both inputs, whichever one has focus.
		KeyboardUtils.hideKeyboard(getActivity(), mIvIp);
		KeyboardUtils.hideKeyboard(getActivity(), mIvPort);
	}

	/**
	 * show loading dialog
	 */
	private void showDialog() {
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
		// The dialog closes first in both outcomes; a failure with code 500 shows the failure text
		// followed by ":500".
		dismissDialog();
		if(business.isSuccess()){
			ErmuApplication.showToast(R.string.restart_cam);
			popBackStack();
		}else {
			int code = business.getCode();
			ErmuApplication.showToast(getResources().getString(R.string.record_set_time_faild) + ":" + code);
		}

	}

	/**
	 * Enables the finish button and colours it blue once both trimmed fields are non-empty;
	 * clearing a field later does not disable it again.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String ip = mIvIp.getText().toString().trim();
			String port = mIvPort.getText().toString().trim();

			if (ip.length() > 0 && port.length() > 0) {
				actionbarFinish.setEnabled(true);
				actionbarFinish.setTextColor(getResources().getColor(R.color.blue_title));
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {


		}
	};

}

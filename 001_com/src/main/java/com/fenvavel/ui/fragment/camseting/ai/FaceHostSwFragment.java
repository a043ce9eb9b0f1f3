/*
 * Form for the platform host, port and library name of face type SW (page 1) or SX (any other
 * page); page 1 also requires a static-library group choice. The page is read in onCreateActionBar
 * to pick the title and again in onCreateView to show or hide the group row. initData prefills the
 * fields only when the stored face type matches the page. Finish validates ip, port, library name
 * and then the group choice, writes them into the cached AiSetInfo and sends the update behind a
 * loading dialog; the callback closes it and then leaves or shows the code.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public class FaceHostSwFragment extends BaseFragment implements OnFaceAiSetInfoListener, BaseFragment.ActionClickListener{

	private static final String INTENT_DEVICEID = "deviceId";
	private static final String INTENT_PAGE = "page";

	//静态库分组：
	private  static final int FACE_NO_STATIC = 1;// 无静态库分组
	private final  static int FACE_STATIC = 0;// 默认静态库分组

	@ViewInject(R.id.static_ll)
	LinearLayout mStaticLL;

	@ViewInject(R.id.static_btn)
	ImageButton mStaticBtn;

	@ViewInject(R.id.no_static_btn)
	ImageButton mNoStaticBtn;

	@ViewInject(R.id.iv_ip)
	EditText mIvIp;

	@ViewInject(R.id.iv_port)
	EditText mIvPort;

	@ViewInject(R.id.iv_libs_name)
	EditText mIvLibsName;

	@ViewInject(R.id.actionbar_finish)
	TextView actionbarFinish;

	AlarmDataApi camAlarmBus;
	String deviceId;
	int page;

	/**
	 * -1 means no group has been chosen yet; updateFaceNetwork refuses to save on page 1 while it
	 * stays -1.
	 */
	int faceStatic = -1;

	TimedLoadingDialog dialog;

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		// Read here as well as in onCreateView, so the title does not depend on which of the two
		// runs first.
		page = getArguments().getInt(INTENT_PAGE);
		int titleId = 0;
		if(page == 1){
			titleId = R.string.face_host_sw_txt;
		}else {
			titleId = R.string.face_host_sx_txt;
		}

		setCommonActionBar(titleId).setCommonFinish(R.string.text_button)
				.setCommonFinishClick(FaceHostSwFragment.this);
	}

	@Override
	public void onActionBarCreated(View actionbar) {
		super.onActionBarCreated(actionbar);

		ViewHelper.inject(this, actionbar);
	}

	public static Fragment actionInstance(String deviceId ,int page) {
		FaceHostSwFragment fragment = new FaceHostSwFragment();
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
		View view = super.onBaseInflateView(inflater, R.layout.fragment_host_sw, container, false);

		ViewHelper.inject(this, view);
		// Resizing the window for the keyboard keeps the lower input fields reachable while
		// typing.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		deviceId = getArguments().getString(INTENT_DEVICEID);
		page = getArguments().getInt(INTENT_PAGE);

		// The group choice applies only to page 1 (SW); the row is hidden on every other page.
		if(page != 1){
			mStaticLL.setVisibility(View.GONE);
		}else {
			mStaticLL.setVisibility(View.VISIBLE);
		}

		actionbarFinish.setTextColor(getResources().getColor(R.color.blue_title));

		camAlarmBus = BusinessManager.getCamAlarmStrategy();
		camAlarmBus.registerListener(OnFaceAiSetInfoListener.class, this);
		initData();
		return view;
	}

	@Override
	@OnClick({R.id.actionbar_back, R.id.actionbar_finish, R.id.pic_static_ll, R.id.pic_no_static_ll})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.actionbar_back:
				popBackStack();
				hindSoft();
				break;
			case R.id.actionbar_finish:
				hindSoft();
				boolean netConnected = ErmuApplication.isNetworkAvailable();
				if (!netConnected) {
					ErmuApplication.showToast(R.string.network_low);
				}
				if (netConnected) {
					updateFaceNetwork();
				}
				break;
			// The choice lives only in faceStatic until finish is pressed; nothing is sent here.
			case R.id.pic_static_ll:

				faceStatic = FACE_STATIC;
				mStaticBtn.setSelected(true);
				mNoStaticBtn.setSelected(false);

				break;
			case R.id.pic_no_static_ll:
				faceStatic = FACE_NO_STATIC;
				mStaticBtn.setSelected(false);
				mNoStaticBtn.setSelected(true);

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
			String aiFacePort = aiSetInfo.getAiFacePort();
			int faceType = aiSetInfo.getAiFaceType();

			// Prefill happens only when the stored type matches the page; for example, stored type
			// 2 opened on page 1 leaves the fields blank and faceStatic at -1.
			if(faceType == FaceHostConfigFragment.FACE_TYPE_SW && page == 1){
				faceStatic = aiSetInfo.getAiFaceGroupType();
				mStaticBtn.setSelected(faceStatic == FACE_STATIC);
				// Any stored group type other than 0, such as 1 or 5, selects the no-static
				// button.
				mNoStaticBtn.setSelected(faceStatic == FACE_STATIC ? false :true);

				mIvIp.setText(aiSetInfo.getAiFaceHost());
				mIvPort.setText(aiFacePort);
				mIvLibsName.setText(aiSetInfo.getAiFaceGroupId());
			}else if(faceType == FaceHostConfigFragment.FACE_TYPE_SX && page != 1){

				// The SX page does not touch faceStatic, which stays -1; this is harmless because
				// only page 1 checks it.
				mIvIp.setText(aiSetInfo.getAiFaceHost());
				mIvPort.setText(aiFacePort);
				mIvLibsName.setText(aiSetInfo.getAiFaceGroupId());
			}
		}
	}

	/**
	 * 保存人脸识别平台配置
	 */
	private void updateFaceNetwork() {
		String ip = mIvIp.getText().toString().trim();
		String port = mIvPort.getText().toString().trim();
		String libs = mIvLibsName.getText().toString().trim();

		// Checks run in order and stop at the first empty trimmed field, each with its own toast.
		if(TextUtils.isEmpty(ip)){
			ErmuApplication.showToast(R.string.face_host_ip);
		}else if(TextUtils.isEmpty(port)){
			ErmuApplication.showToast(R.string.face_host_port);
		}else if(TextUtils.isEmpty(libs)){
			ErmuApplication.showToast(R.string.face_host_groupid);
		}else if(page == 1 && faceStatic == -1){  //page 1 需要选择静态库分组
			ErmuApplication.showToast(R.string.face_host_static_lib);
		}else {

			// A null cached info gives a failure toast and sends nothing.
			AiSetInfo aiSetInfo = camAlarmBus.getAiSetInfo(deviceId);
			if(aiSetInfo == null){
				ErmuApplication.showToast(R.string.record_set_time_faild);
				return;
			}

			if(!TextUtils.isEmpty(ip)){
				aiSetInfo.setAiFaceHost(ip);
			}
			if(!TextUtils.isEmpty(port)){
				aiSetInfo.setAiFacePort(port);
			}
			if(!TextUtils.isEmpty(libs)){
				aiSetInfo.setAiFaceGroupId(libs);
			}

			// The group type is written only on page 1 after a choice; other pages leave the
			// stored group type unchanged.
			if(faceStatic >= 0 && page == 1){
				aiSetInfo.setAiFaceGroupType(faceStatic);
			}

			// Page 1 saves FACE_TYPE_SW (1) and any other page saves FACE_TYPE_SX (2); the same
			// value goes into the info and into the update call.
			int faceType = FaceHostConfigFragment.FACE_TYPE_SW;
			if(page == 1){
				faceType = FaceHostConfigFragment.FACE_TYPE_SW;
			}else {
				faceType = FaceHostConfigFragment.FACE_TYPE_SX;
			}

			aiSetInfo.setAiFaceType(faceType);
			showDialog();

			camAlarmBus.updateFaceAiSetInfo(deviceId, aiSetInfo, faceType);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hindSoft() {
		KeyboardUtils.hideKeyboard(getActivity(), mIvIp);
		KeyboardUtils.hideKeyboard(getActivity(), mIvPort);
		// Hides the keyboard for all three inputs, whichever one has focus.
		KeyboardUtils.hideKeyboard(getActivity(), mIvLibsName);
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
		// The dialog closes first; success leaves the screen, while failure shows the failure text
		// with the code appended after a colon.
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
	 * Enables the finish button once ip, port and library name are all non-empty after trimming;
	 * it never disables the button again.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String ip = mIvIp.getText().toString().trim();
			String port = mIvPort.getText().toString().trim();
			String libs = mIvLibsName.getText().toString().trim();

			if (ip.length() > 0 && port.length() > 0 && libs.length() > 0) {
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

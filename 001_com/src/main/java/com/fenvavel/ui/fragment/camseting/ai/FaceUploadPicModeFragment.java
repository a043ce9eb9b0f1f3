/*
 * Lets the user pick which part of a person a device captures for face pictures: all, upper body,
 * whole body or anything in view. It shows the choice as one check mark among four rows.
 * onCreateView takes the device id from the arguments set by actionInstance, registers for
 * OnFaceAiSetInfoListener callbacks and draws the stored choice through initData. A row click
 * moves the mark and sends the mode inside the fetched AiSetInfo behind a loading dialog.
 * onFaceAiSetInfo closes the dialog, redraws and leaves on success; onDestroyView removes the
 * listener.
 */
package com.fenvavel.ui.fragment.camseting.ai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

/**
 * 人脸抓拍模式
 */
public class FaceUploadPicModeFragment extends BaseFragment implements OnFaceAiSetInfoListener {

	private static final String INTENT_DEVICEID = "deviceId";

	/**
	 * Values read and written as the AiSetInfo face position field; each one matches one of the
	 * four rows, starting from 0.
	 */
	public static final int FACE_ALL = 0; // 全部
	public static final int FACE_UP_BODY = 1; // 上半身
	public static final int FACE_WHOLE_BODY = 2; // 全身
	public static final int FACE_WHERE_BODY = 3; // 视野里

	@ViewInject(R.id.face_all_img)
	ImageView mFaceAllImg;
	@ViewInject(R.id.face_up_body_img)
	ImageView mFaceUpBodyImg;
	@ViewInject(R.id.face_whole_body_img)
	ImageView mFaceWholeBodyImg;
	@ViewInject(R.id.face_where_body_img)
	ImageView mFaceWhereBodyImg;

	String deviceId;
	AlarmDataApi camAlarmBus;
	TimedLoadingDialog dialog;

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.face_uploading_mode_txt);
	}

	/**
	 * onCreateView reads the device id back from these arguments, so the fragment must be built
	 * here; without arguments getArguments returns null.
	 */
	public static Fragment actionInstance(String deviceId) {
		FaceUploadPicModeFragment fragment = new FaceUploadPicModeFragment();
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_DEVICEID, deviceId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = super.onBaseInflateView(inflater, R.layout.fragment_upload_pic_mode, container, false);
		ViewHelper.inject(this, v);

		Bundle bundle = getArguments();
		deviceId = bundle.getString(INTENT_DEVICEID);
		camAlarmBus = BusinessManager.getCamAlarmStrategy();
		// Registered before any click can send an update so the reply reaches onFaceAiSetInfo;
		// onDestroyView undoes it.
		camAlarmBus.registerListener(OnFaceAiSetInfoListener.class, this);

		initData();
		return v;
	}

	@OnClick({ R.id.face_all_rl, R.id.face_up_body_rl, R.id.face_whole_body_rl, R.id.face_where_body_rl })
	private void onClick(View v) {
		// When offline a toast is shown and the method returns before any mark moves or any
		// request is sent.
		boolean netWorkState = ErmuApplication.isNetworkAvailable();
		if (!netWorkState) {
			ErmuApplication.showToast(R.string.network_low);
		}
		if (!netWorkState) {
			return;
		}

		// Each row shows its own mark, hides the other three and sends its constant; for example
		// the whole body row sends 2.
		switch (v.getId()) {
		case R.id.face_all_rl:
			mFaceAllImg.setVisibility(View.VISIBLE);
			mFaceUpBodyImg.setVisibility(View.INVISIBLE);
			mFaceWholeBodyImg.setVisibility(View.INVISIBLE);
			mFaceWhereBodyImg.setVisibility(View.INVISIBLE);
			updateFaceCaptureModeNetwork(FACE_ALL);
			break;
		case R.id.face_up_body_rl:
			mFaceAllImg.setVisibility(View.INVISIBLE);
			mFaceUpBodyImg.setVisibility(View.VISIBLE);
			mFaceWholeBodyImg.setVisibility(View.INVISIBLE);
			mFaceWhereBodyImg.setVisibility(View.INVISIBLE);
			updateFaceCaptureModeNetwork(FACE_UP_BODY);
			break;
		case R.id.face_whole_body_rl:
			mFaceAllImg.setVisibility(View.INVISIBLE);
			mFaceUpBodyImg.setVisibility(View.INVISIBLE);
			mFaceWholeBodyImg.setVisibility(View.VISIBLE);
			mFaceWhereBodyImg.setVisibility(View.INVISIBLE);
			updateFaceCaptureModeNetwork(FACE_WHOLE_BODY);
			break;
		case R.id.face_where_body_rl:
			mFaceAllImg.setVisibility(View.INVISIBLE);
			mFaceUpBodyImg.setVisibility(View.INVISIBLE);
			mFaceWholeBodyImg.setVisibility(View.INVISIBLE);
			mFaceWhereBodyImg.setVisibility(View.VISIBLE);
			updateFaceCaptureModeNetwork(FACE_WHERE_BODY);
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
	 * Every branch sets all four marks, so the redraw after a reply also clears the mark the user
	 * moved if the stored value differs; a missing AiSetInfo or a value outside 0 to 3 changes
	 * nothing.
	 */
	private void initData() {
		AiSetInfo mAiSetInfo = camAlarmBus.getAiSetInfo(deviceId);
		if (null != mAiSetInfo) {
			int mFacePosition = mAiSetInfo.getAiFacePosition();
			if (mFacePosition == FACE_ALL) {// 全部
				mFaceAllImg.setVisibility(View.VISIBLE);
				mFaceUpBodyImg.setVisibility(View.INVISIBLE);
				mFaceWholeBodyImg.setVisibility(View.INVISIBLE);
				mFaceWhereBodyImg.setVisibility(View.INVISIBLE);
			} else if (mFacePosition == FACE_UP_BODY) {// 上半身
				mFaceAllImg.setVisibility(View.INVISIBLE);
				mFaceUpBodyImg.setVisibility(View.VISIBLE);
				mFaceWholeBodyImg.setVisibility(View.INVISIBLE);
				mFaceWhereBodyImg.setVisibility(View.INVISIBLE);
			} else if (mFacePosition == FACE_WHOLE_BODY) {// 全身
				mFaceAllImg.setVisibility(View.INVISIBLE);
				mFaceUpBodyImg.setVisibility(View.INVISIBLE);
				mFaceWholeBodyImg.setVisibility(View.VISIBLE);
				mFaceWhereBodyImg.setVisibility(View.INVISIBLE);
			} else if (mFacePosition == FACE_WHERE_BODY) {// 视野里
				mFaceAllImg.setVisibility(View.INVISIBLE);
				mFaceUpBodyImg.setVisibility(View.INVISIBLE);
				mFaceWholeBodyImg.setVisibility(View.INVISIBLE);
				mFaceWhereBodyImg.setVisibility(View.VISIBLE);
			}
		}
	}

	private void updateFaceCaptureModeNetwork(int mode) {
		// Here the dialog is shown before the lookup, so the null branch below has to dismiss it
		// again before leaving.
		showDialog();
		AiSetInfo setInfo = camAlarmBus.getAiSetInfo(deviceId);
		if (null == setInfo) {
			// Not read yet: nothing is sent, and the mark just moved is not kept.
			dismissDialog();
			ErmuApplication.showToast(R.string.record_set_time_faild);
			popBackStack();
			return;
		}
		// Only the position field is changed; the whole AiSetInfo goes out with the byte 0xff, and
		// the result arrives in onFaceAiSetInfo.
		setInfo.setAiFacePosition(mode);
		camAlarmBus.updateFaceAiSetInfo(deviceId, setInfo, (byte) 0xff);
	}

	private void showDialog() {
		// Each call builds a new dialog and keeps only that one in the field, and that is the one
		// dismissDialog closes.
		dialog = new TimedLoadingDialog(getActivity());
		dialog.show();
		dialog.setMessage(getString(R.string.dialog_obtaining));
	}

	private void dismissDialog() {
		// The field stays null until the first update, so a callback that arrives before any
		// update does not throw here.
		if (null != dialog) {
			dialog.dismiss();
		}
	}

	@Override
	public void onFaceAiSetInfo(Business business, String deviceId) {
		// The dialog is closed and all marks redrawn from getAiSetInfo whatever the result; only
		// success pops the fragment, so after a failure the user stays here and can choose again.
		dismissDialog();
		initData();
		if (business.isSuccess()) {
			popBackStack();
		}
	}

}

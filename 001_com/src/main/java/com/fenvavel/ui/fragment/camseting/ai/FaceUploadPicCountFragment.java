/*
 * Lets the user pick how many face pictures, 1 to 5, a device captures, shown as one check mark
 * among five rows. onCreateView reads the device id from the arguments set by actionInstance,
 * registers for OnFaceAiSetInfoListener callbacks on the alarm strategy object, and marks the
 * stored count through initData. A row click moves the mark, writes the chosen count into the
 * fetched AiSetInfo and sends it while a loading dialog shows. The reply reaches onFaceAiSetInfo,
 * which closes the dialog, redraws from getAiSetInfo and leaves the screen on success;
 * onDestroyView removes the listener.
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
 * 人脸抓拍张数
 * 
 */
public class FaceUploadPicCountFragment extends BaseFragment implements OnFaceAiSetInfoListener {

	private static final String INTENT_DEVICEID = "deviceId";

	/**
	 * Values read and written as the AiSetInfo face pps field; each one matches one of the five
	 * rows.
	 */
	public static final int CAPTURE_1 = 1;
	public static final int CAPTURE_2 = 2;
	public static final int CAPTURE_3 = 3;
	public static final int CAPTURE_4 = 4;
	public static final int CAPTURE_5 = 5;

	@ViewInject(R.id.upload_1_img)
	ImageView mUpload1Img;
	@ViewInject(R.id.upload_2_img)
	ImageView mUpload2Img;
	@ViewInject(R.id.upload_3_img)
	ImageView mUpload3Img;
	@ViewInject(R.id.upload_4_img)
	ImageView mUpload4Img;
	@ViewInject(R.id.upload_5_img)
	ImageView mUpload5Img;

	String deviceId;
	AlarmDataApi camAlarmBus;
	TimedLoadingDialog dialog;

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.face_uploading_sheets_txt);
	}

	/**
	 * onCreateView reads the device id back from these arguments, so the fragment must be built
	 * here; without arguments getArguments returns null.
	 */
	public static Fragment actionInstance(String deviceId) {
		FaceUploadPicCountFragment fragment = new FaceUploadPicCountFragment();
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_DEVICEID, deviceId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = super.onBaseInflateView(inflater, R.layout.fragment_upload_pic_count, container, false);
		ViewHelper.inject(this, v);

		Bundle bundle = getArguments();
		deviceId = bundle.getString(INTENT_DEVICEID);
		camAlarmBus = BusinessManager.getCamAlarmStrategy();
		// Must be registered before any update so the reply reaches onFaceAiSetInfo; onDestroyView
		// undoes it.
		camAlarmBus.registerListener(OnFaceAiSetInfoListener.class, this);

		initData();
		return v;
	}

	@OnClick({ R.id.upload_1_rl, R.id.upload_2_rl, R.id.upload_3_rl, R.id.upload_4_rl, R.id.upload_5_rl })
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

		// Each row shows its own mark, hides the other four and sends its number; for example the
		// third row sends 3.
		switch (v.getId()) {
		case R.id.upload_1_rl:
			mUpload1Img.setVisibility(View.VISIBLE);
			mUpload2Img.setVisibility(View.INVISIBLE);
			mUpload3Img.setVisibility(View.INVISIBLE);
			mUpload4Img.setVisibility(View.INVISIBLE);
			mUpload5Img.setVisibility(View.INVISIBLE);
			updateFaceNetwork(1);
			break;
		case R.id.upload_2_rl:
			mUpload1Img.setVisibility(View.INVISIBLE);
			mUpload2Img.setVisibility(View.VISIBLE);
			mUpload3Img.setVisibility(View.INVISIBLE);
			mUpload4Img.setVisibility(View.INVISIBLE);
			mUpload5Img.setVisibility(View.INVISIBLE);
			updateFaceNetwork(2);
			break;
		case R.id.upload_3_rl:
			mUpload1Img.setVisibility(View.INVISIBLE);
			mUpload2Img.setVisibility(View.INVISIBLE);
			mUpload3Img.setVisibility(View.VISIBLE);
			mUpload4Img.setVisibility(View.INVISIBLE);
			mUpload5Img.setVisibility(View.INVISIBLE);
			updateFaceNetwork(3);
			break;
		case R.id.upload_4_rl:
			mUpload1Img.setVisibility(View.INVISIBLE);
			mUpload2Img.setVisibility(View.INVISIBLE);
			mUpload3Img.setVisibility(View.INVISIBLE);
			mUpload4Img.setVisibility(View.VISIBLE);
			mUpload5Img.setVisibility(View.INVISIBLE);
			updateFaceNetwork(4);
			break;
		case R.id.upload_5_rl:
			mUpload1Img.setVisibility(View.INVISIBLE);
			mUpload2Img.setVisibility(View.INVISIBLE);
			mUpload3Img.setVisibility(View.INVISIBLE);
			mUpload4Img.setVisibility(View.INVISIBLE);
			mUpload5Img.setVisibility(View.VISIBLE);
			updateFaceNetwork(5);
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
	 * Shows the mark for a stored count of 1 to 5; a missing AiSetInfo or any other value leaves
	 * the marks as they are.
	 */
	private void initData() {
		AiSetInfo mAiSetInfo = camAlarmBus.getAiSetInfo(deviceId);
		if (null != mAiSetInfo) {
			int mFacePps = mAiSetInfo.getAiFacePps();
			if (mFacePps == CAPTURE_1) {
				mUpload1Img.setVisibility(View.VISIBLE);
			} else if (mFacePps == CAPTURE_2) {
				mUpload2Img.setVisibility(View.VISIBLE);
			} else if (mFacePps == CAPTURE_3) {
				mUpload3Img.setVisibility(View.VISIBLE);
			} else if (mFacePps == CAPTURE_4) {
				mUpload4Img.setVisibility(View.VISIBLE);
			} else if (mFacePps == CAPTURE_5) {
				mUpload5Img.setVisibility(View.VISIBLE);
			}
		}
	}

	private void updateFaceNetwork(int mCapture) {
		AiSetInfo setInfo = camAlarmBus.getAiSetInfo(deviceId);
		if (null == setInfo) {
			// Not read yet: nothing is sent, and the mark just moved is not kept.
			ErmuApplication.showToast(R.string.record_set_time_faild);
			popBackStack();
			return;
		}
		// The dialog appears only once there is a settings object to send.
		showDialog();
		setInfo.setAiFacePps(mCapture);
		// The whole AiSetInfo is passed with the byte 0xff, and the result comes back through
		// onFaceAiSetInfo.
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
		// The field stays null until the first update, so a reply that arrives before any update
		// does not throw here.
		if (null != dialog) {
			dialog.dismiss();
		}
	}

	@Override
	public void onFaceAiSetInfo(Business business, String deviceId) {
		// The dialog is closed and the mark redrawn from getAiSetInfo whatever the result; only
		// success pops the fragment, so after a failure the user stays here and can pick again.
		dismissDialog();
		initData();
		if (business.isSuccess()) {
			popBackStack();
		}
	}

}

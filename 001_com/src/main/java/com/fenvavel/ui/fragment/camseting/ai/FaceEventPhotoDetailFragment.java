/*
 * Shows one face-recognition event photo full screen with its description, name or face ID and
 * time. From here the user can download the picture, delete the event, open an info dialog or jump
 * to the alarm's recording. actionInstance packs the event and face info into arguments, and
 * initView reads them back once onCreateView has injected the views. onCreateView then registers
 * four listener types on two business strategies, and onDestroyView unregisters them. Requests go
 * out through BusinessManager and results return through the listener callbacks, which dismiss the
 * loading dialog and then pop the back stack or open the record fragment. mAlarmTime carries the
 * event time from the video click to FaceAlarmDataChanged.
 */
package com.fenvavel.ui.fragment.camseting.ai;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.cms.fenvavel.R;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.client.util.Downloader2;
import com.fenvavel.client.config.FilePaths;
import com.fenvavel.client.business.api.response.CommonResponse;
import com.fenvavel.client.listener.OnDeleteFaceEventListener;
import com.fenvavel.client.listener.OnDeleteFaceListener;
import com.fenvavel.client.listener.OnFaceAlarmDataListener;
import com.fenvavel.client.listener.OnUpdateFaceEventListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.FaceEvent;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.opensdk.lan.util.TimeZoneConverter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.record.MainRecordFragment;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.dialog.FaceUserInfoDialog;
import com.fenvavel.ui.view.dialog.ChooseHeadDialog;
import com.fenvavel.ui.view.dialog.DownloadSuccessDialog;
import com.fenvavel.ui.view.LoadingDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

public class FaceEventPhotoDetailFragment extends Fragment implements
		OnDeleteFaceEventListener, OnDeleteFaceListener,
		OnFaceAlarmDataListener, OnUpdateFaceEventListener,
		ChooseHeadDialog.ChooseHeadListener {

	@ViewInject(R.id.photo_title_txt)
	private TextView          mPhotoTitleTxt;
	@ViewInject(R.id.photo_name_txt)
	private TextView          mPhotoNameTxt;
	@ViewInject(R.id.photo_date_txt)
	private TextView          mPhotoDateTxt;
	@ViewInject(R.id.photo_img)
	private PhotoView         mPhotoImg;

	private FaceEvent         mFaceEvent;
	private FaceInfo          mFaceInfo;
	private FaceUserInfoDialog mFaceAiUserInfoDialog;

	private ChooseHeadDialog  mMoreMenuDialog;
	private LoadingDialog mCommitDialog;
	private String            mDeviceId;
	private long              mAlarmTime;
	private Handler           mHandler;

	/**
	 * Stores the event and face info as serializable arguments under "faceEvent" and "faceInfo",
	 * the keys initView reads back.
	 */
	public static Fragment actionInstance(FaceEvent faceEvent,
	                                      FaceInfo faceInfo, int requestCode) {
		FaceEventPhotoDetailFragment fragment = new FaceEventPhotoDetailFragment();

		Bundle args = new Bundle();
		args.putSerializable("faceEvent", faceEvent);
		args.putSerializable("faceInfo", faceInfo);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_face_event_photo_detail, container, false);
		// Injection must run before initView, because initView writes into the injected text and
		// photo views.
		ViewHelper.inject(this, view);
		initView();
		/** eventbus */
		BusinessManager.getCamSettingStrategy().registerListener(OnDeleteFaceEventListener.class, this);
		BusinessManager.getCamSettingStrategy().registerListener(OnUpdateFaceEventListener.class, this);
		BusinessManager.getAiFaceStrategy().registerListener(OnFaceAlarmDataListener.class, this);
		BusinessManager.getAiFaceStrategy().registerListener(OnDeleteFaceListener.class, this);
		return view;
	}

	@OnClick( {R.id.photo_back_img, R.id.photo_menu_img,
        R.id.photo_check_txt, R.id.photo_video_txt })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.photo_back_img:
				BaseFragment.popBackStack(getActivity());
				break;
			case R.id.photo_menu_img:
				// Item 1 is download and item 2 is delete, matching firstItemClick and
				// secondItemClick.
				mMoreMenuDialog.show();
				mMoreMenuDialog.setItemText(
						1,
						R.string.download_picture);
				mMoreMenuDialog.setItemText(
						2, R.string.delete);
				break;
			case R.id.photo_check_txt:
				checkFaceName(mFaceEvent);
				break;
			case R.id.photo_video_txt:
				// The event time is kept because the lookup answer carries only a boolean, and
				// FaceAlarmDataChanged still needs the time to build the record request.
				mAlarmTime = Long.valueOf(mFaceEvent.getTime());
				BusinessManager.getAiFaceStrategy().findFaceAlarmRecord(mFaceEvent.getDeviceid(), Long.valueOf(mFaceEvent.getTime()));
				break;
			default:
				break;
		}
	}

	private void initView() {
		mFaceEvent = (FaceEvent) getArguments().getSerializable("faceEvent");
		mFaceInfo = (FaceInfo) getArguments().getSerializable("faceInfo");
        // Scales the loaded bitmap to the photo view's height while keeping its aspect ratio. For
        // example, with a view 1000 high, a 400x300 bitmap is under half the height (300 < 500),
        // so the target becomes 500 high and 500 / 0.75 = 666 wide. A 1920x1080 bitmap keeps
        // height 1000 and gets width 1000 / 0.5625 = 1777.
        final Transformation transform = new Transformation() {
            @Override
            public Bitmap transform(Bitmap bitmap) {
                int imgDesiredHeight = mPhotoImg.getHeight();
                double sourceWHRatio = 0f;
                int imgDesiredWidth  = 0;
                if (bitmap.getHeight() != 0f) {
                    if (bitmap.getHeight() < imgDesiredHeight / 2) {
                        imgDesiredHeight = imgDesiredHeight / 2;
                    }
                    sourceWHRatio = (double) bitmap.getHeight() / bitmap.getWidth();
                    imgDesiredWidth = (int) (imgDesiredHeight / sourceWHRatio);
                }

                // A view that has not been laid out yet reports height 0, and in that case the
                // bitmap is returned unscaled.
                if(imgDesiredHeight == 0 || imgDesiredWidth == 0) { // 宽或高为0不进行处理
                    return bitmap;
                }

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, imgDesiredWidth, imgDesiredHeight, false);
                // Picasso requires a transformation to recycle its input whenever it returns a
                // different bitmap. createScaledBitmap may return the same instance, and that
                // instance must not be recycled.
                if(scaledBitmap != bitmap) {
                    bitmap.recycle();
                }

                return scaledBitmap;
            }

            @Override
            public String key() {
                return "transformation desiredWidth";
            }
        };

		// With no event, the texts and image stay empty and mDeviceId stays null.
		if (mFaceEvent != null) {
			mPhotoTitleTxt.setText(mFaceEvent.getDesc());
			FaceInfo faceInfo = mFaceEvent.getFaceInfo();
			String faceId = "";
			if (faceInfo != null) {
				faceId = faceInfo.getFaceId();
			}
			// When the name is empty, the label falls back to "ID:" plus the face ID. If there is
			// no face info, the label is just "ID:".
			mPhotoNameTxt.setText(TextUtils.isEmpty(mFaceEvent.getName()) ? "ID:"
			                      + faceId
			                      : mFaceEvent.getName());

			// The event time is a numeric string parsed to long, and the formatted time is
			// followed by the face_time text.
			mPhotoDateTxt.setText(TimeFormatter.formatTime(Long
					                                               .valueOf(mFaceEvent.getTime()))
					                      + getString(R.string.face_time));
			Picasso.with(getContext())
			       .load(mFaceEvent.getImage_url())
                    .transform(transform)
			       .into(mPhotoImg);

			mDeviceId = mFaceEvent.getDeviceid();
		}
		// The menu dialog is built here with two items, so it exists before any menu click reaches
		// onClick.
		mMoreMenuDialog = new ChooseHeadDialog(getContext(), 2);
		mMoreMenuDialog.setListener(this);
		mCommitDialog = new LoadingDialog(getContext());

		mPhotoImg.enable();
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		/** eventbus */
		BusinessManager.getCamSettingStrategy().unRegisterListener(OnDeleteFaceEventListener.class, this);
		BusinessManager.getCamSettingStrategy().unRegisterListener(OnUpdateFaceEventListener.class, this);
		BusinessManager.getAiFaceStrategy().unRegisterListener(OnFaceAlarmDataListener.class, this);
		BusinessManager.getAiFaceStrategy().unRegisterListener(OnDeleteFaceListener.class, this);
	}

	@Override
	public void firstItemClick() {
		mMoreMenuDialog.dismiss();
		//要做保存处理
		savePicture();
	}

	@Override
	public void secondItemClick() {
		mMoreMenuDialog.dismiss();
		//删除
		deleteFaceEvent(mFaceEvent.getEvent_id(), mFaceEvent.getDeviceid());
	}

	/**
	 * When offline, only a toast is shown and no request is sent. When online, the loading dialog
	 * is shown and onDeleteFaceEvent later dismisses it.
	 */
	private void deleteFaceEvent(String event_id, String deviceid) {
		if (!ErmuApplication.isNetworkAvailable()) {
			ErmuApplication.showToast(R.string.network_low);
		} else {
			mCommitDialog.show();
			BusinessManager.getAiFaceStrategy().deleteFaceEvent(event_id, deviceid);
		}
	}

	private void checkFaceName(FaceEvent model) {
		// The info dialog is created on first use and reused for later clicks.
		if (mFaceAiUserInfoDialog == null) {
			mFaceAiUserInfoDialog = FaceUserInfoDialog.create(getContext());
		}
		mFaceAiUserInfoDialog.setFaceEvent(model).show();
	}

	private void savePicture() {
		//保存图片
		String path = FilePaths.buildFacePath(mFaceInfo, mFaceEvent);
		Downloader2
				.create()
				.setUseHandler(true)
				.setListener(new Downloader2.DownloadListener() {
					@Override
					public void onError() {
						ErmuApplication.showToast(R.string.save_message_picture_failed);
					}

					@Override
					public void onProgress(final int progress) {
					}

					@Override
					public void onSuccessed() {
						//提示保存成功
						DownloadSuccessDialog.showFaceSuccessTip(getActivity());
					}

				})
				.download(mFaceEvent.getImage_url(), path);
	}


	/**
	 * A non-null error message marks failure. Only codes 31021 and 31354 produce a toast, so other
	 * failures close the dialog silently. Success leaves the page.
	 */
	@Override
	public void onDeleteFaceEvent(CommonResponse response) {
		mCommitDialog.dismiss();
		if (response.getErrorMsg() != null) {
			switch (response.getErrorCode()) {
				case 31021:
					ErmuApplication.showToast("网络错误");
					break;
				case 31354:
					ErmuApplication.showToast("没有权限");
					break;
			}
		} else {
			//删除成功
			BaseFragment.popBackStack(getActivity());
		}
	}

	@Override
	public void onUpdateFaceEvent(String oldName, String newName, Business business) {
		// Any successful face event update closes this page.
		if (business.isSuccess()) {
			BaseFragment.popBackStack(getActivity());
		}
	}

	@Override
	public void FaceAlarmDataChanged(boolean hasRecord) {
		if (hasRecord) {
			//有录像进入
			CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(mDeviceId);
			if (null != camLive) {
				int alarmTimeSecond = 0;
				// The stored time is cast to int seconds and converted with the camera's timezone.
				// It then overwrites mAlarmTime and is multiplied by 1000 into milliseconds for
				// the record fragment.
				alarmTimeSecond = TimeZoneConverter.convert((int) mAlarmTime, camLive.getTimezone());
				mAlarmTime = alarmTimeSecond;
				Fragment recordFragment = MainRecordFragment.actionAlarmRecord(mDeviceId, mAlarmTime * 1000);
				BaseFragment.addToBackStack(getActivity(), recordFragment, true);
				StatEvents.trackRecordMpic(getActivity());
			}
		} else {
			//提示没有录像
			ErmuApplication.showToast(R.string.no_video);
		}
	}

	@Override
	public void onDeleteFace(FaceInfo faceInfo, int status) {
		if (null != mCommitDialog && mCommitDialog.isShowing()) {
			mCommitDialog.dismiss();
		}
		if (status == 401416) { //删除成功
			BaseFragment.popBackStack(getActivity());
		}
	}
}

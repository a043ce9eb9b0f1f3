/*
 * Lets the user choose between two face capture modes for one device, stored as the AiSetInfo face
 * ori value. A value of 1 marks the "all" row and 0 marks the "pass" row. initData draws the check
 * marks from the cached settings. A tap moves the marks, writes the chosen value into the settings
 * and sends them through the cam alarm strategy behind a loading dialog. The reply redraws the
 * marks from the cache and closes the screen on success.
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

public class FaceCaptureModeFragment extends BaseFragment implements OnFaceAiSetInfoListener{
    private static final String INTENT_DEVICEID = "deviceId";
    private static final int INTENT_ORI_PASS = 0;
    private static final int INTENT_ORI_ALL = 1;

    @ViewInject(R.id.face_all_img)
    ImageView mFaceAllImg;
    @ViewInject(R.id.face_pass_img)
    ImageView mFacePassImg;

    /**
     * Holds the last face ori value read by initData. It is only used to pick which mark to show.
     */
    int faceOri;
    AlarmDataApi camAlarmBus;
    String deviceId;
    TimedLoadingDialog dialog;

    @Override
    protected void onCreateActionBar(BaseFragment parentFragment) {
        setCommonActionBar(R.string.face_capture_txt);
    }

    public static Fragment actionInstance(String deviceId) {
        Fragment fragment = new FaceCaptureModeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_DEVICEID, deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View rootView = super.onBaseInflateView(inflater, R.layout.fragment_face_capture_mode, container, false);
        ViewHelper.inject(this, rootView);
        Bundle bundle = getArguments();
        deviceId = bundle.getString(INTENT_DEVICEID);
        camAlarmBus = BusinessManager.getCamAlarmStrategy();
        // Registered before initData and before any tap can send, so every update reply reaches
        // onFaceAiSetInfo. onDestroyView removes it.
        camAlarmBus.registerListener(OnFaceAiSetInfoListener.class, this);
        initData();
        return rootView;
    }


    @OnClick({R.id.face_all_rl, R.id.face_pass_rl})
    private void onClick(View v) {
        // Offline taps only show a toast. The marks are not moved and nothing is sent.
        boolean isOnline = ErmuApplication.isNetworkAvailable();
        if (!isOnline) ErmuApplication.showToast(R.string.network_low);
        if (isOnline) {
            switch (v.getId()) {
                case R.id.face_all_rl:
                    // The marks move before the request, so they show the tapped choice while the
                    // dialog is open.
                    mFaceAllImg.setVisibility(View.VISIBLE);
                    mFacePassImg.setVisibility(View.INVISIBLE);
                    updateFaceOriNetwork(INTENT_ORI_ALL);
                    break;
                case R.id.face_pass_rl:
                    mFaceAllImg.setVisibility(View.INVISIBLE);
                    mFacePassImg.setVisibility(View.VISIBLE);
                    updateFaceOriNetwork(INTENT_ORI_PASS);
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        camAlarmBus.unRegisterListener(OnFaceAiSetInfoListener.class, this);
    }

    private void initData() {
        AiSetInfo setInfo = camAlarmBus.getAiSetInfo(deviceId);
        if (setInfo != null) {
            faceOri = setInfo.getAiFaceOri();
            // Any value other than 0 or 1 hides both marks.
            mFaceAllImg.setVisibility(faceOri == INTENT_ORI_ALL ? View.VISIBLE : View.INVISIBLE);
            mFacePassImg.setVisibility(faceOri == INTENT_ORI_PASS ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void updateFaceOriNetwork(int ori) {
        AiSetInfo setInfo = camAlarmBus.getAiSetInfo(deviceId);
        if (setInfo == null) {
            // Not read yet: nothing is sent, and the mark just moved is not kept.
            ErmuApplication.showToast(R.string.record_set_time_faild);
            popBackStack();
            return;
        }
        // The dialog is dismissed in onFaceAiSetInfo.
        showDialog();
        setInfo.setAiFaceOri(ori);
        camAlarmBus.updateFaceAiSetInfo(deviceId, setInfo, -1);
    }

    private void showDialog() {
        dialog = new TimedLoadingDialog(getActivity());
        dialog.show();
        dialog.setMessage(getString(R.string.dialog_obtaining));
    }

    private void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onFaceAiSetInfo(Business business, String msg) {
        dismissDialog();
        // Redraws the marks from whatever getAiSetInfo now returns, so after the reply they follow
        // the cache rather than the tap.
        initData();
        // Success leaves the screen. Failure keeps it open with the redrawn marks.
        if(business.isSuccess()) {
            popBackStack();
        }
    }
}

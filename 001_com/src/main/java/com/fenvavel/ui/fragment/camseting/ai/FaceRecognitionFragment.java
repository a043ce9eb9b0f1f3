/*
 * Settings screen for face recognition on one device: an on/off switch plus summaries of capture
 * mode, minimum face size and detection zone, with rows that open sub-screens. Values are read
 * from the cam alarm strategy through getFaceAiInfo and getAiSetInfo; onCreateView requests fresh
 * set info, registers three listeners and renders what is already available, and each callback
 * renders again. Toggling the switch sends the new state together with the stored mark and body
 * count, and any refused toggle flips the switch back. Opening any row except the zone row removes
 * the set-info listener, and onHiddenChanged restores it and re-renders when the screen shows
 * again.
 */
package com.fenvavel.ui.fragment.camseting.ai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.AlarmDataApi;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnConfigAlarmZoneListener;
import com.fenvavel.client.listener.OnFaceAiSetInfoListener;
import com.fenvavel.client.listener.OnUpdateFaceAiListener;
import com.fenvavel.client.model.AiSetInfo;
import com.fenvavel.client.model.AlarmFaceInfo;
import com.fenvavel.client.model.AlarmZone;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.activity.AlarmZoneSettingActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.view.SwitchButtonNew;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * Describe:人脸识别界面
 */
public class FaceRecognitionFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, OnConfigAlarmZoneListener, OnFaceAiSetInfoListener, OnUpdateFaceAiListener {

    @ViewInject(R.id.face_recognition)
    SwitchButtonNew mFaceRecognition;
    @ViewInject(R.id.face_capture_mode)
    TextView mFaceCaptureMode;
    @ViewInject(R.id.face_capture_mode_size)
    TextView mFaceCaptureModeSize;
    @ViewInject(R.id.face_capture_scope)
    TextView mFaceCaptureScope;

    private static final String INTENT_DEVICEID = "deviceId";

    String deviceId;
    AlarmDataApi camAlarmBus;
    TimedLoadingDialog dialog;
    /**
     * Stays null until set info or a zone callback arrives; the scope row does nothing while it is
     * null.
     */
    private AlarmZone mFaceDetectZone;

    /**
     * 更新actionbar
     */
    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(R.string.face_set_txt);
    }


    /**
     * 入口
     *
     * @param deviceId
     * @return
     */
    public static Fragment actionInstance(String deviceId) {
        Fragment fmg = new FaceRecognitionFragment();
        Bundle data = new Bundle();
        data.putString(INTENT_DEVICEID, deviceId);
        fmg.setArguments(data);
        return fmg;
    }

    /**
     * When the screen becomes visible again after a sub-screen, the set-info listener removed in
     * OnClick is added back and both sections are redrawn from stored data.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            camAlarmBus.registerListener(OnFaceAiSetInfoListener.class, this);
            initFaceAiInfo();
            initFaceAiSetInfo();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onBaseInflateView(inflater, R.layout.fragment_face_recognition, container, false);
        ViewHelper.inject(this, view);
        // The loading dialog is closed by onFaceAiSetInfo when the requested set info arrives.
        showDialog();
        deviceId = getArguments().getString(INTENT_DEVICEID);
        mFaceRecognition.setOnCheckedChangeListener(this);
        camAlarmBus = BusinessManager.getCamAlarmStrategy();
        camAlarmBus.getFaceAiSetInfo(deviceId);
        //注册监听
        camAlarmBus.registerListener(OnUpdateFaceAiListener.class, this);
        camAlarmBus.registerListener(OnFaceAiSetInfoListener.class, this);
        BusinessManager.getAiFaceStrategy().registerListener(OnConfigAlarmZoneListener.class, this);
        // Stored values are drawn at once; if nothing is stored yet the views keep their layout
        // defaults until the callbacks arrive.
        initFaceAiInfo();
        initFaceAiSetInfo();
        return view;
    }

    /**
     * 初始化人脸识别
     *
     */
    private void initFaceAiInfo() {
        // With no stored info the switch is left as it is.
        AlarmFaceInfo aiInfo = camAlarmBus.getFaceAiInfo(deviceId);
        if (aiInfo != null) {
            if (aiInfo.isSupportAi()) {
                // The discern value is a string, so Integer.valueOf throws NumberFormatException
                // if it is not numeric. -1 disables the switch, 1 turns it on, and any other
                // number, e.g. 0, enables it in the off state.
                int discern = Integer.valueOf(aiInfo.getAiFaceDiscern());
                if (discern == -1) {
                    mFaceRecognition.setEnabled(false);
                } else {
                    mFaceRecognition.setEnabled(true);
                    mFaceRecognition.setSwitchOn(discern == 1 ? true : false);
                }
            } else {
                mFaceRecognition.setEnabled(false);
            }
        }
    }

    /**
     * 初始化人脸识别子项，比如抓拍模式，大小，区域
     * 有信息则显示，否则不显示
     */
    private void initFaceAiSetInfo() {
        AiSetInfo aiSetInfo = camAlarmBus.getAiSetInfo(deviceId);
        if (aiSetInfo != null) {
            int mode = aiSetInfo.getAiFaceOri();
            int width = aiSetInfo.getAiFaceMinWidth();
            int height = aiSetInfo.getAiFaceMinHeight();
            mFaceDetectZone = new AlarmZone(aiSetInfo.getAiDetectZone());

            // A negative mode clears the text; 0 shows the pass text and any positive mode shows
            // the other text.
            if (mode >= 0) {
                String strMode = "";
                if (mode == 0) {
                    strMode = getResources().getString(R.string.face_capture_pass_txt);
                } else {
                    strMode = getResources().getString(R.string.face_capture_your_face_txt);
                }
                mFaceCaptureMode.setText(strMode);
            } else {
                mFaceCaptureMode.setText("");
            }

            // Both sizes positive give "width*height" plus the pixel suffix, e.g. 80 and 100 give
            // "80*100"; both zero show a fixed default text; a mixed pair such as 0 and 80 clears
            // the text.
            if (width > 0 && height > 0) {
                String px = getResources().getString(R.string.face_px);
                mFaceCaptureModeSize.setText(width + "*" + height + px);
            } else if (width == 0 && height == 0) {
                mFaceCaptureModeSize.setText(R.string.face_65_80_txt);
            } else {
                mFaceCaptureModeSize.setText("");
            }

            // Zone data is checked as a string of "0" and "1": only a mix of both, such as "1100",
            // counts as a custom zone; "1111", "0000" or an empty string show the whole-area text.
            if (mFaceDetectZone.getZoneData().contains("1") && mFaceDetectZone.getZoneData().contains("0")) {
                mFaceCaptureScope.setText(R.string.custom_zone);
            } else {
                mFaceCaptureScope.setText(R.string.all_zone);
            }
        }
    }

    @OnClick({R.id.face_capture_scope_rl, R.id.face_capture_mode_rl, R.id.face_capture_mode_size_rl, R.id.developer_option})
    private void OnClick(View view) {
        // Every row except the zone row opens a sub-screen here, so set-info callbacks sent while
        // that sub-screen is open are not handled by this screen until onHiddenChanged registers
        // again.
        if (view.getId() != R.id.face_capture_scope_rl) {
            camAlarmBus.unRegisterListener(OnFaceAiSetInfoListener.class, this);
        }
        switch (view.getId()) {
            case R.id.face_capture_scope_rl:
                if (mFaceDetectZone != null) {
                    // The new zone is not returned here; it arrives later through
                    // onConfigAlarmZone.
                    AlarmZoneSettingActivity.start(getContext(), deviceId, mFaceDetectZone, 2);
                }
                break;
            case R.id.face_capture_mode_rl:
                Fragment fmg = FaceCaptureModeFragment.actionInstance(deviceId);
                addToBackStack(getActivity(), fmg);
                break;
            case R.id.face_capture_mode_size_rl:
                fmg = FaceCaptureSizeFragment.actionInstance(deviceId);
                addToBackStack(getActivity(), fmg);
                break;
            case R.id.developer_option:
                fmg = FaceDeveloperFragment.actionInstance(deviceId);
                addToBackStack(getActivity(), fmg);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Offline, isNetworkConn has already flipped the switch back, so nothing is sent.
        if (!isNetworkConn(isChecked)) return;
        switch (buttonView.getId()) {
            case R.id.face_recognition:
                AlarmFaceInfo aiInfo = camAlarmBus.getFaceAiInfo(deviceId);
                // Without stored info there is no mark or body count to send with the new state.
                if (aiInfo == null) {
                    // Not read yet: nothing is sent, so the switch goes back.
                    mFaceRecognition.setSwitchOn(!isChecked);
                    ErmuApplication.showToast(R.string.record_set_time_faild);
                    break;
                }
                showUpdateDialog();
                // The switch state is sent as "1" or "0"; onUpdateFaceAi then redraws the switch
                // from stored info, so the shown state follows what was saved.
                camAlarmBus.updateCamFaceAiInfo(deviceId, isChecked ? "1" : "0", aiInfo.getAiFaceMark(), aiInfo.getBodyCount().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All three listeners added in onCreateView are removed together.
        camAlarmBus.unRegisterListener(OnUpdateFaceAiListener.class, this);
        camAlarmBus.unRegisterListener(OnFaceAiSetInfoListener.class, this);
        BusinessManager.getAiFaceStrategy().unRegisterListener(OnConfigAlarmZoneListener.class, this);
    }

    /**
     * 请求更新回调
     *
     * @param business
     */
    @Override
    public void onUpdateFaceAi(Business business) {
        // Redrawing from stored info replaces the state the user toggled with the saved one.
        dismissDialog();
        initFaceAiInfo();
    }

    /**
     * 请求回调，包括获取和设置
     *
     * @param business
     * @param deviceId
     */
    @Override
    public void onFaceAiSetInfo(Business business, String deviceId) {
        dismissDialog();
        initFaceAiSetInfo();
    }

    /**
     * Each call makes a new dialog and overwrites the field, so dismissDialog closes only the most
     * recent one.
     */
    private void showDialog() {
        dialog = new TimedLoadingDialog(getActivity());
        dialog.show();
        dialog.setMessage(getString(R.string.dialog_obtaining));
    }

    private void showUpdateDialog() {
        dialog = new TimedLoadingDialog(getActivity());
        dialog.show();
        dialog.setMessage(getString(R.string.dialog_commit));
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 检查网络
     */
    private boolean isNetworkConn(boolean isChecked) {
        boolean isNetworkConnected = ErmuApplication.isNetworkAvailable();
        if (!isNetworkConnected) {
            ErmuApplication.showToast(R.string.network_low);
        }
        if (!isNetworkConnected) {
            mFaceRecognition.setSwitchOn(!isChecked);
        }
        return isNetworkConnected;
    }

    /**
     * 设置回调
     *
     * @param deviceId
     * @param business
     */
    @Override
    public void onConfigAlarmZone(String deviceId, Business business) {
        // On success the message holds the new zone string and the scope text follows the same
        // mixed-values rule as initFaceAiSetInfo; a null or failed result keeps the old zone and
        // text.
        if (business != null && business.isSuccess()) {
            mFaceDetectZone = new AlarmZone(business.getMessage());
            if (mFaceDetectZone.getZoneData().contains("1") && mFaceDetectZone.getZoneData().contains("0")) {
                mFaceCaptureScope.setText(R.string.custom_zone);
            } else {
                mFaceCaptureScope.setText(R.string.all_zone);
            }
        }

    }
}

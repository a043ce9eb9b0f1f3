/*
 * Lets the user pick the minimum face size the device captures, as width by height. There are
 * three presets (65*80, 75*90 and 150*180), or a custom size entered on FaceCaptureCustomFragment.
 * initData reads the cached AiSetInfo and marks the matching preset with its distance tip, or
 * shows the stored pair as custom text. A preset tap updates the marks at once and sends the new
 * width and height through the cam alarm strategy behind a loading dialog. The reply only
 * dismisses the dialog and redraws from the cache, so this screen stays open.
 */
package com.fenvavel.ui.fragment.camseting.ai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public class FaceCaptureSizeFragment extends BaseFragment implements OnFaceAiSetInfoListener {

    private static final String INTENT_DEVICEID = "deviceId";

    @ViewInject(R.id.face_65_80_img)
    ImageView mFace6580Img;
    @ViewInject(R.id.face_75_90_img)
    ImageView mFace7590Img;
    @ViewInject(R.id.face_150_180_img)
    ImageView mFace150180Img;
    @ViewInject(R.id.face_custom_size)
    TextView mFaceCustomSize;
    @ViewInject(R.id.face_size_tip)
    TextView mFaceSizeTip;

    AlarmDataApi camAlarmBus;
    String deviceId;
    TimedLoadingDialog dialog;

    @Override
    protected void onCreateActionBar(BaseFragment parentFragment) {
        setCommonActionBar(R.string.face_capture_little_txt);
    }

    public static Fragment actionInstance(String deviceId) {
        Fragment fragment = new FaceCaptureSizeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_DEVICEID, deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores the listener removed in onClick before the custom screen opened. It also
        // redraws from the cache, which may now hold a size saved on that screen.
        if (!hidden) {
            camAlarmBus.registerListener(OnFaceAiSetInfoListener.class, this);
            initData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View rootView = super.onBaseInflateView(inflater, R.layout.fragment_face_capture_size, container, false);
        ViewHelper.inject(this, rootView);
        Bundle bundle = getArguments();
        deviceId = bundle.getString(INTENT_DEVICEID);
        camAlarmBus = BusinessManager.getCamAlarmStrategy();
        // Registered here and again in onHiddenChanged. onDestroyView and the custom-row tap
        // remove it.
        camAlarmBus.registerListener(OnFaceAiSetInfoListener.class, this);
        initData();
        return rootView;
    }

    @OnClick({R.id.face_70_rl, R.id.face_80_rl, R.id.face_90_rl, R.id.face_custom_rl})
    private void onClick(View v) {
        // Offline taps only show a toast. Marks, texts and settings stay as they are.
        boolean isOnline = ErmuApplication.isNetworkAvailable();
        if (!isOnline) ErmuApplication.showToast(R.string.network_low);
        if (isOnline) {
            switch (v.getId()) {
                // Row ids and image names differ. face_70_rl drives the 65*80 image, face_80_rl
                // the 75*90 one, and face_90_rl the 150*180 one.
                case R.id.face_70_rl:
                    mFace6580Img.setVisibility(View.VISIBLE);
                    mFace7590Img.setVisibility(View.INVISIBLE);
                    mFace150180Img.setVisibility(View.INVISIBLE);
                    mFaceSizeTip.setText(R.string.face_distance_8_txt);
                    // Clearing the custom text means the custom screen, if opened next, gets an
                    // empty size and starts with blank fields.
                    mFaceCustomSize.setText("");
                    updateFaceCaptureSizeNetwork(65, 80);
                    break;
                case R.id.face_80_rl:
                    mFace6580Img.setVisibility(View.INVISIBLE);
                    mFace7590Img.setVisibility(View.VISIBLE);
                    mFace150180Img.setVisibility(View.INVISIBLE);
                    mFaceSizeTip.setText(R.string.face_distance_6_txt);
                    mFaceCustomSize.setText("");
                    updateFaceCaptureSizeNetwork(75, 90);
                    break;
                case R.id.face_90_rl:
                    mFace6580Img.setVisibility(View.INVISIBLE);
                    mFace7590Img.setVisibility(View.INVISIBLE);
                    mFace150180Img.setVisibility(View.VISIBLE);
                    mFaceSizeTip.setText(R.string.face_distance_3_txt);
                    mFaceCustomSize.setText("");
                    updateFaceCaptureSizeNetwork(150, 180);
                    break;
                case R.id.face_custom_rl:
                    // Removed here so replies to the custom screen's save do not reach this
                    // fragment's onFaceAiSetInfo. onHiddenChanged registers it again.
                    camAlarmBus.unRegisterListener(OnFaceAiSetInfoListener.class, this);
                    // Passes the shown custom text, for example "100*120". The custom screen only
                    // checks that it is non-empty before prefilling, and after a preset tap it is
                    // empty.
                    String size = mFaceCustomSize.getText().toString().trim();
                    addToBackStack(FaceCaptureCustomFragment.actionInstance(deviceId, size));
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
            int width = setInfo.getAiFaceMinWidth();
            int height = setInfo.getAiFaceMinHeight();
            // A stored 0*0 is drawn as the 65*80 preset, with its distance tip.
            if ((width == 65 && height == 80) || (width == 0 && height == 0)) {
                mFace6580Img.setVisibility(View.VISIBLE);
                mFace7590Img.setVisibility(View.INVISIBLE);
                mFace150180Img.setVisibility(View.INVISIBLE);
                mFaceSizeTip.setText(R.string.face_distance_8_txt);
            } else if (width == 75 && height == 90) {
                mFace6580Img.setVisibility(View.INVISIBLE);
                mFace7590Img.setVisibility(View.VISIBLE);
                mFace150180Img.setVisibility(View.INVISIBLE);
                mFaceSizeTip.setText(R.string.face_distance_6_txt);
            } else if (width == 150 && height == 180) {
                mFace6580Img.setVisibility(View.INVISIBLE);
                mFace7590Img.setVisibility(View.INVISIBLE);
                mFace150180Img.setVisibility(View.VISIBLE);
                mFaceSizeTip.setText(R.string.face_distance_3_txt);
            } else {
                // Any other pair, for example width 100 and height 120, leaves all three marks
                // hidden. It shows "100*120" as the custom text and reuses the tip of the 65*80
                // preset.
                mFace6580Img.setVisibility(View.INVISIBLE);
                mFace7590Img.setVisibility(View.INVISIBLE);
                mFace150180Img.setVisibility(View.INVISIBLE);
                mFaceCustomSize.setText(width + "*" + height);
                mFaceSizeTip.setText(R.string.face_distance_8_txt);
            }
        }
    }

    private void updateFaceCaptureSizeNetwork(int width, int height) {
        AiSetInfo setInfo = camAlarmBus.getAiSetInfo(deviceId);
        if (setInfo == null) {
            // Not read yet: nothing is sent, and the mark just moved is not kept.
            ErmuApplication.showToast(R.string.record_set_time_faild);
            popBackStack();
            return;
        }
        // The dialog is dismissed in onFaceAiSetInfo.
        showDialog();
        setInfo.setAiFaceMinHeight(height);
        setInfo.setAiFaceMinWidth(width);
        camAlarmBus.updateFaceAiSetInfo(deviceId, setInfo, -1);
    }

    private void showDialog() {
        dialog = new TimedLoadingDialog(getActivity());
        dialog.show();
        dialog.setMessage(getString(R.string.dialog_commit_text));
    }

    private void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onFaceAiSetInfo(Business business, String msg) {
        // Unlike the other face setting screens, there is no popBackStack here. Success or
        // failure, the reply dismisses the dialog and initData redraws from whatever getAiSetInfo
        // now returns. msg is not used.
        dismissDialog();
        initData();
    }
}

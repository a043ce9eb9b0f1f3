/*
 * Shows a summary of a device's face-recognition settings and sends each settings row to its own
 * editing screen. The device id arrives in the arguments bundle built by actionInstance. It is
 * read in onCreateView and then passed to every child screen and to the record-strategy lookup.
 * initData fills the four summary rows from the AiSetInfo held by the alarm strategy, and runs
 * again whenever the fragment becomes visible. The local-storage row starts a card-and-NAS lookup,
 * whose answer returns through onCardAndNas; that callback closes the loading dialog and then
 * opens the local storage screen or shows a connection-failure notice.
 */
package com.fenvavel.ui.fragment.camseting.ai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.AlarmDataApi;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.listener.OnCardAndNasListener;
import com.fenvavel.client.model.AiSetInfo;
import com.fenvavel.client.util.Logger;
import com.fenvavel.opensdk.lan.model.CardInforResult;
import com.fenvavel.opensdk.lan.model.ErrorCode;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.local.FaceLocalStoragePicFragment;
import com.fenvavel.ui.view.CommonDialog;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * Receives lookup results as an OnCardAndNasListener; it registers with the record strategy when
 * shown or when a lookup is started, and unregisters when hidden or when its view is destroyed.
 */
public class FaceDeveloperFragment extends BaseFragment implements OnCardAndNasListener {

    /**
     * Bundle key written by actionInstance and read back in onCreateView; both must use the same
     * key or deviceId comes back null.
     */
    private static final String INTENT_DEVICEID = "deviceId";
    @ViewInject(R.id.reliability_score)
    TextView mReliabilityScore;
    @ViewInject(R.id.capture_mode)
    TextView mCaptureMode;
    @ViewInject(R.id.capture_count)
    TextView mCaptureCount;
    @ViewInject(R.id.storage_open)
    TextView mStorageOpen;
    /**
     * Assigned in onCreateView before its initData call; initData reads the device's AiSetInfo
     * from it.
     */
    AlarmDataApi camAlarmBus;
    String deviceId;
    /**
     * Set to true only when a lookup fails with NETEXCEPT; otherwise it is only written to the
     * log.
     */
    private boolean isSameNetwork = false;
    /**
     * Holds the last successful lookup result, which is also handed to the local storage screen.
     */
    private CardInforResult cardInfor;

    /**
     * A new loading dialog is created on each local-storage tap; onCardAndNas dismisses the
     * current one when a result arrives.
     */
    private TimedLoadingDialog cusNetDialog;

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(R.string.face_develop_selection_txt);
    }

    /**
     * Callers must use this factory, because a fragment created without arguments makes
     * getArguments() return null in onCreateView.
     */
    public static Fragment actionInstance(String deviceId) {
        FaceDeveloperFragment fragment = new FaceDeveloperFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_DEVICEID, deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible reloads the rows from the current AiSetInfo and registers for lookup
        // results again; hiding unregisters so results stop reaching this screen.
        if (!hidden) {
            initData();
            BusinessManager.getMineRecordStrategy().registerListener(OnCardAndNasListener.class, this);
        } else {
            BusinessManager.getMineRecordStrategy().unRegisterListener(OnCardAndNasListener.class, this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View container_view = super.onBaseInflateView(inflater, R.layout.fragment_face_developer, container, false);
        ViewHelper.inject(this, container_view);

        // Must be read before initData, which looks up the settings by this id.
        deviceId = getArguments().getString(INTENT_DEVICEID);
        camAlarmBus = BusinessManager.getCamAlarmStrategy();
        initData();
        return container_view;
    }

    @OnClick({R.id.reliability_rl, R.id.upload_capture_mode_rl, R.id.upload_capture_count_rl, R.id.local_storage_rl, R
            .id.host_configuration_rl})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.reliability_rl: //可靠分数设置
                Fragment serviceFragment = FaceReliabilityFragment.actionInstance(deviceId);
                addToBackStack(getActivity(), serviceFragment);
                break;
            case R.id.upload_capture_mode_rl: //抓拍方式设置
                Fragment uploadFragment = FaceUploadPicModeFragment.actionInstance(deviceId);
                addToBackStack(getActivity(), uploadFragment);
                break;
            case R.id.upload_capture_count_rl: //每分钟抓拍人脸张数
                Fragment countFragment = FaceUploadPicCountFragment.actionInstance(deviceId);
                addToBackStack(getActivity(), countFragment);
                break;
            // Unlike the other rows, this one needs card and NAS details first: it asks the record
            // strategy for them, registers for the answer and shows a loading dialog until
            // onCardAndNas runs.
            case R.id.local_storage_rl: //本地存储设置
                BusinessManager.getMineRecordStrategy().findCardAndNasInfo(deviceId);
                BusinessManager.getMineRecordStrategy().registerListener(OnCardAndNasListener.class, this);
                cusNetDialog = new TimedLoadingDialog(getActivity());
                cusNetDialog.show();
                cusNetDialog.setMessage(getString(R.string.setting_net_loading_text));
                break;
            case R.id.host_configuration_rl: //主机配置
                Fragment configFragment = FaceHostConfigFragment.actionInstance(deviceId);
                addToBackStack(getActivity(), configFragment);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnCardAndNasListener.class, this);
    }

    /**
     * When no AiSetInfo is cached for the device, nothing is changed and the rows keep their
     * current text.
     */
    private void initData() {
        AiSetInfo aiSetInfo = camAlarmBus.getAiSetInfo(deviceId);
        if (aiSetInfo != null) {
            int aiFaceReliability = aiSetInfo.getAiFaceReliability(); //可靠度
            int aiFacePosition = aiSetInfo.getAiFacePosition(); //抓拍模式
            int aiFacePps = aiSetInfo.getAiFacePps(); //每分钟抓拍张数
            int aiStorage = aiSetInfo.getAiStorage(); //云存储状态
            // A negative reliability leaves the existing text in place.
            if (aiFaceReliability >= 0) //可靠度
                mReliabilityScore.setText("" + aiFaceReliability);

            // Positions 0 to 3 each join the face_only prefix with a capture label; for example, 2
            // gives face_only followed by face_upload_whole_txt. Any other value leaves mode
            // empty, which clears the row.
            String mode = "";
            if (aiFacePosition == 0) { //抓拍人脸部
                mode = getResources().getString(R.string.face_only) + getResources().getString(R.string
                        .face_upload_face_txt);
            } else if (aiFacePosition == 1) { //抓拍上半身
                mode = getResources().getString(R.string.face_only) + getResources().getString(R.string
                        .face_upload_up_txt);
            } else if (aiFacePosition == 2) { //抓拍全身
                mode = getResources().getString(R.string.face_only) + getResources().getString(R.string
                        .face_upload_whole_txt);
            } else if (aiFacePosition == 3) { //标注(截取人脸框)
                mode = getResources().getString(R.string.face_only) + getResources().getString(R.string
                        .face_upload_mark_txt);
            }
            mCaptureMode.setText(mode);

            // Only rates 1 to 5 map to a label; any other value keeps the row's current text.
            if (aiFacePps == 1) { //1张/分钟 1~5
                mCaptureCount.setText(R.string.face_upload_1_txt);
            } else if (aiFacePps == 2) { //2张/分钟
                mCaptureCount.setText(R.string.face_upload_2_txt);
            } else if (aiFacePps == 3) { //3张/分钟
                mCaptureCount.setText(R.string.face_upload_3_txt);
            } else if (aiFacePps == 4) { //4张/分钟
                mCaptureCount.setText(R.string.face_upload_4_txt);
            } else if (aiFacePps == 5) { //5张/分钟
                mCaptureCount.setText(R.string.face_upload_5_txt);
            }

            // Only 0 counts as not configured; every other value, negatives included, shows the
            // cloud-open label.
            mStorageOpen.setText(aiStorage == 0 ? (getString(R.string.face_no_config)) : getString(R.string
                    .fenvavel_cloud_open)); //aiStorage:0无云服务，>0有云服务
        }
    }

    @Override
    public void onCardAndNas(ErrorCode errorCode, CardInforResult infor) {
        // The dialog is null if no local-storage tap has happened yet, so the check avoids
        // dismissing nothing.
        if (cusNetDialog != null) {
            cusNetDialog.dismiss();
        }
        // Only SUCCESS and NETEXCEPT change the screen; any other code just closes the dialog and
        // logs.
        if (errorCode == ErrorCode.SUCCESS) {
            cardInfor = infor;
            jumpToRecordSetInSameNet(cardInfor);
        } else if (errorCode == errorCode.NETEXCEPT) {
            isSameNetwork = true;
            showCardConnFailed();
        }
        Logger.log("setting-onCardAndNa:" + isSameNetwork);
    }

    /**
     * Single-button notice that ignores taps outside it, so it stays open until its button is
     * tapped.
     */
    private void showCardConnFailed() {

        final CommonDialog dialog = new CommonDialog(getActivity());
        String title = getString(R.string.setting_local_record_tile);
        String content = getString(R.string.setting_local_record_content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText(title);
        dialog.setContent(content);
        dialog.setRightText(getString(R.string.clip_i_know)).setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Opens the local storage screen with the lookup result, passing false as the third argument.
     */
    private void jumpToRecordSetInSameNet(CardInforResult infor) {

        Fragment fragment = FaceLocalStoragePicFragment.actionInstance(deviceId, infor, false);
        addToBackStack(getActivity(), fragment);
    }

}

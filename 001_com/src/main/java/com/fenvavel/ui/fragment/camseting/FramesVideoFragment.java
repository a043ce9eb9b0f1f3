/*
 * Builds a camera settings list with four rows. Rows 0 and 3 are switches, for image flip and NC
 * status; rows 1 and 2 open the night and audio-level screens. On view creation it registers five
 * setting listeners, asks the strategy to sync camera status and builds the list from the shared
 * attrs object. Later, status replies and NC results rebuild rows 0 and 3 from the cached
 * CamStatus through updateData. A switch toggle sends its request behind a loading dialog when the
 * network is up, and otherwise flips the row back locally. Every result callback dismisses the
 * dialog that the toggle created.
 */
package com.fenvavel.ui.fragment.camseting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cms.fenvavel.R;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamDeviceApi2;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnCamSettingListener;
import com.fenvavel.client.listener.OnSetDevAudioListener;
import com.fenvavel.client.listener.OnSetDevInvertListener;
import com.fenvavel.client.listener.OnSetDevLightListener;
import com.fenvavel.client.listener.OnSetDevNcStatusListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamStatus;
import com.fenvavel.client.model.constant.CamSettingType;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.maiml.library.BaseItemLayout;
import com.maiml.library.config.Mode;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 画面视频Fragment
 */
public class FramesVideoFragment extends BaseFragment implements OnCamSettingListener, OnSetDevAudioListener,
        OnSetDevInvertListener, OnSetDevLightListener, OnSetDevNcStatusListener, BaseItemLayout.a_2, BaseItemLayout.b_2 {
    private static final String INTENT_DEVICEID = "deviceId";

    @ViewInject(R.id.baseitemlayout)
    BaseItemLayout itemlayout;

    private String deviceId;
    private TimedLoadingDialog dialog;
    /**
     * One config object is shared for the whole view lifetime. initData builds it, and updateData
     * and onChecked change it and reapply it with update().
     */
    private com.maiml.library.config.b_2 attrs = new com.maiml.library.config.b_2();

    public static Fragment actionInstance(FragmentActivity activity, String deviceId) {
        Fragment fragment = new FramesVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_DEVICEID, deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment baseFragment) {
        setCommonActionBar(R.string.setting_frames_video);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onBaseInflateView(inflater, R.layout.fragment_frames_video, container, false);
        ViewHelper.inject(this, v);

        deviceId = getArguments().getString(INTENT_DEVICEID);
        CamDeviceApi2 business = BusinessManager.getCamSettingStrategy();
        business.registerListener(OnCamSettingListener.class, this);
        business.registerListener(OnSetDevLightListener.class, this);
        business.registerListener(OnSetDevAudioListener.class, this);
        business.registerListener(OnSetDevInvertListener.class, this);
        // The listeners are registered before syncCamStatus, so the STATUS reply can reach
        // onCamSetting.
        business.registerListener(OnSetDevNcStatusListener.class, this);

        // 同步设备状态
        business.syncCamStatus(deviceId);

        itemlayout.setOnBaseItemClick(this);
        itemlayout.setOnSwitchClickListener(this);
        // The list is first built without device state. Switch values are filled in later by
        // updateData, once the sync reply arrives.
        initData();
        return v;
    }

    private void initData() {
        boolean isLanMode = !BusinessManager.getMineCamStrategy().isConnectAsLYY(deviceId) && ApiRoute.isLanMode();
        // The order of this list fixes the row indexes 0 to 3 that onItemClick, onChecked and
        // updateData depend on.
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.fenvavel_switch));
        list.add(getString(R.string.fenvavel_night_sun));
        list.add(getString(R.string.fenvavel_camera_no_voice));
        list.add(getString(R.string.fenvavel_camera_nc_status));

        // Indexes 0 and 3, paired with Mode.SWITCH_BOTTON here, are the tags onChecked handles.
        // Indexes 1 and 2 are the rows onItemClick opens.
        attrs.a(list).e(0, 12).e(2, 12)
                .a(Mode.ARROW)
                .a(0, Mode.SWITCH_BOTTON).a(3, Mode.SWITCH_BOTTON)
                .c(0, Color.WHITE).c(3, Color.WHITE)
                .b(1, 12).b(3, 12).k(R.drawable.setting_back_img)
                .a(R.drawable.switch_bottom, R.drawable.switch_frame, R.drawable.switch_mask, R.drawable.switch_btn_pressed, R.drawable.switch_btn_pressed)
                .j(12);

        // create() builds the rows once. Later changes go through update().
        itemlayout.setConfigAttrs(attrs).create();
    }

    private void updateData() {
        CamStatus camstatus = BusinessManager.getCamSettingStrategy().getCamStatus(deviceId);
        // A missing status gives 0, and a status with isInvert() true gives 1.
        int invert = camstatus == null ? 0 : camstatus.isInvert() ? 1 : 0;
        int ncStatus = camstatus == null ? 0 : camstatus.getNc();
        attrs.c(0, invert);
        attrs.c(3, ncStatus);
        // A missing status or getNc() below zero passes true and 0 for index 3. For example,
        // getNc() of -1 gives true and 0, while getNc() of 1 gives false and 12.
        attrs.a(3, camstatus == null || camstatus.getNc() < 0);
        attrs.b(3, (camstatus != null && camstatus.getNc() >= 0) ? 12 : 0);
        itemlayout.setConfigAttrs(attrs).update();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the same five listener types that onCreateView registered.
        CamDeviceApi2 business = BusinessManager.getCamSettingStrategy();
        business.unRegisterListener(OnCamSettingListener.class, this);
        business.unRegisterListener(OnSetDevLightListener.class, this);
        business.unRegisterListener(OnSetDevInvertListener.class, this);
        business.unRegisterListener(OnSetDevAudioListener.class, this);
        business.unRegisterListener(OnSetDevNcStatusListener.class, this);
    }

    @Override
    public void onSetDevInvert(Business business, boolean inver) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // On failure only a toast is shown. The switch row is not reverted here.
        if (!business.isSuccess()) {
            ErmuApplication.showToast(getString(R.string.network_low) + "(" + business.getErrorCode() + ")");
            StatEvents.trackDownloadCloudTime(getActivity(), StatEvents.imageTurnoverFail);
        }
    }

    @Override
    public void onSetDevLight(Business business, boolean on) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (!business.isSuccess()) {
            ErmuApplication.showToast(getString(R.string.network_low) + "(" + business.getErrorCode() + ")");
        } else {
            StatEvents.trackDownloadCloudTime(getActivity(), StatEvents.statusFail);
        }
    }

    @Override
    public void onSetDevAudio(Business business, boolean on) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (!business.isSuccess()) {
            ErmuApplication.showToast(getString(R.string.network_low) + "(" + business.getErrorCode() + ")");
        } else {
            StatEvents.trackDownloadCloudTime(getActivity(), StatEvents.camAudioFail);
        }
    }

    @Override
    public void onSetDevNcStatus(Business business, boolean nc) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (!business.isSuccess()) {
            ErmuApplication.showToast(getString(R.string.network_low) + "(" + business.getErrorCode() + ")");
        }
        // updateData runs whether or not the call succeeded, so row 3 is redrawn from the cached
        // status.
        updateData();
    }

    @Override
    public void onCamSetting(CamSettingType type, String cameraId, Business business) {
        // Events for other cameras and for other setting types are ignored, and they leave the
        // dialog open.
        if (deviceId.equals(cameraId) && type == CamSettingType.STATUS) {
            if (dialog != null) {
                dialog.dismiss();
            }
            updateData();
        }
    }

    /**
     * Only rows 1 and 2 navigate. Taps on switch rows 0 and 3 fall through with no action.
     */
    @Override
    public void onItemClick(int index) {
        // 1: 夜视补光 2: 禁音效
        switch (index) {
            case 1:
                addToBackStack(CamNightFragment.actionInstance(getActivity(), deviceId));
                break;
            case 2:
                addToBackStack(CamAudioLevelFragment.actionInstance(getActivity(), deviceId));
                break;
        }
    }

    @Override
    public void onChecked(View view, int tag, boolean isChecked) {
        // Network availability is checked once per toggle.
        boolean isNetConnected = ErmuApplication.isNetworkAvailable();
        // 0: 上下翻转 3: NC状态; 无网络时恢复开关原状态
        switch (tag) {
            case 0:
                if (isNetConnected) {
                    // Replaces the dialog field. The result callback dismisses whichever dialog
                    // was last stored there.
                    dialog = new TimedLoadingDialog(getActivity());
                    dialog.setMessage(getString(R.string.dialog_commit));
                    dialog.show();
                    BusinessManager.getCamSettingStrategy().setDevInvert(deviceId, isChecked);
                    StatEvents.trackDownloadCloudTime(getActivity(), isChecked ? StatEvents.imageTurnoverOn:StatEvents.imageTurnoverOff);
                } else {
                    ErmuApplication.showToast(getResources().getString(R.string.network_low));
                    // Turning the switch on with no network passes 0 here, the opposite of
                    // isChecked, so the row goes back to its earlier value.
                    attrs.c(0, isChecked ? 0 : 1);
                    itemlayout.setConfigAttrs(attrs).update();
                }
                break;
            case 3:
                if (isNetConnected) {
                    dialog = new TimedLoadingDialog(getActivity());
                    dialog.setMessage(getString(R.string.dialog_commit));
                    dialog.show();
                    // The result arrives in onSetDevNcStatus, which dismisses this dialog and
                    // refreshes row 3.
                    BusinessManager.getCamSettingStrategy().setNcStatus(deviceId, isChecked);
                } else {
                    ErmuApplication.showToast(getResources().getString(R.string.network_low));
                    attrs.c(3, isChecked ? 0 : 1);
                    itemlayout.setConfigAttrs(attrs).update();
                }
                break;
        }
    }
}

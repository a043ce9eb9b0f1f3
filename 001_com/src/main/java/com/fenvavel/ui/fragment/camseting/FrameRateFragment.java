/*
 * Shows a camera's two frame-rate choices and lets the user switch between them. On view creation
 * it shows the cached live rate, then asks the device for its current rate behind a loading
 * dialog. Clicking the other choice sends the new rate and updates the icons right away. The get
 * and set replies come back through the listener callbacks registered here and unregistered in
 * onDestroyView. A failed set reverts the icons to the last confirmed rate, and a successful set
 * pops the fragment.
 */
package com.fenvavel.ui.fragment.camseting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamDeviceApi2;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnGetCamFrameRateListener;
import com.fenvavel.client.listener.OnSetCamFrameRateListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.LiveAndRecordBitLevel;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 帧率Fragment
 */
public class FrameRateFragment extends BaseFragment implements View.OnClickListener, OnGetCamFrameRateListener, OnSetCamFrameRateListener {
    /**
     * Argument key written by actionInstance and read back in onCreateView.
     */
    private static final String INTENT_DEVICEID = "deviceId";
    private CamDeviceApi2 business;
    private String deviceId;
    /**
     * Set only from a successful onGetCamFrameRate reply; it stays false until then. onClick uses
     * it to ignore taps on the current choice, and onSetCamFrameRate uses it to restore the icons
     * after a failure.
     */
    boolean isFrameRate25;
    /**
     * Holds the most recently shown dialog, which each callback dismisses; it is null until
     * showDialog runs.
     */
    TimedLoadingDialog commitDialog;

    @ViewInject(R.id.selected_img_15)
    ImageView selected_img_15;

    @ViewInject(R.id.selected_img_25)
    ImageView selected_img_25;


    public static Fragment actionInstance(FragmentActivity activity) {
        Fragment fragment = new FrameRateFragment();

        return fragment;
    }

    /**
     * The device id goes into the fragment arguments rather than a field, so it is still available
     * when the view is rebuilt.
     */
    public static Fragment actionInstance(FragmentActivity activity, String deviceId) {
        Fragment fragment = new FrameRateFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_DEVICEID, deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment baseFragment) {
        setCommonActionBar(getString(R.string.fenvavel_frame_rate));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting_fram_rate, container, false);
        ViewHelper.inject(this, v);

        deviceId = getArguments().getString(INTENT_DEVICEID);
        business = BusinessManager.getCamSettingStrategy();
        // Both registrations must be matched by the unregisterListener calls in onDestroyView, or
        // the strategy keeps calling back into a destroyed view.
        business.registerListener(OnGetCamFrameRateListener.class, this);
        business.registerListener(OnSetCamFrameRateListener.class, this);

        // The cached rate fills the icons before the device replies. If it is null, both icons
        // keep their layout defaults.
        LiveAndRecordBitLevel liveAndRecordBitLevel = business.getLiveRate(deviceId);
        if (liveAndRecordBitLevel != null) {
            int liveFrameRate = liveAndRecordBitLevel.getLiveFrameRate();
            // A cached rate of 250 shows only the 25 icon. Any other value, 150 included, shows
            // only the 15 icon.
            selected_img_15.setVisibility(liveFrameRate == 250 ? View.INVISIBLE : View.VISIBLE);
            selected_img_25.setVisibility(liveFrameRate == 250 ? View.VISIBLE : View.INVISIBLE);
        }

        // With no network, no request is sent and no dialog is shown, so isFrameRate25 stays
        // false.
        if (!ErmuApplication.isNetworkAvailable()) {
            ErmuApplication.showToast(getString(R.string.network_low));
        } else {
            business.getCamFrameRate(deviceId);
            showDialog();
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Looks the strategy up again instead of using the field, and removes the same two
        // listener types added in onCreateView.
        CamDeviceApi2 business = BusinessManager.getCamSettingStrategy();
        business.unRegisterListener(OnGetCamFrameRateListener.class, this);
        business.unRegisterListener(OnSetCamFrameRateListener.class, this);
    }

    /**
     * Each call builds a new dialog and overwrites commitDialog.
     */
    private void showDialog() {
        commitDialog = new TimedLoadingDialog(getActivity());
        commitDialog.show();
        commitDialog.setMessage(getString(R.string.setting_net_loading_text));
    }

    @Override
    @OnClick({R.id.frame_rate_15, R.id.frame_rate_25})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frame_rate_15:
                // A request is sent only when the tapped choice differs from the confirmed rate.
                // The icons switch before the reply arrives, and onSetCamFrameRate reverts them on
                // failure.
                if (isFrameRate25) {
                    if (!ErmuApplication.isNetworkAvailable()) {
                        ErmuApplication.showToast(getString(R.string.network_low));
                    } else {
                        selected_img_15.setVisibility(View.VISIBLE);
                        selected_img_25.setVisibility(View.INVISIBLE);
                        business.setCamFrameRate(deviceId,150);
                        showDialog();
                    }
                }
                break;
            case R.id.frame_rate_25:
                if (!isFrameRate25) {
                    if (!ErmuApplication.isNetworkAvailable()) {
                        ErmuApplication.showToast(getString(R.string.network_low));
                    } else {
                        selected_img_15.setVisibility(View.INVISIBLE);
                        selected_img_25.setVisibility(View.VISIBLE);
                        business.setCamFrameRate(deviceId,250);
                        showDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetCamFrameRate(Business business, int framerate) {
        if (commitDialog != null) {
            commitDialog.dismiss();
        }
        // The failure message is picked in order: no network first, then an offline device with
        // the error code appended, then a generic failure.
        if (!business.isSuccess()) {
            if (!ErmuApplication.isNetworkAvailable()) {
                ErmuApplication.showToast(getString(R.string.network_low));
            } else if (BusinessManager.getMineCamStrategy().isOffline(deviceId)) {
                ErmuApplication.showToast((getString(R.string.setting_timezone_offline)) + "(" + business.getErrorCode() + ")");
            } else {
                ErmuApplication.showToast(getString(R.string.fenvavel_get_frame_rate_failed));
            }
        } else {
            // A reply of 250 sets isFrameRate25 to true and shows the 25 icon. A reply of 150 sets
            // it to false and shows the 15 icon.
            isFrameRate25 = framerate == 250;
            selected_img_15.setVisibility(isFrameRate25 ? View.INVISIBLE : View.VISIBLE);
            selected_img_25.setVisibility(isFrameRate25 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onSetCamFrameRate(Business business) {
        if(commitDialog!=null){
            commitDialog.dismiss();
        }
        if (!business.isSuccess()) {
            if (!ErmuApplication.isNetworkAvailable()) {
                ErmuApplication.showToast(getString(R.string.network_low));
            } else if (BusinessManager.getMineCamStrategy().isOffline(deviceId)) {
                ErmuApplication.showToast(getString(R.string.setting_timezone_offline) + "(" + business.getErrorCode() + ")");
            } else {
                ErmuApplication.showToast(getString(R.string.fenvavel_set_frame_rate_failed));
            }
            // Undoes the change onClick made to the icons, going back to the last confirmed rate.
            selected_img_15.setVisibility(isFrameRate25 ? View.INVISIBLE : View.VISIBLE);
            selected_img_25.setVisibility(isFrameRate25 ? View.VISIBLE : View.INVISIBLE);
        } else {
            // On success isFrameRate25 is not updated, because the fragment leaves the back stack.
            popBackStack();
        }
    }
}

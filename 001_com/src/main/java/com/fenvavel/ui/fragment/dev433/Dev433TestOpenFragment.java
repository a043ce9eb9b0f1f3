/*
 * Turns on the camera's alarm push to start a 433 test, then waits for the result. onCreateView
 * registers this fragment for two callbacks on the camera-setting strategy before initView sends
 * the request. Without a network, initView shows the failure layout at once. Otherwise it calls
 * setAlarmPush and starts two spinning animations. onSetAlarmNotice moves on to the trigger screen
 * on success or shows the failure layout. onSetCamAlarm shows the failure layout for this device
 * with a region-specific tip. onDestroyView unregisters both callbacks, matching the registration.
 */
package com.fenvavel.ui.fragment.dev433;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamDeviceApi2;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnSetAlarmNoticeListener;
import com.fenvavel.client.listener.OnSetCamAlarmListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.alarm.AlarmItemSettingFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 433设备 - 测试配对（正在开启测试模式）
 */
public class Dev433TestOpenFragment extends BaseFragment implements OnSetAlarmNoticeListener, OnSetCamAlarmListener {

    /**
     * Bundle keys written by actionInstance and read by onCreateView.
     */
    private static final String INTENT_DEVICEID = "deviceid";
    private static final String INTENT_SENSORID = "sensorId";
    private static final String DEV433TYPE = "dev433Type";
    private String     deviceId;
    private String     sensorId;
    private int dev433Type;
    /**
     * Held so that the same strategy instance that was registered with is the one unregistered
     * from in onDestroyView.
     */
    private CamDeviceApi2 business;

    public static Fragment actionInstance(String deviceId,int dev433Type,String sensorId) {
        Fragment fragment = new Dev433TestOpenFragment();
        Bundle args = new Bundle();
        args.putString(INTENT_DEVICEID, deviceId);
        args.putString(INTENT_SENSORID, sensorId);
        args.putInt(DEV433TYPE, dev433Type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar("").setCommonBackgroud(R.color.blue_title)
                .setCommonBackBackground(R.drawable.title_back_normal).setCommonLineHided();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dev_433_test_open, container, false);
        ViewHelper.inject(this, rootView);
        deviceId = getArguments().getString(INTENT_DEVICEID);
        sensorId = getArguments().getString(INTENT_SENSORID);
        dev433Type = getArguments().getInt(DEV433TYPE);

        business = BusinessManager.getCamSettingStrategy();
        // Registration comes before initView, so the result of setAlarmPush cannot arrive before
        // this fragment listens for it.
        business.registerListener(OnSetAlarmNoticeListener.class, this);
        business.registerListener(OnSetCamAlarmListener.class,this);

        initView();
        return rootView;
    }
    @ViewInject(R.id.dev_433_test_suc_image)
    RelativeLayout sucImage;
    @ViewInject(R.id.dev_433_test_open_failed)
    ImageView failedImage;
    @ViewInject(R.id.test_433_opening)
    LinearLayout openingLayout;
    @ViewInject(R.id.open_failed_tip2)
    TextView open_failed_tip2;
    @ViewInject(R.id.test_433_open_failed)
    LinearLayout failedLayout;
    @ViewInject(R.id.dev_433_test_layout)
    RelativeLayout testLayout;
    @ViewInject(R.id.dev_433_test_insides)
    ImageView           insides;
    @ViewInject(R.id.dev_433_test_outsides)
    ImageView outsides;
    @ViewInject(R.id.open_failed_tip1)
    LinearLayout open_failed_tip1;

    @ViewInject(R.id.open_failed_tip1_intl)
    View mOpenFailedTipIntl;

    public void initView(){
        // Offline path: no request is sent, and the same failure layout as a failed request is
        // shown right away.
        if (!ErmuApplication.isNetworkAvailable()) {
            sucImage.setVisibility(View.GONE);
            failedImage.setVisibility(View.VISIBLE);
            openingLayout.setVisibility(View.GONE);
            open_failed_tip2.setVisibility(View.VISIBLE);
            failedLayout.setVisibility(View.VISIBLE);
            // Enlarges the test area to 312 dp, converted to pixels for this screen, to fit the
            // failure content.
            testLayout.getLayoutParams().height = DensityUtil.dip2px(getActivity(),312);
        }else {
            // Asks for alarm push to be turned on; the outcome comes back later through
            // onSetAlarmNotice or onSetCamAlarm.
            BusinessManager.getCamSettingStrategy().setAlarmPush(deviceId, true);
            Animation animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.dev_433_test_inside);
            // A linear interpolator keeps the spin at a steady rate instead of easing in and out
            // on each cycle.
            animationIn.setInterpolator(new LinearInterpolator());
            insides.startAnimation(animationIn);
            Animation animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.dev_433_test_outside);
            animationOut.setInterpolator(new LinearInterpolator());
            outsides.startAnimation(animationOut);
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Without this, later results could reach a fragment whose views have been destroyed.
        business.unRegisterListener(OnSetAlarmNoticeListener.class, this);
        business.unRegisterListener(OnSetCamAlarmListener.class, this);
    }

    @OnClick({R.id.test_433_fail_know,R.id.tell_number})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.test_433_fail_know :
                // The failure-screen confirm button opens alarm settings for the same device.
                addJumpToBackStack(AlarmItemSettingFragment.actionInstance(deviceId),AlarmItemSettingFragment.class);
                break;
            case R.id.tell_number:
                // The call button only works outside overseas mode; otherwise the click does
                // nothing.
                if (!LanguageUtil.isOverseas()) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: + 400-555-0100"));
                    getActivity().startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onSetAlarmNotice(Business business, boolean isAlarmnotice) {
        // Both outcomes stop the spinning before the screen changes.
        insides.clearAnimation();
        outsides.clearAnimation();
        if (business.isSuccess()) {
            // On success, passes the same device, type and sensor on to the trigger step.
            addJumpToBackStack(Dev433TestTriggerFragment.actionInstance(deviceId,dev433Type,sensorId), AlarmItemSettingFragment.class);
        } else {
            // Error code 2 also shows a network toast with the code appended, e.g. "(2)". Every
            // failure code falls through to the failure layout.
            if(business.getErrorCode() == 2) {
                ErmuApplication.showToast(getString(R.string.network_low) + "(" + business.getErrorCode() + ")");
            }
            sucImage.setVisibility(View.GONE);
            failedImage.setVisibility(View.VISIBLE);
            openingLayout.setVisibility(View.GONE);
            open_failed_tip2.setVisibility(View.VISIBLE);
            failedLayout.setVisibility(View.VISIBLE);
            testLayout.getLayoutParams().height = DensityUtil.dip2px(getActivity(),312);
        }
    }

    @Override
    public void onSetCamAlarm(String deviceId, Business business) {
        // The callback can report other devices, so only results for this fragment's deviceId are
        // handled.
        if(deviceId.equals(this.deviceId)) {
            if(business.getErrorCode() == 2) {
                ErmuApplication.showToast(getString(R.string.network_low) + "(" + business.getErrorCode() + ")");
            }
            insides.clearAnimation();
            outsides.clearAnimation();
            sucImage.setVisibility(View.GONE);
            // Exactly one of the two tips is shown: the international tip when overseas, the
            // domestic tip otherwise.
            mOpenFailedTipIntl.setVisibility(LanguageUtil.isOverseas() ? View.VISIBLE : View.GONE);
            open_failed_tip1.setVisibility(LanguageUtil.isOverseas() ? View.GONE : View.VISIBLE);
            failedImage.setVisibility(View.VISIBLE);
            openingLayout.setVisibility(View.GONE);
            failedLayout.setVisibility(View.VISIBLE);
            testLayout.getLayoutParams().height = DensityUtil.dip2px(getActivity(),312);
        }
    }


}

/*
 * Shows an animation for one 433 sensor type and asks the user to trigger the real sensor, then
 * reacts to whichever comes first: a matching alarm broadcast or a tap on the confirm button.
 * actionInstance packs the device id, sensor id and type into the arguments, and onCreateView
 * reads them back. onCreateView also registers the alarm receiver and calls clear433Alarm for the
 * device before initView starts the animation. When a broadcast matches both the device and the
 * sensor, the fragment jumps to Dev433TestAlarmFragment. The confirm button jumps to
 * Dev433TestReceiveFragment instead. The receiver stays registered only while the view exists, and
 * onDestroyView unregisters it.
 */
package com.fenvavel.ui.fragment.dev433;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.alarm.AlarmItemSettingFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

public class Dev433TestTriggerFragment extends BaseFragment {
    /**
     * Argument keys that actionInstance writes and onCreateView reads; both sides must use the
     * same strings.
     */
    private static final String INTENT_DEVICEID = "deviceid";
    private static final String INTENT_SENSORID = "sensorId";
    private static final String DEV433TYPE      = "dev433Type";

    @ViewInject(R.id.dev_433_test_window_and_door)
    RelativeLayout               dev_433_test_window_and_door;

    @ViewInject(R.id.dev_433_test_window_door1)
    ImageView                    windowAndDoor1;

    @ViewInject(R.id.dev_433_test_window_door2)
    ImageView                    windowAndDoor2;

    @ViewInject(R.id.dev_433_test_window_door3)
    ImageView                    windowAndDoor3;

    @ViewInject(R.id.dev_433_test_doorbell)
    RelativeLayout               dev_433_test_doorbell;

    @ViewInject(R.id.dev_433_test_trigger_image2)
    ImageView                    triggerImage;

    @ViewInject(R.id.dev_433_test_trigger_smoke2)
    ImageView                    smoke;

    @ViewInject(R.id.test_433_trigger_tip)
    TextView                     triggerTip;

    @ViewInject(R.id.test_433_trigger_sure)
    Button                       triggerSure;

    @ViewInject(R.id.dev_433_test_infrared)
    RelativeLayout               dev_433_test_infrared;

    @ViewInject(R.id.dev_433_test_infrared2)
    ImageView                    infrared;

    @ViewInject(R.id.dev_433_test_smoke)
    RelativeLayout               dev_433_test_smoke;

    /**
     * Copied from the arguments; the receiver compares them with the deviceId and sensorId extras
     * of each broadcast.
     */
    private String               deviceId;
    private String               sensorId;

    // 433类型
    private int                  dev433Type;

    /**
     * Use this factory to create the fragment, because onCreateView reads all three values from
     * the arguments it sets.
     */
    public static Fragment actionInstance(String deviceId, int type, String sensorId) {

        Bundle bundle = new Bundle();
        Fragment fragment = new Dev433TestTriggerFragment();
        bundle.putString(INTENT_DEVICEID, deviceId);
        bundle.putString(INTENT_SENSORID, sensorId);
        bundle.putInt(DEV433TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar("").setCommonBackgroud(R.color.blue_title)
                              .setCommonBackBackground(R.drawable.title_back_normal)
                              .setCommonLineHided();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dev_433_test_trigger, container, false);
        ViewHelper.inject(this, view);
        // getArguments() is only non-null when the fragment was built through actionInstance.
        deviceId = getArguments().getString(INTENT_DEVICEID);
        dev433Type = getArguments().getInt(DEV433TYPE);
        sensorId = getArguments().getString(INTENT_SENSORID);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("intent_new_alarm");
        mIntentFilter.addAction("intent_notication_push");
        // Registered on the activity, so it must be unregistered in onDestroyView; each
        // onCreateView registers once and each onDestroyView unregisters once.
        getActivity().registerReceiver(mNewAlarmReceiver, mIntentFilter);
        BusinessManager.getCam433Strategy().clear433Alarm(deviceId);
        initView();
        return view;
    }

    public void initView() {
        // Exactly one layout block is made visible. Any type other than the first three falls
        // through to the smoke branch.
        if (dev433Type == Dev433Type.DOORBELL) {
            dev_433_test_doorbell.setVisibility(View.VISIBLE);
            triggerTip.setText(getString(R.string.test_433_trigger_doorbell));
            triggerSure.setText(getString(R.string.test_433_trigger_doorbell_sure));
            // Slides the trigger image in from 200 dp to the right until it rests at 0 over 1000
            // ms.
            ObjectAnimator doorbellAnimator = ObjectAnimator.ofFloat(triggerImage,
                                                                     "translationX",
                                                                     DensityUtil.dip2px(getActivity(), 200),
                                                                     0);
            doorbellAnimator.setDuration(1000);
            doorbellAnimator.start();
            // The listener is attached after start(), but it only relies on onAnimationEnd, which
            // fires when the run finishes.
            doorbellAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // At the end of the slide, the image switches to the triggered drawable.
                    triggerImage.setImageResource(R.drawable.dev_433_test_trigger2);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        } else if (dev433Type == Dev433Type.WINDOW_DOOR) {
            dev_433_test_window_and_door.setVisibility(View.VISIBLE);
            triggerTip.setText(getString(R.string.test_433_trigger_window_and_door));
            triggerSure.setText(getString(R.string.test_433_trigger_window_and_door_sure));
            AnimatorSet windowDoorSet = new AnimatorSet();
            // Passing a single value to ofFloat animates from the view's current translation to
            // that target, so this panel moves 50 dp left and the next one 50 dp right.
            ObjectAnimator windowDoor1Animator = ObjectAnimator.ofFloat(windowAndDoor1,
                                                                        "translationX",
                                                                        DensityUtil.dip2px(getActivity(), -50));
            windowDoor1Animator.setDuration(1500);
            ObjectAnimator windowDoor2Animator = ObjectAnimator.ofFloat(windowAndDoor2,
                                                                        "translationX",
                                                                        DensityUtil.dip2px(getActivity(), 50));
            windowDoor2Animator.setDuration(1500);
            ObjectAnimator windowDoor3Animator = ObjectAnimator.ofFloat(windowAndDoor3, "alpha", 0f, 1f);
            windowDoor3Animator.setDuration(500);
            windowDoorSet.play(windowDoor1Animator);
            // play(...).with(...) chains all three animators to start together, so the 500 ms
            // fade-in of the third image ends well before the two 1500 ms slides.
            windowDoorSet.play(windowDoor2Animator).with(windowDoor1Animator);
            windowDoorSet.play(windowDoor3Animator).with(windowDoor2Animator);
            windowDoorSet.start();
        } else if (dev433Type == Dev433Type.INFRARED) {
            dev_433_test_infrared.setVisibility(View.VISIBLE);
            triggerTip.setText(getString(R.string.test_433_trigger_infrared));
            triggerSure.setText(getString(R.string.test_433_trigger_infrared_sure));
            AnimatorSet infraredSet = new AnimatorSet();
            // With four evenly spaced values over 2000 ms, each leg takes about 667 ms: 0 → +100
            // dp → 0 → −100 dp. The view ends displaced by −100 dp.
            ObjectAnimator infraredXAnimator = ObjectAnimator.ofFloat(infrared,
                                                                      "translationX",
                                                                      0,
                                                                      (DensityUtil.dip2px(getActivity(), 100)),
                                                                      0,
                                                                      (DensityUtil.dip2px(getActivity(), -100)));
            infraredXAnimator.setDuration(2000);
            // Runs together with the X animator, so the icon moves along a diagonal path and ends
            // 30 dp down and 100 dp left.
            ObjectAnimator infraredYAnimator = ObjectAnimator.ofFloat(infrared,
                                                                      "translationY",
                                                                      0,
                                                                      (DensityUtil.dip2px(getActivity(), -30)),
                                                                      0,
                                                                      (DensityUtil.dip2px(getActivity(), 30)));
            infraredYAnimator.setDuration(2000);
            infraredSet.play(infraredXAnimator);
            infraredSet.play(infraredYAnimator).with(infraredXAnimator);
            infraredSet.start();
        } else {
            dev_433_test_smoke.setVisibility(View.VISIBLE);
            triggerTip.setText(getString(R.string.test_433_trigger_smoke));
            triggerSure.setText(getString(R.string.test_433_trigger_infrared_sure));
            ObjectAnimator smokeAnimator = ObjectAnimator.ofFloat(smoke,
                                                                  "translationX",
                                                                  DensityUtil.dip2px(getActivity(), 200),
                                                                  0);
            // Same slide-in as the doorbell branch: 200 dp to 0 over 1000 ms, and the image swaps
            // when it ends.
            smokeAnimator.setDuration(1000);
            smokeAnimator.start();
            smokeAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    smoke.setImageResource(R.drawable.dev_433_test_trigger2);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        }
    }

    // 接收后续发过来的报警
    private BroadcastReceiver mNewAlarmReceiver = new BroadcastReceiver() {

        // Broadcasts that carry an applicationId extra are dropped unless it equals this app's
        // package. Broadcasts without that extra pass through.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.hasExtra("applicationId")) {
                    String packageName = intent.getStringExtra("applicationId");
                    if (!packageName.equals(context.getPackageName())) {
                        return;
                    }
                }
                // The action is rechecked even though the filter already limits deliveries to
                // these two actions.
                if ("intent_new_alarm".equals(intent.getAction()) || "intent_notication_push"
                        .equals(intent.getAction())) {
                    // 新的报警消息
                    long newAlarmTime = intent.getLongExtra("alarmTime", 0);
                    // When the broadcast lacks these extras, the values stay null, and alarmTime
                    // defaults to 0.
                    String timezoneId = intent.getStringExtra("timezone");
                    String alarmUrl = intent.getStringExtra("alarmUrl");
                    String deviceId = intent.getStringExtra("deviceId");
                    String sensorId = intent.getStringExtra("sensorId");
                    // Only acts when the broadcast names a non-empty sensor id and both ids equal
                    // those this screen was opened with. Alarms from other sensors of the same
                    // device are ignored.
                    if (!TextUtils.isEmpty(sensorId) && Dev433TestTriggerFragment.this.sensorId.equals(sensorId)
                            && Dev433TestTriggerFragment.this.deviceId.equals(deviceId)) {
                        // Forwards the broadcast's time, timezone and URL together with this
                        // screen's type.
                        Fragment fragment = Dev433TestAlarmFragment.actionInstance(deviceId,
                                                                                   newAlarmTime,
                                                                                   timezoneId,
                                                                                   alarmUrl,
                                                                                   Dev433TestTriggerFragment.this.dev433Type);
                        addJumpToBackStack(fragment, AlarmItemSettingFragment.class);
                    }
                }
            }
        }
    };

    /**
     * The confirm button passes the same device, type and sensor on to Dev433TestReceiveFragment.
     */
    @OnClick(value = { R.id.test_433_trigger_sure })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.test_433_trigger_sure:
                addJumpToBackStack(Dev433TestReceiveFragment.actionInstance(deviceId, dev433Type, sensorId),
                                   AlarmItemSettingFragment.class);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerReceiver call in onCreateView; skipping it would leave the
        // receiver attached to the activity after the view is gone.
        getActivity().unregisterReceiver(mNewAlarmReceiver);
    }
}

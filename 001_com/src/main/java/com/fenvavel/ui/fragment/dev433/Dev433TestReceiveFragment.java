/*
 * Waits up to two minutes for the paired sensor to send its test alarm. initView registers a
 * broadcast receiver for two alarm actions and starts a countdown. A Timer every 20 ms lowers
 * count and posts to mHandler, which updates the mm:ss label and the progress view, or shows the
 * failure layout once count reaches zero. A broadcast carrying this fragment's sensor and device
 * opens Dev433TestAlarmFragment with the alarm details. onDestroy clears pending messages, cancels
 * the Timer and unregisters the receiver.
 */
package com.fenvavel.ui.fragment.dev433;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.alarm.AlarmItemSettingFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.view.Dev433TestView;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

/**
 * 433设备 - 测试配对（开启测试模式成功）
 */
public class Dev433TestReceiveFragment extends BaseFragment {

    private static final String INTENT_DEVICEID = "deviceid";
    private static final String INTENT_SENSORID = "sensorId";
    private static final String DEV433TYPE      = "dev433Type";
    private String deviceId;
    private String sensorId;
    private int    dev433Type;
    private Timer  mTimer;
    /**
     * Remaining wait in milliseconds: 20 * 6000 = 120000, i.e. 2:00. The Timer thread writes it
     * and mHandler reads it on the main thread.
     */
    private int count = 20 * 6000;

    public static Fragment actionInstance(String deviceId, int dev433Type, String sensorId) {
        Fragment fragment = new Dev433TestReceiveFragment();
        Bundle args = new Bundle();
        args.putString(INTENT_DEVICEID, deviceId);
        args.putString(INTENT_SENSORID, sensorId);
        args.putInt(DEV433TYPE, dev433Type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar("").setCommonBackgroud(R.color.blue_title).setCommonBackBackground(R.drawable.title_back_normal).setCommonLineHided();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dev_433_test_receive, container, false);
        ViewHelper.inject(this, rootView);
        deviceId = getArguments().getString(INTENT_DEVICEID);
        dev433Type = getArguments().getInt(DEV433TYPE);
        sensorId = getArguments().getString(INTENT_SENSORID);
        initView();
        return rootView;
    }

    @ViewInject(R.id.dev_433_test_receive_failed)
    ImageView dev_433_test_receive_failed;

    @ViewInject(R.id.dev_433_receive_layout)
    View dev_433_receive_layout;

    @ViewInject(R.id.dev_433_test_layout)
    View dev_433_test_layout;

    @ViewInject(R.id.test_433_receiving)
    View test_433_receiving;

    @ViewInject(R.id.test_433_receive_failed)
    View test_433_receive_failed;

    @ViewInject(R.id.test_433_receive_time)
    TextView receiveTime;
    @ViewInject(R.id.dev_433_test_receive_time)
    ImageView outside;

    @ViewInject(R.id.viewProgress)
    Dev433TestView viewProgress;

    public void initView() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_new_alarm");
        filter.addAction("intent_notication_push");
        getActivity().registerReceiver(mNewAlarmReceiver, filter);

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.dev_433_test_receive);
        animation.setInterpolator(new LinearInterpolator());
        outside.startAnimation(animation);
        viewProgress.initDate(213, 17);
        viewProgress.invalidate();
        // Cancels any earlier Timer so only one countdown lowers count.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            public void run() {
                // Each 20 ms tick removes 20 ms, so 6000 ticks reach zero; the max call keeps
                // count from going negative.
                count = Math.max(count - 20, 0);
                if (count <= 0) {
                    // Cancelling inside the last run still lets that run post its final message,
                    // which triggers the zero-count failure view.
                    mTimer.cancel();
                }
                Message message = new Message();
                message.what = count;
                mHandler.sendMessage(message);
            }
        };
        // Starts with no delay and runs every 20 ms, matching the 20 subtracted per tick.
        mTimer.schedule(mTimerTask, 0, 20);
    }

    final Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reaching zero means no matching alarm arrived in time, so the failure layout
            // replaces the countdown.
            if (count == 0) {
                dev_433_receive_layout.getLayoutParams().height = DensityUtil.dip2px(getActivity(), 200);
                dev_433_test_layout.setVisibility(View.GONE);
                dev_433_test_receive_failed.setVisibility(View.VISIBLE);
                test_433_receiving.setVisibility(View.GONE);
                test_433_receive_failed.setVisibility(View.VISIBLE);
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                // count is shown as a time of day in UTC so no local offset shifts it; e.g. 95000
                // ms shows as "01:35".
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                String dateString = formatter.format(new Date(count));
                receiveTime.setText(dateString);
                // Progress is the elapsed time: 120000 - 95000 = 25000 ms at that same moment.
                viewProgress.setProgress(20 * 6000 - count);
            }
        }
    };

    @OnClick({ R.id.test_433_fail_know })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_433_fail_know :
                // Leaving after a timeout returns straight to the alarm settings page.
                popBackStack(AlarmItemSettingFragment.class);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued countdown messages so they do not update views after destroy.
        mHandler.removeCallbacksAndMessages(null);
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Matches the registration in initView; the receiver must be unregistered from the same
        // activity.
        getActivity().unregisterReceiver(mNewAlarmReceiver);
    }

    private BroadcastReceiver mNewAlarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Broadcasts tagged with another package's applicationId are ignored; broadcasts
            // without the tag are still handled.
            if (intent.hasExtra("applicationId")) {
                String applicationId = intent.getStringExtra("applicationId");
                if (!applicationId.equals(context.getPackageName())) {
                    return;
                }
            }

            if ("intent_new_alarm".equals(intent.getAction()) || "intent_notication_push".equals(intent.getAction())) {
                long alarmTime = intent.getLongExtra("alarmTime", 0);
                String timeZone = intent.getStringExtra("timezone");
                String alarmUrl = intent.getStringExtra("alarmUrl");
                String deviceId = intent.getStringExtra("deviceId");
                String sensorId = intent.getStringExtra("sensorId");
                // Only an alarm with a non-empty sensorId that matches both this sensor and this
                // device moves the test on; other alarms are ignored.
                if (!TextUtils.isEmpty(sensorId) && Dev433TestReceiveFragment.this.sensorId.equals(sensorId) && Dev433TestReceiveFragment.this.deviceId.equals(deviceId)) {
                    // Passes the alarm's time, time zone and snapshot URL, plus this fragment's
                    // sensor type, to the alarm display screen.
                    Fragment fragment = Dev433TestAlarmFragment.actionInstance(deviceId, alarmTime, timeZone, alarmUrl, dev433Type);
                    addSingleJumpToBackStack(fragment, AlarmItemSettingFragment.class);
                }
            }
        }
    };

}

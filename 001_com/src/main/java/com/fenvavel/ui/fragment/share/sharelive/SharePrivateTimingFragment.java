/*
 * Lets the user choose how long a private share stays open from five options, and highlights the
 * option whose label arrived through actionInstance. A tap closes the screen and maps the tapped
 * view to three values: its label, a duration in seconds and an end time from TimeFormatter. All
 * three are then reported to OnTimingListener. Options are identified by the localized label text
 * itself, so a stored value is recognised only if it equals the current resource string. An empty
 * or null value selects the 30-minute option.
 */
package com.fenvavel.ui.fragment.share.sharelive;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.Calendar;
import java.util.Date;

public class SharePrivateTimingFragment extends BaseFragment {

    /**
     * A bundle key holding the previously chosen option's label text.
     */
    private static final String KEY_TIMEING = "timing";
    @ViewInject(R.id.view_half_hour)
    TextView mViewHalfHour;

    @ViewInject(R.id.view_hour)
    TextView mViewHour;

    @ViewInject(R.id.view_24_hour)
    TextView mView24Hour;

    @ViewInject(R.id.view_day)
    TextView mViewDay;

    @ViewInject(R.id.view_no_time)
    TextView mViewNoTime;

    @Override
    protected void onCreateActionBar(BaseFragment baseFragment) {
        setCommonActionBar(R.layout.actionbar_share_secret);
        // Sets only a title; this screen has no finish button, and a tap on an option confirms it.
        setCommonActionBar(R.string.share_private_timing_close);
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        ViewHelper.inject(this, view);
    }

    /**
     * The activity argument is unused; timing is matched against label strings in initSelectView.
     */
    public static Fragment actionInstance(FragmentActivity mActivity, String timing) {
        SharePrivateTimingFragment fragment = new SharePrivateTimingFragment();

        Bundle args = new Bundle();
        args.putString(KEY_TIMEING, timing);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For the no-time option, expireSeconds and timestamp are both 0.
     */
    interface OnTimingListener {
        /**
         * timing is the label shown to the user, expireSeconds a length of time, and timestamp an
         * absolute end time from TimeFormatter.
         */
        void onSetTiming(String timing, int expireSeconds, long timestamp);
    }

    /**
     * If no listener is set, a tap still closes the screen but reports nothing.
     */
    public OnTimingListener listener;

    public void setOnTimingListener(OnTimingListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable
            Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_share_timing, container, false);
        ViewHelper.inject(this, rootView);
        initSelectView();
        return rootView;
    }

    private void initSelectView() {
        String timing = getArguments().getString(KEY_TIMEING);
        // Empty or null falls back to 30 minutes; a non-empty value that matches no label leaves
        // every option unselected.
        if (getResources().getString(R.string.share_private_30_min).equals(timing) || TextUtils.isEmpty(timing)) {
            mViewHalfHour.setSelected(true);
        } else if (getResources().getString(R.string.share_private_one_hour).equals(timing)) {
            mViewHour.setSelected(true);
        } else if (getResources().getString(R.string.share_private_24_hour).equals(timing)) {
            mView24Hour.setSelected(true);
        } else if (getResources().getString(R.string.share_private_day_close).equals(timing)) {
            mViewDay.setSelected(true);
        } else if (getResources().getString(R.string.share_private_no_time).equals(timing)) {
            mViewNoTime.setSelected(true);
        }
    }

    @OnClick({
            R.id.view_half_hour, R.id.view_hour, R.id.view_24_hour, R.id.view_day, R.id.view_no_time
    })
    private void onClick(View view) {
        // Closing is requested before the values are computed and the listener is called.
        popBackStack();
        int expireSeconds = 0;
        long timestamp = 0;
        String timing = "";
        switch (view.getId()) {
            case R.id.view_half_hour:
                timing = getResources().getString(R.string.share_private_30_min);
                // Fixed durations are 30*60 = 1800 s, 60*60 = 3600 s and 60*60*24 = 86400 s, each
                // paired with a matching TimeFormatter end time.
                expireSeconds = 30 * 60;
                timestamp = TimeFormatter.getMinutesLater(30);
                break;
            case R.id.view_hour:
                timing = getResources().getString(R.string.share_private_one_hour);
                expireSeconds = 60 * 60;
                timestamp = TimeFormatter.getHoursLater(1);
                break;
            case R.id.view_24_hour:
                timing = getResources().getString(R.string.share_private_24_hour);
                expireSeconds = 60 * 60 * 24;
                timestamp = TimeFormatter.getHoursLater(24);
                break;
            case R.id.view_day:
                timing = getResources().getString(R.string.share_private_day_close);
                // "Until end of day" pairs a computed remainder with TimeFormatter's end of today
                // rather than a fixed duration.
                expireSeconds = secondsUntilDayEnd();
                timestamp = TimeFormatter.getTodayEnd();
                break;
            case R.id.view_no_time:
                // expireSeconds and timestamp stay 0 for this option.
                timing = getResources().getString(R.string.share_private_no_time);
                break;
            default:
                break;
        }
        // timing stays empty only in the default branch, so every listed option reaches the
        // listener.
        if (listener != null && !TextUtils.isEmpty(timing)) {
            listener.onSetTiming(timing, expireSeconds, timestamp);
        }
    }

    // 返回当前时间到今天 23:59:59 的秒数
    private int secondsUntilDayEnd() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // These are milliseconds since midnight, built from the hour, minute and second fields;
        // the millisecond field is left out. At 22:30:15.500 this gives 81,015,000.
        long curr = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000
                + calendar.get(Calendar.MINUTE) * 60 * 1000
                + calendar.get(Calendar.SECOND) * 1000;
        // Moves back to midnight, keeping the leftover milliseconds: 22:30:15.500 becomes
        // 00:00:00.500.
        calendar.setTimeInMillis(calendar.getTimeInMillis() - curr);
        // Adds 86,399,000 ms, giving 23:59:59.500 in the example.
        calendar.setTimeInMillis(calendar.getTimeInMillis() + (23 * 60 * 60 * 1000) + (59 * 60 * 1000)
                + (59 * 1000));
        // The difference from the start time, in whole seconds: 5,384,000 ms gives 5,384 s (1 h 29
        // m 44 s).
        long end = (calendar.getTime().getTime() - date.getTime()) / 1000;
        // The result is at most 86,399, so it fits in an int.
        return new Long(end).intValue();
    }
}

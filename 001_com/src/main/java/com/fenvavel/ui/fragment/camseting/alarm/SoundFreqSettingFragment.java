/*
 * Lets the user choose how often the audio alarm reminder repeats, from the values 1, 5, 10 and
 * 30, and keeps the choice as the int preference "alarmRemindFrequency" in "configPath".
 * onCreateView reads the stored value, shows it in the formatted tip text and marks the matching
 * row. A click on a row goes through refreshView, which saves the new value and then redraws the
 * marks and the tip, and the click also records the matching analytics event.
 */
package com.fenvavel.ui.fragment.camseting.alarm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.PreferenceUtils;
import com.fenvavel.ui.util.StatEvents;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 音频提醒频率设置页面
 */
public class SoundFreqSettingFragment extends BaseFragment {

    /**
     * Creates the fragment with no argument bundle, because all of its state comes from
     * preferences.
     */
    public static Fragment actionInstance(FragmentActivity activity) {
        return new SoundFreqSettingFragment();
    }

    /**
     * Check marks of the four rows; initChooseView shows one of them and hides the other three.
     */
    @ViewInject(R.id.per_one_minute_choose)
    ImageView perOneMinChosen;

    @ViewInject(R.id.per_five_minute_choose)
    ImageView perFiveMinChosen;

    @ViewInject(R.id.per_ten_minute_choose)
    ImageView perTenMinChosen;

    @ViewInject(R.id.per_thirty_minute_choose)
    ImageView perThirtyMinChosen;
    @ViewInject(R.id.per_minute_remind_tips)
    TextView perMinRemindText;

    /**
     * Holds the value read when the view was created; refreshView saves new choices to the
     * preference and does not change this field.
     */
    private int soundFrequency;

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(getString(R.string.alarm_sound_frequency));
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_push_sound_frequency, null);
        // Injection has to run before any of the view fields below are used, or they are still
        // null.
        ViewHelper.inject(this, view);
        // The default of 1 applies when nothing has been stored yet, so on a first visit the first
        // row is marked.
        soundFrequency = PreferenceUtils.getIntPref(getActivity(),"configPath", "alarmRemindFrequency",1);
        // The int goes straight into the format string; for example, a stored 5 gives the tip text
        // for the five value.
        String alarmRemindDetails = String.format(getString(R.string.alarm_sound_frequency_details),soundFrequency);
        perMinRemindText.setText(alarmRemindDetails);
        initChooseView(soundFrequency);
        return view;
    }

    /**
     * Any value other than 1, 5, 10 or 30 matches no case and leaves all four marks as the layout
     * set them. INVISIBLE rather than GONE keeps each row's space.
     */
    private void initChooseView(int j) {
        switch (j) {
            case 1:
                perOneMinChosen.setVisibility(View.VISIBLE);
                perFiveMinChosen.setVisibility(View.INVISIBLE);
                perTenMinChosen.setVisibility(View.INVISIBLE);
                perThirtyMinChosen.setVisibility(View.INVISIBLE);
                break;
            case 5:
                perOneMinChosen.setVisibility(View.INVISIBLE);
                perFiveMinChosen.setVisibility(View.VISIBLE);
                perTenMinChosen.setVisibility(View.INVISIBLE);
                perThirtyMinChosen.setVisibility(View.INVISIBLE);
                break;
            case 10:
                perOneMinChosen.setVisibility(View.INVISIBLE);
                perFiveMinChosen.setVisibility(View.INVISIBLE);
                perTenMinChosen.setVisibility(View.VISIBLE);
                perThirtyMinChosen.setVisibility(View.INVISIBLE);
                break;
            case 30:
                perOneMinChosen.setVisibility(View.INVISIBLE);
                perFiveMinChosen.setVisibility(View.INVISIBLE);
                perTenMinChosen.setVisibility(View.INVISIBLE);
                perThirtyMinChosen.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Each row's container is bound here; each case picks the stored value and the matching
     * analytics event.
     */
    @OnClick({R.id.per_one_minute_ll, R.id.per_five_minute_ll, R.id.per_ten_minute_ll, R.id.per_thirty_minute_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.per_one_minute_ll:
                refreshView(1);
                StatEvents.trackEventByName(getActivity(), StatEvents.oneMinRemindMpic);
                break;
            case R.id.per_five_minute_ll:
                refreshView(5);
                StatEvents.trackEventByName(getActivity(), StatEvents.fiveMinsRemindMpic);
                break;
            case R.id.per_ten_minute_ll:
                refreshView(10);
                StatEvents.trackEventByName(getActivity(), StatEvents.tenMinsRemindMpic);
                break;
            case R.id.per_thirty_minute_ll:
                refreshView(30);
                StatEvents.trackEventByName(getActivity(), StatEvents.thirtyMinsRemindMpic);
                break;
        }
    }


    /**
     * Writes the preference before updating the views, so the stored value and the shown state
     * agree. For example, j = 10 stores 10, shows only the ten mark and formats the tip with 10.
     */
    private void refreshView(int j) {
        PreferenceUtils.putIntPref(getActivity(),"configPath", "alarmRemindFrequency", j);
        initChooseView(j);
        String alarmRemindDetails = String.format(getString(R.string.alarm_sound_frequency_details),j);
        perMinRemindText.setText(alarmRemindDetails);
    }
}

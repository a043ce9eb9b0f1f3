/*
 * Shows a grid of days that have recordings for one device, using card days or cloud days
 * depending on whether the parent is LocalRecordFragment. onViewCreated registers one matching
 * listener with the record strategy, and onDestroyView removes both kinds; either update path
 * refills the grid from the strategy's day list. Clicking close, or a day that has recordings,
 * slides the panel out and asks the parent, through PlayControl, to show PlayPanelFragment. A day
 * click also starts playback at that day's local start time. The panel slides in when the view is
 * created or unhidden, then highlights the day now playing.
 */
package com.fenvavel.ui.fragment.record;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cms.fenvavel.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.listener.OnCardRecordDayChangedListener;
import com.fenvavel.client.listener.OnRecordChangedListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamDate;
import com.fenvavel.opensdk.lan.model.ErrorCode;
import com.fenvavel.ui.adapter.RecordDateGridAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;
import com.viewinject.annotation.event.OnItemClick;

import java.util.List;

/**
 * 录像日期浏览
 */

public class TimeDatesFragment extends Fragment implements OnCardRecordDayChangedListener, OnRecordChangedListener {

    private static final String KEY_DEVICEID = "deviceId";
    private static final String KEY_LOCALRECORD = "localRecord";

    public static Fragment actionInstance(Fragment superFragment, String deviceId) {
        TimeDatesFragment timeDatesFragment = new TimeDatesFragment();
        timeDatesFragment.setSuperFragment(superFragment);

        Bundle args = new Bundle();
        args.putString(KEY_DEVICEID, deviceId);
        // The card/cloud choice is stored in the arguments, so it survives recreation, while the
        // superFragment field does not.
        args.putBoolean(KEY_LOCALRECORD, superFragment instanceof LocalRecordFragment);
        timeDatesFragment.setArguments(args);
        return timeDatesFragment;
    }

    @ViewInject(R.id.fragment_timedates_grid)
    GridView gridViewDates;

    private Fragment superFragment;

    private RecordDateGridAdapter gridAdapter;

    private void setSuperFragment(Fragment superFragment) {
        this.superFragment = superFragment;
    }

    private PlayControl getPlayControl() {
        // After recreation the field is empty, so the hosting parent fragment is used instead.
        // The parent must implement PlayControl, or this cast throws.
        Fragment parent = superFragment != null ? superFragment : getParentFragment();
        return (PlayControl) parent;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_dates, container, false);
        ViewHelper.inject(this, view);

        gridViewDates.setEmptyView(view.findViewById(R.id.fragment_timedates_empty));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments().getBoolean(KEY_LOCALRECORD)) {
            // Only the listener matching the record type is registered. onDestroyView unregisters
            // both kinds, so whichever one was registered gets removed.
            BusinessManager.getMineRecordStrategy().registerListener(OnCardRecordDayChangedListener.class, TimeDatesFragment.this);
        } else {
            BusinessManager.getMineRecordStrategy().registerListener(OnRecordChangedListener.class, TimeDatesFragment.this);
        }

        String deviceId = getArguments().getString(KEY_DEVICEID);
        // Card days are looked up under the device id with a "card" suffix, and cloud days under
        // the plain device id. onRecordChanged repeats the same choice.
        List<CamDate> camDates = getArguments().getBoolean(KEY_LOCALRECORD) ?
                BusinessManager.getMineRecordStrategy().getDayTimeList(deviceId + "card") :
                BusinessManager.getMineRecordStrategy().getDayTimeList(deviceId);

        gridAdapter = new RecordDateGridAdapter(getActivity());
        gridAdapter.setAdapterType(1);
        gridViewDates.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged(camDates, deviceId);

        animationShowPanel();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            animationShowPanel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnCardRecordDayChangedListener.class, TimeDatesFragment.this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnRecordChangedListener.class, TimeDatesFragment.this);
    }

    @OnClick(R.id.fragment_timedates_close)
    public void onClick(View view) {
        if (view.getId() == R.id.fragment_timedates_close) {
            // 切换视图
            animationHidePanel();
            getPlayControl().vpCtrlSwitchFragment(PlayPanelFragment.class);
        }
    }

    @OnItemClick(R.id.fragment_timedates_grid)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final CamDate camDate = gridAdapter.getItem(position);
        // Days without recordings ignore the click, so no animation, selection or playback
        // happens.
        if (camDate.isExistRecord()) {
            // 切换视图
            animationHidePanel();
            // The selection is marked before playback starts, so the grid shows the chosen day
            // even before the panel is shown again.
            gridAdapter.setSelectPosition(position);
            gridAdapter.notifyDataSetChanged();

            long selectedTime = camDate.getDayStartTimeOfLocal();
            // 播放选中的时间
            getPlayControl().vpCtrlContinuePlayRecord(false, selectedTime);
            getPlayControl().vpCtrlSwitchFragment(PlayPanelFragment.class);
        }
    }

    @Override
    public void onRecordDayChanged(ErrorCode ec, int flag) {
        if (ErrorCode.SUCCESS == ec) {
            // A successful card-day update is sent through onRecordChanged, wrapped in
            // Business.build(1), so both listener types share one refresh path. Failed card
            // updates leave the grid unchanged.
            onRecordChanged(Business.build(1));
        }
    }

    @Override
    public void onRecordChanged(Business business) {
        if (business.isSuccess()) {
            String deviceId = getArguments().getString(KEY_DEVICEID);
            List<CamDate> camDates = getArguments().getBoolean(KEY_LOCALRECORD) ?
                    BusinessManager.getMineRecordStrategy().getDayTimeList(deviceId + "card") :
                    BusinessManager.getMineRecordStrategy().getDayTimeList(deviceId);
            gridAdapter.notifyDataSetChanged(camDates, deviceId);
        }
    }

    private void animationShowPanel() {
        // When the slide-in ends, the parent's current playing time is read and the grid
        // highlights the matching day. The parent must therefore be usable through getPlayControl
        // at that moment.
        YoYo.with(Techniques.SlideInUp)
                .duration(300)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        long playingTime = getPlayControl().vpCtrlPlayingTime();
                        gridAdapter.notifySelectPosition(playingTime);
                    }
                })
                .playOn(getView());
    }

    private void animationHidePanel() {
        // The slide-out is not awaited: callers switch to PlayPanelFragment right after starting
        // it.
        YoYo.with(Techniques.SlideOutUp)
                .duration(300)
                .playOn(getView());
    }
}

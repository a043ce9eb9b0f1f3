/*
 * Edits the start and end times of a CamCron that arrives in the fragment arguments. onCreateView
 * loads both times into two 24-hour pickers. The finish button writes the picked hour and minute
 * back onto the cron's existing dates and returns the cron in an Intent under "camCron" through
 * popBackStack.
 */
package com.fenvavel.ui.fragment.camseting.cron;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.CamCron;
import com.fenvavel.client.model.constant.CronType;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择计划的开始和结束时间. The edited cron goes back to CronSettingFragment under "camCron".
 */
public class ChooseTimeFragment extends BaseFragment {
	private static final String CAM_CRON = "camCron";
	private static final String INTENT_CRONTYPE = "type";

	@ViewInject(R.id.cron_start_time)
	TimePicker startPicker;
	@ViewInject(R.id.cron_end_time)
	TimePicker endPicker;

	private CamCron camCron;

	public static Fragment actionInstance(CamCron camCron, CronType cronType) {
		Fragment fragment = new ChooseTimeFragment();
		Bundle args = new Bundle();
		args.putSerializable(CAM_CRON, camCron);
		args.putSerializable(INTENT_CRONTYPE, cronType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.record_set_time).setCommonFinish(R.string.text_button)
				.setCommonFinishClick(new ActionClickListener() {
					@Override
					public void onClick(View v) {
						// Only the time of day changes and the date part stays. For example, a
						// start of 08:15:42 with the picker at 21:30 becomes 21:30:00 on the same
						// day.
						camCron.setStart(toDate(camCron.getStart(), startPicker));
						camCron.setEnd(toDate(camCron.getEnd(), endPicker));
						Intent intent = new Intent();
						intent.putExtra(CAM_CRON, camCron);
						popBackStack(0, intent);
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cron_choose_time, container, false);
		ViewHelper.inject(this, view);
		// Both getStart() and getEnd() must be non-null, because show and toDate pass them to
		// Calendar.setTime.
		camCron = (CamCron) getArguments().getSerializable(CAM_CRON);
		show(startPicker, camCron.getStart());
		show(endPicker, camCron.getEnd());
		return view;
	}

	private static void show(TimePicker picker, Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// 24-hour mode matches HOUR_OF_DAY, which runs from 0 to 23, so no AM/PM conversion is
		// needed.
		picker.setIs24HourView(true);
		picker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(c.get(Calendar.MINUTE));
	}

	private static Date toDate(Date day, TimePicker picker) {
		Calendar c = Calendar.getInstance();
		c.setTime(day);
		c.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
		c.set(Calendar.MINUTE, picker.getCurrentMinute());
		// Seconds are zeroed, but milliseconds are not cleared and keep whatever the original date
		// held.
		c.set(Calendar.SECOND, 0);
		return c.getTime();
	}
}

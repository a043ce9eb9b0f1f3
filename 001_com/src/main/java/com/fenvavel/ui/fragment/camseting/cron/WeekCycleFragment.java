/*
 * Chooses which weekdays a CamCron repeats on. onCreateView copies the seven flags of
 * camCron.getRepeat() into seven check boxes. The finish button writes every box back into that
 * same CronRepeat object and returns the cron under "camCron" through popBackStack.
 */
package com.fenvavel.ui.fragment.camseting.cron;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.CamCron;
import com.fenvavel.client.model.CronRepeat;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

/**
 * 选择计划的重复日. The edited cron goes back to CronSettingFragment under "camCron".
 */
public class WeekCycleFragment extends BaseFragment {
	/**
	 * This key names both the argument that arrives and the result extra that goes back.
	 */
	private static final String CAM_CRON = "camCron";

	@ViewInject(R.id.week_monday)
	CheckBox monday;
	@ViewInject(R.id.week_tuesday)
	CheckBox tuesday;
	@ViewInject(R.id.week_wednesday)
	CheckBox wednesday;
	@ViewInject(R.id.week_thursday)
	CheckBox thursday;
	@ViewInject(R.id.week_friday)
	CheckBox friday;
	@ViewInject(R.id.week_saturday)
	CheckBox saturday;
	@ViewInject(R.id.week_sunday)
	CheckBox sunday;

	private CamCron camCron;

	public static Fragment actionInstance(CamCron camCron) {
		Fragment fragment = new WeekCycleFragment();
		Bundle args = new Bundle();
		args.putSerializable(CAM_CRON, camCron);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.repeat).setCommonFinish(R.string.text_button)
				.setCommonFinishClick(new ActionClickListener() {
					@Override
					public void onClick(View v) {
						// All seven days are overwritten, so leaving every box unchecked saves a
						// repeat with no days set.
						CronRepeat repeat = camCron.getRepeat();
						repeat.setMonday(monday.isChecked());
						repeat.setTuesday(tuesday.isChecked());
						repeat.setWednesday(wednesday.isChecked());
						repeat.setThursday(thursday.isChecked());
						repeat.setFriday(friday.isChecked());
						repeat.setSaturday(saturday.isChecked());
						repeat.setSunday(sunday.isChecked());
						Intent intent = new Intent();
						intent.putExtra(CAM_CRON, camCron);
						// The caller reads the edited cron from this Intent under "camCron".
						popBackStack(0, intent);
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cron_week_cycle, container, false);
		ViewHelper.inject(this, view);
		// getRepeat() must not return null, because each day flag is read from it.
		camCron = (CamCron) getArguments().getSerializable(CAM_CRON);
		CronRepeat repeat = camCron.getRepeat();
		monday.setChecked(repeat.isMonday());
		tuesday.setChecked(repeat.isTuesday());
		wednesday.setChecked(repeat.isWednesday());
		thursday.setChecked(repeat.isThursday());
		friday.setChecked(repeat.isFriday());
		saturday.setChecked(repeat.isSaturday());
		sunday.setChecked(repeat.isSunday());
		return view;
	}
}

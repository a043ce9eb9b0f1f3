/*
 * Lets the user view and edit one camera's daily time window for one of three schedule types:
 * alarm, power or CVR recording. actionInstance puts the type and device id into the arguments.
 * onCreateView shows a loading dialog, registers this fragment as a listener on the cam-setting
 * strategy and starts a sync for that type. When onCamSetting arrives, camCron is cleared and
 * refreshView rebuilds it from the strategy, keeping the synced cron in data as the baseline. The
 * switch and the child screens change camCron, and every change is compared with data to enable or
 * disable the finish button. Finish sends the type's setter, and the result callbacks close the
 * commit dialog and leave the screen on code 1.
 */
package com.fenvavel.ui.fragment.camseting.cron;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamDeviceApi2;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.util.Logger;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.client.listener.OnCamSettingListener;
import com.fenvavel.client.listener.OnSetCronByTypeListener;
import com.fenvavel.client.listener.OnSetDevAlarmCronListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamCron;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CronRepeat;
import com.fenvavel.client.model.constant.CamSettingType;
import com.fenvavel.client.model.constant.CronType;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.SettingButtonLoad;
import com.fenvavel.ui.view.SwitchButtonNew;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.fenvavel.ui.view.dialog.CommitProgressDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The four interfaces let one object receive the switch's changes and the three kinds of strategy
 * callback that onCreateView registers it for.
 */
public class CronSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
		OnCamSettingListener, OnSetCronByTypeListener, OnSetDevAlarmCronListener {

	@ViewInject(R.id.actionbar_title)
	TextView mActionBarTitle;

	/**
	 * Extra key for an edited CamCron: back() puts camCron under it when leaving, and
	 * onFragmentResult reads a returned cron from it.
	 */
	private static final String CAM_CRON = "camCron";
	private static final int WEEK = 0x01;
	public static String KEY_POWER = "power";
	/** 设备关联的时间计划 */
	@ViewInject(R.id.set_time_quantum)
	RelativeLayout setTimeQuantum;
	/** 设备关联的时间计划文案 */
	@ViewInject(R.id.top_text)
	TextView mtopText;
	/** 按钮警示的时间段文本 */
	@ViewInject(R.id.set_433_alarm_time_remind)
	TextView mAlarmRemind;
	/** 重复的时间段 */
	@ViewInject(R.id.set_repeat)
	RelativeLayout setRepeat;
	/** 确定按钮 */
	@ViewInject(R.id.actionbar_finish)
	TextView actionbarFinish;
	/** 设备开启关闭开关 */
	@ViewInject(R.id.power_cron_btn)
	SwitchButtonNew powerCronBtn;
	/** 时间文本 */
	@ViewInject(R.id.time_txt)
	TextView mTime;
	/** 分割线 1 */
	@ViewInject(R.id.view_line)
	View mViewLine;
	/** 分割线 2 */
	@ViewInject(R.id.view_line_two)
	View mViewLineTwo;
	/** 星期文本 */
	@ViewInject(R.id.week)
	TextView mWeek;
	@ViewInject(R.id.time_text)
	TextView mSetTimeTxt;
	// 套餐
	@ViewInject(R.id.menu_fenvavel_buy)
	RelativeLayout menu_fenvavel_buy;
	// 通信
	private CamDeviceApi2 business;
	/**
	 * Both are read from the arguments set by actionInstance; deviceId also filters onCamSetting
	 * callbacks.
	 */
	private String deviceId;
	private CronType cronType;

	/**
	 * cusDialog covers the initial sync and is closed in onCamSetting; dialog covers a commit and
	 * is closed by the result callbacks; data is the synced cron that edits are compared against.
	 */
	TimedLoadingDialog cusDialog;
	TimedLoadingDialog dialog;
	CamCron data;
	// 缓冲动画
	@ViewInject(R.id.switchbutton_loading)
	SettingButtonLoad buttonLoad;

	/**
	 * Working cron shown on screen and sent on finish; null makes the next refreshView reload it
	 * from the strategy.
	 */
	private CamCron camCron;
	/**
	 * Time of the alarm commit click in milliseconds, subtracted in onSetDevAlarmCron to measure
	 * the round trip.
	 */
	private long alarmStartTime;

	/**
	 * A returned cron replaces camCron, so refreshView takes its compare branch and keeps the edit
	 * instead of reloading; a missing extra leaves the screen unchanged.
	 */
	@Override
	protected void onFragmentResult(int requestCode, Intent data) {
		super.onFragmentResult(requestCode, data);
		camCron = (CamCron) data.getSerializableExtra(CAM_CRON);
		if (camCron != null) {
			refreshView();
		}
	}

	////////////////////////////////////////////////// actionbar/////////////////////////////////
	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		// 获取参数
		cronType = (CronType) getArguments().getSerializable(INTENT_CRONTYPE);
		/////// 设置 CustomActionBar
		setCustomActionBar(R.layout.actionbar_common_commit);
		// 根据不同处理传过来的业务类型判断处理
		if (cronType == CronType.ALARM) {
			// A type other than these three sets no title.
			setCommonTitle(R.string.police_set_time);
		} else if (cronType == CronType.POWER) {
			setCommonTitle(R.string.record_set_time);
		} else if (cronType == CronType.CVR) {
			setCommonTitle(R.string.record_time_set);
		}
	}

	/**
	 * Finish starts disabled and faded; only refreshView or onCheckedChanged enable it, once
	 * camCron differs from data.
	 */
	@Override
	public void onActionBarCreated(View actionBar) {
		super.onActionBarCreated(actionBar);
		// 初始化 actionBar
		ViewHelper.inject(this, actionBar);
		// 设置按钮状态
		actionbarFinish.setEnabled(false);
		actionbarFinish.setFocusable(false);
		actionbarFinish.setTextColor(this.getResources().getColor(R.color.blue_title_trans));
	}

	private static final String INTENT_DEVICEID = "deviceid";
	private static final String INTENT_CRONTYPE = "type";

	/**
	 * The screen reads the type and device id only from its arguments, so it has to be created
	 * with both set here.
	 */
	public static Fragment actionInstance(CronType cronType, String deviceId) {
		Fragment fragment = new CronSettingFragment();
		Bundle args = new Bundle();
		args.putSerializable(INTENT_CRONTYPE, cronType);
		args.putString(INTENT_DEVICEID, deviceId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Views are injected before any is touched, and the listeners are registered before the sync
	 * call, so a result that comes back through them reaches this fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// [view初始化]
		View view = inflater.inflate(R.layout.fragment_ontime_on_off, container, false);
		ViewHelper.inject(this, view);

		showSyncDataDialog();
		// /// 获取参数
		cronType = (CronType) getArguments().getSerializable(INTENT_CRONTYPE);
		deviceId = getArguments().getString(INTENT_DEVICEID);

		// 通信初始化
		business = BusinessManager.getCamSettingStrategy();
		business.registerListener(OnCamSettingListener.class, this);
		business.registerListener(OnSetCronByTypeListener.class, this);
		business.registerListener(OnSetDevAlarmCronListener.class, this);

		// 开关初始化
		powerCronBtn.setOnCheckedChangeListener(this);
		// The switch stays hidden behind the spinner until a sync result arrives; only the power
		// branch of onCamSetting swaps them back.
		powerCronBtn.setVisibility(View.INVISIBLE);
		buttonLoad.setVisibility(View.VISIBLE);
		buttonLoad.startAnimation();
		// 获取cron类型 并 同步设备的相应时间段
		cronType = (CronType) getArguments().getSerializable(INTENT_CRONTYPE);
		// The final else serves CVR and any other type.
		if (cronType == CronType.ALARM) {
			business.syncCamAlarm(deviceId);
		} else if (cronType == CronType.POWER) {
			// 同步电源定时
			business.syncCamPowerCron(deviceId);
		} else {
			// 开始同步相应的数据
			business.syncCamCvr(deviceId);
		}

		// For device type 2 with the alarm schedule, the title and the reminder text change;
		// refreshView checks the same device type to pick the top text.
		CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
		if (camLive != null && (camLive.getDeviceType() == 2 && cronType == CronType.ALARM)) {
			mActionBarTitle.setText(R.string.set_alarm_shop_title);
			mAlarmRemind.setVisibility(View.VISIBLE);
		}
		// 刷新界面
		refreshView();
		return view;
	}

	/** 刷新界面 */
	private void refreshView() {
		// 判断是否需要需要更新数据
		if (camCron == null) {
			// 通过类型来判断同步相应的时间
			if (cronType == CronType.ALARM) {
				// 获取是否为门店摄像头
				CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
				String top_Txt = getString(R.string.set_alarm_time_txt);
				if (camLive != null && camLive.getDeviceType() == 2) {
					top_Txt = getString(R.string.set_alarm_shop_txt);
				}
				// refreshView reloads only while camCron is null. camCron is then built as a
				// separate CamCron with fromCopy, and later CamCron.equals checks against data
				// decide the finish button.
				data = BusinessManager.getCamSettingStrategy().getAlarmCron(deviceId);
				mtopText.setText(top_Txt);

			} else if (cronType == CronType.POWER) {
				data = BusinessManager.getCamSettingStrategy().getCamCron(deviceId);
				// The package-purchase row is hidden only for the power schedule.
				menu_fenvavel_buy.setVisibility(View.GONE);
				mtopText.setText(getString(R.string.set_cam_online_time_txt));
			} else {
				// 读取cvr
				data = BusinessManager.getCamSettingStrategy().getCvrCron(deviceId);
				mtopText.setText(R.string.set_record_time_top_txt);
			}

			// With no cron stored yet, camCron stays null, the switch is left alone and the time
			// and week text is not filled.
			if (data != null) {
				camCron = new CamCron();
				camCron.fromCopy(data);
				powerCronBtn.setSwitchOn(camCron.isCron());
				if (cronType == CronType.POWER) { // setSwitchOn never notifies: the rows follow the switch here
					onCheckedChanged(powerCronBtn, camCron.isCron());
				}
			}
		} else {
			// 比较上次保存的数据
			if (!CamCron.equals(camCron, data)) {
				// Enabled and full colour when there are edits; disabled and faded when camCron
				// matches data again.
				actionbarFinish.setEnabled(true);
				actionbarFinish.setFocusable(true);
				actionbarFinish.setTextColor(this.getResources().getColor(R.color.blue_title));
			} else {
				actionbarFinish.setEnabled(false);
				actionbarFinish.setFocusable(false);
				actionbarFinish.setTextColor(this.getResources().getColor(R.color.blue_title_trans));
			}
		}
		if (camCron != null) {
			Logger.log(" isCron:" + camCron.isCron());

			// Start and end are shown as 24-hour HH:mm values. The start uses SimpleDateFormat
			// with the default locale and time zone, and the end uses TimeFormatter.
			String startTimeStr = getCurrentTime(camCron.getStart());
			// 结束时间
			String endtimeStr = TimeFormatter.format(camCron.getEnd(), "HH:mm:ss");
			Logger.log("endTimeLong" + endtimeStr);
			String endTime = TimeFormatter.format(camCron.getStart(), "HH:mm:ss");
			// endTime holds the start formatted to seconds. A window from 00:00:00 to 23:59:59 is
			// shown as "00:00 - 24:00"; any other end is shown as plain HH:mm, for example "08:30
			// - 18:00".
			if ("23:59:59".equals(endtimeStr) && "00:00:00".equals(endTime)) {
				endtimeStr = "24:00";
			} else {
				endtimeStr = TimeFormatter.format(camCron.getEnd(), "HH:mm");
			}

			// 对多语言适配时调整的设置时间距内容
			String timeLabel = getString(R.string.form_time) + " ";
			// For example, the form_time label followed by "08:30 - 18:00".
			String strEndTime = timeLabel + startTimeStr + " - " + endtimeStr;
			// In time-suffix languages the label follows the whole time range.
			if (LanguageUtil.isTimeSuffixFormat()) {
				strEndTime = startTimeStr + " - " + endtimeStr + " " + getString(R.string.form_time);
			}
			// 获取上次重复的日子
			String getWeek = getWeek(camCron.getRepeat());
			// 补充设置星期 时间段
			mTime.setText(strEndTime);
			// getWeek returns empty for a free combination or when no day flag is set. The row
			// then shows every day, and the cron's repeat is reset with setDefault.
			if (!TextUtils.isEmpty(getWeek)) {
				mWeek.setText(getWeek);
			} else {
				// 如果没有选择星期默认每天
				mWeek.setText(this.getResources().getString(R.string.every_day));
				camCron.getRepeat().setDefault();
			}

		}
	}

	/** 同步数据的dialoag */
	private void showSyncDataDialog() {
		// The message is set after show() on the same dialog; onCamSetting dismisses it.
		cusDialog = new TimedLoadingDialog(getActivity());
		cusDialog.show();
		cusDialog.setMessage(getString(R.string.setting_net_loading_text));
	}

	/**
	 * Back and finish come from the action bar, and the two rows come from the layout; both
	 * injections bind this handler.
	 */
	@OnClick({ R.id.actionbar_back, R.id.actionbar_finish, R.id.set_time_quantum, R.id.set_repeat })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.actionbar_back:
				back();
				StatEvents.trackMSetAlarmTimeCancel(this.getActivity());
				break;
			// Each type shows a commit dialog and calls its own setter. The outcome arrives later
			// through onSetDevAlarmCron or onSetCron, which dismiss the dialog.
			case R.id.actionbar_finish:
				// 根据不同业务类型判断处理
				if (cronType == CronType.ALARM) {
					// 提交
					dialog = new TimedLoadingDialog(getActivity());
					dialog.show();
					dialog.setMessage(getString(R.string.dialog_commit));

					// The alarm setter is sent only the window and the repeat; the switch state is
					// not passed.
					BusinessManager.getCamSettingStrategy().setAlarmCronTime(deviceId, camCron.getStart(),
							camCron.getEnd(), camCron.getRepeat());
					// 点击提交后记录此时的时间
					alarmStartTime = System.currentTimeMillis();
					StatEvents.trackEventByName(getActivity(), StatEvents.mpicSetAlarmTime);
				} else if (cronType == CronType.POWER) {
					// 提交
					dialog = new TimedLoadingDialog(getActivity());
					dialog.show();
					dialog.setMessage(getString(R.string.dialog_commit));

					// The power cron is sent as the switch has it; a timer turned off is also counted in
					// the statistics call below.
					BusinessManager.getCamSettingStrategy().setCamCron(deviceId, camCron.isCron(), camCron.getStart(),
							camCron.getEnd(), camCron.getRepeat());

					// Only a commit that leaves the power timer off is counted; a commit with the
					// timer on records no event here.
					if (!camCron.isCron()) {
						StatEvents.trackEventByName(getActivity(), StatEvents.camTimeOff);
					}
				} else if (cronType == CronType.CVR) {
					// 提交
					dialog = new TimedLoadingDialog(getActivity());
					dialog.show();
					dialog.setMessage(getString(R.string.dialog_commit));
					// Like the alarm setter, the CVR setter takes no on/off flag; isCron only
					// decides whether cloudTimeOff is counted.
					BusinessManager.getCamSettingStrategy().setCvrCron(deviceId, camCron.getStart(), camCron.getEnd(),
							camCron.getRepeat());

					if (!camCron.isCron()) {
						StatEvents.trackEventByName(getActivity(), StatEvents.cloudTimeOff);
					}
				}
				break;
			// 设置时间段
			case R.id.set_time_quantum:
				// Without a network, a toast is shown and no child screen opens; the same check
				// guards the repeat row.
				if (!ErmuApplication.isNetworkAvailable()) {
					ErmuApplication.showToast(getString(R.string.network_low));
					return;
				}
				// The child screen gets the current working cron and the schedule type.
				addToBackStack(ChooseTimeFragment.actionInstance(camCron, cronType));
				break;

			// 时间重复
			case R.id.set_repeat:
				if (!ErmuApplication.isNetworkAvailable()) {
					ErmuApplication.showToast(getString(R.string.network_low));
					return;
				}
				addToBackStack(WeekCycleFragment.actionInstance(camCron));
				break;

			default:
				break;
		}
	}

	/**
	 * Stores the flag on camCron, shows or hides both rows and both dividers, and rechecks camCron
	 * against data. It is called by the switch, and for the power schedule directly from
	 * refreshView.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		camCron.setCron(isChecked);
		// 根据是否开启定时 进行 设置可见性
		setTimeQuantum.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		setRepeat.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		mViewLine.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		mViewLineTwo.setVisibility(isChecked ? View.VISIBLE : View.GONE);

		if (!CamCron.equals(camCron, data)) {
			actionbarFinish.setEnabled(true);
			actionbarFinish.setFocusable(true);
			actionbarFinish.setTextColor(this.getResources().getColor(R.color.blue_title));
		} else {
			actionbarFinish.setEnabled(false);
			actionbarFinish.setFocusable(false);
			actionbarFinish.setTextColor(this.getResources().getColor(R.color.blue_title_trans));
		}
	}

	/**
	 * Named groups are checked in order: every day, work days, weekend, then free, which yields an
	 * empty string. Otherwise the short names Monday to Sunday are appended, each followed by a
	 * space, so Monday and Wednesday give clip_mon, a space, clip_wed and a trailing space.
	 */
	private String getWeek(CronRepeat cronRepeat) {

		StringBuilder dayStr = new StringBuilder();
		if (cronRepeat.isEveryday()) {
			dayStr.append(this.getString(R.string.every_day));
		} else if (cronRepeat.isWorkDay()) {
			dayStr.append(getString(R.string.work_day));
		} else if (cronRepeat.isWeekEnd()) {
			dayStr.append(getString(R.string.week_end));
		} else if (cronRepeat.isFree()) {
			// 自由组合
		} else {
			dayStr.append(cronRepeat.isMonday() ? getString(R.string.clip_mon) + " " : "");
			dayStr.append(cronRepeat.isTuesday() ? getString(R.string.clip_tue) + " " : "");
			dayStr.append(cronRepeat.isWednesday() ? getString(R.string.clip_wed) + " " : "");
			dayStr.append(cronRepeat.isThursday() ? getString(R.string.clip_thu) + " " : "");
			dayStr.append(cronRepeat.isFriday() ? getString(R.string.clip_fri) + " " : "");
			dayStr.append(cronRepeat.isSaturday() ? getString(R.string.clip_sat) + " " : "");
			dayStr.append(cronRepeat.isSunday() ? getString(R.string.clip_sun) + " " : "");

			// 去掉最后的空格
			int length = dayStr.length();
			// Only for the language "zh" is the final space removed; other languages keep it.
			if (length > 0 && LanguageUtil.getLanguage().equals("zh")) {
				if (length >= 2) {
					dayStr.deleteCharAt(dayStr.length() - 1);
				} else {
					dayStr.deleteCharAt(dayStr.length());
				}
			}

		}
		return dayStr.toString();
	}

	/**
	 * The pattern uses 24-hour HH:mm with the default locale and time zone; a new formatter is
	 * built on each call.
	 */
	private String getCurrentTime(Date time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String nowTime = sdf.format(time);
		return nowTime;
	}

	/**
	 * These calls match the three registrations in onCreateView, so strategy callbacks stop
	 * reaching this fragment once its views are gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusinessManager.getCamSettingStrategy().unRegisterListener(OnCamSettingListener.class, this);
		BusinessManager.getCamSettingStrategy().unRegisterListener(OnSetCronByTypeListener.class, this);
		BusinessManager.getCamSettingStrategy().unRegisterListener(OnSetDevAlarmCronListener.class, this);
	}

	/**
	 * The sync dialog is closed for any device's callback, but only this device's results are
	 * handled. A failure while the device is online only shows a toast with the error code.
	 * Success, or a failure while offline, reloads the screen, and for the power schedule it also
	 * restores the switch.
	 */
	@Override
	public void onCamSetting(CamSettingType type, String deviceId, Business business) {
		if (cusDialog != null) {
			cusDialog.dismiss();
		}
		if (this.deviceId.equals(deviceId)) {
			if (!business.isSuccess() && !BusinessManager.getMineCamStrategy().isOffline(this.deviceId)) {
				ErmuApplication.showToast(getString(R.string.network_low) + "(" + business.getErrorCode() + ")");
			} else {
				// 如果主动获取电源定时则处理 实质是为了控制按钮的
				if (cronType == CronType.POWER) {
					if (dialog != null) {
						dialog.dismiss();
					}

					buttonLoad.stopAnimation();
					buttonLoad.setInvisible(buttonLoad);
					buttonLoad.setVisible(powerCronBtn);
					if (!business.isSuccess()) {
						StatEvents.trackEventByName(getContext(), StatEvents.camTimeFail);
					}
				}
				// Clearing camCron makes refreshView reload from the strategy, so any unsaved
				// edits on screen are replaced by the synced values.
				camCron = null;
				refreshView();
			}
		}
	}

	/**
	 * Code 1 leaves the screen and records the success and its duration; 400003 and every other
	 * code show the same toast and count a failure.
	 */
	@Override
	public void onSetDevAlarmCron(CronType cronType, Business business) {
		if (dialog != null) {
			dialog.dismiss();
		}

		switch (business.getCode()) {
			case 1:
				// 计算提交时间的时长，为了记录点击提交到返回成功的时长统计
				long stopTime = System.currentTimeMillis();
				// For example, a result that arrives 1500 ms after the click records a duration of
				// 1500.
				long timeLong = stopTime - alarmStartTime;
				popBackStack();
				StatEvents.trackMSetAlarmTimeSuccess(this.getActivity());
				StatEvents.trackMSetAlarmTimeTime(this.getActivity(), timeLong);
				break;
			case 400003:
				ErmuApplication.showToast(getString(R.string.network_low) + "(" + business.getErrorCode() + ")");
				// 发送失败
				StatEvents.trackMSetAlarmTimeFail(this.getActivity());
				break;
			default:
				ErmuApplication.showToast(getString(R.string.network_low) + "(" + business.getErrorCode() + ")");
				StatEvents.trackMSetAlarmTimeFail(this.getActivity());
				break;
		}

	}

	/**
	 * Code 1 leaves the screen. Codes 31388, 400003 and 400300 show a toast and count
	 * cloudTimeFail; any other code only shows the toast.
	 */
	@Override
	public void onSetCron(CronType cronType, Business business) {
		if (dialog != null) {
			dialog.dismiss();
		}
		switch (business.getCode()) {
			case 1:
				popBackStack();
				break;
			case 31388:
			case 400003:
			case 400300:
				ErmuApplication.showToast(getString(R.string.network_low) + "(" + business.getErrorCode() + ")");
				StatEvents.trackEventByName(getActivity(), StatEvents.cloudTimeFail);
				break;
			default:
				ErmuApplication.showToast(getString(R.string.network_low) + "(" + business.getErrorCode() + ")");
				break;
		}
	}

	// 将按键提交拦截来启用没有保存的提示
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed through back() and reported as handled; every other key goes to
		// the superclass.
		boolean dealed = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				back();
				dealed = true;
				break;
		}

		return dealed ? dealed : super.onKeyDown(keyCode, event);
	}

	/**
	 * When camCron differs from data, the unsaved-changes prompt is shown, and its confirm action
	 * leaves with the edited cron in an intent under CAM_CRON. Otherwise the screen is left
	 * directly.
	 */
	private void back() {
		if (!CamCron.equals(camCron, data)) {
			CommitProgressDialog.get(this).setConfirmListener(new CommitProgressDialog.CommitProgressListener() {

				@Override
				public boolean onAction(View v) {
					Intent intent = new Intent();
					intent.putExtra(CAM_CRON, camCron);
					popBackStack(0, intent);
					return false;
				}
			}).showUnsavedPrompt();
		} else {
			popBackStack();
		}
	}
}

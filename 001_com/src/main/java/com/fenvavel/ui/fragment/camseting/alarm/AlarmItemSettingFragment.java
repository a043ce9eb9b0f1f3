/*
 * Shows and edits one camera's alarm settings: the alarm notice switch, the motion and sound
 * detection switches, the alarm schedule text and, for device type 2, a list of 433 sensors. The
 * screen is drawn from data cached by BusinessManager strategies, not from the network. Each
 * switch toggle goes through setAlarmType, which shows a loading dialog and sends a request. The
 * matching listener callback dismisses the dialog and redraws from the cache. onCreateView must
 * run first: it reads deviceId, registers seven listeners, starts syncCamAlarm and draws the
 * cached state, and onDestroyView removes those listeners.
 */
package com.fenvavel.ui.fragment.camseting.alarm;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamDeviceApi2;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.business.api.response.Dev433Response;
import com.fenvavel.client.business.api.response.SensorListResponse;
import com.fenvavel.client.business.dao.CamConfigWrapper;
import com.fenvavel.client.listener.On433ListListener;
import com.fenvavel.client.listener.OnCamSettingListener;
import com.fenvavel.client.listener.OnQRScanListener;
import com.fenvavel.client.listener.OnSetAlarmAudioListener;
import com.fenvavel.client.listener.OnSetAlarmMoveListener;
import com.fenvavel.client.listener.OnSetAlarmNoticeListener;
import com.fenvavel.client.listener.OnSetCamAlarmListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamAlarm;
import com.fenvavel.client.model.CamCron;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CronRepeat;
import com.fenvavel.client.model.constant.AlarmType;
import com.fenvavel.client.model.constant.CamSettingType;
import com.fenvavel.client.model.constant.CronType;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.ui.adapter.SensorAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.alarmcontact.ContactPhoneListFragment;
import com.fenvavel.ui.fragment.camseting.cron.CronSettingFragment;
import com.fenvavel.ui.fragment.dev433.Dev433DetailFragment;
import com.fenvavel.ui.fragment.dev433.Dev433SettingFragment;
import com.fenvavel.ui.fragment.zxing.CaptureActivity;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.util.UiUtils;
import com.fenvavel.ui.view.SwitchButtonNew;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.lib.pulltorefreshview.pullableview.PullableListView;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 移动侦测设置 声音侦测
 */
public class AlarmItemSettingFragment extends BaseFragment implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
        On433ListListener, OnCamSettingListener, OnQRScanListener, OnSetAlarmAudioListener, OnSetAlarmMoveListener,
        OnSetAlarmNoticeListener, OnSetCamAlarmListener {
    /**
     * Selectors for setAlarmType; getLevel reads a level only for MESSAGE_MOVE and MESSAGE_AUDIO
     * and returns 1 for any other value.
     */
    private final static int MESSAGE_PUSH = 1;// 提醒
    private final static int MESSAGE_MOVE = 2;// 动作
    private final static int MESSAGE_AUDIO = 3;// 声响

    /**
     * Bundle key written by actionInstance and read back in onCreateView; both sides must use this
     * same key.
     */
    private static final String INTENT_DEVICEID = "deviceId";

    private CamConfigWrapper settingDataWrapper;

    /**
     * Camera edited by this screen, taken from the arguments in onCreateView; callbacks that carry
     * a device id act only when it equals this value.
     */
    private String deviceId;

    /**
     * Made visible by initSenserList for device type 2; no code here hides it again.
     */
    @ViewInject(R.id.dev_433_layout)
    LinearLayout dev_433_layout;

    /**
     * Whenever the sensor list is drawn, by initSenserList or on433List, exactly one of
     * listView_ly and no433DevLayout is made visible.
     */
    @ViewInject(R.id.listView_ly)
    LinearLayout listView_ly;

    /**
     * Its height is set to 71 dp per sensor so every row lays out inside the page; for example 3
     * sensors give 213 dp, which DensityUtil.dip2px turns into pixels.
     */
    @ViewInject(R.id.listView)
    PullableListView listView;

    @ViewInject(R.id.no_433_dev_ly)
    LinearLayout no433DevLayout;

    // 联系人
    @ViewInject(R.id.contact_phone_view)
    View mContactPhoneView;

    // 报警提示
    @ViewInject(R.id.message_alarm_notice)
    SwitchButtonNew mAlarmNoticeBtn;

    /**
     * Visible only while alarm notice is on, as set in initSwitchBtn.
     */
    @ViewInject(R.id.notice_line)
    View mNoticeLine;
    // 报警时间设置
    @ViewInject(R.id.set_alarm_time)
    RelativeLayout mSettingTime;
    // 移动侦测
    @ViewInject(R.id.message_move_btn)
    SwitchButtonNew mMoveBtn;
    /**
     * Both camera-name labels get the cached camera description in onCreateView and are left
     * unchanged when no live record is cached.
     */
    @ViewInject(R.id.move_cam_name)
    TextView mMoveCamName;
    // 声音侦测
    @ViewInject(R.id.alarm_audio_view)
    RelativeLayout mAlarmAudioView;
    @ViewInject(R.id.message_audio_btn)
    SwitchButtonNew mAudioBtn;
    @ViewInject(R.id.audio_cam_name)
    TextView mAudioCamName;
    // 报警时间
    @ViewInject(R.id.time_txt)
    TextView mTime;

    /**
     * Replaced in initData by the cached schedule's repeat and passed to UiUtils.describeRepeat;
     * keeps its earlier value when no schedule is cached.
     */
    private CronRepeat repeat = new CronRepeat();
    private Date startDate;
    private Date endDate;

    private boolean isSave = false;

    /**
     * Holds the dialog made by the latest setAlarmType call; every reply callback dismisses it
     * when it is set.
     */
    TimedLoadingDialog dialog;

    /**
     * Cam-setting strategy fetched in onCreateView; the listener registrations in onCreateView and
     * onHiddenChanged go through it.
     */
    CamDeviceApi2 business;

    private SensorAdapter adapter;

    /**
     * Puts the device id in the arguments; onCreateView calls getArguments().getString on that
     * key, so the fragment must carry this bundle.
     */
    public static Fragment actionInstance(String deviceId) {
        Fragment mFragment = new AlarmItemSettingFragment();

        Bundle bundle = new Bundle();
        bundle.putString(INTENT_DEVICEID, deviceId);
        mFragment.setArguments(bundle);

        return mFragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(R.string.set_police);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, a device of type 2 asks for a fresh 433 sensor list, and the reply
        // arrives in on433List. Nothing is requested when no live record is cached for deviceId.
        CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        if (camLive != null) {
            if (camLive.getDeviceType() == 2) {
                BusinessManager.getCam433Strategy().get433alarmList(deviceId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection binds every @ViewInject field, so it must come before any use of those views
        // below.
        View mView = onBaseInflateView(inflater, R.layout.setting_alarmtime_message, container, false);
        ViewHelper.inject(this, mView);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The contact phone row is shown only when LanguageUtil reports a Chinese locale.
        mContactPhoneView.setVisibility(LanguageUtil.isChinese() ? View.VISIBLE : View.GONE);

        this.startDate = TimeFormatter.getDefaultStartDate();
        this.endDate = TimeFormatter.getDefaultEndDate();

        Bundle bundle = getArguments();

        // deviceId must be set before getCamLive, syncCamAlarm and refreshView use it below.
        deviceId = bundle.getString(INTENT_DEVICEID);
        mAlarmNoticeBtn.setOnCheckedChangeListener(this);

        mMoveBtn.setOnCheckedChangeListener(this);

        mAudioBtn.setOnCheckedChangeListener(this);

        business = BusinessManager.getCamSettingStrategy();

        // The adapter is created before any listener can deliver a sensor list to it.
        adapter = new SensorAdapter(getActivity());

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        if (camLive != null) {

            mMoveCamName.setText(camLive.getDescription());
            mAudioCamName.setText(camLive.getDescription());
        }


        // Listeners are registered before syncCamAlarm is called, so a reply through any of them
        // finds this fragment registered.
        business.registerListener(OnSetCamAlarmListener.class, this);
        business.registerListener(OnCamSettingListener.class, this);
        business.registerListener(OnSetAlarmNoticeListener.class, this);
        business.registerListener(OnSetAlarmMoveListener.class, this);
        business.registerListener(OnSetAlarmAudioListener.class, this);
        business.registerListener(On433ListListener.class, this);
        business.registerListener(OnQRScanListener.class, this);
        business.syncCamAlarm(deviceId);
        // Draws whatever is cached now; newer data reaches the screen later through onCamSetting
        // and the other callbacks.
        refreshView();
        return mView;
    }

    /**
     * While hidden, set-alarm replies are ignored. A code 1 reply in onSetCamAlarm would otherwise
     * pop the back stack from behind another screen. When shown again, cached data is redrawn,
     * because child screens such as time and level settings may have changed it. The listeners
     * removed while hidden are registered again here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // The notice, camera-setting, 433-list and QR-scan listeners stay registered while
            // hidden; only these three are toggled.
            business.unRegisterListener(OnSetCamAlarmListener.class, this);
            business.unRegisterListener(OnSetAlarmMoveListener.class, this);
            business.unRegisterListener(OnSetAlarmAudioListener.class, this);
        } else {
            initData();
            business.registerListener(OnSetCamAlarmListener.class, this);
            business.registerListener(OnSetAlarmMoveListener.class, this);
            business.registerListener(OnSetAlarmAudioListener.class, this);
        }
    }

    @OnClick({R.id.set_alarm_time, R.id.alarm_move_view, R.id.alarm_audio_view, R.id.add_dev_433_more, R.id.dev_433_more, R.id.set_contact_phone})
    public void onClick(View v) {
        // The network check covers every button, even the ones that only open a local screen or
        // the scanner.
        if (!ErmuApplication.isNetworkAvailable()) {
            ErmuApplication.showToast(getResources().getString(R.string.network_low));
            return;
        }
        switch (v.getId()) {
            case R.id.set_contact_phone: {
                Fragment fragment = ContactPhoneListFragment.actionInstance(deviceId);
                addToBackStack(getActivity(), fragment);
                break;
            }
            case R.id.set_alarm_time:
                StatEvents.trackMSetAlarmTime(getActivity());
                // Opens the alarm schedule screen. When this fragment is shown again,
                // onHiddenChanged calls initData, which redraws the schedule text from the cache.
                addToBackStack(CronSettingFragment.actionInstance(CronType.ALARM, deviceId));
                break;
            case R.id.alarm_move_view: {
                StatEvents.trackMSetSensibilityMove(getActivity());
                // The move and audio rows open the same level screen, told apart only by the
                // AlarmType passed in.
                Fragment alarmLevelFragment = AlarmLevelFragment.actionInstance(getActivity(), deviceId, AlarmType.ALARM_MOVE);
                addToBackStack(getActivity(), alarmLevelFragment);
                break;
            }
            case R.id.alarm_audio_view: {
                StatEvents.trackMSetSensibilitySound(getActivity());
                Fragment alarmLevelFragment = AlarmLevelFragment.actionInstance(getActivity(), deviceId, AlarmType.ALARM_AUDIO);
                addToBackStack(getActivity(), alarmLevelFragment);
                break;
            }
            case R.id.dev_433_more: {
                // Both 433 buttons start the scanner with extra type 2. Scan results are handled
                // by OnQRScan, which this fragment registers for.
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            }
            case R.id.add_dev_433_more: {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Fetches the strategy again instead of using the field and removes all seven listeners
        // that onCreateView registered.
        CamDeviceApi2 business = BusinessManager.getCamSettingStrategy();
        business.unRegisterListener(OnSetCamAlarmListener.class, this);
        business.unRegisterListener(OnCamSettingListener.class, this);
        business.unRegisterListener(OnSetAlarmNoticeListener.class, this);
        business.unRegisterListener(OnSetAlarmMoveListener.class, this);
        business.unRegisterListener(OnSetAlarmAudioListener.class, this);
        business.unRegisterListener(On433ListListener.class, this);
        business.unRegisterListener(OnQRScanListener.class, this);
    }

    /**
     * initData sets the audio row and schedule text first, then initSwitchBtn sets the switches
     * from the same cached alarm.
     */
    private void refreshView() {
        initData();
        initSwitchBtn();
    }

    private void initData() {
        // Both values come from the strategy's cache; either may be null before syncCamAlarm has
        // filled it.
        CamAlarm alarm = BusinessManager.getCamSettingStrategy().getCamAlarm(deviceId);
        CamCron alarmCron = BusinessManager.getCamSettingStrategy().getAlarmCron(deviceId);
        if (alarmCron != null) {
            repeat = alarmCron.getRepeat();
        }
        // -1:不支持声音侦测
        if (alarm != null) {
            int audiolevel = alarm.getAudio();
            // An audio value of -1 hides the whole sound-detection row; any other value shows it.
            mAlarmAudioView.setVisibility((audiolevel == -1) ? View.GONE : View.VISIBLE);
        }

        // The schedule text is shown only while alarm notice is on and a schedule is cached.
        // Otherwise the text reads as closed.
        if (alarm != null && alarm.isNotice() && alarmCron != null) {
            // The format string receives week, start and end in that order, each turned into text
            // by UiUtils.
            String week = UiUtils.describeRepeat(getContext(), repeat);
            String start = UiUtils.formatTimeOfDay(alarmCron.getStart());
            String end = UiUtils.formatTimeOfDay(alarmCron.getEnd());
            mTime.setText(String.format(getString(R.string.timesec_day_look_home),
                    week, start, end));
        } else {
            mTime.setText(getResources().getString(R.string.alarm_already_closed));
        }

        // The sensor list is redrawn from cache each time initData runs, including on return from
        // child screens.
        initSenserList();
    }

    private void initSenserList() {
        // Without a cached live record, or for any device type other than 2, the sensor views are
        // not touched.
        CamLive live = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        if (live != null) {
            if (live.getDeviceType() == 2) {
                List sensorModels = BusinessManager.getCam433Strategy().getSensorListByDeviceId(deviceId);
                dev_433_layout.setVisibility(View.VISIBLE);
                if (sensorModels != null && sensorModels.size() > 0) {
                    listView_ly.setVisibility(View.VISIBLE);
                    no433DevLayout.setVisibility(View.GONE);
                    // Height grows with the count; for example 2 sensors give dip2px(142).
                    listView.getLayoutParams().height = DensityUtil.dip2px(getActivity(), sensorModels.size() * 71);
                    adapter.setDates(sensorModels);
                } else {
                    listView_ly.setVisibility(View.GONE);
                    no433DevLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initSwitchBtn() {
        CamAlarm alarm = BusinessManager.getCamSettingStrategy().getCamAlarm(deviceId);
        // With no cached alarm, none of the switches change.
        if (alarm == null) {
            return;
        }
        boolean isAlarmOpen = alarm.isNotice();

        // The sensor adapter is given the same notice state that drives the switches below.
        adapter.setAlarmOpen(isAlarmOpen);

        mAlarmNoticeBtn.setSwitchOn(isAlarmOpen);
        // -1:不支持声音侦测
        int audiolevel = alarm.getAudio();
        mAlarmAudioView.setVisibility((audiolevel == -1) ? View.GONE : View.VISIBLE);

        // When notice is off, the move and audio switches are forced off and disabled and the
        // schedule row is hidden, whatever the cached move and audio values are.
        mNoticeLine.setVisibility(isAlarmOpen ? View.VISIBLE : View.GONE);
        if (isAlarmOpen) {
            mMoveBtn.setSwitchOn(alarm.isMove());
            // When audio is -1 the audio switch is left as it was, since its row is hidden.
            if (audiolevel != -1) {
                // Only an audio value of 1 shows the switch on; for example 0 shows it off.
                mAudioBtn.setSwitchOn(audiolevel == 1 ? true : false);
            }
            mMoveBtn.setEnabled(true);
            mAudioBtn.setEnabled(true);
            mSettingTime.setVisibility(View.VISIBLE);
        } else {
            mMoveBtn.setSwitchOn(false);
            mAudioBtn.setSwitchOn(false);
            mMoveBtn.setEnabled(false);
            mAudioBtn.setEnabled(false);
            mSettingTime.setVisibility(View.GONE);
        }
    }

    /**
     * 取灵敏度
     */
    private int getLevel(int type) {
        // Level 1 is returned when no alarm is cached or the type is neither move nor audio.
        int level = 1;
        CamAlarm alarm = BusinessManager.getCamSettingStrategy().getCamAlarm(deviceId);
        if (alarm != null) {
            switch (type) {
                case MESSAGE_MOVE:
                    level = alarm.getMoveLevel();
                    break;
                case MESSAGE_AUDIO:
                    level = alarm.getAudioLevel();
                    break;
                default:
                    break;
            }
        }
        return level;
    }

    private String getCurrentTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String currentTime = sdf.format(date);
        return currentTime;
    }

    /**
     * 获取设置的重复值
     */
    private String getWeek(CronRepeat repeat) {
        StringBuilder week_txt = new StringBuilder();
        if (repeat.isEveryday()) {
            week_txt.append(getString(R.string.every_day));
        } else if (repeat.isWorkDay()) {
            week_txt.append(getString(R.string.work_day));
        } else if (repeat.isWeekEnd()) {
            week_txt.append(getString(R.string.week_end));
        } else {
            if (!repeat.isFree()) {
                week_txt.append(getString(R.string.week_txt_null));
                week_txt.append(repeat.isMonday() ? (getString(R.string.clip_mon) + " ") : "");
                week_txt.append(repeat.isTuesday() ? (getString(R.string.clip_tue) + " ") : "");
                week_txt.append(repeat.isWednesday() ? (getString(R.string.clip_wed) + " ") : "");
                week_txt.append(repeat.isThursday() ? (getString(R.string.clip_thu) + " ") : "");
                week_txt.append(repeat.isFriday() ? (getString(R.string.clip_fri) + " ") : "");
                week_txt.append(repeat.isSaturday() ? (getString(R.string.clip_sat) + " ") : "");
                week_txt.append(repeat.isSunday() ? (getString(R.string.clip_sun) + " ") : "");
                int length = week_txt.length();
                if (length > 0) {
                    // 去掉最后的逗号
                    if (LanguageUtil.getLanguageCode().equals("zh")) {
                        if (length >= 2) {
                            week_txt.deleteCharAt(length - 2);
                        } else {
                            week_txt.deleteCharAt(length - 1);
                        }
                    }
                }
            }
        }
        return week_txt.toString();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each of the three switches is told apart by its view id and passed to setAlarmType with
        // its own selector.
        switch (buttonView.getId()) {
            case R.id.message_alarm_notice:
                setAlarmType(MESSAGE_PUSH, isChecked);
                break;
            case R.id.message_move_btn:
                setAlarmType(MESSAGE_MOVE, isChecked);
                break;
            case R.id.message_audio_btn:
                setAlarmType(MESSAGE_AUDIO, isChecked);
                break;

            default:
                break;
        }

    }

    private void setAlarmType(int type, boolean isChecked) {
        // Without a network connection only a toast is shown and no request is sent.
        if (ErmuApplication.isNetworkAvailable()) {
            // The dialog is shown before the request, so a reply can always find it to dismiss.
            dialog = new TimedLoadingDialog(getActivity());
            dialog.show();
            String msg = getResources().getString(R.string.dialog_commit);
            dialog.setMessage(msg);
            if (type == MESSAGE_PUSH) {
                BusinessManager.getCamSettingStrategy().setAlarmPush(deviceId, isChecked);

                if (isChecked) {
                    StatEvents.trackOpenAlarm(getActivity());
                } else {
                    StatEvents.trackCloseAlarm(getActivity());
                }
            } else if (type == MESSAGE_MOVE) {
                // Sends the cached sensitivity from getLevel with the new on/off state, so only
                // the switch state changes; it sends 1 when no alarm is cached.
                BusinessManager.getCamSettingStrategy().setAlarmMove(deviceId, isChecked, getLevel(MESSAGE_MOVE));
                if (isChecked) {
                    StatEvents.trackOpenAlarmMove(getActivity());
                } else {
                    StatEvents.trackCloseAlarmMove(getActivity());
                }
            } else if (type == MESSAGE_AUDIO) {
                // Audio is sent as 1 or 0, the same encoding that initSwitchBtn reads back, where
                // 1 means on.
                int alarm = isChecked ? 1 : 0;
                BusinessManager.getCamSettingStrategy().setAlarmAudio(deviceId, alarm, getLevel(MESSAGE_AUDIO));
                if (isChecked) {
                    StatEvents.trackOpenAlarmSound(getActivity());
                } else {
                    StatEvents.trackCloseAlarmSound(getActivity());
                }
            }
        } else {
            ErmuApplication.showToast(getResources().getString(R.string.network_low));
        }

    }

    @Override
    public void onSetCamAlarm(String deviceId, Business business) {
        // Only replies for this device dismiss the dialog and are handled.
        if (this.deviceId.equals(deviceId)) {
            if (dialog != null) {
                dialog.dismiss();
            }
            switch (business.getCode()) {
                // Code 1 pops this screen off the back stack; every other code shows a toast and
                // keeps the screen.
                case 1:
                    // 保存成功
                    popBackStack();
                    break;
                case 2:
                    // 保存失败
                    ErmuApplication.showToast(getString(R.string.network_low) + "(" + business.getErrorCode() + ")");
                    break;
                case 39:
                case 41:
                    // Codes 39 and 41 share one message; code 40 appends the server's error
                    // message, while code 2 and the default case append the error code.
                    ErmuApplication.showToast(getString(R.string.bind_push_fail));
                    break;
                case 40:
                    ErmuApplication.showToast(getString(R.string.open_push_fail) + "(" + business.getErrorMsg() + ")");
                    break;
                default:
                    ErmuApplication.showToast(getString(R.string.open_push_fail) + "(" + business.getErrorCode() + ")");
                    break;
            }
        }

    }

    @Override
    public void onCamSetting(CamSettingType type, String deviceId, Business bussiness) {

        if (this.deviceId.equals(deviceId)) {
            // Only ALARM settings for this device redraw the screen; other setting types are
            // ignored.
            if (type == CamSettingType.ALARM) {
                refreshView();
            }

        }

    }


    @Override
    public void onSetAlarmNotice(Business business, boolean isNotice) {
        // This reply has no device id, so any notice reply dismisses the dialog and, on success,
        // redraws switches and text from cache.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (business.isSuccess()) {
            initSwitchBtn();
            initData();
        } else {
            ErmuApplication.showToast(getString(R.string.devices_or_cam_error));
        }
    }

    @Override
    public void onSetAlarmMove(String deviceId, Business business) {
        // The dialog is dismissed before the device check, so a reply for any device closes it.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (this.deviceId.equals(deviceId)) {
            CamAlarm alarm = BusinessManager.getCamSettingStrategy().getCamAlarm(this.deviceId);
            if (alarm != null && business.isSuccess()) {
                // On success the switch is set from the cached alarm rather than from the
                // requested state.
                mMoveBtn.setSwitchOn(alarm.isMove());
            }
        }

    }

    @Override
    public void onSetAlarmAudio(String deviceId, Business business) {
        // As with motion, the dialog is dismissed for a reply from any device.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (this.deviceId.equals(deviceId)) {
            CamAlarm alarm = BusinessManager.getCamSettingStrategy().getCamAlarm(this.deviceId);
            if (alarm != null && business.isSuccess()) {
                // -1:不支持声音侦测
                int audiolevel = alarm.getAudio();
                // The switch is updated only when the cached audio value is not -1; 1 turns it on.
                if (audiolevel != -1) {
                    mAudioBtn.setSwitchOn(audiolevel == 1 ? true : false);
                }
            }
        }

    }

    @Override
    public void on433List(SensorListResponse response) {
        // A failed reply leaves the sensor views as they were; a success is drawn the same way as
        // in initSenserList.
        if (response.getBusiness().isSuccess()) {
            if (response.getSensorList() != null && response.getSensorList().size() > 0) {
                listView_ly.setVisibility(View.VISIBLE);
                no433DevLayout.setVisibility(View.GONE);
                listView.getLayoutParams().height = DensityUtil.dip2px(getActivity(), response.getSensorList().size() * 71);
                adapter.setDates(response.getSensorList());
            } else {
                listView_ly.setVisibility(View.GONE);
                no433DevLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the settings screen for the sensor at the tapped position, taken from the adapter.
        Fragment fragment = Dev433SettingFragment.actionInstance(adapter.getItem(position));
        addToBackStack(getActivity(), fragment);
    }

    @Override
    public void OnQRScan(String code, Dev433Response response) {
        // Logs the scan response, then opens the sensor detail screen with this device id, the
        // scanned code and the response.
        Log.i("QRCode", response.toString());
        Fragment fragment = Dev433DetailFragment.actionInstance(deviceId, code, response);
        addToBackStack(getActivity(), fragment);
    }
}

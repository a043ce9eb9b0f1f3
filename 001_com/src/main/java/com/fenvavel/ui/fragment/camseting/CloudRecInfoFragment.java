/*
 * Shows a camera's cloud-recording service details, with a switch that turns cloud recording on or
 * off and an entry point to edit the recording schedule. onCreateView reads the cached CamLive and
 * CamCvr for the device and registers this fragment for three kinds of settings callback. It then
 * either asks for a network sync, when nothing is cached or it was opened with the rec flag, or
 * renders the cached data at once. The callbacks onCamSetting, onSetCron and onGetListCvrRecord
 * re-read the cache and redraw. initCloudInfo sets isOverDate, which the status, loading and click
 * code read afterwards to keep the expired layout in place.
 */
package com.fenvavel.ui.fragment.camseting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamDeviceApi2;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnCamSettingListener;
import com.fenvavel.client.listener.OnGetListCvrRecordListener;
import com.fenvavel.client.listener.OnSetCronByTypeListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamCron;
import com.fenvavel.client.model.CamCvr;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CronRepeat;
import com.fenvavel.client.model.LyyCvrRecord;
import com.fenvavel.client.model.constant.CamSettingType;
import com.fenvavel.client.model.constant.CronType;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.util.Logger;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.opensdk.lan.util.TimeZoneConverter;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.adapter.ListCvrAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.cron.CronSettingFragment;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.MyListView;
import com.fenvavel.ui.view.SwitchButtonNew;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Acts as its own switch listener and as the receiver for settings results, so every UI update
 * after creation runs through these callbacks on the shared CamDeviceApi2.
 */
public class CloudRecInfoFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
        OnCamSettingListener, OnGetListCvrRecordListener, OnSetCronByTypeListener {

    @ViewInject(R.id.update_cloud_btn)
    Button updateCloudBtn;

    @ViewInject(R.id.cloud_info_type_image)
    ImageView imageCloudType;

    @ViewInject(R.id.cloud_day_tv)
    TextView textCloudDay;

    @ViewInject(R.id.cloud_day_img)
    ImageView imageCloudDay;

    @ViewInject(R.id.cloud_rec_mark_tv)
    TextView textCloudMark;

    @ViewInject(R.id.cloud_rec_mark_img)
    ImageView imageCloudMark;

    @ViewInject(R.id.cloud_rec_limit_tv)
    TextView textCloudLimit;

    @ViewInject(R.id.cloud_valid_date_tv)
    TextView textCloudValidDate;

    @ViewInject(R.id.cloud_has_day_info)
    TextView textCloudHasDayInfo;

    @ViewInject(R.id.view_set_time)
    View viewSetTime;
    @ViewInject(R.id.time_info_tv)
    TextView textTimeInfo;

    @ViewInject(R.id.set_record_btn)
    ImageView imageSetRec;

    @ViewInject(R.id.image_set_load)
    ImageView imageSetLoad;
    @ViewInject(R.id.image_switch_load)
    ImageView imageSwitchLoad;

    @ViewInject(R.id.cloud_rec_auto_switch_btn)
    SwitchButtonNew switchButtonCloudAuto;

    @ViewInject(R.id.cloud_rec_status_tv)
    TextView textViewTop;
    @ViewInject(R.id.image_red_dot)
    ImageView imageViewRedDot;
    @ViewInject(R.id.cloud_record_list)
    MyListView mCloudRecordList;
    @ViewInject(R.id.view_out_date)
    RelativeLayout mViewOutDate;

    /**
     * Bundle keys written by actionInstance and read back in onCreateView; CAM_CRON is the extra
     * that onFragmentResult reads from a returned Intent.
     */
    private static final String KEY_DEVICEID = "deviceId";
    private static final String KEY_FROM_REC = "is_from_rec";
    private static final String CAM_CRON = "camCron";
    private String deviceId;
    /**
     * Shared settings strategy: it supplies cached CamCvr and record lists, sends requests, and
     * delivers results to the listeners registered on it.
     */
    private CamDeviceApi2 settingBusiness;
    private CamLive camLive;
    private CamCvr camCvr;
    /**
     * When true, onCreateView syncs from the network even if a CamCvr is already cached.
     */
    private boolean isFromRec = false;
    private ListCvrAdapter listCvrAdapter;
    /**
     * Created for each switch toggle in onCheckedChanged and dismissed by onSetCron.
     */
    private TimedLoadingDialog commitDialog;
    /**
     * Set only by initCloudInfo for an expired paid plan; while true, status text is left on the
     * expired message and the schedule editor cannot be opened.
     */
    private boolean isOverDate;

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(R.string.record_info);
        setCommonFinishHided();
    }

    /**
     * Without the flag, getBoolean in onCreateView yields false, so cached settings are shown
     * without forcing a sync.
     */
    public static Fragment actionInstance(String deviceId) {
        CloudRecInfoFragment fragment = new CloudRecInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DEVICEID, deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 带参数
     */
    public static Fragment actionInstance(String deviceId, boolean isFromRec) {
        CloudRecInfoFragment fragment = new CloudRecInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DEVICEID, deviceId);
        bundle.putBoolean(KEY_FROM_REC, isFromRec);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onFragmentResult(int requestCode, Intent data) {
        super.onFragmentResult(requestCode, data);
        // A schedule returned from a child screen means one was saved, so the switch is shown as
        // on; a null extra leaves it unchanged.
        CamCron cron = (CamCron) data.getSerializableExtra(CAM_CRON);
        if (cron != null) {
            switchButtonCloudAuto.setSwitchOn(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = super.onBaseInflateView(inflater, R.layout.fragment_cloud_info, container, false);
        ViewHelper.inject(this, baseView);
        // 初始化动画效果
        textCloudHasDayInfo.setVisibility(LanguageUtil.isOverseas() ? View.GONE : View.VISIBLE);
        // The red dot's drawable must be an AnimationDrawable for this cast; it blinks while
        // recording is active.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageViewRedDot.getDrawable();
        animationDrawable.start();

        // 初始化参数
        deviceId = (String) getArguments().get(KEY_DEVICEID);
        isFromRec = getArguments().getBoolean(KEY_FROM_REC);
        camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 锁定竖屏
        // The schedule row stays disabled until CVR settings are known, either below from cache or
        // in onCamSetting after a sync.
        viewSetTime.setEnabled(false);

        // 初次获取业务
        settingBusiness = BusinessManager.getCamSettingStrategy();
        // Listeners are registered before any request is issued, so results of getListCvrRecord
        // and syncCamCvr reach this fragment.
        settingBusiness.registerListener(OnCamSettingListener.class, this);
        settingBusiness.registerListener(OnSetCronByTypeListener.class, this);
        settingBusiness.registerListener(OnGetListCvrRecordListener.class, this);
        // 获取云存储设置信息
        camCvr = settingBusiness.getCamCvr(deviceId);
        if (!LanguageUtil.isOverseas()) {
            settingBusiness.getListCvrRecord(deviceId);
        }
        updateCloudBtn.setVisibility(LanguageUtil.isCloudHidden() ? View.INVISIBLE : View.VISIBLE);
        updateCloudBtn.setVisibility(camLive.getConnectType() == 0 ? View.INVISIBLE : View.VISIBLE);
        // init data
        initView();
        //init loading
        if (camCvr == null || isFromRec) {
            settingBusiness.syncCamCvr(deviceId);// 从网络同步云存储设置
        } else {
            switchLoadStatus();// 结束加载状态
            setRecordStatus();
            initCamCron(camCvr.getCron());
            viewSetTime.setEnabled(true);
        }
        //set state
        setRecordPlanInfo();
        //bind
        switchButtonCloudAuto.setOnCheckedChangeListener(this);
        return baseView;
    }

    @OnClick({R.id.want_know_more_btn, R.id.detail_btn, R.id.view_set_time, R.id.update_cloud_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.want_know_more_btn:// 服务介绍
                addToBackStack(CloudRecServiceFragment.actionInstance(deviceId));
                break;
            case R.id.detail_btn:// 购买服务
            case R.id.update_cloud_btn:// 修改服务
                // Buying and changing the service open the same web page, keyed by "cvrbuy" and
                // the device id.
                WebActivity.actionStart(getActivity(), "cvrbuy", deviceId);
                break;
            case R.id.view_set_time:
                if (!isOverDate) {
                    // While unregistered, schedule results produced by the editor do not reach
                    // onSetCron here; onHiddenChanged registers again when this fragment is shown.
                    settingBusiness.unRegisterListener(OnSetCronByTypeListener.class, this);
                    addToBackStack(CronSettingFragment.actionInstance(CronType.CVR, deviceId));
                }
                break;
        }
    }

    private void initView() {
        // The adapter must exist before refreshCvrRecordList, which may push a list into it.
        listCvrAdapter = new ListCvrAdapter(getActivity());
        mCloudRecordList.setAdapter(listCvrAdapter);
        if (camLive != null) {
            // cvrType 0 uses the free layout, 1 the event layout and 2 the continuous layout; any
            // other value leaves the views as inflated and skips the list refresh.
            switch (camLive.getCvrType()) {
                case 0: {
                    imageCloudType.setBackgroundResource(R.drawable.cloud_info_type_free);
                    imageCloudDay.setBackgroundResource(R.drawable.cloud_info_7_day);
                    textCloudDay.setText(R.string.record_cloud_7_day);
                    imageCloudMark.setBackgroundResource(R.drawable.cloud_info_alarm_rec);
                    textCloudMark.setText(R.string.record_cloud_alarm_rec);
                    textCloudLimit.setText(R.string.record_cloud_alarm_limit);
                    updateCloudBtn.setText(R.string.record_cloud_update_service);

                    initCloudInfo(0);

                    break;
                }
                case 1: {
                    // The day count is turned into a string before formatting, for example 30
                    // becomes "30".
                    String dayText = String.format(getString(R.string.record_cloud_day), camLive.getCvrDay() + "");
                    imageCloudType.setBackgroundResource(R.drawable.cloud_info_type_event);
                    // Only 7 and 30 days have badge images; other counts keep the layout's default
                    // image but still show the number as text.
                    if (camLive.getCvrDay() == 7) {
                        imageCloudDay.setBackgroundResource(R.drawable.cloud_info_7_day);
                    } else if (camLive.getCvrDay() == 30) {
                        imageCloudDay.setBackgroundResource(R.drawable.cloud_info_30_day);
                    }
                    textCloudDay.setText(dayText);
                    imageCloudMark.setBackgroundResource(R.drawable.cloud_info_alarm_rec);
                    textCloudMark.setText(R.string.record_service_alarm_rec);
                    textCloudLimit.setText(R.string.record_cloud_alarm_no_limit);

                    // Event plans show "update" while free and "extend" once paid.
                    updateCloudBtn.setText(camLive.isCvrFree() ? R.string.record_cloud_update_service : R.string
                            .record_cloud_extends_service);

                    initCloudInfo(1);

                    break;
                }
                case 2: {
                    String dayText = String.format(getString(R.string.record_cloud_day), camLive.getCvrDay() + "");
                    imageCloudType.setBackgroundResource(R.drawable.cloud_info_type_duration);
                    if (camLive.getCvrDay() == 7) {
                        imageCloudDay.setBackgroundResource(R.drawable.cloud_info_7_day);
                    } else if (camLive.getCvrDay() == 30) {
                        imageCloudDay.setBackgroundResource(R.drawable.cloud_info_30_day);
                    }
                    textCloudDay.setText(dayText);
                    imageCloudMark.setBackgroundResource(R.drawable.cloud_info_alarm_duration);
                    textCloudMark.setText(R.string.record_cloud_alarm_duration);
                    textCloudLimit.setText(R.string.record_cloud_alarm_no_limit);
                    updateCloudBtn.setText(R.string.record_cloud_extends_service);

                    initCloudInfo(2);

                    break;
                }
            }
            // Shows the multi-purchase list when the cache already holds one; later updates arrive
            // through onGetListCvrRecord.
            refreshCvrRecordList();
        }
    }

    /**
     * 设置服务到期日期
     */
    private void initCloudInfo(int cvrType) {
        if (camLive != null) {
            int cvrDay = camLive.getCvrDay();
            boolean isFree = camLive.isCvrFree();
            long endTime = camLive.getCvrEndTime();
            // Both times are handled in epoch seconds from here on, so the day arithmetic below
            // divides by 86400.
            long nowTime = new Date().getTime() / 1000;

            // End time and current time are both shifted by the camera's timezone, so their
            // difference is unchanged by the shift while the printed expiry date follows
            // camera-local time.
            if (camLive.getTimezone() != null) {
                endTime = Long.parseLong(String.valueOf(TimeZoneConverter.convert((int) endTime, camLive.getTimezone
                        ())));
                nowTime = Long.parseLong(String.valueOf(TimeZoneConverter.convert((int) nowTime, camLive.getTimezone
                        ())));
            }

            // The expiry date is set for every plan type; later branches may overwrite or hide
            // this text.
            String expDate = TimeFormatter.format(new Date(endTime * 1000), "yyyy-MM-dd");
            textCloudValidDate.setText(String.format(getString(R.string.record_cloud_valid_tips), " " + expDate));
            if (cvrType == 1 || cvrType == 2) {
                //云存储到期
                if (!isFree && endTime <= nowTime) {
                    isOverDate = true;
                    switchButtonCloudAuto.setEnabled(false);
                    textCloudValidDate.setVisibility(View.INVISIBLE);
                    String overExpDate = TimeFormatter.format(new Date(endTime * 1000), "yyyy-MM-dd");
                    String overDate = String.format(getString(R.string.record_over_day), " " + overExpDate);
                    textCloudHasDayInfo.setText(overDate);
                    textCloudHasDayInfo.setTextColor(0xFFFF6633);
                    //切换页面
                    imageViewRedDot.setVisibility(View.GONE);
                    textViewTop.setText(getString(R.string.record_overdate));
                    mViewOutDate.setVisibility(View.VISIBLE);
                    // Returning here leaves the expired banner visible and skips the
                    // remaining-days text.
                    return;
                }
                //是否购买用户
                long interval = (endTime - nowTime) / (24 * 60 * 60);
                String maturityDay = String.valueOf((endTime - nowTime) % (24 * 60 * 60) > 0 ? interval + 1 : interval);
                Resources resources = getActivity().getResources();
                String str_continue = resources.getString(R.string.record_continue);
                String str_event = resources.getString(R.string.record_event);
                String clundRec = "";
                // The label combines the plan's day count with the event or continuous wording,
                // and it is the text highlighted below.
                if (cvrType == 1) {
                    clundRec = String.format(str_event, cvrDay);
                } else if (cvrType == 2) {
                    clundRec = String.format(str_continue, cvrDay);
                }
                // 高亮录制类型和剩余天数
                SpannableString typeSpannable = null;
                // Free plans highlight only the type label and override the validity text with the
                // free-service string.
                if (isFree) {
                    textCloudValidDate.setText(R.string.record_cloud_free);
                    String freeStr = String.format(getString(R.string.record_free_info), clundRec);
                    typeSpannable = new SpannableString(freeStr);
                    int beginId = freeStr.indexOf(clundRec);
                    typeSpannable.setSpan(new ForegroundColorSpan(0xFF00ACEF), beginId, beginId +
                            clundRec.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    String maturityDayNew = String.format(getString(R.string.record_over_day_info_tip), clundRec,
                            maturityDay);
                    typeSpannable = new SpannableString(maturityDayNew);
                    int clundRecBegin = maturityDayNew.indexOf(clundRec);
                    int dayBegin = maturityDayNew.indexOf(maturityDay);
                    // When both indexOf calls return the same position, the remaining-days digits
                    // were first found inside the type label, so the search for them restarts at a
                    // later offset to put the second highlight on a different occurrence.
                    if (clundRecBegin == dayBegin) {
                        if (cvrDay == Integer.parseInt(maturityDay)) {
                            dayBegin = maturityDayNew.indexOf(maturityDay, 1);
                        } else if (cvrDay > Integer.parseInt(maturityDay)) {
                            dayBegin = maturityDayNew.indexOf(maturityDay, 1);
                        } else {
                            dayBegin = maturityDayNew.indexOf(maturityDay, clundRecBegin + 1);
                        }
                    }
                    // Both highlights use the same blue, applied over [begin, begin + length) of
                    // the formatted string.
                    typeSpannable.setSpan(new ForegroundColorSpan(0xFF00ACEF), clundRecBegin,
                            clundRecBegin + clundRec.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    typeSpannable.setSpan(new ForegroundColorSpan(0xFF00ACEF), dayBegin,
                            dayBegin + maturityDay.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                textCloudHasDayInfo.setText(typeSpannable);
                mViewOutDate.setVisibility(View.GONE);
            } else {
                textCloudValidDate.setText(R.string.record_cloud_free);
                String str = getString(R.string.record_free_info);
                String cloundType = getString(R.string.record_service_type_free);
                String freeStr = String.format(str, cloundType);
                SpannableString typeSpannable = new SpannableString(freeStr);
                int begin = freeStr.indexOf(cloundType);
                typeSpannable.setSpan(new ForegroundColorSpan(0xFF00ACEF),
                        begin, begin + cloundType.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                textCloudHasDayInfo.setText(typeSpannable);
            }
        }
    }

    /**
     * 设置云存储状态
     */
    private void setRecordStatus() {
        // Active CVR shows one of two messages, depending on whether the current camera-local time
        // falls inside the schedule; calling inThisTime here assumes a CVR-enabled CamCvr carries
        // a non-null cron.
        if (camCvr != null && camCvr.isCvr()) {
            if (!isOverDate) {
                // 当前不在录制时间
                if (!inThisTime(camCvr)) {
                    imageViewRedDot.setVisibility(View.GONE);
                    textViewTop.setText(getString(R.string.record_not_in_this_time));
                } else {
                    imageViewRedDot.setVisibility(View.VISIBLE);
                    textViewTop.setText(getString(R.string.record_opened_continue));
                }
            }
            // The switch follows the cached CVR flag even when the plan has expired; only the
            // status text is held back.
            switchButtonCloudAuto.setSwitchOn(true);
        } else {
            if (!isOverDate) {
                imageViewRedDot.setVisibility(View.GONE);
                textViewTop.setText(getString(R.string.record_closed));
            }
            switchButtonCloudAuto.setSwitchOn(false);
        }
    }

    /**
     * 加载圆圈设置
     */
    private void switchLoadStatus() {
        // Hides both spinners and reveals the switch and settings icon; the red dot reappears only
        // for plans that are not expired.
        switchButtonCloudAuto.setVisibility(View.VISIBLE);
        imageSetRec.setVisibility(View.VISIBLE);
        if (!isOverDate) {
            imageViewRedDot.setVisibility(View.VISIBLE);
        }
        imageSwitchLoad.setVisibility(View.INVISIBLE);
        imageSetLoad.setVisibility(View.INVISIBLE);
    }

    /**
     * On failure the switch is forced off and disabled, and the schedule row is disabled, until a
     * later successful CVR_CRON callback enables them again.
     */
    private void switchLoadToFail() {
        imageSwitchLoad.setVisibility(View.INVISIBLE);
        imageSetLoad.setVisibility(View.INVISIBLE);
        switchButtonCloudAuto.setVisibility(View.VISIBLE);
        // 未获取到状态
        switchButtonCloudAuto.setSwitchOn(false);
        switchButtonCloudAuto.setEnabled(false);
        viewSetTime.setEnabled(false);
    }

    /**
     * 初始化录制计划
     */
    private void initCamCron(CamCron cron) {
        // A missing cron gets the default start and end times from TimeFormatter.
        if (cron == null) {
            cron = new CamCron();
            Date start = TimeFormatter.defaultCronStart();
            Date end = TimeFormatter.defaultCronEnd();
            cron.setStart(start);
            cron.setEnd(end);
        }

        CronRepeat repeat = cron.getRepeat();
        if (repeat == null) {
            repeat = new CronRepeat();
            repeat.setDefault();
            cron.setRepeat(repeat);
        } else {
            // A repeat with no weekday selected is treated like a missing one and reset with
            // setDefault.
            boolean isSet = repeat.isMonday() || repeat.isTuesday() || repeat.isWednesday() || repeat.isThursday() ||
                    repeat.isFriday() || repeat.isSaturday() || repeat.isSunday();
            if (!isSet) {
                repeat.setDefault();
            }
        }
    }

    /**
     * 显示视图
     */
    private void setRecordPlanInfo() {
        // 是否是国外
        boolean isOverseas = LanguageUtil.isOverseas();
        // 设置云存储 时间 和 日期
        String time = "";
        String week = "";
        // With no cached CamCvr, the default "00:00 to 23:59, every day" text is shown.
        if (camCvr != null) {
            // 初始化时间
            setRecordStatus(); // 设置云存储状态
            CamCron cron = camCvr.getCron();
            if (cron != null) {
                String startTime = TimeFormatter.format(cron.getStart(), "HH:mm");
                // The end time is read with seconds so a full-day plan can be detected: start
                // 00:00:00 with end 23:59:59 is shown as "24:00", and any other end drops the
                // seconds.
                String endTime = TimeFormatter.format(cron.getEnd(), "HH:mm:ss");
                String startTimeSs = TimeFormatter.format(cron.getStart(), "HH:mm:ss");
                // 入参24点做为23:59:59存入库
                if ("23:59:59".equals(endTime) && "00:00:00".equals(startTimeSs)) {
                    endTime = "24:00";
                } else {
                    endTime = TimeFormatter.format(cron.getEnd(), "HH:mm");
                }
                time = startTime + " " + getString(R.string.to_time) + " " + endTime + " ";
                // Overseas text places the "from" and "to" strings around the times instead of
                // between them.
                if (isOverseas) {
                    time = startTime + getString(R.string.form_time) + endTime + getString(R.string.to_time);
                }
                // 初始化日期
                CronRepeat repeat = cron.getRepeat();
                if (repeat != null) {
                    // An empty result from getWeek, for example when repeat.isFree() holds, falls
                    // back to the every-day label below.
                    week = getWeek(repeat);
                }
                // 为空时默认每天
                if (TextUtils.isEmpty(week) || TextUtils.isEmpty(time)) {
                    week = getString(R.string.every_day);
                }
            } else {
                // 默认云存储时间和日期
                week = getString(R.string.every_day);
                // Same default text as when no CamCvr is cached, used here when the cached CVR has
                // no cron.
                time = "00:00 " + getString(R.string.to_time) + " 23:59";
                if (isOverseas) {
                    time = "00:00" + getString(R.string.form_time) + "23:59" + getString(R.string.to_time);
                }
            }
        } else {
            // 默认云存储时间和日期
            week = getString(R.string.every_day);
            time = "00:00 " + getString(R.string.to_time) + " 23:59";
            if (isOverseas) {
                time = "00:00" + getString(R.string.form_time) + "23:59" + getString(R.string.to_time);
            }
        }
        // Time and weekday are shown on two lines of the same TextView.
        String info = time + "\n" + week;
        textTimeInfo.setText(info);
    }

    /**
     * 显示重复的日期
     */
    private String getWeek(CronRepeat repeat) {
        StringBuilder result = new StringBuilder();
        // Named groups are checked before single days, so a full week shows the every-day label
        // rather than seven day names.
        if (repeat.isEveryday()) {
            // 周日~周六
            result.append(getString(R.string.every_day));
        } else if (repeat.isWorkDay()) {
            // 周一~周五
            result.append(getString(R.string.work_day));
        } else if (repeat.isWeekEnd()) {
            // 周六~周日
            result.append(getString(R.string.week_end));
        } else if (repeat.isFree()) {
            // 默认无日期
        } else {
            // 具体日期
            String str = "";
            // Every selected day is followed by a space, so the built string always ends with a
            // space when any day is set.
            result
                    .append(repeat.isMonday() ? getString(R.string.clip_mon) + " " : str)
                    .append(repeat.isTuesday() ? getString(R.string.clip_tue) + " " : str)
                    .append(repeat.isWednesday() ? getString(R.string.clip_wed) + " " : str)
                    .append(repeat.isThursday() ? getString(R.string.clip_thu) + " " : str)
                    .append(repeat.isFriday() ? getString(R.string.clip_fri) + " " : str)
                    .append(repeat.isSaturday() ? getString(R.string.clip_sat) + " " : str)
                    .append(repeat.isSunday() ? getString(R.string.clip_sun) + " " : str);
            int len = result.length();
            if (len > 0) {
                // For Chinese, removes the character just before that trailing space, or the only
                // character when the string has length 1.
                if (LanguageUtil.getLanguage().equals("zh")) {
                    if (len >= 2) {
                        result.deleteCharAt(len - 2);
                    } else {
                        result.deleteCharAt(len - 1);
                    }
                }
            }
        }
        return result.toString();
    }

    private void refreshCvrRecordList() {
        List<LyyCvrRecord> list = settingBusiness.getListLyyCvrRecordInfo(deviceId);
        // The list is shown only with two or more records; with one or none, the single
        // remaining-days line is shown instead.
        if (list != null && list.size() > 1) {
            mCloudRecordList.setVisibility(View.VISIBLE);
            textCloudHasDayInfo.setVisibility(View.GONE);
            // The expiry shown is the end time of the last record in the list, formatted from its
            // epoch value.
            String expDate = TimeFormatter.formatEpoch(list.get(list.size() - 1).getCvrEndTime(), "yyyy-MM-dd");
            textCloudValidDate.setText(String.format(getString(R.string.record_cloud_valid_tips), " " + expDate));
            listCvrAdapter.notifyDataChange(list);
        } else {
            mCloudRecordList.setVisibility(View.GONE);
            textCloudHasDayInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ========================================
     * CamSetting
     * <p/>
     * 根据deviceId 刷新云存储设置状态
     * ========================================
     */
    @Override
    public void onCamSetting(CamSettingType type, String deviceId, Business result) {
        // Results for other setting types or other devices are ignored, because the strategy is
        // shared across screens.
        if (type == CamSettingType.CVR_CRON && deviceId.equals(this.deviceId)) {
            if (result.isSuccess()) {
                switchLoadStatus();
                // The sync has refreshed the cache, so the CamCvr is read again before the status
                // and schedule are redrawn.
                camCvr = settingBusiness.getCamCvr(deviceId);
                if (camCvr != null) {
                    setRecordStatus();
                    initCamCron(camCvr.getCron());
                    viewSetTime.setEnabled(true);
                }

                setRecordPlanInfo();
            } else {
                // Expired plans keep their banner; otherwise the schedule line reports the
                // failure, using the "closed" wording when the camera is powered off and "offline"
                // otherwise.
                if (!isOverDate) {
                    ErmuApplication.showToast(R.string.network_low);
                    // 设备关机或离线
                    String cloudStatus = getResources().getString(R.string.off_line);
                    if (camLive.isPowerOff()) {
                        cloudStatus = getResources().getString(R.string.close);
                    }
                    textTimeInfo.setText(String.format(getString(R.string.record_can_not_get),
                            " " + cloudStatus));
                }
                switchLoadToFail();
            }
        }

    }

    /**
     * ========================================
     * CompoundButton.OnCheckedChangeListener
     * <p/>
     * 设置云存储的开关状态
     * ========================================
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ensures a CamCvr object exists before a toggle is sent, even if no sync has succeeded
        // yet.
        if (camCvr == null) {
            camCvr = new CamCvr();
            new CamCron();
        } else if (camCvr.getCron() == null) {
            new CamCron();
        }
        StatEvents.trackEventByName(getActivity(), isChecked ? StatEvents.cloudSetOn : StatEvents.cloudSetOff);
        // 发送cvr设置
        settingBusiness.setCvr(deviceId, isChecked);
        commitDialog = new TimedLoadingDialog(getActivity());
        commitDialog.show();
        commitDialog.setMessage(getString(R.string.dialog_commit));
    }

    @Override
    public void onSetCron(CronType type, Business result) {
        // The dialog exists only after a toggle, so this null check covers results that arrive
        // before any toggle.
        if (commitDialog != null) {
            commitDialog.dismiss();
        }
        // On success, the cache already holds the new settings, so the text and switch are rebuilt
        // from it.
        if (result.isSuccess()) {
            camCvr = settingBusiness.getCamCvr(deviceId);
            setRecordPlanInfo();
            setRecordStatus();
        } else {
            if (switchButtonCloudAuto.isChecked()) {
                switchButtonCloudAuto.setSwitchOn(true);
            } else {
                switchButtonCloudAuto.setSwitchOn(false);
            }
            // Failure shows a toast and is logged as a statistics event.
            ErmuApplication.showToast(R.string.network_or_server_faied);
            StatEvents.trackEventByName(getActivity(), StatEvents.cloudSetFail);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Returning from the schedule editor shows this fragment again: the cache is re-read, the
        // schedule listener removed in onClick is added back, and the plan text is redrawn.
        if (!hidden) {
            camCvr = settingBusiness.getCamCvr(deviceId);
            settingBusiness.registerListener(OnSetCronByTypeListener.class, this);
            setRecordPlanInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All three listener types are removed so the shared strategy stops calling into a
        // fragment whose views are gone.
        settingBusiness.unRegisterListener(OnCamSettingListener.class, this);
        settingBusiness.unRegisterListener(OnSetCronByTypeListener.class, this);
        settingBusiness.unRegisterListener(OnGetListCvrRecordListener.class, this);
    }

    @Override
    public void onGetListCvrRecord(Business result) {
        // A failed list request leaves the current list or remaining-days line unchanged.
        if (result.isSuccess()) {
            refreshCvrRecordList();
        }
    }

    /**
     * 判断当前时间是否在录制时间之内
     *
     * @param camCvr 摄像头的定时录制
     * @return true | false
     */
    private boolean inThisTime(CamCvr camCvr) {
        boolean result = false;
        CamLive camlive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        // 获取到定时录制的对象
        String start;
        // Reads the cron here without a null check, so callers must pass a CamCvr whose cron is
        // set.
        CronRepeat oldRepeat = camCvr.getCron().getRepeat();
        Date date = new Date(System.currentTimeMillis());
        Date startDate = camCvr.getCron().getStart();
        Date endDate = camCvr.getCron().getEnd();
        // 按摄像头时区换算当前时间
        if (camlive != null && camlive.getTimezone() != null) {
            // The current time is converted in whole seconds through an int, as initCloudInfo
            // does, and then written back into the same Date.
            long times = date.getTime() / 1000;
            long convert = TimeZoneConverter.convert((int) times, camlive.getTimezone());
            long timestamp = Long.parseLong(String.valueOf(convert));
            date.setTime(timestamp * 1000);
        }
        start = TimeFormatter.format(date, "HH:mm:ss");
        String startfo = TimeFormatter.format(startDate, "HH:mm:ss");
        String endfo = TimeFormatter.format(endDate, "HH:mm:ss");
        Logger.log("inThisTime" + start + "--" + startfo + "--" + endfo);
        // Formatting to HH:mm:ss and parsing back drops the date, so only times of day are
        // compared.
        Date dw = TimeFormatter.parse(start, "HH:mm:ss");
        Date dw1 = TimeFormatter.parse(startfo, "HH:mm:ss");
        Date dw2 = TimeFormatter.parse(endfo, "HH:mm:ss");
        // The weekday test runs first; on an unselected day the result stays false whatever the
        // time.
        if (inThisWeekDay(oldRepeat)) {
            // Bounds are strict: with a schedule of 08:00:00 to 18:00:00, a current time of
            // exactly 08:00:00 returns false.
            if (camCvr != null && camCvr.getCron() != null && dw1.getTime() < dw.getTime() && dw2.getTime() > dw
                    .getTime()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 当前时间是否在设定的日期内
     *
     * @param oldRepeat 录制计划
     * @return true | false
     */
    private boolean inThisWeekDay(CronRepeat oldRepeat) {
        // cam must resolve for this deviceId, because it is read without a null check.
        CamLive cam = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        Calendar calendar = Calendar.getInstance();
        // Without a camera timezone, the phone's default timezone decides the weekday.
        if (cam.getTimezone() != null) {
            calendar.setTimeZone(TimeZone.getTimeZone(cam.getTimezone()));
        }
        // Calendar numbers days from 1 for Sunday to 7 for Saturday; each value is matched against
        // that day's flag in the repeat.
        int dayvalue = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayvalue == 1 && oldRepeat.isSunday()) {
            return true;
        } else if (dayvalue == 2 && oldRepeat.isMonday()) {
            return true;
        } else if (dayvalue == 3 && oldRepeat.isTuesday()) {
            return true;
        } else if (dayvalue == 4 && oldRepeat.isWednesday()) {
            return true;
        } else if (dayvalue == 5 && oldRepeat.isThursday()) {
            return true;
        } else if (dayvalue == 6 && oldRepeat.isFriday()) {
            return true;
        } else if (dayvalue == 7 && oldRepeat.isSaturday()) {
            return true;
        }
        return false;
    }
}

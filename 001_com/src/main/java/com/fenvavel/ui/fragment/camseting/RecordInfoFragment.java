/*
 * Builds a camera's cloud-recording info page from a device id passed in the fragment arguments.
 * It reads the camera's live info to show either the service end date with days left or an expired
 * state, then fills in record day and hour totals, a clip count, and the auto-record switch with
 * its schedule text. Cached data from the record and camera-setting business objects is shown at
 * once. When a cache is empty a fetch is started, and the listener callbacks registered in
 * onCreateView and removed in onDestroyView redraw the page later. The isOverDate flag, fixed
 * during view creation, suppresses recording indicators, schedule editing and most error toasts
 * once the service has expired.
 */
package com.fenvavel.ui.fragment.camseting;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.CamDeviceApi2;
import com.fenvavel.client.business.impl.MediaFilesBusImpl;
import com.fenvavel.client.listener.OnCamSettingListener;
import com.fenvavel.client.listener.OnRecordChangedListener;
import com.fenvavel.client.listener.OnSetCronByTypeListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamCron;
import com.fenvavel.client.model.CamCvr;
import com.fenvavel.client.model.CamDate;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CronRepeat;
import com.fenvavel.client.model.MediaFile;
import com.fenvavel.client.model.constant.CamSettingType;
import com.fenvavel.client.model.constant.CronType;
import com.fenvavel.client.RecordBusiness;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.opensdk.lan.model.RecordItem;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.cron.CronSettingFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.view.SwitchButtonNew;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.Date;
import java.util.List;

public class RecordInfoFragment extends BaseFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnCamSettingListener,
        OnRecordChangedListener, OnSetCronByTypeListener {

    /**
     * Camera-setting business object shared with other screens; it is assigned in onCreateView and
     * must be non-null before onHiddenChanged or onDestroyView run.
     */
    private CamDeviceApi2 settingBusiness;
    /**
     * Argument key under which actionInstance stores the device id and onCreateView reads it back.
     */
    private static final String KEY_DEVICEID = "deviceId";
    private String deviceId;
    @ViewInject(R.id.imageViewRedDot)
    ImageView imageViewRedDot;
    @ViewInject(R.id.imageViewLine)
    ImageView imageViewLine;
    @ViewInject(R.id.imageViewSetLoad)
    ImageView imageViewSetLoad;
    @ViewInject(R.id.imageViewSwitchLoad)
    ImageView imageViewSwitchLoad;
    @ViewInject(R.id.imageViewSet)
    ImageView imageViewSet;
    @ViewInject(R.id.textViewRecordNum)
    TextView textViewRecordNum;
    @ViewInject(R.id.textViewDayNum)
    TextView textViewDayNum;
    @ViewInject(R.id.textViewHourNum)
    TextView textViewHourNum;
    @ViewInject(R.id.textViewTimeInfo)
    TextView textViewTimeInfo;
    @ViewInject(R.id.textViewTop)
    TextView textViewTop;
    @ViewInject(R.id.textViewEndTime)
    TextView textViewEndTime;
    @ViewInject(R.id.textViewOverDateInfo)
    TextView textViewOverDateInfo;
    @ViewInject(R.id.switchButtonRecordAuto)
    SwitchButtonNew switchButtonRecordAuto;
    @ViewInject(R.id.viewSetTime)
    View viewSetTime;

    @ViewInject(R.id.viewOutDate)
    RelativeLayout mViewOutDate;
    @ViewInject(R.id.card_info_view)
    LinearLayout mViewCardInfo;

    @ViewInject(R.id.support_online_txt)
    TextView mSupportOnlineTxt;
    @ViewInject(R.id.support_days_txt)
    TextView mSupportDaysTxt;
    @ViewInject(R.id.save_clip_txt)
    TextView mSaveClipTxt;
    // 百度剪辑
    @ViewInject(R.id.baidu_record_line)
    LinearLayout mBaiduRecordLine;

    /**
     * Created each time the switch is toggled and dismissed in onSetCron when the setting result
     * arrives.
     */
    private TimedLoadingDialog commitDialog;
    private RecordBusiness recordBusiness;
    /**
     * Set only in onCreateView when the service end time is not later than now; it is never
     * cleared afterwards.
     */
    private boolean isOverDate;
    private CamLive camLive;
    /**
     * Cached auto-record settings; null until the business object has them, after which
     * onCamSetting fills this field from the sync result.
     */
    private CamCvr camCvr;

    @Override
    protected void onCreateActionBar(BaseFragment from) {
        final int resId = R.string.record_info;
        setCommonActionBar(resId);
        setCommonFinishHided();
    }

    /**
     * Factory that stores the device id in the arguments, so the fragment keeps the id if the
     * system recreates it; onCreateView depends on this argument being present.
     */
    public static Fragment actionInstance(String deviceId) {
        RecordInfoFragment mRecordFragment = new RecordInfoFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DEVICEID, deviceId);
        mRecordFragment.setArguments(args);
        return mRecordFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = super.onBaseInflateView(inflater, R.layout.fragment_card_info, container, false);
        ViewHelper.inject(this, contentView);

        // Both indicator images must carry frame animations, because the cast fails for any other
        // drawable.
        AnimationDrawable animationDrawableRedDot = (AnimationDrawable) imageViewRedDot.getDrawable();
        animationDrawableRedDot.start();
        AnimationDrawable animationDrawableLine = (AnimationDrawable) imageViewLine.getDrawable();
        animationDrawableLine.start();

        deviceId = (String) getArguments().get(KEY_DEVICEID);
        // camLive is used without a null check here and later in onCamSetting, so the strategy
        // must already hold live info for this device.
        camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Stays disabled until a CamCvr is known, so the schedule screen cannot open before the
        // plan has loaded.
        viewSetTime.setEnabled(false);

        showCircle(mSupportDaysTxt, getString(R.string.card_support_days));
        showCircle(mSaveClipTxt, getString(R.string.card_clip));
        showCircle(mSupportOnlineTxt, getString(R.string.card_support_platform));

        // 设置过期 直接显示录像页 logo
        int days = camLive.getCvrDay();
        // The end time is in seconds since the epoch, which is why it is multiplied by 1000 before
        // building a Date.
        long cvrEnd = camLive.getCvrEndTime();

        String endTime = TimeFormatter.formatDate(new Date(cvrEnd * 1000), "yyyy-MM-dd");
        textViewEndTime.setText(String.format(getString(R.string.record_end_day), " " + endTime));

        int currentTime = (int) ((new Date()).getTime() / 1000);
        //未过期
        if (cvrEnd > currentTime) {
            long remainSeconds = cvrEnd - currentTime;
            long remainDays = remainSeconds / 24 / 60 / 60;
            // Rounds any partial day up. For example, 90000 seconds left gives 90000/86400 = 1
            // with 3600 left over, so 2 days are shown.
            if (remainSeconds % (24 * 60 * 60) > 0) remainDays++;
            String remainDay = String.valueOf(remainDays);
            // The numbers are padded with spaces so that each can be found in the formatted text
            // and highlighted by the spans below.
            String tips = String.format(getString(R.string.record_over_day_info), " " + days + " ", " " + remainDay + " ");

            SpannableString sb = new SpannableString(tips);
            int pos1 = tips.indexOf("" + days);
            int pos2 = tips.indexOf(remainDay);

            // Both searches stop at the same offset when the two values are equal or when one
            // number's digits start the other (days 30, remaining 3). The smaller value is then
            // searched again from index 1 instead of 0, and on a tie the remaining-days value is
            // searched again.
            if (pos1 == pos2) {
                if (days == Integer.parseInt(remainDay)) {
                    pos2 = tips.indexOf(remainDay, 1);
                }
                else if (days > Integer.parseInt(remainDay)) {
                    pos2 = tips.indexOf(remainDay, 1);
                }
                else {
                    pos1 = tips.indexOf("" + days, 1);
                }

            }
            // Each number gets the same 24dp size and blue colour; the span lengths come from each
            // number's own digit count.
            sb.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getActivity(), 24)), pos1, pos1 + String.valueOf(days).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(0xFF00ACEF), pos1, pos1 + String.valueOf(days).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getActivity(), 24)), pos2, pos2 + remainDay.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(0xFF00ACEF), pos2, pos2 + remainDay.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textViewOverDateInfo.setText(sb);

            mViewOutDate.setVisibility(View.GONE);
            mViewCardInfo.setVisibility(View.VISIBLE);
        } else {
            // Expired branch: auto-record cannot be toggled, the animated indicators are hidden,
            // and the end date moves into the orange warning text.
            isOverDate = true;
            switchButtonRecordAuto.setEnabled(false);
            textViewEndTime.setVisibility(View.INVISIBLE);
            String endTime1 = TimeFormatter.formatDate(new Date(cvrEnd * 1000), "yyyy-MM-dd");
            String overDateTips = String.format(getString(R.string.record_over_day), " " + endTime1);
            textViewOverDateInfo.setText(overDateTips);
            textViewOverDateInfo.setTextColor(0xFFFF6633);
            imageViewRedDot.setVisibility(View.GONE);
            imageViewLine.setVisibility(View.GONE);
            textViewTop.setText(getString(R.string.record_overdate));
            mViewOutDate.setVisibility(View.VISIBLE);
            mViewCardInfo.setVisibility(View.GONE);
        }

        // 获取录像信息
        recordBusiness = BusinessManager.getMineRecordStrategy();
        // Registered before the fetch below so that the fetch result reaches onRecordChanged.
        recordBusiness.registerListener(OnRecordChangedListener.class, this);

        List<RecordItem> items = recordBusiness.getRecordList(deviceId);
        // An empty cache starts a fetch; until onRecordChanged fires, setRecordInfo shows zero
        // days and hours.
        if (items.size() == 0) {
            recordBusiness.initData(deviceId);
            recordBusiness.findRecordList(deviceId);
        }

        setRecordInfo();

        // 获取剪辑个数
        BusinessManager.getMediaFilesBusStrategy().getBaiduClipRecords(new MediaFilesBusImpl.Callback() {
            @Override
            public void onSuccess(final List<MediaFile> clipRecords) {
                // The list comes on the business's thread, perhaps after the page was left; it is shown on the main one.
                ErmuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isAdded guards getString and getActivity, which cannot be used once the
                        // fragment has been detached.
                        if (isAdded()) {
                            int cnt = clipRecords.size();
                            SpannableString record = new SpannableString(cnt + " " + getString(R.string.record_section));
                            // Only the leading count digits are enlarged, and the unit text keeps
                            // its normal size.
                            record.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getActivity(), 24)), 0, String.valueOf(cnt).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            textViewRecordNum.setText(record);
                        }
                    }
                });
            }
        });

        // 获取自动录像信息
        settingBusiness = BusinessManager.getCamSettingStrategy();
        settingBusiness.registerListener(OnCamSettingListener.class, this);
        settingBusiness.registerListener(OnSetCronByTypeListener.class, this);

        // A cached CamCvr is drawn at once; otherwise syncCamCvr asks for it and onCamSetting with
        // CVR_CRON delivers the result.
        camCvr = settingBusiness.getCamCvr(deviceId);
        if (camCvr != null) {
            switchLoadStatus();
            if (camCvr.isCvr()) {
                setRecordStatus(true);
            } else {
                setRecordStatus(false);
            }
            initCamCron(camCvr.getCron());
            viewSetTime.setEnabled(true);
        } else {
            settingBusiness.syncCamCvr(deviceId);
        }

        setRecordPlanInfo();

        // The checked-change listener is attached only after the switch's starting state has been
        // set above.
        switchButtonRecordAuto.setOnCheckedChangeListener(this);

        return contentView;
    }

    @Override
    @OnClick({R.id.viewSetTime, R.id.buttonDetail, R.id.buttonBuy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewSetTime:
                // An expired service keeps the schedule screen closed even though the row stays
                // clickable.
                if (!isOverDate) {
                    addToBackStack(CronSettingFragment.actionInstance(CronType.CVR, deviceId));
                }
                break;
            case R.id.buttonBuy:
                // Both buttons open the same web activity and differ only in the page key string
                // they pass along with the device id.
                WebActivity.actionStart(getActivity(), "cvrbuy", deviceId);
                break;
            case R.id.buttonDetail:
                WebActivity.actionStart(getActivity(), "cvrbuywebpage", deviceId);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the record plan when the fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-reads the cached CamCvr from the setting business rather than starting a new sync,
        // then redraws only the schedule text.
        if (hidden == false) {
            camCvr = settingBusiness.getCamCvr(deviceId);
            setRecordPlanInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // These calls pair with the three registrations in onCreateView; without them the shared
        // business objects would keep calling into a fragment whose views are gone.
        settingBusiness.unRegisterListener(OnCamSettingListener.class, this);
        settingBusiness.unRegisterListener(OnSetCronByTypeListener.class, this);
        recordBusiness.unRegisterListener(OnRecordChangedListener.class, this);
    }

    // switch change
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (camCvr == null) {
            camCvr = new CamCvr();
            CamCron cron = new CamCron();
        } else {
            if (camCvr.getCron() == null) {
                CamCron cron = new CamCron();
            }
        }

        // Sends the new on/off state; the answer arrives in onSetCron, which closes the dialog
        // shown here.
        settingBusiness.setCvr(deviceId, isChecked);
        commitDialog = new TimedLoadingDialog(getActivity());
        commitDialog.show();
        commitDialog.setMessage(getString(R.string.dialog_commit));
    }

    @Override
    public void onCamSetting(CamSettingType type, String camId, Business business) {

        // The business object is shared, so events for other setting types or other cameras are
        // ignored.
        if (type != CamSettingType.CVR_CRON || !camId.equals(deviceId)) {
            return;
        }

        // On success the loading spinners give way to the controls, and the switch, cron defaults
        // and schedule text are refreshed from the newly cached CamCvr.
        if (business.isSuccess()) {
            switchLoadStatus();
            camCvr = settingBusiness.getCamCvr(deviceId);
            if (camCvr != null) {
                if (camCvr.isCvr()) {
                    setRecordStatus(true);
                } else {
                    setRecordStatus(false);
                }
                initCamCron(camCvr.getCron());
                viewSetTime.setEnabled(true);
            }
            setRecordPlanInfo();
        } else {
            // Error text and toast are shown only while the service is valid. The reason given is
            // "off line", or "close" when the camera reports power-off.
            if (!isOverDate) {
                ErmuApplication.showToast(getString(R.string.record_get_set_fail) + business.getErrorCode());
                String lost = getResources().getString(R.string.off_line);
                if (camLive.isPowerOff()) {
                    lost = getResources().getString(R.string.close);
                }
                textViewTimeInfo.setText(String.format(getString(R.string.record_can_not_get), " " + lost));
            }
            // Runs whether or not the service has expired, leaving the switch visible but off and
            // disabled.
            switchLoadToFail();
        }
    }

    @Override
    public void onSetCron(CronType type, Business business) {

        if (commitDialog != null) {
            commitDialog.dismiss();
        }

        // On success camCvr is dereferenced directly, so the business object must hold a CamCvr
        // for this device after a successful set.
        if (business.isSuccess()) {
            camCvr = settingBusiness.getCamCvr(deviceId);
            setRecordPlanInfo();
            setRecordStatus(camCvr.isCvr());
        } else {
            // On failure the tapped switch is put back before the error toast is shown
            // (setSwitchOn(true) clears isChecked, so each branch flips the switch).
            if (switchButtonRecordAuto.isChecked()) {
                switchButtonRecordAuto.setSwitchOn(true);
            } else {
                switchButtonRecordAuto.setSwitchOn(false);
            }

            ErmuApplication.showToast(getString(R.string.record_set_faild) + business.getErrorCode());
        }
    }

    @Override
    public void onRecordChanged(Business business) {
        // A failure keeps the previous counts; the toast is skipped for an expired service.
        if (business.isSuccess()) {
            setRecordInfo();
        } else {
            if (!isOverDate) {
                ErmuApplication.showToast(getString(R.string.record_get_faild));
            }
        }
    }

    // 自动录像切换
    private void setRecordStatus(boolean cvr) {
        // The switch position is always updated; the indicators and headline text change only
        // while the service is valid, because the expired headline set in onCreateView must stay.
        if (cvr) {
            if (!isOverDate) {
                imageViewRedDot.setVisibility(View.VISIBLE);
                imageViewLine.setVisibility(View.VISIBLE);
                textViewTop.setText(getString(R.string.record_opened));

            }
            switchButtonRecordAuto.setSwitchOn(true);

        } else {
            if (!isOverDate) {
                imageViewRedDot.setVisibility(View.GONE);
                imageViewLine.setVisibility(View.GONE);
                textViewTop.setText(getString(R.string.record_closed));
            }
            switchButtonRecordAuto.setSwitchOn(false);
        }
    }

    /**
     * Replaces the loading spinners with the switch and settings icon; the animated indicators are
     * re-shown only for a valid service.
     */
    private void switchLoadStatus() {
        switchButtonRecordAuto.setVisibility(View.VISIBLE);
        imageViewSet.setVisibility(View.VISIBLE);
        if (!isOverDate) {
            imageViewLine.setVisibility(View.VISIBLE);
            imageViewRedDot.setVisibility(View.VISIBLE);
        }
        imageViewSwitchLoad.setVisibility(View.INVISIBLE);
        imageViewSetLoad.setVisibility(View.INVISIBLE);
    }

    /**
     * Removes the spinners but leaves the switch off and disabled and the schedule row
     * unclickable. Nothing on this page enables them again except a later successful onCamSetting.
     */
    private void switchLoadToFail() {
        imageViewSwitchLoad.setVisibility(View.INVISIBLE);
        imageViewSetLoad.setVisibility(View.INVISIBLE);
        switchButtonRecordAuto.setVisibility(View.VISIBLE);
        switchButtonRecordAuto.setSwitchOn(false);
        switchButtonRecordAuto.setEnabled(false);
        viewSetTime.setEnabled(false);
    }

    /**
     * 设置录制计划信息
     */
    private void setRecordPlanInfo() {
        // 每天 00:00 - 23:59
        String timeTxt = "00:00" + " " + getString(R.string.to_time) + " 23:59";
        // 星期几
        String week = getString(R.string.every_day);

        // Without a CamCvr or a cron, the default "00:00 to 23:59 / every day" text is shown.
        if (camCvr != null) {
            CamCron cron = camCvr.getCron();
            if (cron != null) {
                String start = TimeFormatter.formatDate(cron.getStart(), "HH:mm");
                String end1 = TimeFormatter.formatDate(cron.getEnd(), "HH:mm:ss");
                String start1 = TimeFormatter.formatDate(cron.getStart(), "HH:mm:ss");
                String end = TimeFormatter.formatDate(cron.getEnd(), "HH:mm");
                // A plan spanning the whole day, from 00:00:00 to 23:59:59, is shown as ending at
                // 24:00 instead of 23:59.
                if ("23:59:59".equals(end1) && "00:00:00".equals(start1)) {
                    end = "24:00";
                }

                timeTxt = start + " " + getString(R.string.to_time) + " " + end + " ";

                CronRepeat repeat = cron.getRepeat();
                if (repeat != null) {
                    week = getWeek(repeat);
                } else {
                    week = "";
                }

                // timeTxt is never empty at this point, so this catches an empty week string: a
                // null repeat, or one that getWeek turns into nothing, such as a free repeat.
                if (TextUtils.isEmpty(week) || TextUtils.isEmpty(timeTxt)) {
                    week = getString(R.string.every_day);
                }
            }
        }

        String cron = timeTxt + "\n" + week;
        textViewTimeInfo.setText(cron);
    }

    private String getWeek(CronRepeat repeat) {
        StringBuilder sbWeek = new StringBuilder();

        // The named presets are checked first. A free repeat matches none of the branches and
        // returns an empty string, which the caller replaces with "every day".
        if (repeat.isEveryday()) {
            sbWeek.append(getString(R.string.every_day));
        } else if (repeat.isWorkDay()) {
            sbWeek.append(getString(R.string.work_day));
        } else if (repeat.isWeekEnd()) {
            sbWeek.append(getString(R.string.week_end));
        } else if (!repeat.isFree()) {
            sbWeek.append(getString(R.string.week_txt_null));
            // Each selected day name is followed by a space, so the built text ends with a space.
            sbWeek.append(repeat.isMonday() ? getString(R.string.clip_mon) + " " : "");
            sbWeek.append(repeat.isTuesday() ? getString(R.string.clip_tue) + " " : "");
            sbWeek.append(repeat.isWednesday() ? getString(R.string.clip_wed) + " " : "");
            sbWeek.append(repeat.isThursday() ? getString(R.string.clip_thu) + " " : "");
            sbWeek.append(repeat.isFriday() ? getString(R.string.clip_fri) + " " : "");
            sbWeek.append(repeat.isSaturday() ? getString(R.string.clip_sat) + " " : "");
            sbWeek.append(repeat.isSunday() ? getString(R.string.clip_sun) + " " : "");

            int len = sbWeek.length();
            // For Chinese, one character is deleted: the one before the last, or the last when the
            // text has only one character.
            if (len > 0 && LanguageUtil.getLanguage().equals("zh")) {
                int index = len >= 2 ? len - 2 : len - 1;
                sbWeek.deleteCharAt(index);
            }
        }

        return sbWeek.toString();
    }

    /**
     * 设置录像Plan
     */
    private void initCamCron(CamCron cron) {
        // With no cron, a fresh one gets the default start and end times from TimeFormatter.
        if (cron == null) {
            cron = new CamCron();
            Date start = TimeFormatter.getDefaultStartTime();
            Date end = TimeFormatter.getDefaultEndTime();

            cron.setStart(start);
            cron.setEnd(end);
        }

        CronRepeat repeat = cron.getRepeat();
        if (repeat == null) {
            repeat = new CronRepeat();
            repeat.setDefault();
            cron.setRepeat(repeat);
        } else {
            // A repeat with no weekday set is reset to defaults in place, which changes the cron
            // object passed in, normally the one held by camCvr.
            boolean free = repeat.isMonday() || repeat.isTuesday()
                    || repeat.isWednesday() || repeat.isThursday()
                    || repeat.isFriday() || repeat.isSaturday()
                    || repeat.isSunday();

            if (!free) {
                repeat.setDefault();
            }
        }
    }

    /**
     * 设置录制信息
     */
    private void setRecordInfo() {
        int daysNum = 0;
        int secondsNum = 0;
        // Counts the days whose entry reports an existing record, regardless of how long the
        // recordings are.
        for (CamDate date : recordBusiness.getDayTimeList(deviceId)) {
            if (date.isExistRecord()) {
                daysNum++;
            }
        }
        for (RecordItem recordItem : recordBusiness.getRecordList(deviceId)) {
            // Items whose end is not after their start are skipped, so zero-length or reversed
            // items add nothing.
            if (recordItem.getEndSeconds() > recordItem.getStartSeconds()) {
                secondsNum += recordItem.getEndSeconds() - recordItem.getStartSeconds();
            }
        }
        // Integer arithmetic keeps two decimals and truncates the rest. For example, 5400 seconds
        // gives 540000/60/60 = 150, and dividing by 100 shows 1.5 hours.
        double hourNum = secondsNum * 100 / 60 / 60;
        hourNum = hourNum / 100;

        SpannableString sb = new SpannableString(daysNum + " " + getString(R.string.record_day));
        sb.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getActivity(), 24)), 0, String.valueOf(daysNum).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textViewDayNum.setText(sb);

        SpannableString sb1 = new SpannableString(hourNum + " " + getString(R.string.record_hour));
        // The size span covers the full printed double, such as "1.5", before the unit text.
        sb1.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getActivity(), 24)), 0, String.valueOf(hourNum).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textViewHourNum.setText(sb1);
    }

    private void showCircle(TextView textView, String content) {
        SpannableStringBuilder span = new SpannableStringBuilder(content);
        // Adds a grey bullet with a 4dp gap in front of the text, covering the whole string.
        BulletSpan bullet = new BulletSpan(DensityUtil.dip2px(getActivity(), 4), Color.parseColor("#ff888888"));
        span.setSpan(bullet, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }
}

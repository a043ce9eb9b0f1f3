/*
 * Runs the alarm message settings screen. The receive-new-message, sound and vibration switches
 * are read from and written to preferences under "configPath". The WeChat push section is filled
 * in by the account-auth business through three registered callbacks. onCreateView registers this
 * fragment for those callbacks, sends the WeChat status and third-party connection requests, and
 * shows a loading dialog that onGetThirdConnect dismisses. Turning the WeChat switch sends
 * updateCamAlarmStatus, and OnAlarmStatus handles the reply. The reminder frequency is chosen on a
 * separate screen and read again from preferences when this fragment is shown.
 */
package com.fenvavel.ui.fragment.camseting.alarm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.AccountAuthBus;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnAlarmSettingStatusListener;
import com.fenvavel.client.listener.OnAlarmStatusListener;
import com.fenvavel.client.listener.OnGetThirdConnectListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.opensdk.SdkLogger;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.message.WeChatAlarmHelpFragment;
import com.fenvavel.ui.util.PreferenceUtils;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.SwitchButtonNew;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * Handles check changes for all four switches and receives the WeChat results from the
 * account-auth business; onCreateView must run before any callback, since each callback touches
 * injected views.
 */
public class AlarmMsgSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, OnAlarmSettingStatusListener, OnAlarmStatusListener, OnGetThirdConnectListener {

    /** 本地业务 */
    private AccountAuthBus iAccountAuthBusiness;

    @ViewInject(R.id.new_message_set_ll)
    LinearLayout newMessageSetLayout;
    @ViewInject(R.id.push_alarm_setting_ll)
    LinearLayout pushSettingLayout;
    @ViewInject(R.id.wechat_push_alarm_setting_ll)
    LinearLayout weChatPushSettingLayout;
    @ViewInject(R.id.wechat_alarm_push_ll)
    LinearLayout wechatAlarmPushLayout;
    @ViewInject(R.id.wechat_alarm_no_start_ll)
    LinearLayout wechatAlarmNoStartLayout;

    @ViewInject(R.id.fenvavel_alarm_notify_tv)
    TextView fenvavelAlarmNotifyText;
    @ViewInject(R.id.sound_frequency_tv)
    TextView soundFrequencyText;
    /** 接收新消息开关 **/
    @ViewInject(R.id.receive_new_msg_switch_btn)
    SwitchButtonNew mReceiveNewMsgBtn;
    /** 声音提示开关 **/
    @ViewInject(R.id.sound_remind_switch_btn)
    SwitchButtonNew mSoundRemindBtn;
    /** 震动提示开关 **/
    @ViewInject(R.id.vibrate_remind_switch_btn)
    SwitchButtonNew mVibrateRemindBtn;
    /** 微信推送开关 **/
    @ViewInject(R.id.wechat_push_switch_btn)
    SwitchButtonNew mWeChatPushBtn;

    @ViewInject(R.id.image_switch_load)
    ImageView imageSwitchLoad;

    /**
     * Created on each online WeChat toggle and dismissed in OnAlarmStatus when the update result
     * arrives.
     */
    private TimedLoadingDialog cusDialog;
    /** 是否接收到消息推送 **/
    private boolean isReceiveNotification;
    /** 是否开启声音提示 **/
    private boolean isSoundRemind;
    /** 是否开启震动提示 **/
    private boolean isVibrateRemind;
    /** 是否开启微信推送 **/
    private boolean isWeChatPush;
    /** 声音震动 提醒频率 **/
    private int alarmFrequency;

    /**
     * True only when onGetThirdConnect reports statusCode 1.
     */
    private boolean isWeChatAlarmStatus = false;

    /**
     * Loading dialog shown from onCreateView until onGetThirdConnect dismisses it.
     */
    private TimedLoadingDialog commitDialog;

    /**
     * 创建实例
     */
    public static Fragment actionInstance(FragmentActivity fragmentActivity) {
        // The activity argument is not used; each call returns a new fragment with no arguments.
        return new AlarmMsgSettingFragment();
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(getString(R.string.alarm_new_message_title));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_message_push_setting,
                null);
        ViewHelper.inject(this, view);

        // The WeChat section starts hidden for foreign languages, and onGetThirdConnect shows it
        // again only when the language is not foreign.
        weChatPushSettingLayout.setVisibility(LanguageUtil.isForeignLanguage() ? View.GONE : View.VISIBLE);
        iAccountAuthBusiness = BusinessManager.getAccountAuthStrategy();
        // Listeners are registered before the requests below are sent, so results delivered
        // through them reach this fragment.
        iAccountAuthBusiness.registerListener(OnAlarmSettingStatusListener.class, this);
        iAccountAuthBusiness.registerListener(OnAlarmStatusListener.class, this);
        iAccountAuthBusiness.registerListener(OnGetThirdConnectListener.class, this);

        BusinessManager.getAccountAuthStrategy().getCamWeChatPushStatus();
        BusinessManager.getAccountAuthStrategy().getThirdConnect();

        // Defaults when nothing is stored: receive on, sound on, vibration off, frequency 1.
        isReceiveNotification = PreferenceUtils.getBooleanPref(getActivity(), "configPath", "isReceiveMessage", true);
        isSoundRemind = PreferenceUtils.getBooleanPref(getActivity(), "configPath", "isSoundRemind", true);
        isVibrateRemind = PreferenceUtils.getBooleanPref(getActivity(), "configPath", "isVibrateRemind", false);
        alarmFrequency = PreferenceUtils.getIntPref(getActivity(), "configPath", "alarmRemindFrequency", 1);

        // initFenvavelAlarm reads isSoundRemind, isVibrateRemind and alarmFrequency, so those
        // fields must be loaded before this call.
        mReceiveNewMsgBtn.setSwitchOn(isReceiveNotification);
        initFenvavelAlarm(isReceiveNotification);

        //设置按钮监听
        mReceiveNewMsgBtn.setOnCheckedChangeListener(this);
        mSoundRemindBtn.setOnCheckedChangeListener(this);
        mVibrateRemindBtn.setOnCheckedChangeListener(this);
        mWeChatPushBtn.setOnCheckedChangeListener(this);

        // Until onGetThirdConnect fires, this dialog stays up while the WeChat results load.
        commitDialog = new TimedLoadingDialog(getActivity());
        commitDialog.show();
        commitDialog.setMessage(getString(R.string.dialog_obtaining));

        return view;
    }

    /**
     * When receiving is off, the sound and vibration rows are hidden and their switches are left
     * unchanged; only the label text changes.
     */
    private void initFenvavelAlarm(boolean isReceiveNotification){
        if(isReceiveNotification){
            newMessageSetLayout.setVisibility(View.VISIBLE);
            fenvavelAlarmNotifyText.setText(R.string.alarm_receive_new_msg);
            mSoundRemindBtn.setSwitchOn(isSoundRemind);
            mVibrateRemindBtn.setSwitchOn(isVibrateRemind);
            initAlarmFreqText(alarmFrequency);
        }else{
            newMessageSetLayout.setVisibility(View.GONE);
            fenvavelAlarmNotifyText.setText(R.string.alarm_fenvavel_notification);
        }
    }

    /**
     * 提醒频率 Text
     * @param frequency 提醒频率(分钟)
     */
    private void initAlarmFreqText(int frequency){
        // Only 1, 5, 10 and 30 minutes have labels; any other stored value, such as 15, leaves the
        // previous text in place.
        switch(frequency){
            case 1:
                soundFrequencyText.setText(R.string.alarm_vibrate_default);
                break;
            case 5:
                soundFrequencyText.setText(R.string.alarm_vibrate_five_minute);
                break;
            case 10:
                soundFrequencyText.setText(R.string.alarm_vibrate_ten_minute);
                break;
            case 30:
                soundFrequencyText.setText(R.string.alarm_vibrate_thirty_minute);
                break;
        }
    }

    /**
     * 是否绑定微信
     * @param isWeChatPush 是否开启微信推送
     */
    private void initWeChatAlarm(boolean isWeChatPush){
        // The push row appears only when the network is up and push is on. Otherwise the
        // not-started row is shown, which opens the WeChat help screen on click, and a toast is
        // added only when offline.
        boolean isConnect = ErmuApplication.isNetworkAvailable();
        if (isConnect && isWeChatPush){
            wechatAlarmPushLayout.setVisibility(View.VISIBLE);
            wechatAlarmNoStartLayout.setVisibility(View.GONE);
        }else{
            wechatAlarmPushLayout.setVisibility(View.GONE);
            wechatAlarmNoStartLayout.setVisibility(View.VISIBLE);
            if (!isConnect) {
                String msg = getResources().getString(R.string.network_low);
                ErmuApplication.showToast(msg);
            }
        }
    }

    @OnClick({R.id.alarm_sound_frequency_set_ll, R.id.wechat_alarm_no_start_ll})
    public void onClick(View v) {
        // Both rows push a new fragment onto the back stack. onHiddenChanged refreshes the
        // frequency text when this fragment becomes visible again.
        switch (v.getId()){
            case R.id.alarm_sound_frequency_set_ll:
                Fragment soundFragment = SoundFreqSettingFragment.actionInstance(getActivity());
                addToBackStack(soundFragment);
                break;
            case R.id.wechat_alarm_no_start_ll:
                Fragment wechatHelpFragment = WeChatAlarmHelpFragment.actionInstance(getActivity());
                addToBackStack(wechatHelpFragment);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Connectivity is read once here but used only by the WeChat case.
        boolean isConnect = ErmuApplication.isNetworkAvailable();
        switch (buttonView.getId()) {
            case R.id.receive_new_msg_switch_btn:
                // The stored flag is flipped rather than copied from isChecked, then saved under
                // isReceiveMessage, and initFenvavelAlarm shows or hides the sub-settings to
                // match. The stat event is chosen from isChecked.
                isReceiveNotification = !isReceiveNotification;
                mReceiveNewMsgBtn.setSwitchOn(isReceiveNotification);
                initFenvavelAlarm(isReceiveNotification);
                PreferenceUtils.putBooleanPref(getActivity(), "configPath", "isReceiveMessage", isReceiveNotification);
                StatEvents.trackDownloadCloudTime(getActivity(), isChecked ? StatEvents.openNoticeMpic : StatEvents.closeNoticeMpic);
                break;
            case R.id.sound_remind_switch_btn:
                // Same pattern as above: flip the flag, redraw the switch, and save it under
                // isSoundRemind.
                isSoundRemind = !isSoundRemind;
                mSoundRemindBtn.setSwitchOn(isSoundRemind);
                PreferenceUtils.putBooleanPref(getActivity(), "configPath", "isSoundRemind", isSoundRemind);
                StatEvents.trackDownloadCloudTime(getActivity(), isChecked? StatEvents.openNoticeRingMpic : StatEvents.closeNoticeRingMpic);
                break;
            case R.id.vibrate_remind_switch_btn:
                // Flipped and saved under isVibrateRemind. Like sound, it takes effect only while
                // receiving is on, because its row is hidden otherwise.
                isVibrateRemind = !isVibrateRemind;
                mVibrateRemindBtn.setSwitchOn(isVibrateRemind);
                PreferenceUtils.putBooleanPref(getActivity(), "configPath", "isVibrateRemind", isVibrateRemind);
                StatEvents.trackDownloadCloudTime(getActivity(), isChecked ? StatEvents.openVibrationMpic :StatEvents.closeVibrationMpic);
                break;
            case R.id.wechat_push_switch_btn:
                // Online, a dialog shows the starting or closing text and the new state is sent to
                // the server; the reply arrives in OnAlarmStatus, which dismisses the dialog.
                if (isConnect) {
                    String open = getResources().getString(R.string.wechat_alarm_starting);
                    String close = getResources().getString(R.string.wechat_alarm_closeing);

                    cusDialog = new TimedLoadingDialog(getActivity());
                    cusDialog.show();
                    cusDialog.setMessage(isChecked ? open : close);
                    //修改微信通知状态
                    BusinessManager.getAccountAuthStrategy().updateCamAlarmStatus(isChecked);
                    StatEvents.trackDownloadCloudTime(getActivity(), isChecked ? StatEvents.openWechatMpic: StatEvents.closeWechatMpic);
                } else {
                    // Offline, no request is sent. The switch is set again to whatever isChecked()
                    // reports, and a network toast is shown.
                    if (mWeChatPushBtn.isChecked()) {
                        mWeChatPushBtn.setSwitchOn(true);
                    } else {
                        mWeChatPushBtn.setSwitchOn(false);
                    }
                    String msg = getResources().getString(R.string.network_low);
                    ErmuApplication.showToast(msg);
                }
                break;
        }
    }

    /** 声音 震动提醒频率 */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            alarmFrequency = PreferenceUtils.getIntPref(getActivity(), "configPath", "alarmRemindFrequency", 1);
            initAlarmFreqText(alarmFrequency);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The first two listeners are removed through the stored instance; the third goes through
        // a fresh getAccountAuthStrategy() call.
        iAccountAuthBusiness.unRegisterListener(OnAlarmSettingStatusListener.class, this);
        iAccountAuthBusiness.unRegisterListener(OnAlarmStatusListener.class, this);
        BusinessManager.getAccountAuthStrategy().unRegisterListener(OnGetThirdConnectListener.class, this);

    }

    @Override
    public void OnAlarmStatus(Business business, boolean statusCodeBoolean) {
        // Dismissed first, whatever the outcome. Code 1 keeps the switch as the user set it. Any
        // other code sets the switch to statusCodeBoolean and shows the network text followed by
        // the error code in parentheses, for example an error code of 500 yields "(500)".
        if (cusDialog != null) {
            cusDialog.dismiss();
        }
        switch (business.getCode()) {
            case 1:
                break;
            default:
                mWeChatPushBtn.setSwitchOn(statusCodeBoolean);
                String msg = getString(R.string.network_low) + "(" + business.getErrorCode() + ")";
                ErmuApplication.showToast(msg);
                break;
        }
    }

    @Override
    public void onAlarmSettingStatus(Business business, int statusCode) {
        // The loading image is hidden and the switch shown in both branches. On success,
        // statusCode 1 means push is on, and the switch accepts input only while the network is
        // available. On failure the switch shows off and is disabled.
        SdkLogger.d("onAlarmSettingStatus statusCode: " + statusCode);
        boolean isConnect = ErmuApplication.isNetworkAvailable();
        if (business.isSuccess()) {
            mWeChatPushBtn.setVisibility(View.VISIBLE);

            imageSwitchLoad.setVisibility(View.INVISIBLE);
            isWeChatPush = (statusCode == 1);
            mWeChatPushBtn.setSwitchOn(isWeChatPush);
            mWeChatPushBtn.setFocusable(isConnect);
            mWeChatPushBtn.setEnabled(isConnect);
        } else {
            imageSwitchLoad.setVisibility(View.INVISIBLE);
            mWeChatPushBtn.setVisibility(View.VISIBLE);
            mWeChatPushBtn.setSwitchOn(false);
            mWeChatPushBtn.setEnabled(false);
        }
    }

    @Override
    public void onGetThirdConnect(Business business, String thirdConnected, String type, int statusCode) {
        // Ends the initial loading started in onCreateView and reveals the push settings area,
        // keeping the WeChat part hidden for foreign languages.
        if (commitDialog != null){
            commitDialog.dismiss();
        }

        pushSettingLayout.setVisibility(View.VISIBLE);
        if (!LanguageUtil.isForeignLanguage()){
            weChatPushSettingLayout.setVisibility(View.VISIBLE);
        }

        // For example, statusCode 0 gives false, so initWeChatAlarm shows the not-started row
        // instead of the push row.
        isWeChatAlarmStatus = (statusCode == 1);
        initWeChatAlarm(isWeChatAlarmStatus);
    }
}

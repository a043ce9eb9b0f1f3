/*
 * Shows and changes one camera's motion or sound alarm: an on/off switch, a three-step sensitivity
 * level (0, 1 or 2) and, for motion only, an alarm-zone row. The device id and alarm type come
 * from the argument bundle built by actionInstance. initView draws the first state from the
 * settings strategy's cached CamAlarm and registers this fragment for move and audio set results,
 * and onDestroyView removes those registrations. A level tap stores the choice in the static LEVEL
 * and sends it with the cached switch state, while a switch toggle sends the new state with the
 * cached level. The result callbacks close the loading dialog and, on success, draw LEVEL through
 * setLevel, whose mLastLevel lets setAlarmLevel skip a tap on the level already shown.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamDeviceApi2;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnSetAlarmAudioListener;
import com.fenvavel.client.listener.OnSetAlarmMoveListener;
import com.fenvavel.client.model.AlarmZone;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamAlarm;
import com.fenvavel.client.model.constant.AlarmType;
import com.fenvavel.ui.activity.AlarmZoneSettingActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.SwitchButtonNew;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

public class AlarmLevelFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, OnSetAlarmAudioListener,
                                                            OnSetAlarmMoveListener {

    /**
     * Bundle keys written by actionInstance and read back in onActionBarCreated and initView.
     */
    private static final String  DEVICE_ID         = "deviceId";
    private static final String  ALARM_TYPE        = "AlarmType";
    private CamDeviceApi2        business;
    private CamAlarm             camAlarm;
    private String               deviceId;
    private AlarmType            alarmType;
    /**
     * Pending level, shared by every instance because it is static; clicks, setLevel and getLevel
     * write it, and the set-result callbacks draw it on success.
     */
    private static int           LEVEL             = -1;
    /**
     * Level last drawn by setLevel; setAlarmLevel sends nothing when LEVEL equals it.
     */
    private int                  mLastLevel;
    @ViewInject(R.id.actionbar_title)
    TextView                     mActionBarTitle;
    @ViewInject(R.id.alarm_zone_txt)
    TextView                     mAlarmZoneTxt;
    @ViewInject(R.id.set_alarm_zone_txt)
    TextView                     mSetAlarmZoneTxt;
    @ViewInject(R.id.alarm_zone_setting_rl)
    RelativeLayout               mAlarmZoneSettingRl;
    @ViewInject(R.id.alarm_switch_name)
    TextView                     mAlarmSwitchName;
    @ViewInject(R.id.alarm_switch_btn)
    SwitchButtonNew              mAlarmSwitchBtn;
    @ViewInject(R.id.move_audio_txt)
    TextView                     mMoveAudioTxt;
    @ViewInject(R.id.low_img)
    ImageView                    mLowImg;
    @ViewInject(R.id.level_img)
    ImageView                    mLevelImg;
    @ViewInject(R.id.height_img)
    ImageView                    mHeightImg;
    /**
     * Loading dialog of the latest submit, replaced on each submit and dismissed by either result
     * callback.
     */
    private TimedLoadingDialog   dialog;

    /**
     * Zone of the cached alarm, loaded in initAlarmZoneState; the zone row opens the editor only
     * while this is non-null.
     */
    private AlarmZone            mAlarmZone;

    /**
     * Selectors for setAlarmType; onCheckedChanged passes only MESSAGE_MOVE or MESSAGE_AUDIO.
     */
    private static final int     MESSAGE_PUSH      = 0x01;
    private static final int     MESSAGE_MOVE      = 0x02;
    private static final int     MESSAGE_AUDIO     = 0x03;

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCustomActionBar(R.layout.actionbar_common);
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        ViewHelper.inject(this, view);
        // Any alarm type other than ALARM_MOVE gets the sound title.
        alarmType = (AlarmType) getArguments().getSerializable(ALARM_TYPE);
        if (alarmType == AlarmType.ALARM_MOVE) {
            mActionBarTitle.setText(getResources().getString(R.string.alarm_move_setting));
        } else {
            mActionBarTitle.setText(getResources().getString(R.string.alarm_audio_setting));
        }

    }

    /**
     * The bundle carries the device id and alarm type; initView and onActionBarCreated call
     * getArguments() without a null check, so the fragment needs these arguments before it is
     * shown.
     */
    public static Fragment actionInstance(FragmentActivity activity, String deviceId, AlarmType alarmType) {
        AlarmLevelFragment fragment = new AlarmLevelFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DEVICE_ID, deviceId);
        bundle.putSerializable(ALARM_TYPE, alarmType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm_level, container, false);
        ViewHelper.inject(this, view);
        initView();
        return view;
    }

    /**
     * Reads the arguments, draws the switch and level from the cached CamAlarm, sets the level
     * caption, then attaches the switch listener and registers for set results.
     */
    private void initView() {
        alarmType = (AlarmType) getArguments().getSerializable(ALARM_TYPE);
        deviceId = getArguments().getString(DEVICE_ID);
        business = BusinessManager.getCamSettingStrategy();
        camAlarm = business.getCamAlarm(deviceId);
        // With no cached alarm the switch keeps its layout state and the middle level (1) is
        // drawn.
        if (camAlarm != null) {
            if (alarmType == AlarmType.ALARM_MOVE) {
                mAlarmSwitchName.setText(R.string.alarm_move_switch);
                mAlarmSwitchBtn.setSwitchOn(camAlarm.isMove());
                setLevel(camAlarm.getMoveLevel());
            } else {
                mAlarmSwitchName.setText(R.string.alarm_audio_switch);
                // Sound state is kept as an int: 1 is on, any other value is off.
                mAlarmSwitchBtn.setSwitchOn(camAlarm.getAudio() == 1 ? true : false);
                setLevel(camAlarm.getAudioLevel());
            }
        } else {
            setLevel(1);
        }

        alarmType = (AlarmType) getArguments().getSerializable(ALARM_TYPE);
        if (alarmType == AlarmType.ALARM_MOVE) {
            mMoveAudioTxt.setText(getResources().getString(R.string.alarm_move_level_setting));
        } else {
            mMoveAudioTxt.setText(getResources().getString(R.string.alarm_audio_level_setting));
        }
        // The listener is attached only after the setSwitchOn calls above, so drawing the first
        // state does not call onCheckedChanged.
        mAlarmSwitchBtn.setOnCheckedChangeListener(this);

        // Both registrations are undone in onDestroyView.
        business.registerListener(OnSetAlarmMoveListener.class, this);
        business.registerListener(OnSetAlarmAudioListener.class, this);
    }
    
    /**
     * Runs on every resume, so the zone label is re-read from the cache after returning from
     * AlarmZoneSettingActivity.
     */
    @Override
    public void onResume(){
    	super.onResume();
    	initAlarmZoneState();
    }
    
    /**
     * For sound the zone rows are hidden. For motion they are shown when the cached alarm has a
     * zone and hidden when there is no cached alarm. A cached alarm without a zone returns early
     * and leaves their visibility unchanged.
     */
    private void initAlarmZoneState(){
    	if (alarmType != AlarmType.ALARM_MOVE) {
    		mAlarmZoneSettingRl.setVisibility(View.GONE);
    		mSetAlarmZoneTxt.setVisibility(View.GONE);
			return;
		}
    	CamAlarm camAlarm = business.getCamAlarm(deviceId);
    	if(camAlarm != null){
    		mAlarmZone = camAlarm.getAlarmZone();
    		if(mAlarmZone == null){
    			return;
    		}
    		mAlarmZoneSettingRl.setVisibility(View.VISIBLE);
    		mSetAlarmZoneTxt.setVisibility(View.VISIBLE);
    	}else{
    		mAlarmZoneSettingRl.setVisibility(View.GONE);
    		mSetAlarmZoneTxt.setVisibility(View.GONE);
    		return;
    	}
    	
    	// Zone data holding both characters, such as "0110", is labelled custom. Data holding only
    	// one of them, such as "1111", or neither, is labelled all zones.
    	if(mAlarmZone.getZoneData().contains("1") && mAlarmZone.getZoneData().contains("0")){
    		mAlarmZoneTxt.setText(R.string.custom_zone);
    		return;
    	}
    	mAlarmZoneTxt.setText(R.string.all_zone);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the two registrations made in initView.
        CamDeviceApi2 business = BusinessManager.getCamSettingStrategy();
        business.unRegisterListener(OnSetAlarmMoveListener.class, this);
        business.unRegisterListener(OnSetAlarmAudioListener.class, this);
    }

    @OnClick({ R.id.actionbar_back, 2131689633, R.id.low_level, R.id.level, R.id.height_level,
            R.id.alarm_zone_setting_rl })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                popBackStack();
                break;
            case R.id.low_level:
                // Levels 0, 1 and 2 are stored in LEVEL first, because setAlarmLevel reads it from
                // there.
                LEVEL = 0;
                setAlarmLevel();
                break;
            case R.id.level:
                LEVEL = 1;
                setAlarmLevel();
                break;
            case R.id.height_level:
                LEVEL = 2;
                setAlarmLevel();
                break;
            case R.id.alarm_zone_setting_rl:
            	// Ignored until initAlarmZoneState has found a zone for this device.
            	if(mAlarmZone != null)
               	AlarmZoneSettingActivity.start(getContext(), deviceId, mAlarmZone,1);
                break;
        }
    }

    /**
     * Offline, the switch goes back to its previous state and a toast is shown. Online, a loading
     * dialog is shown and the request for the chosen alarm is sent. Motion sends the cached move
     * level from getLevel(2), and sound sends 1 or 0 with getLevel(3). Either getLevel call also
     * writes LEVEL when an alarm is cached, so the success callback redraws that same level.
     */
    private void setAlarmType(int Message, boolean isChecked) {
        if (ErmuApplication.isNetworkAvailable()) {
            dialog = new TimedLoadingDialog(getActivity());
            dialog.show();
            String string = getResources().getString(R.string.dialog_commit);
            dialog.setMessage(string);
            if (Message == MESSAGE_PUSH) {
                BusinessManager.getCamSettingStrategy().setAlarmPush(deviceId, isChecked);
                if (isChecked) {
                    StatEvents.trackOpenAlarm(getActivity());
                } else {
                    StatEvents.trackCloseAlarm(getActivity());
                }
            } else if (Message == MESSAGE_MOVE) {
                BusinessManager.getCamSettingStrategy().setAlarmMove(deviceId, isChecked, getLevel(2));
                if (isChecked) {
                    StatEvents.trackOpenAlarmMove(getActivity());
                } else {
                    StatEvents.trackCloseAlarmMove(getActivity());
                }
            } else if (Message == MESSAGE_AUDIO) {
                BusinessManager.getCamSettingStrategy().setAlarmAudio(deviceId, isChecked ? 1 : 0, getLevel(3));
                if (isChecked) {
                    StatEvents.trackOpenAlarmSound(getActivity());
                } else {
                    StatEvents.trackCloseAlarmSound(getActivity());
                }
            }
        } else {
            // Puts the switch back to its state before the toggle, since nothing was sent.
            mAlarmSwitchBtn.setSwitchOn(isChecked ? false : true);
            ErmuApplication.showToast(getResources().getString(R.string.network_low));
        }
    }

    /**
     * Returns at once when the tapped LEVEL equals mLastLevel, for example a tap on the middle
     * level while it is shown. Otherwise it reloads the cached alarm and, when online, sends the
     * new level with the alarm's current on/off state. Offline it only shows a toast, and LEVEL
     * keeps the tapped value.
     */
    private void setAlarmLevel() {
        if (LEVEL != mLastLevel) {

            business = BusinessManager.getCamSettingStrategy();
            camAlarm = business.getCamAlarm(deviceId);
            if (ErmuApplication.isNetworkAvailable()) {
                dialog = new TimedLoadingDialog(getActivity());
                dialog.show();
                String string = getResources().getString(R.string.dialog_commit);
                dialog.setMessage(string);
                if (camAlarm != null) {
                    if (alarmType == AlarmType.ALARM_MOVE) {
                        BusinessManager.getCamSettingStrategy().setAlarmMove(deviceId, camAlarm.isMove(), LEVEL);
                        // A stat event is recorded for the level just sent, one event per level
                        // value.
                        if (LEVEL == 0) {
                            StatEvents.trackHighMoveMpic(getActivity());
                        } else if (LEVEL == 1) {
                            StatEvents.trackDefMoveMpic(getActivity());
                        } else {
                            StatEvents.trackLowMoveMpic(getActivity());
                        }

                    } else if (alarmType == AlarmType.ALARM_AUDIO) {
                        BusinessManager.getCamSettingStrategy().setAlarmAudio(deviceId, camAlarm.getAudio(), LEVEL);

                        if (LEVEL == 0) {
                            StatEvents.trackHighSoundMpic(getActivity());
                        } else if (LEVEL == 1) {
                            StatEvents.trackDefSoundMpic(getActivity());
                        } else {
                            StatEvents.trackLowSoundMpic(getActivity());
                        }
                    }
                }

            } else {
                ErmuApplication.showToast(getResources().getString(R.string.network_low));
            }
        }
    }

    /**
     * 显示当前等级
     * 
     * @param level
     */
    private void setLevel(int level) {
        // Records the level as mLastLevel, logs a stat event and shows only the image for that
        // level. A value of -1 is drawn as the middle level and sets LEVEL to 1, but mLastLevel
        // stays -1, so a later tap on the middle level still differs and is sent. Values outside
        // -1 to 2 leave the images unchanged.
        mLastLevel = level;
        if (alarmType == AlarmType.ALARM_MOVE) {
            StatEvents.trackEventByName(getActivity(), StatEvents.mpicSetSensibilityMove);
        } else {
            StatEvents.trackEventByName(getActivity(), StatEvents.mpicSetSensibilitySound);
        }

        switch (level) {
            case 0:
                mLowImg.setVisibility(View.VISIBLE);
                mLevelImg.setVisibility(View.GONE);
                mHeightImg.setVisibility(View.GONE);
                break;
            case 1:
            case -1:
                LEVEL = 1;
                mLowImg.setVisibility(View.GONE);
                mLevelImg.setVisibility(View.VISIBLE);
                mHeightImg.setVisibility(View.GONE);
                break;
            case 2:
                mLowImg.setVisibility(View.GONE);
                mLevelImg.setVisibility(View.GONE);
                mHeightImg.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 获取level
     * 
     * @param type
     */
    private int getLevel(int type) {
        // Starts at 1; type 2 reads the cached move level, type 3 the cached audio level, and any
        // other type keeps 1. With a cached alarm the result is also written to LEVEL. Without
        // one, 1 is returned and LEVEL is left alone.
        int level = 1;
        CamAlarm camAlarm = BusinessManager.getCamSettingStrategy().getCamAlarm(deviceId);
        if (camAlarm != null) {
            switch (type) {
                case 1:
                    break;
                case 2:
                    level = camAlarm.getMoveLevel();
                    break;
                case 3:
                    level = camAlarm.getAudioLevel();
                    break;
            }
            LEVEL = level;
        }
        return level;
    }

    /**
     * recieve move
     */
    @Override
    public void onSetAlarmMove(String deviceId, Business business) {
        // The dialog is closed even for a result about another device, and such a result changes
        // nothing else.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (this.deviceId.equals(deviceId)) {
            // On success the pending LEVEL is drawn. On failure the switch goes back to the cached
            // camAlarm state, when one exists.
            if (business.isSuccess()) {
                setLevel(LEVEL);
            } else {
                if (camAlarm != null)
                mAlarmSwitchBtn.setSwitchOn(camAlarm.isMove());
                ErmuApplication.showToast(getString(R.string.record_set_time_faild));
            }
        }
    }

    /**
     * recieve audio
     */
    @Override
    public void onSetAlarmAudio(String deviceId, Business business) {
        // Same flow as onSetAlarmMove. On failure the switch goes back to the cached audio int,
        // where 1 means on.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (this.deviceId.equals(deviceId)) {
            if (business.isSuccess()) {
                setLevel(LEVEL);
            } else {
                if (camAlarm != null)
                mAlarmSwitchBtn.setSwitchOn(camAlarm.getAudio() == 1 ? true : false);
                ErmuApplication.showToast(getString(R.string.record_set_time_faild));
            }
        }
    }

    /**
     * Any alarm type other than ALARM_MOVE takes the sound path.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (alarmType == AlarmType.ALARM_MOVE) {
            setAlarmType(MESSAGE_MOVE, isChecked);
        } else {
            setAlarmType(MESSAGE_AUDIO, isChecked);
        }
    }
}

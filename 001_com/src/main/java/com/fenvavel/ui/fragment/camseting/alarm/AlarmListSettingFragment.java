/*
 * Lists alarm settings per camera in a RecyclerView and routes each row's taps and switch toggles.
 * onCreateView fills the adapter from the settings strategy's cached items and registers for
 * notice, item-change and upgrade-check callbacks, plus the 433 strategy's sensor-change callback,
 * then asks both strategies to sync. The list callbacks refill the adapter from getAlarmItem. Taps
 * and toggles pass the same checks first: powered off, offline, upgrading, needing an upgrade or
 * no network each stop the action. A tap that passes opens AlarmLevelFragment or
 * CronSettingFragment. A toggle that passes sends the push setting behind a loading dialog that
 * onSetAlarmNotice closes.
 */
package com.fenvavel.ui.fragment.camseting.alarm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.Device433Api;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnAlarmItemChangedListener;
import com.fenvavel.client.listener.OnCheckUpgradeVersionListener;
import com.fenvavel.client.listener.OnSensorItemChangeListListener;
import com.fenvavel.client.listener.OnSetAlarmNoticeListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.UpgradeVersion;
import com.fenvavel.client.model.constant.AlarmType;
import com.fenvavel.client.model.constant.CronType;
import com.fenvavel.client.model.viewmodel.AlarmItem;
import com.fenvavel.ui.adapter.AlarmSettingAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.MainFenvavelFragment;
import com.fenvavel.ui.fragment.camseting.cron.CronSettingFragment;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.SwitchButtonNew;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.fenvavel.ui.view.dialog.UpgradeTipsDialog2;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

import java.util.List;

public class AlarmListSettingFragment extends BaseFragment implements OnAlarmItemChangedListener,
                                                                OnCheckUpgradeVersionListener,
                                                                OnSensorItemChangeListListener,
                                                                OnSetAlarmNoticeListener,
                                                                AlarmSettingAdapter.AlarmSettingListener {
    @ViewInject(R.id.cam_alarm_list)
    private RecyclerView         mCamAlarmList;
    private AlarmSettingAdapter  adapter;
    /**
     * Created on the first toggle that passes the checks and reused after that.
     */
    private TimedLoadingDialog   mCommitDialog;

    /**
     * Needs no arguments, because the rows come from the settings strategy.
     */
    public static Fragment actionInstance(FragmentActivity fragment) {
        return new AlarmListSettingFragment();
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(getString(R.string.alarm_tile));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View home = View.inflate(getActivity(), R.layout.alarm_setting, null);

        ViewHelper.inject(this, home);
        adapter = new AlarmSettingAdapter(getContext());
        adapter.setListener(this);
        mCamAlarmList.setAdapter(adapter);
        mCamAlarmList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Cached items are shown at once; the syncs at the end of this method refresh them through
        // the callbacks.
        List<AlarmItem> items = BusinessManager.getCamSettingStrategy().getAlarmItem();
        adapter.setItems(items);
        // An ItemDecoration with no overrides draws nothing and adds no item offsets.
        mCamAlarmList.addItemDecoration(new RecyclerView.ItemDecoration() {
        });

        Device433Api dev433 = BusinessManager.getCam433Strategy();

        // Listeners are registered before the two sync calls below, so sync results sent to
        // listeners find this fragment registered; onDestroyView removes all four.
        BusinessManager.getCamSettingStrategy().registerListener(OnSetAlarmNoticeListener.class, this);
        BusinessManager.getCamSettingStrategy().registerListener(OnAlarmItemChangedListener.class, this);
        BusinessManager.getCamSettingStrategy().registerListener(OnCheckUpgradeVersionListener.class, this);

        dev433.registerListener(OnSensorItemChangeListListener.class, this);

        BusinessManager.getCamSettingStrategy().syncAlarmItem();
        dev433.sync433AlarmItem();
        return home;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the cached rows whenever the fragment becomes visible again.
        if (!hidden) {
            List<AlarmItem> items = BusinessManager.getCamSettingStrategy().getAlarmItem();
            adapter.setItems(items);
        }
    }

    @Override
    public void onItemBtnClick(View view, int position) {
        // Taps on a position with no item are ignored.
        AlarmItem alarmItem = adapter.getItem(position);
        if (alarmItem == null) {
            return;
        }
        final String deviceId = alarmItem.getDeviceId();
        CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);

        // Checks run in this order and the first match wins. For example, a camera that is offline
        // and also needs an upgrade only gets the offline toast. For a device that needs an
        // upgrade, a version check is started, and its result arrives in OnCheckUpgradeVersion.
        if (camLive.isPowerOff()) {
            ErmuApplication.showToast(getString(R.string.setting_cam_shutdown));
            return;
        } else if (camLive.isOffline()) {
            ErmuApplication.showToast(getString(R.string.setting_cam_offline));
            return;
        } else if (adapter.isUpgrading(deviceId)) {
            ErmuApplication.showToast(R.string.dev_firmware_updating);
            return;
        } else if (adapter.needsUpgrade(deviceId)) {
            BusinessManager.getCamSettingStrategy().checkUpgradeVersion(deviceId);
            return;
        } else if (!ErmuApplication.isNetworkAvailable()) {
            ErmuApplication.showToast(R.string.network_low);
            return;
        }
        Fragment fragment = null;
        // The label and the info view of a row open the same screen; any other view id does
        // nothing.
        switch (view.getId()) {
            case R.id.alarm_move_txt:
            case R.id.alarm_move_info:
                StatEvents.trackMSetSensibilityMove(getActivity());
                fragment = AlarmLevelFragment.actionInstance(getActivity(), deviceId, AlarmType.ALARM_MOVE);
                addToBackStack(getActivity(), fragment);
                break;

            case R.id.alarm_audio_txt:
            case R.id.alarm_audio_info:
                StatEvents.trackMSetSensibilitySound(getActivity());
                fragment = AlarmLevelFragment.actionInstance(getActivity(), deviceId, AlarmType.ALARM_AUDIO);
                addToBackStack(getActivity(), fragment);
                break;

            case R.id.alarm_time_txt:
                StatEvents.trackMSetAlarmTime(getActivity());
                fragment = CronSettingFragment.actionInstance(CronType.ALARM, deviceId);
                addToBackStack(fragment);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckChanged(SwitchButtonNew switchButton, boolean isCheck, int position) {
        // Same checks as onItemBtnClick.
        AlarmItem alarmItem = adapter.getItem(position);
        if (alarmItem == null) {
            return;
        }

        String deviceId = alarmItem.getDeviceId();
        CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);

        // Every early return flips the switch back, since no push setting is sent.
        if (camLive.isPowerOff()) {
            ErmuApplication.showToast(getString(R.string.setting_cam_shutdown));
            switchButton.setSwitchOn(!isCheck);
            return;
        } else if (camLive.isOffline()) {
            ErmuApplication.showToast(getString(R.string.setting_cam_offline));
            switchButton.setSwitchOn(!isCheck);
            return;
        } else if (adapter.isUpgrading(deviceId)) {
            ErmuApplication.showToast(R.string.dev_firmware_updating);
            switchButton.setSwitchOn(!isCheck);
            return;
        } else if (adapter.needsUpgrade(deviceId)) {
            BusinessManager.getCamSettingStrategy().checkUpgradeVersion(deviceId);
            switchButton.setSwitchOn(!isCheck);
            return;
        } else if (!ErmuApplication.isNetworkAvailable()) {
            ErmuApplication.showToast(R.string.network_low);
            switchButton.setSwitchOn(!isCheck);
            return;
        }

        // The dialog and its message are set up once and shown again for each toggle.
        if (mCommitDialog == null) {
            mCommitDialog = new TimedLoadingDialog(getContext());
            mCommitDialog.setMessage(getString(R.string.dialog_commit_text));
        }
        mCommitDialog.show();
        // The result arrives in onSetAlarmNotice. Only a successful result reloads the rows, so a
        // failed setting leaves the switch as toggled until another refresh.
        BusinessManager.getCamSettingStrategy().setAlarmPush(deviceId, isCheck);
        StatEvents.trackCloseAlarmSet(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Removes the four registrations made in onCreateView.
        super.onDestroyView();
        BusinessManager.getCamSettingStrategy().unRegisterListener(OnSetAlarmNoticeListener.class, this);
        BusinessManager.getCamSettingStrategy().unRegisterListener(OnAlarmItemChangedListener.class, this);
        BusinessManager.getCam433Strategy().unRegisterListener(OnSensorItemChangeListListener.class, this);
        BusinessManager.getCamSettingStrategy().unRegisterListener(OnCheckUpgradeVersionListener.class, this);
    }

    @Override
    public void onSetAlarmNotice(Business business, boolean isEnable) {
        // The dialog is closed on success and on failure alike.
        if (mCommitDialog != null) {
            mCommitDialog.dismiss();
        }
        if (business.isSuccess()) {
            List<AlarmItem> item = BusinessManager.getCamSettingStrategy().getAlarmItem();
            adapter.setItems(item);
        }

    }

    @Override
    public void onAlarmItemChanged() {
        List<AlarmItem> items = BusinessManager.getCamSettingStrategy().getAlarmItem();
        adapter.setItems(items);
    }

    @Override
    public void onSensorItemChange() {
        // Without a network only a toast is added; the rows are still reloaded from the cache.
        if (!ErmuApplication.isNetworkAvailable()) {
            ErmuApplication.showToast(getResources().getString(R.string.network_low));
        }
        List<AlarmItem> items = BusinessManager.getCamSettingStrategy().getAlarmItem();
        adapter.setItems(items);
    }

    @Override
    public void OnCheckUpgradeVersion(final String deviceId, final UpgradeVersion version, Business bussiness) {
        // The tips dialog is shown only for a successful check that returned a version. Confirming
        // it starts the firmware check for that device and pushes the main fragment.
        if (bussiness.isSuccess()) {
            if (version != null) {
                UpgradeTipsDialog2.UpgradeTipsBuilder.getInstance(getActivity()).setVersion(version)
                                  .setConfirmListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          BusinessManager.getCamSettingStrategy().checkCamFirmware(deviceId);
                                          Fragment fragment = MainFenvavelFragment.actionInstance();
                                          addToBackStack(getActivity(), fragment);
                                      }
                                  }).show();
            }
        }
    }
}

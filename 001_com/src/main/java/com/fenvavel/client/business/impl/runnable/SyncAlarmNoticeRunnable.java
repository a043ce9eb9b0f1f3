/*
 * A worker thread that loads one page of the account's cameras and then, camera by camera, fetches
 * the latest alarm data and the motion-detection alarm settings, reporting each result through
 * Callback and posting sticky OnAlarmNoticeChangedListener events. run() makes three passes in
 * order: the camera list page, then alarm data for every camera, then alarm settings for every
 * camera. interrupt() stops both per-camera loops before the next camera. After run(), next holds
 * the server's next page number, which startSyncOld() hands to a fresh thread because a Thread
 * object can be started only once.
 */
package com.fenvavel.client.business.impl.runnable;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.business.api.CamDeviceApi;
import com.fenvavel.client.business.api.CamSettingApi;
import com.fenvavel.client.business.api.MimeCamApi;
import com.fenvavel.client.business.api.response.AlarmDataListResponse;
import com.fenvavel.client.business.api.response.CamAlarmResponse;
import com.fenvavel.client.business.api.response.MimeCamListResponse;
import com.fenvavel.client.business.dao.AlarmDataWrapper;
import com.fenvavel.client.business.dao.AlarmNoticeWrapper;
import com.fenvavel.client.business.dao.CamConfigWrapper;
import com.fenvavel.client.event.EventBus;
import com.fenvavel.client.listener.OnAlarmNoticeChangedListener;
import com.fenvavel.client.model.AlarmData;
import com.fenvavel.client.model.AlarmNumType;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamAlarm;
import com.fenvavel.client.model.CamCron;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CronRepeat;
import com.fenvavel.client.util.CamLiveSorter;
import com.fenvavel.client.util.TimeFormatter;

import java.util.Date;
import java.util.List;

/**
 * 查询移动侦测
 */
public class SyncAlarmNoticeRunnable extends Thread {

    /**
     * Set only by interrupt() and checked before each camera in both loops of run(); volatile
     * because it is written from another thread.
     */
    private volatile boolean interrupted;

    /**
     * Page size sent with every camera-list request.
     */
    private int pageCount = 20;
    private int page = 1;
    /**
     * Filled from the list response in run(); stays 0 until a run has loaded a page.
     */
    private int next = 0;// 下一页页码

    private Callback callback;
    /**
     * False while run() executes and true once it gets past both loops.
     */
    private volatile boolean isStopped;

    /**
     * start() throws IllegalThreadStateException if this thread was already started, so each
     * instance can begin a sync only once.
     */
    public void startSyncNew() {
        page = 1;
        start();
    }

    public SyncAlarmNoticeRunnable startSyncOld() {
        // The next page runs on a new instance, from next of the previous run() on this object,
        // with the same callback. That instance is returned.
        SyncAlarmNoticeRunnable runnable = new SyncAlarmNoticeRunnable().setCallback(callback);
        runnable.page = next;
        runnable.start();
        return runnable;
    }

    public SyncAlarmNoticeRunnable setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * An instance that has not been started yet also reports running, since both flags start out
     * false.
     */
    public boolean isRunning() {
        return !interrupted && !isStopped;
    }

    /**
     * 当前是否同步完成
     */
    public boolean isSyncCompletion() {
        // For example, page 3 with next 3 counts as complete, as does any negative page; before
        // run() sets next, page 1 against next 0 is not complete.
        return page < 0 || page == next;
    }

    @Override
    public void interrupt() {
        // run() checks only the flag, not the thread's interrupt status.
        super.interrupt();
        interrupted = true;
    }

    @Override
    public void run() {
        isStopped = false;
        // The credentials are read once per run and used for every request in it.
        String uid = BusinessManager.getAccountAuthStrategy().getUid();
        String auth = BusinessManager.getAccountAuthStrategy().getAccessToken();

        // 获取我的设备列表
        MimeCamListResponse camListResponse = MimeCamApi.apiMineList(page, pageCount, auth);

        List<CamLive> camList = camListResponse.getList();
        // The sorted list is what the callback and both loops below work on.
        camList = CamLiveSorter.sortLiveList(camList);
        next = camListResponse.getNextPageNum();

        // callback 获取设备列表
        if (callback != null) {
            callback.onLoadedCams(camListResponse.getBusiness(), page, camList);
        }

        // 通知翻页
        if (!interrupted) {
            // Skipped once interrupted, although the device-list callback above has still fired.
            EventBus.postSticky(OnAlarmNoticeChangedListener.class, new Object[]{camListResponse.getBusiness()});
        }

        // 查询设备最新报警数据
        for (CamLive cam : camList) {
            if (interrupted) break;
            String deviceId = cam.getDeviceId();
            AlarmDataListResponse response = CamDeviceApi.getLastedAlarmData(deviceId, auth, cam.getTimezone());

            if (response.isSuccess()) {
                int alarmNum = response.getAlarmNum();
                List<AlarmData> alarmDatyList = response.getList();

                if (callback != null) {
                    callback.onLoadedData(alarmNum, cam, response.getSt(), response.getEt(), response.getListType(),
                            alarmDatyList);
                }
                // A sticky change event follows each camera that succeeded, so listeners can
                // refresh one camera at a time.
                EventBus.postSticky(OnAlarmNoticeChangedListener.class, new Object[]{Business.build(1)});
            } else {
                // 删除存储数据
                if (response.getErrorCode() == 31354) {
                    // 清空存储对象
                    AlarmDataWrapper.deleteAll(uid, deviceId);
                    AlarmNoticeWrapper.delete(uid, deviceId);
                    if (callback != null) {
                        callback.onDeletedData(deviceId);
                    }
                    EventBus.postSticky(OnAlarmNoticeChangedListener.class, new Object[]{Business.build(1)});
                }
            }
        }

        // 查询侦测
        for (CamLive cam : camList) {
            if (interrupted) break;
            String deviceId = cam.getDeviceId();

            // Offline cameras are not queried; the callback gets success false together with the
            // buildDefault() settings.
            if (cam.isOffline()) {
                if (callback != null) {
                    callback.onLoadedCamAlarm(deviceId, false, buildDefault());
                }
                continue;
            }

            CamAlarmResponse response = CamSettingApi.apiGetCamAlarm(deviceId, auth);

            if (response.isSuccess()) {
                CamAlarm alarm = response.getAlarm();
                // The result is cached so a later failed request for this device can fall back to
                // it.
                CamConfigWrapper.writeAlarm(uid, deviceId, alarm);
                if (callback != null) {
                    callback.onLoadedCamAlarm(deviceId, true, alarm);
                }
                EventBus.postSticky(OnAlarmNoticeChangedListener.class, new Object[]{Business.build(1)});
            } else {
                // On failure the cached settings are reported with success true when present,
                // otherwise the default settings with success false.
                CamAlarm cache = CamConfigWrapper.getAlarm(uid, deviceId);
                if (callback != null) {
                    callback.onLoadedCamAlarm(deviceId, cache != null, cache == null ? buildDefault() : cache);
                }
            }
        }

        // Also reached after an interrupt, since the loops only break; an exception thrown above
        // leaves isStopped false.
        isStopped = true;
    }

    /**
     * Only the schedule is filled in: start and end from TimeFormatter's defaults and a repeat
     * prepared by CronRepeat.setDefault().
     */
    public CamAlarm buildDefault() {
        CamAlarm alarm = new CamAlarm();
        CamCron cron = new CamCron();
        Date start = TimeFormatter.getDefaultStartTime();
        Date end = TimeFormatter.getDefaultEndTime();
        CronRepeat repeat = new CronRepeat();
        repeat.setDefault();
        cron.setRepeat(repeat);
        cron.setStart(start);
        cron.setEnd(end);
        alarm.setAlarmCron(cron);
        return alarm;
    }

    /**
     * Every method is invoked on this worker thread: first onLoadedCams, then onLoadedData or
     * onDeletedData per camera, then onLoadedCamAlarm per camera.
     */
    public interface Callback {
        // 回调取得设备列表
        public void onLoadedCams(Business business, int page, List<CamLive> list);

        // 回调加载数据
        public void onLoadedData(int alarmNum, CamLive cam, long st, long et, List<AlarmNumType> listType,
                List<AlarmData> list);

        // 删除数据
        public void onDeletedData(String deviceId);

        // 获取设备侦测
        public void onLoadedCamAlarm(String deviceId, boolean success, CamAlarm alarm);
    }
}

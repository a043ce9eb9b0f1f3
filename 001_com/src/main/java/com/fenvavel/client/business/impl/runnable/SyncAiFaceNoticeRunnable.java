/*
 * Loads one page of cameras with AI face features and, for each camera, its latest face events,
 * its alarm push info and its AI settings. Every result goes to a Callback and is also posted as
 * an OnAiFaceNoticeChangedListener sticky event. run() handles the camera page first, then makes
 * three passes over the same sorted list; each pass stops at the next camera once interrupted is
 * set. The next page number from the server is kept so startSyncOld() can continue on a fresh
 * thread, because a Thread object can be started only once.
 */
package com.fenvavel.client.business.impl.runnable;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.business.api.AIFaceApi;
import com.fenvavel.client.business.api.CamDeviceApi;
import com.fenvavel.client.business.api.MimeCamApi;
import com.fenvavel.client.business.api.response.MimeCamListResponse;
import com.fenvavel.client.business.api.response.PageListResponse;
import com.fenvavel.client.event.EventBus;
import com.fenvavel.client.listener.OnAiFaceNoticeChangedListener;
import com.fenvavel.client.model.AiSetInfo;
import com.fenvavel.client.model.AlarmFaceInfo;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.FaceEvent;
import com.fenvavel.client.util.CamLiveSorter;

import java.util.List;

/**
 * AI人脸通知本地同步
 */

public class SyncAiFaceNoticeRunnable extends Thread {
    private Callback callback;
    private volatile boolean interrupted;
    private volatile boolean isStopped;
    /**
     * Page size sent with every camera list request.
     */
    private int pageCount = 20;
    /**
     * Page requested by run(); startSyncNew sets it to 1 and startSyncOld copies next into the new
     * instance.
     */
    private int page = 1;
    /**
     * Next page number from the last response; it stays 0 until run() has loaded a page.
     */
    private int next = 0;

    /**
     * A second call on the same instance throws IllegalThreadStateException, since start() is
     * allowed once per Thread.
     */
    public void startSyncNew() {
        page = 1;
        start();
    }

    /**
     * Continues from the next page number saved by the previous run, on a new instance with the
     * same callback, which is returned.
     */
    public SyncAiFaceNoticeRunnable startSyncOld() {
        // Only the callback and the page carry over; the new instance starts with fresh flags.
        SyncAiFaceNoticeRunnable runnable = new SyncAiFaceNoticeRunnable().setCallback(callback);
        runnable.page = next;
        runnable.start();
        return runnable;
    }

    public SyncAiFaceNoticeRunnable setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Also true before run() has begun, since isStopped starts false.
     */
    public boolean isRunning() {
        return !interrupted && !isStopped;
    }

    /**
     * Traced with values: page 2 and next 2 gives true, page 1 and next 2 gives false, and any
     * negative page gives true.
     */
    public boolean isSyncCompletion() {
        return page < 0 || page == next;
    }

    @Override
    public void interrupt() {
        super.interrupt();
        interrupted = true;
    }

    @Override
    public void run() {
        isStopped = false;

        // 同步设备列表
        String accessToken = BusinessManager.getAccountAuthStrategy().getAccessToken();
        MimeCamListResponse listResponse = MimeCamApi.apiAiFaceLists(page, pageCount, accessToken);
        // Every later pass walks this sorted list, so callbacks see the cameras in that order.
        List<CamLive> list = CamLiveSorter.sortLiveList(listResponse.getList());
        next = listResponse.getNextPageNum();
        if (callback != null) {
            // Called before any per-camera request, with the page that was requested.
            callback.onLoadedCams(listResponse.getBusiness(), page, list);
        }

        //同步AI人脸官方通知
        if (!interrupted) {
            EventBus.postSticky(OnAiFaceNoticeChangedListener.class, listResponse.getBusiness());
        }
        // First pass: for each camera, the face events are requested with the fixed arguments 1
        // and 3 and the camera's time zone; failures other than error code 31354 are ignored.
        for (CamLive live : list) {
            if (interrupted)
                break;

            String deviceId = live.getDeviceId();
            //获取人脸事件列表
            PageListResponse response = AIFaceApi.getFaceEventList(accessToken, deviceId, 1, 3, live.getTimezone());
            if (response.isSuccess()) {
                int total = response.getTotal();
                List<FaceEvent> dataList = response.getDataList();
                if (callback != null) {
                    callback.onLoadedData(total, live, response.getSt(), response.getEt(), dataList);
                }
                EventBus.postSticky(OnAiFaceNoticeChangedListener.class, Business.build(1));
            } else if (response.getErrorCode() == 31354) {
                if (callback != null) {
                    callback.onDeletedData(deviceId);
                }
                EventBus.postSticky(OnAiFaceNoticeChangedListener.class, Business.build(1));
            }
        }

        //同步设备报警推送状态
        for (CamLive live : list) {
            if (interrupted)
                break;
            String deviceId = live.getDeviceId();
            if (live.isOffline()) {
                if (callback != null) {
                    callback.onLoadedAlarmFaceInfo(deviceId, null);
                }
            } else {
                AlarmFaceInfo alarmFaceInfo = CamDeviceApi.getCamFaceAiInfo(deviceId, accessToken).getInfo();
                if (callback != null) {
                    callback.onLoadedAlarmFaceInfo(deviceId, alarmFaceInfo);
                }
                EventBus.postSticky(OnAiFaceNoticeChangedListener.class, Business.build(1));
            }
        }

        //获取人脸推送参数
        for (CamLive live : list) {
            if (interrupted)
                break;
            if (!live.isOffline()) {
                String deviceId = live.getDeviceId();
                AiSetInfo aiSetInfo = CamDeviceApi.aiSetInfo(deviceId, accessToken).getInfo();
                if (callback != null) {
                    callback.onLoadedAiSetInfo(deviceId, aiSetInfo);
                }
                EventBus.postSticky(OnAiFaceNoticeChangedListener.class, Business.build(1));
            }
        }
        // Reached after the passes end, whether normally or by interrupt, so isRunning turns false
        // either way.
        isStopped = true;
    }

    /**
     * Methods are called on the sync thread that executes run(), not on the main thread.
     */
    public interface Callback {

        void onLoadedCams(Business business, int page, List<CamLive> list);

        /**
         * The total, the st/et window and the events all come from the face event response for
         * that camera.
         */
        void onLoadedData(int total, CamLive live, long startTime, long endTime, List<FaceEvent> dataList);

        void onDeletedData(String deviceId);

        //同步AI推送状态
        void onLoadedAlarmFaceInfo(String deviceId, AlarmFaceInfo alarmFaceInfo);

        // 人脸通知参数
        void onLoadedAiSetInfo(String deviceId, AiSetInfo aiSetInfo);
    }
}

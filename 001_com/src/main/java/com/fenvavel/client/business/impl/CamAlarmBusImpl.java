/*
 * Keeps per-user, in-memory caches of camera alarm notices, per-day alarm records, face-AI events
 * and face-AI settings, and fills them from cloud API calls and a local database. At construction,
 * a background thread seeds the notice map from the database. SyncAlarmNoticeRunnable and
 * SyncAiFaceNoticeRunnable then refresh the notices, and their callbacks merge results into the
 * same maps. Per-day lists are keyed as deviceId + "_" + timestamp, and paging uses counters
 * shared across all devices, so a syncNew call must come before its syncNext calls. Most public
 * operations report through sendListener instead of return values, and any call answered with
 * error code 31354 drops that device's cached and stored data.
 */
package com.fenvavel.client.business.impl;

import android.text.TextUtils;

import com.fenvavel.client.AlarmDataApi;
import com.fenvavel.client.business.api.AIFaceApi;
import com.fenvavel.client.business.api.CamDeviceApi;
import com.fenvavel.client.business.api.MimeCamApi;
import com.fenvavel.client.business.api.response.AiSetInfoResponse;
import com.fenvavel.client.business.api.response.AlarmDataListResponse;
import com.fenvavel.client.business.api.response.AlarmFaceResponse;
import com.fenvavel.client.business.api.response.AlarmSpaceResponse;
import com.fenvavel.client.business.api.response.CamRecordListResponse;
import com.fenvavel.client.business.api.response.CommonResponse;
import com.fenvavel.client.business.api.response.PageListResponse;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.business.dao.AlarmDataWrapper;
import com.fenvavel.client.business.dao.AlarmNoticeWrapper;
import com.fenvavel.client.business.dao.CamLiveWrapper;
import com.fenvavel.client.business.impl.event.OnAccountTokenEvent;
import com.fenvavel.client.business.impl.event.OnAiSetInfoEvent;
import com.fenvavel.client.business.impl.event.OnCamAlarmChangedEvent;
import com.fenvavel.client.business.impl.event.OnDropCamEvent;
import com.fenvavel.client.business.impl.event.OnLogoutEvent;
import com.fenvavel.client.business.impl.runnable.SyncAiFaceNoticeRunnable;
import com.fenvavel.client.business.impl.runnable.SyncAlarmNoticeRunnable;
import com.fenvavel.client.listener.OnAiEventListChangeListener;
import com.fenvavel.client.listener.OnAlarmDataChangeListener;
import com.fenvavel.client.listener.OnAlarmDataListChangeListener;
import com.fenvavel.client.listener.OnAlarmNoticeChangedListener;
import com.fenvavel.client.listener.OnAlarmSpaceListener;
import com.fenvavel.client.listener.OnDelAiEventListener;
import com.fenvavel.client.listener.OnDelAlarmDataListener;
import com.fenvavel.client.listener.OnFaceAiListener;
import com.fenvavel.client.listener.OnFaceAiSetInfoListener;
import com.fenvavel.client.listener.OnPanoramaInfoListener;
import com.fenvavel.client.listener.OnUpdateFaceAiListener;
import com.fenvavel.client.model.AIFaceNotice;
import com.fenvavel.client.model.Account;
import com.fenvavel.client.model.AiSetInfo;
import com.fenvavel.client.model.AlarmData;
import com.fenvavel.client.model.AlarmDataDate;
import com.fenvavel.client.model.AlarmFaceInfo;
import com.fenvavel.client.model.AlarmMessageType;
import com.fenvavel.client.model.AlarmNotice;
import com.fenvavel.client.model.AlarmNumType;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamAlarm;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.FaceEvent;
import com.fenvavel.client.model.SensorNumType;
import com.fenvavel.client.search.CamLiveSearch;
import com.fenvavel.client.util.AIFaceNoticeComparator;
import com.fenvavel.client.util.AlarmDataComparator;
import com.fenvavel.client.util.AlarmNoticeComparator;
import com.fenvavel.client.util.FaceEventComparator;
import com.fenvavel.client.util.Logger;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.opensdk.lan.model.RecordItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Subscribes itself to five event types in the constructor, so token, logout, camera-drop,
 * alarm-setting and AI-setting events published elsewhere reach the handlers near the end of this
 * class.
 */
public class CamAlarmBusImpl extends BaseBusiness implements OnAccountTokenEvent, OnAiSetInfoEvent, OnCamAlarmChangedEvent, OnDropCamEvent, OnLogoutEvent, AlarmDataApi {

    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>> Operate Variables <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    private int typeTotal   = 0;
    /**
     * Face-event total from the last successful event page, lowered by delAiEvent per deleted
     * batch and reset to 0 on error code 31354; shared by all devices.
     */
    private int _countAiEvent;

    /**
     * Page to request next in syncNextAlarmData. syncNewAlarmData resets it to 1, and each
     * successful response replaces it with the server's next page number.
     */
    private int nextAlarmDataPage              = 1;                                            // 滚动分页
    /**
     * Next face-event page. syncNewAiEvent resets it to 1, and successful responses overwrite it;
     * like nextAlarmDataPage, it is shared by all devices.
     */
    private int _pageNextAiEvent;

    private final Lock         alarmnotice_lock  = new ReentrantLock();                        // 告警通知锁
    /**
     * Held by the methods that change alarmDataMap or its per-day sets: insertAlarmData,
     * appendAlarmData, both deleteAlarmData overloads, updateAlarmDataByHasRecord and
     * OnLogoutEvent.
     */
    private final Lock         alarmdata_lock    = new ReentrantLock();                        // 告警详情锁

    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>> Account Variables <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    private String accessToken              = BusinessManager.getAccountAuthStrategy().getAccessToken();
    /**
     * Owner id for every database wrapper call and for notices built here; updated together with
     * the token.
     */
    private String uid                      = BusinessManager.getAccountAuthStrategy().getUid();

    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>> Temp Storage <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    private Map<String, AlarmNotice>             noticeMap = new ConcurrentHashMap<>();         // 当前用户摄像机
    /**
     * Keyed by deviceId and created lazily as a HashMap; unlike alarm notices, these entries are
     * never written to the database here.
     */
    private Map<String, AIFaceNotice>            aiFaceNoticeMap;                               // 当前用户摄像机
    /**
     * For each device, the start of every day from the first to the last day of the most recent
     * server response, in the camera's timezone.
     */
    private Map<String, List<AlarmDataDate>>     alarmDataDateMap;                              // 告警详情分组日期
    private Map<String, List<AlarmDataDate>>     aiEventDateMap;                                // 人脸AI事件分组日期
    /**
     * Face events keyed by deviceId + "_" + day timestamp; the first page replaces the list and
     * later pages are appended to it.
     */
    private Map<String, List<FaceEvent>>         aiEventMap;                                    // 人脸AI事件
    /**
     * Alarm records keyed by deviceId + "_" + day timestamp. Each value is a HashSet, so records
     * equal under AlarmData's equals are held once even if pages overlap.
     */
    private Map<String, Set<AlarmData>>          alarmDataMap;                                  // 告警消息分组
    /**
     * Per-device alarm-type flags, rebuilt from scratch by each hasAlarmMessageType call.
     */
    private Map<String, AlarmMessageType>        alarmType;                                     // 告警类型
    private Map<String, AlarmFaceInfo>           alarmFaceAiInfo;                               // 人脸AI信息
    private Map<String, AiSetInfo>               faceAiSetInfo;                                 // 人脸AI设置

    /**
     * Replaced on every syncNewAlarmNotice and syncNextAlarmNotice. syncNextAlarmNotice needs one
     * to exist, or it hits null.
     */
    private SyncAlarmNoticeRunnable mSyncAlarmNoticeRunnable;                                   // 同步AlarmNotice的运行类
    /**
     * Follows the same replace-on-new pattern as mSyncAlarmNoticeRunnable; syncNextAiFaceNotice
     * dereferences it without a check.
     */
    private SyncAiFaceNoticeRunnable mSyncAiFaceNoticeRunnable;

    /**
     * Subscriptions are registered before the restore thread starts, so events published during
     * the restore already reach this object.
     */
    public CamAlarmBusImpl() {
        super();

        subscribeEvent(OnAccountTokenEvent.class, this);
        subscribeEvent(OnDropCamEvent.class, this);
        subscribeEvent(OnLogoutEvent.class, this);
        subscribeEvent(OnAiSetInfoEvent.class, this);
        subscribeEvent(OnCamAlarmChangedEvent.class, this);

        // Restores saved notices off the calling thread. They are merged with putIfAbsent, so a
        // notice a sync callback added first is kept instead of the database copy.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Account account = AccountWrapper.queryAccount();
                // Without a saved account nothing is restored and the map stays empty until a sync
                // runs.
                if (account == null) return;

                List<AlarmNotice> noticeList = AlarmNoticeWrapper.getList(account.getUid());
                for (AlarmNotice notice : noticeList) {
                    String deviceId = notice.getDeviceId();

                    AlarmData lastedData = AlarmDataWrapper.getLastedData(uid, deviceId);
                    // A device with no stored record keeps its notice but gets no latest entry.
                    if (lastedData == null) continue;
                    // The timezone from the stored camera row is attached so the record's day
                    // matches the camera's zone.
                    lastedData.setTimezone(CamLiveWrapper.getTimezone(uid, deviceId));

                    notice.addLastedData(lastedData);
                }

                updateAlarmNoticeMap(noticeList);

            }
        }).start();

    }

    // >>>>>>>>>>>>>>>>>>>>>>>>>> AlarmNotice Business Operate <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    @Override
    public void syncNewAlarmNotice() {
        // Any earlier sync is interrupted and its reference dropped before a new one is built;
        // syncNextAlarmNotice later continues from whatever this field holds.
        if (mSyncAlarmNoticeRunnable != null) {
            mSyncAlarmNoticeRunnable.interrupt();
            mSyncAlarmNoticeRunnable = null;
        }
        mSyncAlarmNoticeRunnable = new SyncAlarmNoticeRunnable();
        mSyncAlarmNoticeRunnable.setCallback(new SyncAlarmNoticeRunnable.Callback() {

            @Override
            public void onLoadedCams(Business result, int mode, List<CamLive> lives) {
                // Reconciles the notice map with the camera list. With mode 1 and success, devices
                // missing from lives are removed from memory and the database; with mode 1 and
                // failure, entries stay but get default alarm settings and status -1. Other modes
                // only add or merge. Example: map {A, B}, lives [A, C], mode 1 success → B
                // removed, A updated, C created.
                Map<String, AlarmNotice> noticeMap = getAlarmNoticeMap();
                if (mode == 1 && result.isSuccess()) { // 下拉刷新时处理多余的设备信息

                    Iterator<Map.Entry<String, AlarmNotice>> iterator = noticeMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String,AlarmNotice> entry = iterator.next();
                        String deviceId = entry.getKey();

                        // A negative index means the camera is no longer in the user's list.
                        int position = CamLiveSearch.findLiveIndexByDeviceId(lives, deviceId);
                        if (position < 0) {
                            iterator.remove();                                                      // 删除多余的设备
                            AlarmDataWrapper.deleteAll(uid, deviceId);                              // 删除多余的AlarmData
                            AlarmNoticeWrapper.delete(uid, deviceId);                               // 删除多余的AlarmNotice
                        }

                    }
                } else if (mode == 1 && !result.isSuccess()) {                                  // 下拉刷新时失败处理，重置默认信息

                    for (AlarmNotice notice : noticeMap.values()) {
                        // Reads the runnable through the field, which holds the most recently
                        // started sync.
                        notice.setCamAlarm(mSyncAlarmNoticeRunnable.buildDefault());
                        notice.setStatusAlarm(-1);
                    }

                }

                // Every listed camera ends with an entry; existing ones are updated in place
                // through fromCopy, so objects already handed out see the change.
                for (CamLive cam : lives) {

                    String deviceId = cam.getDeviceId();
                    if (!noticeMap.containsKey(deviceId)) {                                     // 初始化数据

                        noticeMap.put(deviceId, AlarmNotice.buildInit(uid, cam));

                    } else {                                                                    // 更新则同步复制

                        noticeMap.get(deviceId).fromCopy(cam);

                    }

                }

                Collection<AlarmNotice> notices = getAlarmNoticeMap().values();
                // Writes a snapshot of the whole map, including entries this callback did not
                // touch.
                AlarmNoticeWrapper.insertOrReplace(uid, new ArrayList<>(notices));

            }

            @Override
            public void onLoadedData(int result, CamLive cam, long st, long et, List<AlarmNumType> numType, List<AlarmData> list) {
                // Called per camera with its record page. The built notice is merged into any
                // existing entry, and only that device's row is persisted. Alarm-type flags and
                // the day list are then rebuilt from the same response.
                AlarmNotice notice = AlarmNotice.build(uid, result, cam, list);

                Map<String, AlarmNotice> noticeMap = getAlarmNoticeMap();
                String deviceId = notice.getDeviceId();
                if (noticeMap.containsKey(deviceId)) {
                    noticeMap.get(deviceId).fromCopy(notice);
                } else {
                    noticeMap.put(deviceId, notice);
                }

                AlarmNoticeWrapper.insertOrReplace(uid, getAlarmNoticeMap().get(deviceId));

                // 处理AlarmType及AlarmData分组
                hasAlarmMessageType(deviceId, numType);
                // createAlarmDataDate passes st and et to new Date, so they are epoch
                // milliseconds.
                createAlarmDataDate(deviceId, cam.getTimezone(), st, et);
            }

            @Override
            public void onLoadedCamAlarm(String deviceId, boolean isShow, CamAlarm alarm) {
                Map<String, AlarmNotice> noticeMap = getAlarmNoticeMap();
                if (noticeMap.containsKey(deviceId)) {
                    noticeMap.get(deviceId).setCamAlarm(alarm); // 同步告警设置
                    noticeMap.get(deviceId).setStatusAlarm(isShow ? 1 : -1);
                }

            }

            @Override
            public void onDeletedData(String deviceId) {
                getAlarmNoticeMap().remove(deviceId);                                           // 删除多余的设备

                deleteAlarmData(deviceId);                                                      // 删除多余的AlarmData
                publishEvent(OnDropCamEvent.class, deviceId, Business.build(1));
            }

        }).startSyncNew();
    }

    @Override
    public void syncNextAlarmNotice() {
        // Continues paging on the stored runnable and keeps whatever startSyncOld returns as the
        // current one.
        mSyncAlarmNoticeRunnable = mSyncAlarmNoticeRunnable.startSyncOld();
    }

    @Override
    public void pushNewAlarmReceiver(String deviceId) {
        // Handles an alarm push for one device, starting from the row the push left in the
        // database. If no row exists, nothing changes and no listener fires. Otherwise the row is
        // merged into memory, marked unread and saved back.
        AlarmNotice sqlNotice = AlarmNoticeWrapper.getUnique(uid, deviceId);
        if (sqlNotice != null) {
            Map<String, AlarmNotice> noticeMap = getAlarmNoticeMap();
            if (noticeMap.containsKey(deviceId)) {
                noticeMap.get(deviceId).fromCopyByDB(sqlNotice);
            } else {
                noticeMap.put(deviceId, sqlNotice);
            }
            // A list sync may have written its notice over the pushed row since the push: the pushed alarm is unread.
            noticeMap.get(deviceId).setUnread(1);
            AlarmNoticeWrapper.insertOrReplace(uid, noticeMap.get(deviceId));

            // 请求AlarmData, 因为DB没有Lasted, 不同步、AlarmType, 所以单独处理
            if (noticeMap.get(deviceId).getLastedDatas().size() <= 0) {

                CamLive live = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
                // An unknown camera gives an empty timezone, which is then used both for the
                // request and for day grouping.
                String timezone = live != null ? live.getTimezone() : "";

                AlarmDataListResponse response = CamDeviceApi.getLastedAlarmData(deviceId, accessToken, timezone);
                if (response.isSuccess()) {
                    hasAlarmMessageType(deviceId, response.getListType());
                    createAlarmDataDate(deviceId, timezone, response.getSt(), response.getEt());
                }

            }

            // 重置AlarmData
            AlarmData lastedAlarm = AlarmDataWrapper.getLastedData(uid, deviceId);
            // The newest stored record is added even when latest records already exist; how
            // duplicates are handled depends on addLastedData.
            if (lastedAlarm != null) {
                CamLive live = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
                // The camera's current timezone replaces the stored one only when the camera is
                // known and has a non-empty zone.
                if (live != null && !TextUtils.isEmpty(live.getTimezone())) {
                    lastedAlarm.setTimezone(live.getTimezone());
                }

                noticeMap.get(deviceId).addLastedData(lastedAlarm);
            }

            sendListener(OnAlarmNoticeChangedListener.class, Business.build(1));
        }
    }

    // >>>>>>>>>>>>>>>>>>>>>>>>>> AiFace Business Operate <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    @Override
    public void pushNewAiFaceReceiver() {

    }

    @Override
    public void syncAiFaceNotice() {
        // Same replace-before-start pattern as syncNewAlarmNotice, applied to the face-AI sync.
        if (mSyncAiFaceNoticeRunnable != null) {
            mSyncAiFaceNoticeRunnable.interrupt();
            mSyncAiFaceNoticeRunnable = null;
        }
        mSyncAiFaceNoticeRunnable = new SyncAiFaceNoticeRunnable();
        mSyncAiFaceNoticeRunnable.setCallback(new SyncAiFaceNoticeRunnable.Callback() {

            @Override
            public void onLoadedCams(Business result, int mode, List<CamLive> lives) {
                // Same reconciliation as the alarm callback, except pruning touches only memory.
                // On a failed refresh, both face status fields are set to -1.
                Map<String, AIFaceNotice> noticeMap = getAIFaceNoticeMap();
                if (mode == 1 && result.isSuccess()) { // 下拉刷新时处理多余的设备信息

                    Iterator<Map.Entry<String, AIFaceNotice>> iterator = noticeMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String,AIFaceNotice> entry = iterator.next();
                        String deviceId = entry.getKey();

                        int position = CamLiveSearch.findLiveIndexByDeviceId(lives, deviceId);
                        if (position < 0) iterator.remove();                                    // 删除多余的设备
                    }
                } else if (mode == 1 && !result.isSuccess()) {                                  // 刷新时失败处理，重置默认信息

                    for (AIFaceNotice notice : noticeMap.values()) {
                        notice.setStatusAiSetInfo(-1);
                        notice.setStatusAlarmFaceInfo(-1);
                    }

                }

                for (CamLive cam : lives) {

                    String deviceId = cam.getDeviceId();
                    if (!noticeMap.containsKey(deviceId)) {                                     // 初始化数据

                        noticeMap.put(deviceId, AIFaceNotice.buildInit(uid, cam));

                    } else {                                                                    // 更新则同步复制

                        noticeMap.get(deviceId).fromCopy(cam);

                    }

                }
            }

            @Override
            public void onLoadedData(int result, CamLive cam, long st, long et, List<FaceEvent> list) {

                String deviceId = cam.getDeviceId();

                Map<String, AIFaceNotice> noticeMap = getAIFaceNoticeMap();
                if (noticeMap.containsKey(deviceId)) {
                    noticeMap.get(deviceId).setDataCount(result);
                    noticeMap.get(deviceId).fromCopy(list);
                }

                createAiEventDate(deviceId, cam.getTimezone(), st, et);
            }

            @Override
            public void onLoadedAiSetInfo(String deviceId, AiSetInfo aiSetInfo) {
                // A null settings object leaves any cached settings in place and only marks the
                // status as -1.
                if (aiSetInfo != null) {
                    getFaceAiSetInfoMap().put(deviceId, aiSetInfo);
                }

                Map<String, AIFaceNotice> noticeMap = getAIFaceNoticeMap();
                if (noticeMap.containsKey(deviceId)) {
                    noticeMap.get(deviceId).setStatusAiSetInfo(aiSetInfo == null ? -1 : 1);
                }
            }

            @Override
            public void onLoadedAlarmFaceInfo(String deviceId, AlarmFaceInfo alarmFaceInfo) {
                // A null face info keeps the previously cached info and only sets the status to
                // -1.
                if (alarmFaceInfo != null) {
                    getAlarmFaceAiInfoMap().put(deviceId, alarmFaceInfo);
                }

                Map<String, AIFaceNotice> noticeMap = getAIFaceNoticeMap();
                if (noticeMap.containsKey(deviceId)) {
                    noticeMap.get(deviceId).setStatusAlarmFaceInfo(alarmFaceInfo == null ? -1  : 1);
                }
            }

            @Override
            public void onDeletedData(String deviceId) {

                getAIFaceNoticeMap().remove(deviceId);
                deleteAiFaceData(deviceId);
                publishEvent(OnDropCamEvent.class, deviceId, Business.build(1));
            }

        }).startSyncNew();
    }

    @Override
    public void syncNextAiFaceNotice() {
        // Continues the current face-AI sync; the field must already hold a runnable from
        // syncAiFaceNotice.
        mSyncAiFaceNoticeRunnable = mSyncAiFaceNoticeRunnable.startSyncOld();
    }


    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> AlarmData Business Operate <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    @Override
    public void syncNewAlarmData(String deviceId, long timestamp, int alarmType, int sensorType) {
        // Reset before the request so this call always fetches page 1.
        nextAlarmDataPage = 1;

        CamLive live = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        String timezone = live != null ? live.getTimezone() : "";

        long queryStartTs = timestamp / 1000;                                                       // 精确到当前day开始
        long queryEndTs = timestamp / 1000 + TimeUnit.DAYS.toSeconds(1);                            // 精确到当前day结束

        AlarmDataListResponse response = CamDeviceApi.getAlarmData(deviceId, accessToken, timezone, nextAlarmDataPage, queryStartTs, queryEndTs, alarmType, sensorType);
        Business result = response.getBusiness();

        List<AlarmData> list = null;
        if (result.isSuccess()) {
            nextAlarmDataPage = response.getNextPageNum();
            list = response.getList();
            typeTotal = response.getTypeTotal();

            udpateAlarmNoticeDataCount(deviceId, response.getAlarmNum());
            // All of the device's stored rows are deleted first, so after a refresh the database
            // holds only this first page.
            AlarmDataWrapper.deleteAll(uid, deviceId);
            AlarmDataWrapper.insertOrReplace(uid, deviceId, list);

            // 处理AlarmType及AlarmData分组
            hasAlarmMessageType(deviceId, response.getListType());
            createAlarmDataDate(deviceId, timezone, response.getSt(), response.getEt());
        } else if (result.getCode() == 31354) {
            AlarmDataWrapper.deleteAll(uid, deviceId);
            AlarmNoticeWrapper.delete(uid, deviceId);

            getAlarmNoticeMap().remove(deviceId);                                                   // 删除多余的设备
            deleteAlarmData(deviceId);                                                              // 删除多余的AlarmData
        } else {
            // On any other failure, the device's stored rows are used and nextAlarmDataPage stays
            // at 1.
            list = AlarmDataWrapper.getList(uid, deviceId, timezone);
        }

        // Replaces the day's set with the list; with a null list (the 31354 case) it leaves the
        // map as it is.
        insertAlarmData(deviceId, timestamp, list);

        sendListener(OnAlarmDataListChangeListener.class, result, typeTotal, nextAlarmDataPage);
    }

    /**
     * Uses the page counter left by the previous call for any device, so syncNewAlarmData must
     * first run with the same device, day and filters. Success appends to both the database and
     * the day set; other failures change nothing but still notify.
     */
    @Override
    public void syncNextAlarmData(String deviceId, long timestamp, int alarmType, int sensorType) {
        CamLive live = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        String timezone = live != null ? live.getTimezone() : "";

        long queryStartTs = timestamp / 1000;                                                       // 精确到当前day开始
        long queryEndTs = timestamp / 1000 + TimeUnit.DAYS.toSeconds(1);                            // 精确到当前day结束

        AlarmDataListResponse response = CamDeviceApi.getAlarmData(deviceId, accessToken, timezone, nextAlarmDataPage, queryStartTs, queryEndTs, alarmType, sensorType);
        Business result = response.getBusiness();

        if (result.isSuccess()) {
            nextAlarmDataPage = response.getNextPageNum();
            List<AlarmData> list = response.getList();
            typeTotal = response.getTypeTotal();

            udpateAlarmNoticeDataCount(deviceId, response.getAlarmNum());
            AlarmDataWrapper.insertOrReplace(uid, deviceId, list);

            appendAlarmData(deviceId, timestamp, list);
        } else if (result.getCode() == 31354) {
            AlarmDataWrapper.deleteAll(uid, deviceId);
            AlarmNoticeWrapper.delete(uid, deviceId);

            getAlarmNoticeMap().remove(deviceId);                                                   // 删除多余的设备
            deleteAlarmData(deviceId);                                                              // 删除多余的AlarmData
        }

        sendListener(OnAlarmDataListChangeListener.class, result, typeTotal, nextAlarmDataPage);
    }

    @Override
    public void syncNewAiEvent(String deviceId, long timestamp) {
        _pageNextAiEvent = 1;

        CamLive live = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        String timezone = live != null ? live.getTimezone() : "";

        long queryStartTs = timestamp / 1000;                                                       // 精确到当前day开始
        long queryEndTs = timestamp / 1000 + TimeUnit.DAYS.toSeconds(1);                            // 精确到当前day结束

        // 每页30条数据
        PageListResponse response = AIFaceApi.getFaceEventList(accessToken, deviceId, _pageNextAiEvent, 30, queryStartTs, queryEndTs, timezone);
        if (response.isSuccess()) {
            _pageNextAiEvent = response.getNextPage();
            _countAiEvent = response.getTotal();

            List<FaceEvent> faceEventList = response.getDataList();
            // Replaces earlier pages for this day, so a refresh never keeps stale events.
            getAiEventMap().put(deviceId + "_" + timestamp, faceEventList);

            // 处理AiEvent日期分组
            createAiEventDate(deviceId, timezone, response.getSt(), response.getEt());
        } else if (response.getErrorCode() == 31354) {
            // Error code 31354 drops the device's notice and events; its day list stays.
            getAIFaceNoticeMap().remove(deviceId);                                                   // 删除多余的设备
            deleteAiFaceData(deviceId);                                                              // 删除多余的AiEvent
        }

        sendListener(OnAiEventListChangeListener.class, response.getBusiness(), _countAiEvent, timestamp, _pageNextAiEvent);
    }

    @Override
    public void syncNextAiEvent(String deviceId, long timestamp) {

        CamLive live = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        String timezone = live != null ? live.getTimezone() : "";

        long queryStartTs = timestamp / 1000;                                                       // 精确到当前day开始
        long queryEndTs = timestamp / 1000 + TimeUnit.DAYS.toSeconds(1);                            // 精确到当前day结束

        // 每页30条数据
        PageListResponse response = AIFaceApi.getFaceEventList(accessToken, deviceId, _pageNextAiEvent, 30, queryStartTs, queryEndTs, timezone);
        if (response.isSuccess()) {
            _pageNextAiEvent = response.getNextPage();
            _countAiEvent = response.getTotal();

            List<FaceEvent> faceEventList = response.getDataList();
            // A page is kept only if the first page of this day was loaded; otherwise it is
            // discarded, though the counters are still updated.
            if (getAiEventMap().containsKey(deviceId + "_" + timestamp)) {
                getAiEventMap().get(deviceId + "_" + timestamp).addAll(faceEventList);
            }
        }

        sendListener(OnAiEventListChangeListener.class, response.getBusiness(), _countAiEvent, timestamp, _pageNextAiEvent);
    }


    /**
     * Builds the day-start list from st's day to et's day inclusive, in the camera's timezone.
     * Example: et two days after st → daysBetween 2 → entries D, D+1d, D+2d. A negative span is
     * clamped to 0, leaving just D. Each step adds a fixed 24 hours from the first day start.
     */
    private void createAiEventDate(String deviceId, String timezone, long st, long et) {

        List<AlarmDataDate> dateList = new ArrayList<>();

        Date stDate = TimeFormatter.startOfDay(new Date(st), timezone);
        Date etDate = TimeFormatter.startOfDay(new Date(et), timezone);

        long stSomeDay = stDate.getTime();                                                          //Date形式的天开始
        long etSomeDay = etDate.getTime();                                                          //Date形式的天结束

        int dateCount = TimeFormatter.daysBetween(stSomeDay, etSomeDay);
        dateCount = Math.max(0, dateCount);

        for (int cnt = 0; cnt <= dateCount; cnt++) {                                                // 获取每天的开始

            long date = stSomeDay + TimeUnit.DAYS.toMillis(cnt);
            AlarmDataDate dataDate = AlarmDataDate.build(date, timezone);
            dateList.add(dataDate);

        }

        getAiEventDateMap().put(deviceId, dateList);
    }

    /**
     * Same computation as createAiEventDate but stored for alarm records, so any change to day
     * grouping has to be made in both.
     */
    private void createAlarmDataDate(String deviceId, String timezone, long st, long et) {

        List<AlarmDataDate> dateList = new ArrayList<>();

        Date stDate = TimeFormatter.startOfDay(new Date(st), timezone);
        Date etDate = TimeFormatter.startOfDay(new Date(et), timezone);

        long stSomeDay = stDate.getTime();                                                          //Date形式的天开始
        long etSomeDay = etDate.getTime();                                                          //Date形式的天结束

        int dateCount = TimeFormatter.daysBetween(stSomeDay, etSomeDay);
        dateCount = Math.max(0, dateCount);

        for (int cnt = 0; cnt <= dateCount; cnt++) {                                                // 获取每天的开始

            long date = stSomeDay + TimeUnit.DAYS.toMillis(cnt);
            AlarmDataDate dataDate = AlarmDataDate.build(date, timezone);
            dateList.add(dataDate);

        }

        getAlarmDataDateMap().put(deviceId, dateList);
    }

    @Override
    public void delAlarmData(String deviceId, long timestamp, List<AlarmData> list) {

        List<List<AlarmData>> splitList = subList(list, 120);
        for (int index = 0; index < splitList.size(); index++) {
            List<AlarmData> subList = splitList.get(index);
            Business result = CamDeviceApi.delAlarmData(deviceId, accessToken, subList).getBusiness();
            if (result.isSuccess()) {
                typeTotal -= subList.size();

                deleteAlarmData(deviceId, timestamp, subList);
                deleteAlarmNotieData(deviceId, subList);
            } else if (result.getCode() == 31354) {
                AlarmDataWrapper.deleteAll(uid, deviceId);
                AlarmNoticeWrapper.delete(uid, deviceId);

                getAlarmNoticeMap().remove(deviceId);                                               // 删除多余的设备
                deleteAlarmData(deviceId);                                                          // 删除多余的AlarmData
            }

        }

        // 更新最后一条
        CamLive live = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        String timezone = live != null ? live.getTimezone() : "";
        // The server's count and latest records replace the local decrement made by
        // deleteAlarmNotieData.
        AlarmDataListResponse response = CamDeviceApi.getLastedAlarmData(deviceId, accessToken, timezone);
        if (response.isSuccess()) {
            udpateAlarmNoticeDataCount(deviceId, response.getAlarmNum(), response.getList());

            hasAlarmMessageType(deviceId, response.getListType());
            createAlarmDataDate(deviceId, timezone, response.getSt(), response.getEt());
        } else if (response.getErrorCode() == 31354) {
            AlarmDataWrapper.deleteAll(uid, deviceId);
            AlarmNoticeWrapper.delete(uid, deviceId);

            getAlarmNoticeMap().remove(deviceId);                                                   // 删除多余的设备
            deleteAlarmData(deviceId);                                                              // 删除多余的AlarmData
        }

        // Code 1 is sent whatever the batch results were, along with the locally adjusted total.
        sendListener(OnDelAlarmDataListener.class, Business.build(1), typeTotal);
    }

    /**
     * Deletes face events in batches of 30. Removal from the cached day list relies on FaceEvent's
     * equals, and a 31354 batch resets the count to 0. A short refetch then refreshes the notice.
     */
    @Override
    public void delAiEvent(String deviceId, long timestamp, List<FaceEvent> list) {

        List<List<FaceEvent>> splitList = subList(list, 30);
        for (int index = 0; index < splitList.size(); index++) {
            List<FaceEvent> subList = splitList.get(index);
            Response response = AIFaceApi.deleteFaceEvent(accessToken, deviceId, subList);
            if (response.isSuccess()) {

                if (getAiEventMap().containsKey(deviceId + "_" + timestamp)) {
                    getAiEventMap().get(deviceId + "_" + timestamp).removeAll(subList);
                }

                _countAiEvent -= subList.size();
            } else if (response.getErrorCode() == 31354) {
                getAIFaceNoticeMap().remove(deviceId);                                                   // 删除多余的设备
                deleteAiFaceData(deviceId);                                                              // 删除多余的AiEvent
                _countAiEvent = 0;
            }

        }

        // 更新最后一条
        CamLive live = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        String timezone = live != null ? live.getTimezone() : "";

        // Asks for page 1 with 3 items and no time range; its total becomes the notice's event
        // count.
        PageListResponse response = AIFaceApi.getFaceEventList(accessToken, deviceId, 1, 3, timezone);
        if (response.isSuccess()) {
            Map<String, AIFaceNotice> noticeMap = getAIFaceNoticeMap();
            if (noticeMap.containsKey(deviceId)) {
                noticeMap.get(deviceId).setDataCount(response.getTotal());
                noticeMap.get(deviceId).fromCopy(response.getDataList());
            }

            createAiEventDate(deviceId, timezone, response.getSt(), response.getEt());
        } else if (response.getErrorCode() == 31354) {
            getAIFaceNoticeMap().remove(deviceId);                                                   // 删除多余的设备
            deleteAiFaceData(deviceId);                                                              // 删除多余的AiEvent
        }

        sendListener(OnDelAiEventListener.class, Business.build(1), _countAiEvent);
    }

    @Override
    public int getAlarmDataTotal(String deviceId) {
        return typeTotal;
    }

    @Override
    public int getAiEventTotal(String deviceId) {
        return _countAiEvent;
    }

    @Override
    public void getAlarmSpace(String deviceId) {
        AlarmSpaceResponse response = CamDeviceApi.getAlarmSpace(deviceId, accessToken);
        Business result = response.getBusiness();

        boolean isFull = response.isSpaceFull();
        isFull = result.isSuccess() && isFull;
        sendListener(OnAlarmSpaceListener.class, isFull);
    }

    @Override
    public void markReadAlarmNotice(String deviceId) {
        Map<String, AlarmNotice> noticeMap = getAlarmNoticeMap();
        if (noticeMap != null) {
            AlarmNotice notice = noticeMap.get(deviceId);
            if (notice != null) {
                notice.setUnread(0);

                AlarmNoticeWrapper.insertOrReplace(uid, notice);
                sendListener(OnAlarmNoticeChangedListener.class, Business.build(1));
            }

        }
    }

    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Record Business Operate <<<<<<<<<<<<<<<<<<<<<<<<<

    @Override
    public void findAlarmDataRecord(String deviceId, long timestamp) {

        List<RecordItem> records = BusinessManager.getMineRecordStrategy().getRecordList(deviceId);
        if (records != null && records.size() > 0) {

            for (RecordItem record : records) {
                long st = record.getStartSeconds() * 1000L;
                long et = record.getEndSeconds() * 1000L;

                if (timestamp >= st && timestamp <= et) {
                    updateAlarmDataByHasRecord(deviceId, timestamp);
                    break;
                }

                if (timestamp < st &&                                                               // 精确到秒处理
                        timestamp / 1000 + TimeUnit.SECONDS.toSeconds(30) >= st / 1000 &&         // 30是模糊秒数
                        timestamp / 1000 + TimeUnit.SECONDS.toSeconds(30) <= et / 1000) {
                    updateAlarmDataByHasRecord(deviceId, timestamp);
                    break;
                }
            }

        } else {
            // Without cached recordings, only cameras whose data type is 0 are queried; others
            // return without notifying the listener.
            CamLive live = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
            if (live == null || live.getDataType() != 0) {
                Logger.info("Not find the device.");
                return;
            }

            int connType = live.getConnectType();
            int st = Integer.parseInt(String.valueOf(timestamp / 1000));
            int et = Integer.parseInt(String.valueOf(timestamp / 1000 + TimeUnit.SECONDS.toSeconds(30)));

            CamRecordListResponse recordResponse;
            // Connect type 2 uses one recording API and every other type uses the other; both take
            // the same 30-second window in seconds.
            if (connType == 2) {
                recordResponse = MimeCamApi.apiGetLyyRecordList(deviceId, accessToken, st, et);
            } else {
                recordResponse = MimeCamApi.apiGetBaiduRecordList(deviceId, accessToken, st, et);
            }

            if (recordResponse.isSuccess() && recordResponse.getRecords() != null && recordResponse.getRecords().size() > 0) {
                // Only the first returned recording is checked; the two tests below exclude each
                // other, so at most one update runs.
                long recordSt = recordResponse.getRecords().get(0).getStartSeconds() * 1000L;
                long recordEt = recordResponse.getRecords().get(0).getEndSeconds() * 1000L;

                if (timestamp >= recordSt && timestamp <= recordEt) {
                    updateAlarmDataByHasRecord(deviceId, timestamp);
                }

                // et here is already alarm+30 s in seconds, so this mirrors the second test of the
                // cached path.
                if (timestamp < recordSt && et >= recordSt / 1000 && et <= recordEt / 1000) {
                    updateAlarmDataByHasRecord(deviceId, timestamp);
                }
            }

        }

        // Reached by both paths unless the device lookup returned early; code 1 is sent whether or
        // not a recording matched.
        Business business = new Business();
        business.setCode(1);

        sendListener(OnAlarmDataChangeListener.class, business);
    }

    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> AiFace Business Operate <<<<<<<<<<<<<<<<<<<<<<<<<

    @Override
    public void getCamFaceAiInfo(String deviceId) {
        // A successful response is cached unless its info is null; the listener gets the result
        // either way.
        AlarmFaceResponse response = CamDeviceApi.getCamFaceAiInfo(deviceId, accessToken);
        Business business = response.getBusiness();
        if (business.isSuccess()) {
            addCamFaceAiInfoMap(deviceId, response.getInfo());
        }

        sendListener(OnFaceAiListener.class, business);
    }

    @Override
    public void updateCamFaceAiInfo(String deviceId, String discern, String markdown, String coordinate) {
        // On success the cached info is edited in place. getFaceAiInfo returns null for a device
        // never fetched, so getCamFaceAiInfo must have succeeded first.
        Business business = CamDeviceApi.updateCamFaceAiInfo(deviceId, discern, markdown, coordinate, accessToken).getBusiness();
        if (business.isSuccess()) {
            AlarmFaceInfo info = getFaceAiInfo(deviceId);
            info.setAiFaceDiscern(discern);
            info.setAiFaceMark(markdown);
            info.setAiFaceCoordinate(coordinate);
        }

        sendListener(OnUpdateFaceAiListener.class, business);
    }

    @Override
    public void getFaceAiSetInfo(String deviceId) {
        // Caches the settings on success and always notifies, passing the deviceId so listeners
        // can tell devices apart.
        AiSetInfoResponse response = CamDeviceApi.aiSetInfo(deviceId, accessToken);
        Business business = response.getBusiness();
        if (business.isSuccess()) {
            addCamFaceAiSetInfoMap(deviceId, response.getInfo());
        }

        sendListener(OnFaceAiSetInfoListener.class, business, deviceId);
    }

    @Override
    public void updateFaceAiSetInfo(String deviceId, AiSetInfo aiSetInfo, int type) {
        Business business;
        // formatJson builds the request from the cached settings, the new ones and type. A result
        // of two characters or fewer is treated as nothing to send and reported as success without
        // a request.
        String json = AiSetInfoResponse.formatJson(getFaceAiSetInfoMap().get(deviceId), aiSetInfo, type);
        if (json.length() > 2) {
            business = CamDeviceApi.updateFaceAiSetInfo(deviceId, json, accessToken).getBusiness();
            if (business.isSuccess()) {
                // The caller's object itself is cached, so later edits to it by the caller reach
                // the cache.
                addCamFaceAiSetInfoMap(deviceId, aiSetInfo);
            }
        } else {
            business = new Business();
            business.setCode(1);
        }

        sendListener(OnFaceAiSetInfoListener.class, business, deviceId);
    }

    @Override
    public AlarmFaceInfo getFaceAiInfo(String deviceId) {
        // Returns the cached object itself, unlike getAiSetInfo, which hands out a copy.
        return getAlarmFaceAiInfoMap().get(deviceId);
    }

    @Override
    public AiSetInfo getAiSetInfo(String deviceId) {
        // Returns a copy, so callers can edit the settings without touching the cache until
        // updateFaceAiSetInfo succeeds; null when none is cached.
        AiSetInfo saveInfo = getFaceAiSetInfoMap().get(deviceId);
        AiSetInfo newInfo = saveInfo == null ? null : new AiSetInfo();
        if (newInfo != null) {
            newInfo.fromCopy(saveInfo);
        }

        return newInfo;
    }

    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>  Panorama Business Operate <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    @Override
    public void getCamPanoramaInfo(String deviceId) {
        CommonResponse response = CamDeviceApi.getCamPanoramaInfo(deviceId, accessToken);
        // Notifies only when data came back; the share variant below notifies even with null data.
        if (response.getData()!=null) {
            sendListener(OnPanoramaInfoListener.class, response.getData());
        }
    }

    @Override
    public void getShareCamPanoramaInfo(String shareId, String uk) {
        CommonResponse response = CamDeviceApi.getShareCamPanoramaInfo(shareId, uk, accessToken);
        sendListener(OnPanoramaInfoListener.class, response.getData());
    }

    @Override
    public List<AlarmNotice> getAlarmNoticeList() {
        // Returns a sorted snapshot; reordering the list leaves the map alone, but its elements
        // are the cached notices.
        Collection<AlarmNotice> notices = getAlarmNoticeMap().values();
        List<AlarmNotice> noticeList = new ArrayList<>(notices);

        Collections.sort(noticeList, new AlarmNoticeComparator());
        return noticeList;
    }

    @Override
    public List<AIFaceNotice> getAiFaceNoticeList() {
        Collection<AIFaceNotice> notices = getAIFaceNoticeMap().values();
        List<AIFaceNotice> noticeList = new ArrayList<>(notices);

        Collections.sort(noticeList, new AIFaceNoticeComparator());
        return noticeList;
    }

    @Override
    public List<AlarmDataDate> getAlarmDataDates(String deviceId) {
        // Returns the cached list itself when present, or a fresh empty list that is not stored.
        return getAlarmDataDateMap().containsKey(deviceId) ? getAlarmDataDateMap().get(deviceId) : new ArrayList<AlarmDataDate>();
    }

    @Override
    public List<AlarmDataDate> getAiEventDates(String deviceId) {
        return getAiEventDateMap().containsKey(deviceId) ? getAiEventDateMap().get(deviceId) : new ArrayList<AlarmDataDate>();
    }

    @Override
    public List<FaceEvent> getAiEvents(String deviceId, long timestamp) {
        // Returns a sorted copy, or an empty list for a day that was never loaded.
        List<FaceEvent> events = getAiEventMap().get(deviceId + "_" + timestamp);
        if (events == null) events = new ArrayList<>();
        ArrayList<FaceEvent> eventList = new ArrayList<>(events);

        Collections.sort(eventList, new FaceEventComparator());
        return eventList;
    }

    @Override
    public List<AlarmData> getAlarmDatas(String deviceId, long timestamp) {
        // getAlarmData stores an empty set for an unknown key as a side effect of this read.
        Set<AlarmData> datas = getAlarmData(deviceId, timestamp);
        ArrayList<AlarmData> dataList = new ArrayList<>(datas);

        Collections.sort(dataList, new AlarmDataComparator());
        return dataList;
    }

    @Override
    public AlarmMessageType getAlarmMessageType(String deviceId) {
        // Never null: a device without flags gets a default AlarmMessageType, which is stored.
        return getAlarmType(deviceId);
    }

    @Override
    public int getOpenedAlarmCount() {
        return 0;
    }

    @Override
    public void onTokenChanged(String uid, String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.uid = uid;
    }

    @Override
    public void onDropCamEvent(String deviceId, Business business) {
        synchronized (CamAlarmBusImpl.class) {
            getAlarmNoticeMap().remove(deviceId);                                                   // 删除多余的设备
            deleteAlarmData(deviceId);                                                              // 删除多余的AlarmData
            AlarmDataWrapper.deleteAll(uid, deviceId);
            AlarmNoticeWrapper.delete(uid, deviceId);
            getAIFaceNoticeMap().remove(deviceId);                                                   // 删除多余的设备
            deleteAiFaceData(deviceId);
        }
    }

    @Override
    public void OnLogoutEvent() {
        synchronized (alarmdata_lock) {
            getAlarmDataMap().clear();
        }
        getAlarmNoticeMap().clear();
        getAIFaceNoticeMap().clear();
        getAiEventMap().clear();
    }


    /**
     * Sets hasRecord on the first record whose alarm time exactly equals timestamp, in every
     * cached set for the device and in the notice's latest list.
     */
    private void updateAlarmDataByHasRecord(String deviceId, long timestamp) {

        synchronized (alarmdata_lock) {
            Set<String> timestampSet = getAlarmDataMap().keySet();
            for (String key : timestampSet) {
                if (key.contains(deviceId)) {
                    for (AlarmData data : getAlarmDataMap().get(key)) {
                        if (data.getAlarmTime() == timestamp) {
                            data.setHasRecord(true);
                            break;
                        }
                    }
                }
            }

            AlarmNotice notice = getAlarmNoticeMap().get(deviceId);
            if (notice != null && notice.getLastedDatas() != null) {
                for (AlarmData data : notice.getLastedDatas()) {
                    if (data.getAlarmTime() == timestamp) {
                        data.setHasRecord(true);
                        break;
                    }
                }
            }

        }

    }

    /**
     * 批量添加AlarmNotice对象到Temp
     * 
     * @param list
     */
    private void updateAlarmNoticeMap(Collection<AlarmNotice> list) {
        // A null or empty list is ignored. Notices already in the map for the same device are
        // kept.
        if (list != null && list.size() > 0) {
            Map<String, AlarmNotice> noticeMap = getAlarmNoticeMap();
            for (AlarmNotice notice : list) {
                ((ConcurrentHashMap<String, AlarmNotice>) noticeMap).putIfAbsent(notice.getDeviceId(), notice);
            }
        }
    }

    /**
     * 根据调用接口一致性，删除AlarmNotice数据
     * @param list
     */
    private void deleteAlarmNotieData(String deviceId, List<AlarmData> list) {
        // Example: count 5 with 7 deleted records → newCount -2 → stored as 0. Latest entries are
        // removed by equals.
        if (list != null && list.size() > 0 && getAlarmNoticeMap().containsKey(deviceId)) {
            AlarmNotice notice = getAlarmNoticeMap().get(deviceId);

            long oldCount = notice.getDataCount();
            long newCount = oldCount - list.size();

            notice.getLastedDatas().removeAll(list);
            notice.setDataCount(newCount >= 0 ? newCount : 0);
        }
    }

    /**
     * 更新AlarmData读取数量
     * 
     * @param deviceId
     * @param count
     */
    private void udpateAlarmNoticeDataCount(String deviceId, int count) {
        // A device without a notice is skipped; otherwise the new count is saved to the database
        // at once.
        AlarmNotice notice = getAlarmNoticeMap().get(deviceId);
        if (notice != null) {
            notice.setDataCount(count);
            AlarmNoticeWrapper.insertOrReplace(uid, notice);
        }
    }

    /**
     * 更新AlarmData读取数量
     *
     * @param deviceId
     * @param count
     */
    private void udpateAlarmNoticeDataCount(String deviceId, int count, List<AlarmData> list) {
        // Like the overload above, but it also replaces the notice's latest records with list
        // before saving.
        AlarmNotice notice = getAlarmNoticeMap().get(deviceId);
        if (notice != null) {
            notice.setDataCount(count);
            notice.fromCopyOfLasteds(list);
            AlarmNoticeWrapper.insertOrReplace(uid, notice);
        }
    }

    /**
     * 根据deviceId删除人脸AI数据
     *
     * @param deviceId
     */
    private void deleteAiFaceData(String deviceId) {
        // Removes through the key set's iterator, which removes the entries from aiEventMap
        // itself; no lock is taken for this map.
        Set<String> keySet = getAiEventMap().keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().contains(deviceId)) {
                iterator.remove();
            }
        }
    }

    /**
     * 根据deviceId删除AlarmData数据
     * 
     * @param deviceId
     */
    private void deleteAlarmData(String deviceId) {
        // Removes every day set whose key contains the deviceId, again through the key set's
        // iterator.
        synchronized (alarmdata_lock) {
            Set<String> datas = getAlarmDataMap().keySet();
            Iterator<String> iterator = datas.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().contains(deviceId)) {
                    iterator.remove();
                }
            }

        }
    }

    /**
     * 根据移除AlarmDatas删除AlarmData数据
     * 
     * @param deviceId
     * @param timestamp
     * @param subList
     */
    private void deleteAlarmData(String deviceId, long timestamp, List<AlarmData> subList) {
        // Touches only the set for this one day; copies of the same records in other days stay.
        if (subList != null && subList.size() > 0) {
            synchronized (alarmdata_lock) {
                if (getAlarmDataMap().containsKey(deviceId + "_" + timestamp)) {
                    getAlarmDataMap().get(deviceId + "_" + timestamp).removeAll(subList);
                }

            }

        }
    }

    /**
     * 插入新数据
     * 
     * @param deviceId
     * @param timestamp
     * @param list
     */
    private void insertAlarmData(String deviceId, long timestamp, List<AlarmData> list) {
        // A null list is skipped, but an empty list clears the day's set, unlike appendAlarmData,
        // which ignores empty lists.
        if (list != null) {
            synchronized (alarmdata_lock) {
                Set<AlarmData> datas = getAlarmData(deviceId, timestamp);
                datas.clear();
                datas.addAll(list);
            }

        }
    }

    /**
     * 追加数据
     * 
     * @param deviceId
     * @param timestamp
     * @param list
     */
    private void appendAlarmData(String deviceId, long timestamp, List<AlarmData> list) {
        if (list != null && list.size() > 0) {

            synchronized (alarmdata_lock) {
                Set<AlarmData> datas = getAlarmData(deviceId, timestamp);
                datas.addAll(list);
            }

        }
    }

    /**
     * 告警设备列表
     * 
     * @return
     */
    private Map<String, AlarmNotice> getAlarmNoticeMap() {
        // Created at construction, so callers never see null.
        if (noticeMap == null) {
            noticeMap = new ConcurrentHashMap<>();
        }

        return noticeMap;
    }

    /**
     * Created on first access; the other lazy maps below follow the same pattern.
     */
    private Map<String, AIFaceNotice> getAIFaceNoticeMap() {
        if (aiFaceNoticeMap == null) {
            aiFaceNoticeMap = new HashMap<>();
        }

        return aiFaceNoticeMap;
    }

    /**
     * 告警线控日期
     * 
     * @return
     */
    private Map<String, List<AlarmDataDate>> getAlarmDataDateMap() {
        if (alarmDataDateMap == null) {
            alarmDataDateMap = new HashMap<>();
        }

        return alarmDataDateMap;
    }

    /**
     * 人脸AI事件日期
     *
     * @return
     */
    private Map<String, List<AlarmDataDate>> getAiEventDateMap() {
        if (aiEventDateMap == null) {
            aiEventDateMap = new HashMap<>();
        }

        return aiEventDateMap;
    }

    /**
     * 人脸AI事件
     * @return
     */
    private Map<String, List<FaceEvent>> getAiEventMap() {
        if (aiEventMap == null) {
            aiEventMap = new HashMap<>();
        }

        return aiEventMap;
    }

    /**
     * 告警线控数据
     * 
     * @param deviceId
     * @param timestamp
     * @return
     */
    private Set<AlarmData> getAlarmData(String deviceId, long timestamp) {
        // Creates and stores an empty set on first access, so the result is never null and callers
        // can add to it directly.
        Map<String, Set<AlarmData>> dataMap = getAlarmDataMap();
        if (!dataMap.containsKey(deviceId + "_" + timestamp)) {
            dataMap.put(deviceId + "_" + timestamp, new HashSet<AlarmData>());
        }

        return dataMap.get(deviceId + "_" + timestamp);
    }

    /**
     * 告警线控数据
     * 
     * @return
     */
    private Map<String, Set<AlarmData>> getAlarmDataMap() {
        if (alarmDataMap == null) {
            alarmDataMap = new HashMap<>();
        }

        return alarmDataMap;
    }

    /**
     * 告警类型回调
     * 
     * @param deviceId
     * @return
     */
    private AlarmMessageType getAlarmType(String deviceId) {
        Map<String, AlarmMessageType> type = getAlarmTypeMap();
        if (!type.containsKey(deviceId)) {
            type.put(deviceId, new AlarmMessageType());
        }

        return type.get(deviceId);
    }

    /**
     * 告警类型数据
     * 
     * @return
     */
    private Map<String, AlarmMessageType> getAlarmTypeMap() {
        if (alarmType == null) {
            alarmType = new HashMap<>();
        }

        return alarmType;
    }

    /**
     * 添加人脸AI设备信息
     * 
     * @param aiGetInfo
     */
    private void addCamFaceAiInfoMap(String deviceId, AlarmFaceInfo aiGetInfo) {
        // Null info or an empty deviceId is ignored; writes share the class-object monitor with
        // onDropCamEvent.
        if (aiGetInfo == null || TextUtils.isEmpty(deviceId)) return;
        synchronized (CamAlarmBusImpl.class) {
            getAlarmFaceAiInfoMap().put(deviceId, aiGetInfo);
        }

    }

    /**
     * 添加人脸AI设备设置信息
     * 
     * @param aiSetInfo
     */
    private void addCamFaceAiSetInfoMap(String deviceId, AiSetInfo aiSetInfo) {
        if (aiSetInfo == null || TextUtils.isEmpty(deviceId)) return;
        synchronized (CamAlarmBusImpl.class) {
            getFaceAiSetInfoMap().put(deviceId, aiSetInfo);
        }
    }

    /**
     * 人脸AI信息
     * 
     * @return
     */
    private Map<String, AlarmFaceInfo> getAlarmFaceAiInfoMap() {
        if (alarmFaceAiInfo == null) {
            alarmFaceAiInfo = new HashMap<>();
        }

        return alarmFaceAiInfo;
    }

    /**
     * 人脸AI设置
     * 
     * @return
     */
    private Map<String, AiSetInfo> getFaceAiSetInfoMap() {
        if (faceAiSetInfo == null) {
            faceAiSetInfo = new HashMap<>();
        }

        return faceAiSetInfo;
    }

    /**
     * 解析出告警类型
     * 
     * @param deviceId
     * @param list
     */
    private void hasAlarmMessageType(String deviceId, List<AlarmNumType> list) {

        // Starts from fresh flags, so flags from earlier calls are dropped. Entries for other
        // devices are skipped, and list must not be null. Type 3 sets move, 6 audio and 8 body;
        // entries of type 0 carry sensor counts, where 2 sets pir, 3 sos, 1 door and 4 smoke.
        // Counts of zero set nothing. Example: [type 3 num 2, type 0 with sensor 4 num 1] → move
        // and smoke.
        AlarmMessageType alarmMsgType = new AlarmMessageType();
        for (AlarmNumType type : list) {
            type.getDeviceId();
            if (!deviceId.equals(type.getDeviceId())) {
                continue;
            }

            int alarmType = type.getAlarmType();
            int alarmNum = type.getAlarmNum();
            if (alarmType != 0 && alarmType == 3 && alarmNum > 0
                    && !alarmMsgType.isAlarmMove()) {
                alarmMsgType.setAlarmMove(true);
            } else if (alarmType != 0 && alarmType == 6 && alarmNum > 0
                    && !alarmMsgType.isAlarmAudio()) {
                alarmMsgType.setAlarmAudio(true);
            } else if (alarmType != 0 && alarmType == 8 && alarmNum > 0
                    && !alarmMsgType.isAlarmBody()) {
                alarmMsgType.setAlarmBody(true);
            }

            List<SensorNumType> sensorlist = type.getSensorlist();
            if (sensorlist != null && alarmType == 0) {

                for (SensorNumType t : sensorlist) {
                    int sensorType = t.getSensorType();
                    int sensorNum = t.getSensorNum();
                    if (sensorType == 2 && sensorNum > 0 && !alarmMsgType.isAlarmPir()) {
                        alarmMsgType.setAlarmPir(true);
                    } else if (sensorType == 3 && sensorNum > 0 && !alarmMsgType.isAlarmSos()) {
                        alarmMsgType.setAlarmSos(true);
                    } else if (sensorType == 1 && sensorNum > 0 && !alarmMsgType.isAlarmDoor()) {
                        alarmMsgType.setAlarmDoor(true);
                    } else if (sensorType == 4 && sensorNum > 0 && !alarmMsgType.isAlarmSmoke()) {
                        alarmMsgType.setAlarmSmoke(true);
                    }
                }

            }

        }

        getAlarmTypeMap().put(deviceId, alarmMsgType);
    }

    /**
     * 切割数据
     * @param source
     * @param size
     * @return
     */
    private <T> List<List<T>> subList(List<T> source, int size) {

        // A null source or non-positive size gives no batches. A source no longer than size is
        // returned whole as one batch, so an empty source still yields one empty batch and one
        // request. Example: 250 with size 120 → [0,120), [120,240), [240,250). The batches are
        // subList views, so the source must not be resized while they are used.
        List<List<T>> eventsList = new ArrayList<>();
        if (source == null || size <= 0) return eventsList;

        int count = source.size();
        if (count <= size) {

            eventsList.add(source);

            return eventsList;
        } else {
            int fullParts = count / size;
            int remainder = count % size;
            for (int i = 0; i < fullParts; i++) {
                int start = i * size;
                eventsList.add(source.subList(start, start + size));
            }
            if (remainder > 0) {
                eventsList.add(source.subList(count - remainder, count));
            }
        }

        return eventsList;
    }



    /***
     * 人脸设置事件
     */
    @Override
    public void onAiSetInfo(String deviceId, boolean isShow) {
        // Changes only the cached storage flag; devices without cached settings are ignored and no
        // listener fires.
        AiSetInfo info = getFaceAiSetInfoMap().get(deviceId);
        if (info != null) {
            info.setAiStorage(isShow ? 1 : 0);
        }
    }


    /**
     * 告警通知事件
     */
    @Override
    public void onCamAlarmChanged(String deviceId, CamAlarm camAlarm) {
        // Replaces only the alarm settings; unlike onLoadedCamAlarm, the status stays and unknown
        // devices are ignored.
        Map<String, AlarmNotice> noticeMap = getAlarmNoticeMap();
        if (noticeMap.containsKey(deviceId)) {

            noticeMap.get(deviceId).setCamAlarm(camAlarm); // 同步告警设置
        }
    }
}

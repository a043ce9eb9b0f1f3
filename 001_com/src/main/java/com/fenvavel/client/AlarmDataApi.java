package com.fenvavel.client;

import com.fenvavel.client.model.AIFaceNotice;
import com.fenvavel.client.model.AiSetInfo;
import com.fenvavel.client.model.AlarmData;
import com.fenvavel.client.model.AlarmDataDate;
import com.fenvavel.client.model.AlarmFaceInfo;
import com.fenvavel.client.model.AlarmMessageType;
import com.fenvavel.client.model.AlarmNotice;
import com.fenvavel.client.model.FaceEvent;

import java.util.List;

/**
 * Alarm data is read per camera uid. Day lists, totals and per-date records come from the getters,
 * while the void sync calls load new or older data.
 */
public interface AlarmDataApi extends EventBus {

    /**
     * 告警消息通知提示
     */
    AlarmMessageType getAlarmMessageType(String uid);

    /**
     * 查询告警数据提示
     */
    void findAlarmDataRecord(String uid, long gmtCreate);

    /**
     * 同步设备告警数据[最近x天]
     */
    void syncNewAlarmData(String uid, long startTime, int events, int type);

    /**
     * 同步设备告警数据[历史记录]
     */
    void syncNextAlarmData(String uid, long endTime, int events, int type);

    /**
     * 获取告警数据天列表
     */
    List<AlarmDataDate> getAlarmDataDates(String uid);

    /**
     * 获取告警数据统计
     */
    int getAlarmDataTotal(String uid);

    /**
     * 删除告警数据
     */
    void delAlarmData(String uid, long date, List<AlarmData> removeList);

    /**
     * 获取告警数据列表
     */
    List<AlarmData> getAlarmDatas(String uid, long date);

    /**
     * 获取告警通知项目列表
     */
    List<AlarmNotice> getAlarmNoticeList();

    /**
     * 阅读告警通知
     */
    void markReadAlarmNotice(String alarmId);

    /**
     * 注册告警通知接收
     */
    void pushNewAlarmReceiver(String uid);

    /**
     * 同步最新告警通知
     */
    void syncNewAlarmNotice();

    /**
     * 同步历史告警通知
     */
    void syncNextAlarmNotice();

    /**
     * 获取所有开启报警的摄像头数量
     */
    int getOpenedAlarmCount();

    /**
     * 获取报警缩略图
     */
    void getCamPanoramaInfo(String uid);

    /**
     * share
     * 获取报警缩略图
     */
    void getShareCamPanoramaInfo(String uid, String shareSign);

    /**
     * 获取AI设置
     */
    AiSetInfo getAiSetInfo(String uid);

    /**
     * AI face events follow the alarm data methods: a list per uid and date, a date list, a total,
     * and deletion by date.
     */
    List<FaceEvent> getAiEvents(String uid, long date);

    /**
     * Loads events from startTime onward. syncNextAiEvent loads older ones before endTime.
     */
    void syncNewAiEvent(String uid, long startTime);

    /**
     * 更新Ai设置
     */
    void updateFaceAiSetInfo(final String uid, final AiSetInfo aiSetInfo, final int aISwitch);

    /**
     * 获取Ai设置（Faceid）
     */
    void getFaceAiSetInfo(String uid);

    /**
     * Pages back in history from endTime, the same way syncNextAlarmData does for alarm data.
     */
    void syncNextAiEvent(String uid, long endTime);

    List<AlarmDataDate> getAiEventDates(String uid);

    int getAiEventTotal(String uid);

    void delAiEvent(String uid, long date, List<FaceEvent> removeList);

    /**
     * Returns a model directly, while getCamFaceAiInfo below is void, so a result is only
     * available here.
     */
    AlarmFaceInfo getFaceAiInfo(String uid);

    void getCamFaceAiInfo(String uid);

    /**
     * The face name, face id and image url are all passed as strings for one camera uid.
     */
    void updateCamFaceAiInfo(final String uid, final String faceName, final String faceId, final String url);


    //点聚合

    List<AIFaceNotice> getAiFaceNoticeList();

    //同步最新点聚合
    void syncAiFaceNotice();

    //同步历史点聚合
    void syncNextAiFaceNotice();

    /**
     * Unlike pushNewAlarmReceiver, this takes no camera uid.
     */
    void pushNewAiFaceReceiver();

    /**
     * Void, so the alarm space for the uid is not returned by this call.
     */
    void getAlarmSpace(String uid);
}

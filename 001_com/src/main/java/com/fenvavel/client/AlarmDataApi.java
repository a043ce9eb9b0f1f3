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
 * Alarm data is read per device id. Day lists, totals and per-date records come from the getters,
 * while the void sync calls load new or older data.
 */
public interface AlarmDataApi extends EventBus {

    /**
     * 告警消息通知提示
     */
    AlarmMessageType getAlarmMessageType(String deviceId);

    /**
     * 查询告警数据提示
     */
    void findAlarmDataRecord(String deviceId, long gmtCreate);

    /**
     * 同步设备告警数据[最近x天]
     */
    void syncNewAlarmData(String deviceId, long startTime, int alarmType, int sensorType);

    /**
     * 同步设备告警数据[历史记录]
     */
    void syncNextAlarmData(String deviceId, long endTime, int alarmType, int sensorType);

    /**
     * 获取告警数据天列表
     */
    List<AlarmDataDate> getAlarmDataDates(String deviceId);

    /**
     * 获取告警数据统计
     */
    int getAlarmDataTotal(String deviceId);

    /**
     * 删除告警数据
     */
    void delAlarmData(String deviceId, long date, List<AlarmData> removeList);

    /**
     * 获取告警数据列表
     */
    List<AlarmData> getAlarmDatas(String deviceId, long date);

    /**
     * 获取告警通知项目列表
     */
    List<AlarmNotice> getAlarmNoticeList();

    /**
     * 阅读告警通知
     */
    void markReadAlarmNotice(String deviceId);

    /**
     * 注册告警通知接收
     */
    void pushNewAlarmReceiver(String deviceId);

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
    void getCamPanoramaInfo(String deviceId);

    /**
     * share
     * 获取报警缩略图
     */
    void getShareCamPanoramaInfo(String shareId, String uk);

    /**
     * 获取AI设置
     */
    AiSetInfo getAiSetInfo(String deviceId);

    /**
     * AI face events follow the alarm data methods: a list per device id and date, a date list, a total,
     * and deletion by date.
     */
    List<FaceEvent> getAiEvents(String deviceId, long date);

    /**
     * Loads events from startTime onward. syncNextAiEvent loads older ones before endTime.
     */
    void syncNewAiEvent(String deviceId, long startTime);

    /**
     * 更新Ai设置
     */
    void updateFaceAiSetInfo(final String deviceId, final AiSetInfo aiSetInfo, final int hostType);

    /**
     * 获取Ai设置（Faceid）
     */
    void getFaceAiSetInfo(String deviceId);

    /**
     * Pages back in history from endTime, the same way syncNextAlarmData does for alarm data.
     */
    void syncNextAiEvent(String deviceId, long endTime);

    List<AlarmDataDate> getAiEventDates(String deviceId);

    int getAiEventTotal(String deviceId);

    void delAiEvent(String deviceId, long date, List<FaceEvent> removeList);

    /**
     * Returns a model directly, while getCamFaceAiInfo below is void, so a result is only
     * available here.
     */
    AlarmFaceInfo getFaceAiInfo(String deviceId);

    void getCamFaceAiInfo(String deviceId);

    /**
     * The discern, mark and coordinate settings are all passed as strings for one device.
     */
    void updateCamFaceAiInfo(final String deviceId, final String discern, final String markdown, final String coordinate);


    //点聚合

    List<AIFaceNotice> getAiFaceNoticeList();

    //同步最新点聚合
    void syncAiFaceNotice();

    //同步历史点聚合
    void syncNextAiFaceNotice();

    /**
     * Unlike pushNewAlarmReceiver, this takes no device id.
     */
    void pushNewAiFaceReceiver();

    /**
     * Void, so the alarm space for the device is not returned by this call.
     */
    void getAlarmSpace(String deviceId);
}

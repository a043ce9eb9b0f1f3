package com.fenvavel.client;

import com.fenvavel.client.model.CamAlarm;
import com.fenvavel.client.model.CamCron;
import com.fenvavel.client.model.CamCvr;
import com.fenvavel.client.model.CamInfo;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CamStatus;
import com.fenvavel.client.model.ContactPhone;
import com.fenvavel.client.model.CronRepeat;
import com.fenvavel.client.model.Email;
import com.fenvavel.client.model.LiveAndRecordBitLevel;
import com.fenvavel.client.model.LyyCvrRecord;
import com.fenvavel.client.model.StorageInfo;
import com.fenvavel.client.model.TimeZoneInfo;
import com.fenvavel.client.model.viewmodel.AlarmItem;

import java.util.Date;
import java.util.List;

/**
 * Most settings come in pairs: a void sync or get call for a uid, and a getter that returns the
 * model, for example syncCamInfo then getCamInfo, or syncCamAlarm then getCamAlarm.
 */
public interface CamDeviceApi2 extends EventBus {

    /**
     * 同步设备信息
     *
     * @param uid 设备UID
     */
    void syncCamInfo(String uid);

    /**
     * 获取设备信息
     */
    CamInfo getCamInfo(String uid);

    /**
     * 更新设备
     */
    void updateCamName(String uid, String name);

    /**
     * 更新设备
     */
    void updateCamTimezone(String uid, TimeZoneInfo timeZoneInfo);

    /**
     * 同步设备状态
     */
    void syncCamStatus(String uid);

    /**
     * 获取设备状态
     */
    CamStatus getCamStatus(String uid);

    /**
     * 获取设备云录像信息
     */
    CamCvr getCamCvr(String uid);

    /**
     * 同步设备云录像信息[最新一个月]
     */
    void syncCamCvr(String uid);

    /**
     * 同步设备最大容量
     */
    void getStorage(String uid);

    /**
     * 获取设备存储信息
     */
    StorageInfo getCamStorageInfo(String uid);

    /**
     * 同步设备信息（直播流地址）
     */
    void syncCamCloud();

    /**
     * 获取设备信息（直播流地址）
     *
     */
    List<CamLive> getCamCloud();

    /**
     * 同步云录像设置
     */
    void getCamCvrAlarmStatus(String uid);

    /**
     * 更新云录像设置
     */
    void setCvr(String uid, boolean status);

    /**
     * 同步录像计划（Cron）
     */
    void syncCamPowerCron(String uid);

    /**
     * 更新录像计划（Cron）
     *
     * @param status    云录像开关状态
     * @param starttime 开始时间
     * @param endtime   结束时间
     * @param repeat    循环重复提醒
     */
    void setCamCron(String uid, boolean status, Date starttime, Date endtime, CronRepeat repeat);

    /**
     * 同步云录像计划[当前日期计划]
     */
    void syncAlarmItem();

    /**
     * 获取云录像计划（Cron）
     */
    CamCron getCamCron(String uid);

    /**
     * 获取告警计划（Cron3）
     */
    CamCron getAlarmCron(String uid);

    /**
     * 获取本地告警信息
     */
    List<AlarmItem> getAlarmItem();

    /**
     * 同步报警设置信息
     */
    void syncCamAlarm(String uid);

    /**
     * 获取报警设置信息
     */
    CamAlarm getCamAlarm(String uid);

    /**
     * The audio alarm takes an int switch and a sensitivity. The move alarm takes its own enable flag plus
     * sensitivity.
     */
    void setAlarmAudio(String uid, int alarmAudio, int sense);

    void setAlarmMove(String uid, boolean enable, int sense);

    /**
     * The alarm zone is passed as one string parameter.
     */
    void setAlarmZone(String uid, String alarmZone);

    /**
     * Changes only the motion sensitivity, without the enable flag that setAlarmMove takes.
     */
    void setAlarmMoveLevel(String uid, int sense);

    /**
     * 设置摄像机断网告警通知
     */
    void setNcStatus(String uid, boolean alarm);

    /**
     * Takes no uid, unlike the other alarm settings here.
     */
    boolean isAlarmNoticeOpen();

    /**
     * 更新告警计划（Cron3）
     *
     * @param starttime 开始时间
     * @param endtime   结束时间
     * @param repeat    循环重复提醒
     */
    void setAlarmCronTime(String uid, Date starttime, Date endtime, CronRepeat repeat);

    /**
     * 设置报警推送
     *
     * @param status 告警推送开关
     */
    void setAlarmPush(String uid, boolean status);

    /**
     * 获取设备保存邮箱
     */
    Email getCamEmail(String uid);

    /**
     * 获取音量
     */
    void getVolume(String uid);

    /**
     * 设置音量(播放权重 0-255)
     */
    void setVolumeMedia(String uid, int volume);

    /**
     * 设置音量(对讲权重 0-255)
     */
    void setVolumeTalk(String uid, int volume);

    /**
     * 设备开关机
     */
    void powerCamDev(String uid, boolean power);

    /**
     * 重启设备
     */
    void restartCamDev(String uid);

    /**
     * 校准设备
     */
    boolean clearCamStorageInfo(String uid);

    /**
     * 删除设备
     */
    void dropCamDev(String uid);

    /**
     * 获取设备最新版本号和状态
     */
    void getCamUpdateStatus(String uid);

    /**
     * 设备升级
     */
    void checkUpgradeVersion(String uid);

    /**
     * Returns an int status, not a boolean, even though the name starts with is.
     */
    int isUpgradeStatus(String uid);


    /**
     * 设备北极星加密
     */
    void setCamEncrypt(String uid, int encypt);
    /**
     * 设备极速开关
     */
    void setCamMaxspeed(String uid, int maxspeed);




    /**
     * 查询设备可视录像
     */
    void getListCvrRecord(String uid);

    /**
     * 获取设备可视录像
     */
    List<LyyCvrRecord> getListLyyCvrRecordInfo(String uid);

    /**
     * 注册百度推送
     */
    void startRegisterBaiduPush(String channelId, String userId);

    /*
    * 注册个推推送
    * */
    void startRegisterGetuiPush(String clientId);

    /**
     * Takes no uid, unlike the other device calls.
     */
    void getRelayServer();

    void checkCamFirmware(String uid);

    /**
     * Returns the bit level model. setBitLevel changes the rate with an int.
     */
    LiveAndRecordBitLevel getLiveRate(String uid);

    void setBitLevel(String uid, int rate);

    /**
     * This cvr cron is separate from the cron set by setCamCron and from the alarm cron3 set by
     * setAlarmCronTime. Read it back with getCvrCron.
     */
    void setCvrCron(String uid, Date starttime, Date endtime, CronRepeat repeat);

    CamCron getCvrCron(String uid);

    /**
     * Contacts are listed and added per uid.
     */
    void getContactList(String uid);

    void addContact(String uid, ContactPhone contactPhone);

    /**
     * updateContact and deleteContact take only the contact or its id, with no uid.
     */
    void updateContact(ContactPhone contactPhone);

    void deleteContact(String contactId);

    //获取更新包
    void getCapsule(String uid);

    //摄像头帧率查询
    void getCamFrameRate(String uid);


    //摄像头帧率设置
    void setCamFrameRate(String uid, int frameRate);

    //匀光开关
    void setDevLight(String uid, boolean light);

    //匀光开关状态(1:强制关闭匀光 2:白天自动模式 3:夜晚关闭匀光模式)
    void setDevExposeMode(String uid, int exposeMode);

    //镜头翻转
    void setDevInvert(String uid, boolean invert);

    //策略调整
    void setDevAudio(String uid, boolean audio);

    //工模开关
    void setDevScene(String uid, boolean scene);

    //夜视设置
    void setDevNightMode(String uid, int night);
}

/*
 * Declares getter and setter pairs for app-wide flags and values, and for per-camera values keyed
 * by uid, such as sound, panorama and gesture settings. Most setters have a matching reader, for
 * example setForceUpdate with isForceUpdate. A few calls break that pattern: isSetupTypeQiangji
 * has no setter, setCapsuleDialogShow takes no flag, and setBaiduPushConfig has no same-named
 * reader.
 */
package com.fenvavel.client;

import com.fenvavel.client.config.PreferenceConfig;

import java.util.List;
import java.util.Map;

public interface PreferenceApi extends EventBus {

    int isForceUpdate();

    void setForceUpdate(int versionCode);

    int getAlertedUpdateVersion();

    void setAlertedUpdateVersion(int versionCode);

    boolean isGuideFirst();

    void setGuideFirst(boolean isFrist);

    boolean isAlarmNotice();

    void setAlarmNotice(boolean open);

    boolean isAiFaceNotice();

    void setAiFaceNotice(boolean open);

    boolean isSystemNotice();

    void setSystemNotice(boolean open);

    /**
     * Takes the poster file name and web URL together, while getPosterFile and getPosterWEBUrl are
     * separate reads.
     */
    void saveNewPoster(String fileName, String webUrl);

    int getPosterAction();

    String getPosterFile();

    String getPosterWEBUrl();

    boolean showSplashPoster();

    void setIsPublicShareShowLocation(boolean showLocation);

    boolean isPublicShareShowLocation();

    void setIsPrivateShareShowLocation(boolean showLocation);

    boolean isPrivateShareShowLocation();

    void setBaiduPushConfig(String channelId, String userId);

    /**
     * Both set overloads key by uid; one picks the kind with a boolean isTalk, the other with
     * PreferenceConfig.SoundType, and each get overload takes the same selector as its setter.
     */
    void setSoundStatus(String uid, boolean isTalk, boolean enable);

    boolean getSoundStatus(String uid, boolean isTalk);

    void setSoundStatus(String uid, PreferenceConfig.SoundType soundType, boolean enable);

    boolean getSoundStatus(String uid, PreferenceConfig.SoundType soundType);

    void setLibraryId(String libraryId);

    String getLibraryId();

    void setPanoramaConfig(String uid, String config);

    String getPanoramaConfig(String uid);

    int getPanoramaType(String uid);

    void setPanoramaType(String uid, int panoramaType);

    float getPanoramaAngle(String uid);

    void setPanoramaAngle(String uid, float panoramaAngle);

    void set433DevTestStatus(String uid, boolean enable);

    boolean get433DevTestStatus(String uid);

    /**
     * The time is a boxed Long, so it can be null; getSensorLowPowerAlarmList returns a raw List,
     * and setSensorLowPowerAlarmGone takes only the sensor id.
     */
    void addSensorLowPowerAlarm(String sensorId, String name, Long time);

    List getSensorLowPowerAlarmList();

    void setSensorLowPowerAlarmGone(String sensorId);

    void setIsCamListOneColumn(boolean isCamListOneColumn);

    boolean isCamListOneColumn();

    boolean getIpSwitchConfig();

    void setIpSwitchConfig(boolean enable);

    /**
     * Gesture settings are per uid: an enabled flag, a reset-dialog flag and the password string.
     */
    void haveSetGesturePwdOpen(String uid, boolean enable);

    boolean isHaveGesturePwdOpen(String uid);

    void setGesturePwdResetDialogShow(String uid, boolean show);

    boolean isGesturePwdResetDialogShow(String uid);

    void setGesturePwd(String uid, String gesturePwd);

    String getGesturePwd(String uid);

    /**
     * existPushConfig and getPushConfig take an int pushType, while the setters are split by
     * service: setBaiduPushConfig takes a channel and user id, setGetuiPushConfig one client id.
     */
    boolean existPushConfig(int pushType);

    void setGetuiPushConfig(String cId);

    Map<String, String> getPushConfig(int pushType);

    boolean getIsFirstQrSetup();

    void setIsFirstQrSetup(boolean first);

    void setMobileLoginFirst(boolean first);

    boolean getMobileLoginFirst();

    boolean getLiveGuidFirst();

    void setLiveGuidFirst(boolean first);

    boolean isCapsuleDialogShow(String uid);

    void setCapsuleDialogShow(String uid);

    boolean getAdvancedConfig();

    void setAdvanceConfig(boolean advanceConfig);

    boolean isAiFaceMessageShow(String uid);

    void setAiFaceMessageShow(String uid,boolean messageShow);

    boolean getRebBlueLight();

    void setRebBlueLight(boolean messageShow);

    boolean isSetupTypeQiangji();

    void setLiveTipFirst(boolean first);
    boolean isLiveTipFirst();

    void setPersonalTipFirst(boolean first);
    boolean isPersonalTipFirst();

    void setMainFenvavelTip(boolean first);
    boolean isMainFenvavelTip();

    void setInputWifiPa(boolean inputWifiPwd);
    boolean getInputWifiPa();

    /**
     * Takes a whole count, with no increment call here.
     */
    void setDevAddErrorTimes(int times);
    int getDevAddErrorTimes();

    //保存设备日志的ip配置信息
    void setIpConfig(String ip,String mask,String getWay);
    //获取log参数
    Map<String,String> getIpConfig();

    void setIsInFourLiveFirst(boolean first);
    boolean isInFourLiveFirst();

    void setDownloadApkProgress(int progress);

    //获取app 下载进度
    int getDownloadApkProgress();

}

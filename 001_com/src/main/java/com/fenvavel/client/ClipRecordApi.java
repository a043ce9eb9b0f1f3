package com.fenvavel.client;

import com.fenvavel.client.model.LYClipSegment;

import java.util.ArrayList;

/**
 * Bdy and Lyy clip state is kept per camera uid in separate getter and setter pairs. Local
 * download success is keyed by clip token instead.
 */
public interface ClipRecordApi extends EventBus {

    /**
     * 获取Camera access token
     */
    String getAccessToken();

    /**
     * 开始裁剪
     *
     * @param startTime    开始时间（UnixTime）
     * @param endTime      结束时间（UnixTime）
     * @param token        clip_token
     * @param sign         swp_sign
     */
    void startBdyClipRec(long startTime, long endTime, String token, String sign);

    /**
     * 开始裁剪
     *
     * @param startTime    开始时间（UnixTime）
     * @param endTime      结束时间（UnixTime）
     * @param token        clip_token
     * @param sign         swp_sign
     */
    void startLyyClipRec(long startTime, long endTime, String token, String sign);

    /**
     * 开始裁剪
     *
     * @param token            clip_token
     * @param videoDir         下载后储存路径
     * @param videoDirTemp     第一片段的临时文件（只针对一体机）
     */
    void startLocalClipRec(String token, String videoDir, String videoDirTemp, long downloadType);

    /**
     * 开始裁剪(云端)
     *
     * @param clipToken        clip_token
     * @param mid              媒体ID
     * @param startTime        开始时间
     */
    void clipCloudRecord(String clipToken, long mid, int startTime);

    /**
     * 开始裁剪(已废弃)
     *
     * @param deviceId     设备ID
     * @param startTime    开始时间（UnixTime）
     * @param endTime      结束时间（UnixTime）
     */
    @Deprecated
    void clipRecord(String deviceId, long startTime, long endTime);

    /**
     * 重试裁剪
     *
     * @param uid          camera uid
     */
    void retryClipRecord(String uid);

    /**
     * 取消裁剪
     *
     * @param clipToken        clip_token
     */
    void cancelClipRecord(String clipToken);

    /**
     * 当前录像是否正在剪辑
     *
     * @param uid camera帐号
     * @return boolean
     */
    boolean existClipingRecord(String uid);

    /**
     * 获取对应摄像头的百度云分享录像裁剪进度
     *
     * @param uid camera帐号
     * @return int
     */
    int getClipProgress(String uid);

    /**
     * 获取对应摄像头的百度云分享录像的状态
     *
     * @param uid camera帐号
     * @return boolean
     */
    boolean isClipSuccess(String uid);



    /**
     * Each getter here pairs with a set or save method below that takes the same uid, for example
     * getBdyIsClipping with setBdyClippingStatus.
     */
    boolean getBdyIsClipping(String uid);

    boolean getLyyIsClipping(String uid);

    /**
     * Success flags are written by saveLyyFilmEditIsSuccess and saveBdyFilmEditIsSuccess, not by
     * the clipping status setters.
     */
    boolean getLyyFilmEditIsSuccess(String uid);

    boolean getBdyFilmEditIsSuccess(String uid);

    /**
     * Start and end times are saved together by saveLyyFilmEditTime but read back separately, so
     * both reads need the same uid.
     */
    long getLyyFilmEditStartTime(String uid);

    long getLyyFilmEditEndTime(String uid);

    long getBdyFilmEditStartTime(String uid);

    long getBdyFilmEditEndTime(String uid);

    /**
     * Clipping status is separate from success, so clearing it does not change the success flag.
     */
    void setBdyClippingStatus(String uid, boolean isClipping);

    void setLyyClippingStatus(String uid, boolean isClipping);

    void saveLyyFilmEditIsSuccess(String uid, boolean isSuccess);

    void saveBdyFilmEditIsSuccess(String uid, boolean isSuccess);

    void saveBdyFilmEditTime(String uid, long startTime, long endTime);

    void saveLyyFilmEditTime(String uid, long startTime, long endTime);

    /**
     * Keyed by clipToken rather than camera uid, unlike the flags above.
     */
    boolean getLocalDownloadIsSuccess(String clipToken);

    void saveLocalDownloadIsSuccess(String clipToken, boolean isSuccess);


    /*
    * 自定义段录像下载
    * */
    void initLyyDownloadAllData(String uid);

    /**
     * The retry takes a clip token and an explicit segment list, not a uid, so the caller must
     * supply the segments again.
     */
    void lyyRetryDownloadVideo(String alarmLyyClipToken, ArrayList<LYClipSegment> segments);

    void clearLyyDownloadAllData(String uid);

    /**
     * Paired with setLyyDownloadStatus. Both are keyed by camera uid, like initLyyDownloadAllData
     * and clearLyyDownloadAllData.
     */
    boolean getLyyDownloadStatus(String uid);

    void setLyyDownloadStatus(String uid, boolean isDownload);
}

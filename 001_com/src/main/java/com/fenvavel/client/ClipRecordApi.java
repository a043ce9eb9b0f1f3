package com.fenvavel.client;

import com.fenvavel.client.model.LYClipSegment;

import java.util.ArrayList;

/**
 * Bdy and Lyy clip state is kept per device id in separate getter and setter pairs.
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
     * @param deviceId     设备ID
     * @param path         剪辑文件的云端路径
     */
    void startBdyClipRec(long startTime, long endTime, String deviceId, String path);

    /**
     * 开始裁剪
     *
     * @param startTime    开始时间（UnixTime）
     * @param endTime      结束时间（UnixTime）
     * @param deviceId     设备ID
     * @param fileName     剪辑文件名
     */
    void startLyyClipRec(long startTime, long endTime, String deviceId, String fileName);

    /**
     * 开始裁剪
     *
     * @param deviceId         设备ID
     * @param videoDir         下载后储存路径
     * @param videoDirTemp     第一片段的临时文件（只针对一体机）
     */
    void startLocalClipRec(String deviceId, String videoDir, String videoDirTemp, long downloadType);

    /**
     * 开始裁剪(云端)
     *
     * @param deviceId         设备ID
     * @param startTime        开始时间
     * @param duration         剪辑时长
     */
    void clipCloudRecord(String deviceId, long startTime, int duration);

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
     * @param deviceId     设备ID
     */
    void retryClipRecord(String deviceId);

    /**
     * 取消裁剪
     *
     * @param deviceId         设备ID
     */
    void cancelClipRecord(String deviceId);

    /**
     * 当前录像是否正在剪辑
     *
     * @param deviceId 设备ID
     * @return boolean
     */
    boolean existClipingRecord(String deviceId);

    /**
     * 获取对应摄像头的百度云分享录像裁剪进度
     *
     * @param deviceId 设备ID
     * @return int
     */
    int getClipProgress(String deviceId);

    /**
     * 获取对应摄像头的百度云分享录像的状态
     *
     * @param deviceId 设备ID
     * @return boolean
     */
    boolean isClipSuccess(String deviceId);



    /**
     * Each getter here pairs with a set or save method below that takes the same device id, for example
     * getBdyIsClipping with setBdyClippingStatus.
     */
    boolean getBdyIsClipping(String deviceId);

    boolean getLyyIsClipping(String deviceId);

    /**
     * Success flags are written by saveLyyFilmEditIsSuccess and saveBdyFilmEditIsSuccess, not by
     * the clipping status setters.
     */
    boolean getLyyFilmEditIsSuccess(String deviceId);

    boolean getBdyFilmEditIsSuccess(String deviceId);

    /**
     * Start and end times are saved together by saveLyyFilmEditTime but read back separately, so
     * both reads need the same device id.
     */
    long getLyyFilmEditStartTime(String deviceId);

    long getLyyFilmEditEndTime(String deviceId);

    long getBdyFilmEditStartTime(String deviceId);

    long getBdyFilmEditEndTime(String deviceId);

    /**
     * Clipping status is separate from success, so clearing it does not change the success flag.
     */
    void setBdyClippingStatus(String deviceId, boolean isClipping);

    void setLyyClippingStatus(String deviceId, boolean isClipping);

    void saveLyyFilmEditIsSuccess(String deviceId, boolean isSuccess);

    void saveBdyFilmEditIsSuccess(String deviceId, boolean isSuccess);

    void saveBdyFilmEditTime(String deviceId, long startTime, long endTime);

    void saveLyyFilmEditTime(String deviceId, long startTime, long endTime);

    boolean getLocalDownloadIsSuccess(String deviceId);

    void saveLocalDownloadIsSuccess(String deviceId, boolean isSuccess);


    /*
    * 自定义段录像下载
    * */
    void initLyyDownloadAllData(String deviceId);

    /**
     * The retry takes an explicit segment list, so the caller must supply the segments again.
     */
    void lyyRetryDownloadVideo(String deviceId, ArrayList<LYClipSegment> segments);

    void clearLyyDownloadAllData(String deviceId);

    /**
     * Paired with setLyyDownloadStatus. Both are keyed by device id, like initLyyDownloadAllData
     * and clearLyyDownloadAllData.
     */
    boolean getLyyDownloadStatus(String deviceId);

    void setLyyDownloadStatus(String deviceId, boolean isDownload);
}

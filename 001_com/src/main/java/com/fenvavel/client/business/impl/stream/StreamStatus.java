package com.fenvavel.client.business.impl.stream;

/**
 * Live playback and stream push states; LY_ entries cover private and public pushing.
 */
public enum StreamStatus {
    LIVE_PLAY_ING, // 直播播放中
    LIVE_PLAY_FAIL, // 直播播放失败
    BDIDU_RTMP_INVALID, // 直播地址已失效
    OFFLINE, // 设备已经离线
    LY_STATUS_FAL, // 获取状态失败
    LY_PRI_ING, // 私有流推流中
    LY_PRI_FAIL, // 私有流推流失败
    LY_PUB_ING, // 公网流推流中
    LY_PUB_FAIL, // 公网流推流失败
    STREAM_OK, // 推流成功
    STREAM_STOP; // 推流停止
}

package com.fenvavel.client.business.impl.stat;

/**
 * Kinds of statistics events, one per tracked action or push.
 */
public enum StatCode {
    SETUPDEV,// 添加设备
    LIVE,// 视频直播播放
    ALARM_PUSH // 报警推送
}

package com.fenvavel.client.model.constant;

/**
 * :0报警,3移动侦测视频, 6音频播放, 8人脸
 */
public class AlarmPushType {
    /** 报警 */
    public static final int ALARM_TYPE = 0;
    /** 移动侦测视频 */
    public static final int ALARM_MOVE = 3;
    /** 音频播放 */
    public static final int ALARM_AUDIO = 6;
    /** 人脸 */
    public static final int ALARM_FACE = 8;
}

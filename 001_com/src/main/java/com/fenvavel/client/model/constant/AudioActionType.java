/*
 * String commands for audio playback: start, pause, continue, stop, previous and next. Each value
 * is the lowercase word itself, so comparisons must match case.
 */
package com.fenvavel.client.model.constant;

public class AudioActionType {
    /** 播放 */
    public static final String MEDIA_ACTION_START = "start";
    /** 暂停 */
    public static final String MEDIA_ACTION_PAUSE = "pause";
    /** 继续播放 */
    public static final String MEDIA_ACTION_CONTINUE = "continue";
    /** 停止播放 */
    public static final String MEDIA_ACTION_STOP = "stop";
    /** 播放上一首 */
    public static final String MEDIA_ACTION_PREV = "prev";
    /** 播放下一首 */
    public static final String MEDIA_ACTION_NEXT = "next";

}

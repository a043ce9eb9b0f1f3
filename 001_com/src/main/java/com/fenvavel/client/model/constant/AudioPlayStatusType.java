/*
 * Audio playback states as integers: 0 stopped, 1 started, 2 paused, 3 continued after a pause.
 */
package com.fenvavel.client.model.constant;

public class AudioPlayStatusType {
    /** 已停止播放 */
    public static final int AUDIO_STOP = 0;
    /** 开始音频播放 */
    public static final int AUDIO_START = 1;
    /** 音频暂停 */
    public static final int AUDIO_PAUSE = 2;
    /** 继续音频播放 */
    public static final int AUDIO_CONTINUE = 3;
}

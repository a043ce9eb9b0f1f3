package com.fenvavel.client.model.constant;

/**
 * 音频播放模式
 */
public class AudioPlayMode {
    /** 单次 播放 */
    public static final int MODE_SINGLE_PLAY = 0;
    /** 单曲循环 播放 */
    public static final int MODE_SINGLE_CYCLE = 1;
    /** 顺序播放 */
    public static final int MODE_ORDER_PLAY = 2;
    /** 随机播放 */
    public static final int MODE_RANDOM_PLAY = 3;
}

package com.fenvavel.client.model.constant;

/**
 * SD卡状态定义
 */
public class ModeStatus {
    /** 没有插SD卡 */
    public static final int NO_SD_CARD = -1;
    /** 插有SD卡，但未格式化，也就是没有配置NAS为true */
    public static final int NO_CONFIG_NAS = -2;
    /** 无SD卡也无NAS的情况 */
    public static final int NEITHER_CONFIG = -3;
    /** 插有SD卡,也格式化 */
    public static final int YES_SD_CARD = 1;
    /** 配置NAS，就是有剩余空间，即使没有SD卡也成立 */
    public static final int YES_CONFIG_NAS = 2;
}

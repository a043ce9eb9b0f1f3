package com.fenvavel.client.model.constant;

/**
 * SD卡录制模式
 */
public class CardModeType {
    /** 同时无NAS和SD模式 */
    public static final int NEITHER_ALL = 0;
    /** 仅SD卡模式 */
    public static final int ONLY_CARD = 2;
    /** 仅NAS模式 */
    public static final int ONLY_NAS = 1;
    /** NAS优先模式 */
    public static final int PRIOR_NAS = 3;
}

/*
 * Where a recording lives: 1, 2 and 5 cloud services, 3 SD card, 4 NAS.
 */
package com.fenvavel.client.model.constant;

public class RecordType {
    /** 百度云录像 */
    public static final int RECORD_BD = 1;
    /** 零氧云录像 */
    public static final int RECORD_LY = 2;
    /** LP儿歌云录像 */
    public static final int RECORD_LP = 5;
    /** sd卡录像 */
    public static final int RECORD_SD = 3;
    /** NAS云录像 */
    public static final int RECORD_NAS = 4;
}

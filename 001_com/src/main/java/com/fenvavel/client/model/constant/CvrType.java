package com.fenvavel.client.model.constant;

/**
 * 存储区间字段 ：0：free,1：events,2:duration
 * -1 表示关闭
 * 1：报警录像
 * 2：录制时长
 * 3：循环录像
 */
public class CvrType {
    /**
     * Only 0 to 2 are defined; the -1 and 3 in the class comment have no constant.
     */
    public static final int typeFree = 0;
    public static final int typeEvent = 1;
    public static final int typeDuration = 2;
}

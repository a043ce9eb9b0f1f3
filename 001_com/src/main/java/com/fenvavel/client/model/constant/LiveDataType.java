/*
 * Which live data set to load: 0 the user's own, 1 authorized, 2 from favorite cameras.
 */
package com.fenvavel.client.model.constant;

public class LiveDataType{
    /** 我的直播数据 */
    public static final int MIME = 0;
    /** 已授权的直播数据 */
    public static final int AUTHORIZE = 1;
    /** 收藏的摄像头的直播数据 */
    public static final int COLLECT = 2;
}

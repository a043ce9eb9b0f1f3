package com.fenvavel.client.model.constant;

/**
 *  绑定类型
 */
public class ConnectType{
    /** 艾尔猫自有账户 */
    public static final int IERMUPRI = 0;
    /** 百度云 */
    public static final int BAIDU = 1;
    /** 零氧云 */
    public static final int LINYANG = 2;
    /** 亲到旅途 */
    public static final int QDLT = 4;
    /** 微信 */
    public static final int WECHAT = 5;
}

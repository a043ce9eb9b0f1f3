/*
 * Push channel codes: 1 and 2 name push services, and -100 marks undefined.
 */
package com.fenvavel.client.model.constant;

public class PushType {
    public static final int __UNDEFINED = -100;

    /** 百度云推送 */
    public static final int BAIDU = 1;
    /** 个推 */
    public static final int GETUI = 2;
}

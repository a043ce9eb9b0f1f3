/*
 * Share modes: 0 private, 1 and 3 public, 2 and 4 private; only 3 and 4 include cloud service.
 */
package com.fenvavel.client.model.constant;

/**
 * 操作类型 private(0):“私有” pub_notcloud(1):“公开不开通云服务” pri_notcloud(2):“私有不开通云服务” pub_havcloud(3):“公开开通云服务” pri_havcloud:(4)"私有开通云服务”
 */
public class ShareType {
    public static final int PRIVATE = 0;
    public static final int PUB_NOTCLOUD = 1;
    public static final int PRI_NOTCLOUD = 2;
    public static final int PUB_HAVCLOUD = 3;
    public static final int PRI_HAVCLOUD = 4;
}

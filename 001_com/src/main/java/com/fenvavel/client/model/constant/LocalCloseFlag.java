/*
 * What follows closing a page: 0 just close, 1 open live view after binding, 2 open cloud storage.
 */
package com.fenvavel.client.model.constant;

public class LocalCloseFlag {
    /** 正常关闭网页 */
    public static final int CLOSE_PAGE = 0;
    /** 绑定成功跳转到画面 */
    public static final int JUMP_TO_LIVE = 1;
    /** 跳转到云存页面 */
    public static final int JUMP_TO_CLOUD = 2;
}

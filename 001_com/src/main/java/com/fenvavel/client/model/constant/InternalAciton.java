/*
 * Entry flags for an internal page; the flag decides whether closing it notifies the previous
 * page.
 */
package com.fenvavel.client.model.constant;

/**
 * 进入内部页面的参数:0 从画面拖到此页面关闭时或者返回键返回需要通知上一个页面
 * 1从联动详情拖到设备详情时也就是绑定此设备 关闭或者返回时不需要通知联动详情
 */
public class InternalAciton{
    /**
     * 0 notifies the previous page on close or back.
     */
    public static final int ACTION_WEB = 0;
    /**
     * 1 sends no notice.
     */
    public static final int ACTION_APP = 1;
}

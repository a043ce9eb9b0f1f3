/*
 * Defines int codes 0 to 4 for the kinds of card-recording request: card presence, result, date
 * panel, card data and copy status.
 */
package com.fenvavel.client.model;

public class CardRecGet {

    public static final int GET_CARD_EXIST  = 0;    //获取设备sd卡是否存在
    public static final int GET_CARD_RESULT = 1;    //获取结果
    public static final int GET_CARD_DATE   = 2;    //获取当前说月哟数据面板
    public static final int GET_CARD_DATA   = 3;    //获取sd卡数据
    public static final int GET_CARD_STATUS = 4;    //获取sd卡是否在拷贝数据
}

package com.fenvavel.client.listener;

import java.util.List;

/**
 * 人脸事件列表 查询接口 回调
 */
public interface OnFaceEventListListener {

    /**
     * A failure gives a description String and an int ret.
     */
    void getListFail(String errorDesc, int ret);

    /**
     * events is a raw List, and cursor and next_cursor are Strings.
     */
    public void getListSuccess(List events, String cursor, String next_cursor);
}

package com.fenvavel.client.listener;

import java.util.List;

/**
 * 人脸事件列表 查询接口 回调
 */
public interface OnFaceEventListListener {

    /**
     * A failure gives the faceId String and an int ret.
     */
    void getListFail(String faceId, int ret);

    /**
     * events is a raw List, and faceId and next_cursor are Strings.
     */
    public void getListSuccess(List events, String faceId, String next_cursor);
}

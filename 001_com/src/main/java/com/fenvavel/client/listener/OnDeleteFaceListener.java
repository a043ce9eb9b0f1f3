package com.fenvavel.client.listener;

import com.fenvavel.client.model.FaceInfo;

/**
 * 人脸识别接口 人脸记录被删除 回调
 */
public interface OnDeleteFaceListener {
    /**
     * errcode and the deleted FaceInfo are passed together.
     */
    public void onDeleteFace(FaceInfo info, int errcode);
}

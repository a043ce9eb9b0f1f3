package com.fenvavel.client.listener;

import com.fenvavel.client.model.FaceInfo;

/**
 * AI人脸编辑脸库
 */
public interface OnChangeFacePushListener {
    /**
     * errcode is passed alongside the edited FaceInfo.
     */
    public void onChangeFacePush(FaceInfo face, int errcode);
}

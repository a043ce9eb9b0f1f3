package com.fenvavel.client.listener;

import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.client.model.constant.AifaceType;

import java.util.List;

/**
 * AI人脸列表
 */
public interface OnFacePageListListener {
    /**
     * ret is passed even on this success path, so callers must check it.
     */
    public void getListSuccess(AifaceType aiServerType, List<FaceInfo> faces, String captureID, int ret);
}

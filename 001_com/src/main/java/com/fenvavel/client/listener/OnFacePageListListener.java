package com.fenvavel.client.listener;

import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.client.model.constant.AifaceType;

import java.util.List;

/**
 * AI人脸列表
 */
public interface OnFacePageListListener {
    /**
     * strangerTag is the filter the list was requested with (0 for the unfiltered list).
     */
    public void getListSuccess(AifaceType aiServerType, List<FaceInfo> faces, String cursor, int strangerTag);
}

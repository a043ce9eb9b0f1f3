/*
 * Callback with two paths: success gives one FaceInfo, while error gives an int code plus a list
 * of FaceInfo.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.FaceInfo;

import java.util.List;

/**
 * ADD  人脸识别：人脸记录电梯
 */
public interface OnAddFaceRecordListener {
    public void onAddFaceSuccess(FaceInfo info);
    public void onAddFaceError(int errorcode, List<FaceInfo> resultList);
}

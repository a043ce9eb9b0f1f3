/*
 * Callback whose single method receives a List of FaceInfo objects named originalFaceData.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.FaceInfo;

import java.util.List;

/**
 *  脸庞组，去合并操作 回调
 */
public interface OnCancelMergeFaceListener {
    public void onCancelMergeFace(List<FaceInfo> originalFaceData);
}

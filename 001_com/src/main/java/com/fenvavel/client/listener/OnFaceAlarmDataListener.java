package com.fenvavel.client.listener;

/**
 * 投屏 人脸报警
 */
public interface OnFaceAlarmDataListener {
    /**
     * The method name starts in uppercase, and hasRecord is its only argument.
     */
    public void FaceAlarmDataChanged(boolean hasRecord);
}

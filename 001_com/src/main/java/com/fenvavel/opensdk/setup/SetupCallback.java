package com.fenvavel.opensdk.setup;

import com.fenvavel.opensdk.setup.conn.SetupStatus;
import com.fenvavel.opensdk.setup.model.ScanStatus;

/**
 * 监听
 */
public abstract class SetupCallback {

    /**
     * wifi扫描
     */
    public void onScanWiFi(ScanStatus status){}

    /**
     * 二维码扫描
     */
    public void onScanQRCode(ScanStatus status){}

    /**
     * 设备汇总信息
     */
    public void onScanDev(ScanStatus status){}

    /**
     * 设备授权
     */
    public void onScanAuthDev(ScanStatus status){}

    /**
     * 操作结果
     * @param status 设置状态
     */
    public void onSetupStatus(SetupStatus status){}

    /**
     * 处理进度
     * @param progress 总进度:100%
     */
    public void onUpdateProgress(int progress){}
}

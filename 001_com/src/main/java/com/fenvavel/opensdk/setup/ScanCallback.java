package com.fenvavel.opensdk.setup;

import android.net.wifi.ScanResult;

import com.fenvavel.opensdk.api.model.DeviceList;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.ScanDevMode;

import java.util.List;

/**
 * 监听
 */
public abstract class ScanCallback {

    /**
     * 开始任务
     */
    public void onStart(){}

    /**
     * 进度反馈
     * @param progress 总进度:100%
     */
    public void onProgress(int progress){}

    /**
     * 发现设备列表
     * @param scanMode 扫描模式
     */
    public void onDevListFound(ScanDevMode scanMode, List<CamDev> devList){}

    /**
     * 模式切换
     * @param scanMode 扫描模式
     */
    public void onDevModeChanged(ScanDevMode scanMode, int errorCode, String errorMsg){}

    /**
     * 扫描异常
     * @param scanMode 扫描模式
     * @param errorCode 错误码
     */
    public void onDevModeError(ScanDevMode scanMode, int errorCode, DeviceList deviceList){}

    /**
     * 局部wfi扫描结果返回回调
     * @param scanResults 返回的wifi列表
     */
    public void onWiFiScanned(List<ScanResult> scanResults){}
}

package com.fenvavel.client;

import android.net.wifi.ScanResult;

import com.fenvavel.opensdk.setup.SetupCallback;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;

import java.util.List;

/**
 * Device setup flow: configuration through setDevConf, device, QR code and Wi-Fi scans, connection
 * and registration. Scans and setup have their own quit calls (quitScanCam, quitScanWifi,
 * quitSetupDev), and listeners added here should be removed with removeSetupDevListener.
 */
public interface CamSetupApi extends EventBus{

	/**
	 * 重置,退出扫描
	 */
	void quitSetupDev();
	
	/* [[ begin: 扫描设备  */
	/**
	 * 添加监听
	 * 
	 * @param camSetupCallback
	 */
	void addSetupDevListener(SetupCallback camSetupCallback);

	/**
	 * 移除监听
	 * 
	 * @param camSetupCallback
	 */
	void removeSetupDevListener(SetupCallback camSetupCallback);

	/**
	 * 设置信息称,密码,安全方式
	 * 
	 * @param setupDevConf
	 */
	void setDevConf(CamDevConf setupDevConf);

	/**
	 * 扫描智能设备
	 * 
	 * @param conf
	 */
	void scanSmartCam(CamDevConf conf, CamDev camDev);

	/**
	 * 扫描设备
	 * 
	 * @param conf
	 */
	void scanCam(CamDevConf conf);

	/**
	 * 扫描二维码
	 * 
	 * @param conf
	 */
	void scanQRCode(CamDevConf conf);

	/**
	 * 连接设备
	 */
	void connectCam(CamDev camDev);

	void connectQRCam(CamDev camDev);

	/**
	 * 退出设备连接
	 */
	void quitScanCam();

	/**通过局域网向设备(sn, deviceId)发送配置请求*/
	void setLanConfigCam(String sn, String deviceId);

	/**
	 * 扫描wifi
	 */
	void scanWifi();

	/**
	 * 退出wifi扫描
	 */
	void quitScanWifi();

	/**
	 * 已配置
	 */
	void registerCamStep(CamDev camDev);
	
	/**
	 * 已配置
	 */
	void registerCamStepShape(CamDev camDev);

	/**
	 * 二维码信息
	 */
	void getQrCodeInfo(String shortCode);
	/**
	 * 是否开启了扫描
	 */
	boolean isHiWiFiScan();

	/**
	 * 获取扫描到的wifi列表
	 */
	List<ScanResult> getScanWifi();

	/**
	 * 获取扫描到的设备列表
	 */
	List<CamDev> getScanCamDev();

	/** 是否存在智能设备 **/
	boolean existedSmartCamDev();

	/**
	 * 获取连接的wifi的ssid
	 */

	String scanConnectSSID();

	/**
	 * 获取连接的wifi的bssid
	 */

	String scanConnectBSSID();

	int getConnectWifiType();

	void notifyManualAP();
	/* end ]] */
}

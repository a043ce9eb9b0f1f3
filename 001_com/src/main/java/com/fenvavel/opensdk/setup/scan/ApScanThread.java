/*
 * Runs a time-limited Wi-Fi scan loop on its own thread. Each pass sorts scan results into devices
 * recognised by DevIdCodec.isDevice and ordinary access points, each deduplicated by BSSID. New
 * devices are pushed to the ScanCallback as they appear. If the loop ends without an interrupt,
 * the device list and AP list are reported once more. interrupt sets the stopped flag that both
 * loops check.
 */
package com.fenvavel.opensdk.setup.scan;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cms.fenvavel.net.DevIdCodec;
import com.fenvavel.opensdk.SdkLogger;
import com.fenvavel.opensdk.config.AppKeys;
import com.fenvavel.opensdk.setup.ScanCallback;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.ScanDevMode;

import java.util.ArrayList;
import java.util.List;

public class ApScanThread extends Thread {

	/**
	 * Both loops check this flag, because SystemClock.sleep ignores thread interrupts.
	 */
	private boolean stopped = false;
	private WifiNetworkManager wifiHelper;
	private String devPwd;
	private List<CamDev> foundDevs;
	private List<ScanResult> foundAps;
	private String targetBssid;

	private ScanCallback callback;

	public ApScanThread(Context context) {
	
		stopped = false;
		// Every device found is given this passphrase.
		devPwd = AppKeys.getPassphrase("3");
		foundDevs = new ArrayList<>();
		foundAps = new ArrayList<>();
		wifiHelper = WifiNetworkManager.getInstance(context);
	}
	
	public ApScanThread setCallback(ScanCallback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	public synchronized void interrupt() {
		super.interrupt();
		stopped = true;
	}

	@Override
	public void run() {
		long startTime = System.currentTimeMillis();
		int millis = 59000;

		// 指定了目标设备时缩短扫描时间
		if (!TextUtils.isEmpty(targetBssid)) {
			millis = 9000;
		}

		wifiHelper.scan();
		while (System.currentTimeMillis() - startTime < millis && !stopped && wifiHelper.isWifiEnabled()) {
			// The thread scans before and after the 500 ms pause, then reads the results and the
			// connected SSID. That SSID is used below to put the current network first.
			wifiHelper.scan();
			SystemClock.sleep(500);
			wifiHelper.scan();
			String ssid = wifiHelper.getRawSsid();
			List<ScanResult> scanResults = wifiHelper.getScanResults();
			if (scanResults != null && scanResults.size() > 0) {
				for (int i = 0; i < scanResults.size() && !stopped; i++) {
					ScanResult scanResult = scanResults.get(i);
					if (DevIdCodec.isDevice(scanResult)) {
						String scanSsid = (TextUtils.isEmpty(scanResult.SSID) ? "" : scanResult.SSID);

						// An SSID starting with "iermuly" selects connect type 1; every other SSID
						// gets 0.
						boolean isYaoyao = scanSsid.startsWith("iermuly");

						CamDev dev = new CamDev();
						dev.setBSSID(scanResult.BSSID);
						dev.setSSID(scanResult.SSID);
						dev.setDevType(0);// AP热点
						dev.setDevPwd(devPwd);
						dev.setAPCapabilities(scanResult.capabilities);
						dev.setDevConnectType(isYaoyao ? 1 : 0);
						SdkLogger.info("ApScanRunnable find dev type=" + dev.getDevType() + ", ssid=" + dev.getSSID());

						if (isNewBssid(dev.getBSSID())) {
							// The device id is built from the BSSID and whether the SSID begins
							// with "DIRECT-fenvavel".
							String devId = DevIdCodec.buildDevId(scanResult.BSSID,
									scanResult.SSID.indexOf("DIRECT-fenvavel") == 0);
							dev.setDevID(devId);
							// A target match goes to the front of the list. The break ends only
							// this pass's for loop, and the while loop keeps scanning until time
							// runs out or the thread is stopped.
							if (!TextUtils.isEmpty(targetBssid) && devId != null && targetBssid.equals(devId)) {
								foundDevs.add(0, dev);
								notifyDevs();
								break;
							}
							foundDevs.add(dev);
							notifyDevs();
						}
					} else {
						// Results with an empty SSID never enter the AP list.
						if (!TextUtils.isEmpty(scanResult.SSID) && isNewAp(scanResult.BSSID)) {
							// 当前连接的WiFi排在最前
							if (scanResult.SSID.equals(ssid)) {
								foundAps.add(0, scanResult);
							} else {
								foundAps.add(scanResult);
							}
						}
					}
				}
			} else {
				SdkLogger.warn("AP模式扫描 没有找到Wifi.");
			}
		}
		SdkLogger.info("ApScanRunnable AP scan exit!");
		// A loop ended by Wi-Fi being disabled still lands here, because stopped is false. After
		// an interrupt, a callback fires only if Wi-Fi is off.
		if (!stopped) {
			notifyDevs();
			notifyApResults();
		} else {
			if (!wifiHelper.isWifiEnabled()) {
				notifyFailed();
			}
		}
	}

	private void notifyDevs() {
		if (callback != null) {
			// The live foundDevs list is passed, the same instance every time, so the receiver
			// sees later additions.
			callback.onDevListFound(ScanDevMode.AP, foundDevs);
		}
	}

	private void notifyApResults() {
		if (callback != null) {
			callback.onWiFiScanned(foundAps);
		}
	}

	private void notifyFailed() {
		if (callback != null) {
			// This invokes the callback's onStart. It is called only from run, after an interrupt
			// while Wi-Fi is disabled.
			callback.onStart();
		}
	}

	private boolean isNewAp(String bssid) {
		for (ScanResult ap : foundAps) {
			if (TextUtils.equals(bssid, ap.BSSID)) {
				return false;
			}
		}
		return true;
	}

	private boolean isNewBssid(String bssid) {
		// The bssid argument must be non-null once the list has entries, since it is compared with
		// equals.
		if (foundDevs == null || foundDevs.size() == 0) {
			return true;
		}

		int len = foundDevs.size();
		for (int i = 0; i < len; i++) {
			if (bssid.equals(foundDevs.get(i).getBSSID())) {
				return false;
			}
		}

		return true;
	}
}

package com.fenvavel.client.business.impl;

import android.net.wifi.ScanResult;

import com.fenvavel.client.CamSetupApi;
import com.fenvavel.opensdk.setup.SetupCallback;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;

import java.util.List;

/**
 * Wraps a CamSetupApi. Void calls run SetupDevBusImpl on a background thread and answer through
 * the listeners; calls that return a value read the wrapped object directly, and setDevConf keeps
 * the conf at once, as the setup calls made after it (each on its own thread) read it.
 */
public class SetupDevStrategy extends BaseBusinessStrategy implements CamSetupApi {

	private CamSetupApi mBusiness;

	public SetupDevStrategy(CamSetupApi business) {
		super(business);
		this.mBusiness = business;
	}

	@Override
	public void quitSetupDev() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.quitSetupDev();
			}
		});
	}

	@Override
	public void addSetupDevListener(final SetupCallback camSetupCallback) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.addSetupDevListener(camSetupCallback);
			}
		});
	}

	@Override
	public void removeSetupDevListener(final SetupCallback camSetupCallback) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.removeSetupDevListener(camSetupCallback);
			}
		});
	}

	@Override
	public void setDevConf(final CamDevConf setupDevConf) {
		mBusiness.setDevConf(setupDevConf);
	}

	@Override
	public void scanSmartCam(final CamDevConf conf, final CamDev devWifi) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.scanSmartCam(conf, devWifi);
			}
		});
	}

	@Override
	public void scanCam(final CamDevConf conf) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.scanCam(conf);
			}
		});
	}

	@Override
	public void scanQRCode(final CamDevConf conf) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.scanQRCode(conf);
			}
		});
	}

	@Override
	public void connectCam(final CamDev devWifi) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.connectCam(devWifi);
			}
		});
	}

	@Override
	public void connectQRCam(final CamDev devWifi) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.connectQRCam(devWifi);
			}
		});
	}

	@Override
	public void quitScanCam() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.quitScanCam();
			}
		});
	}

	@Override
	public void setLanConfigCam(final String ssid, final String password) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setLanConfigCam(ssid, password);
			}
		});
	}

	@Override
	public void scanWifi() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.scanWifi();
			}
		});
	}

	@Override
	public void quitScanWifi() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.quitScanWifi();
			}
		});
	}

	@Override
	public void registerCamStep(final CamDev devWifi) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.registerCamStep(devWifi);
			}
		});
	}

	@Override
	public void registerCamStepShape(final CamDev devWifi) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.registerCamStepShape(devWifi);
			}
		});
	}

	@Override
	public void getQrCodeInfo(final String callback) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getQrCodeInfo(callback);
			}
		});
	}

	@Override
	public boolean isHiWiFiScan() {
		return mBusiness.isHiWiFiScan();
	}

	@Override
	public List<ScanResult> getScanWifi() {
		return mBusiness.getScanWifi();
	}

	@Override
	public List<CamDev> getScanCamDev() {
		return mBusiness.getScanCamDev();
	}

	@Override
	public boolean existedSmartCamDev() {
		return mBusiness.existedSmartCamDev();
	}

	@Override
	public String scanConnectSSID() {
		return mBusiness.scanConnectSSID();
	}

	@Override
	public String scanConnectBSSID() {
		return mBusiness.scanConnectBSSID();
	}

	@Override
	public int getConnectWifiType() {
		return mBusiness.getConnectWifiType();
	}

	@Override
	public void notifyManualAP() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.notifyManualAP();
			}
		});
	}
}

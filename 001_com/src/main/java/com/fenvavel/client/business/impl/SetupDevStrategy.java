/*
 * Presents a CamSetupApi that forwards every call to a wrapped CamSetupApi, which is the same
 * object it hands to BaseBusinessStrategy. Some calls are each wrapped in a Runnable and passed to
 * the inherited execBackground: scans, connections, registration, QR lookups, quits and
 * notifyManualAP. These run on whatever thread and at whatever time execBackground chooses, and
 * nothing comes back from them to the caller. The listener calls, setDevConf and every getter go
 * straight to the wrapped object on the caller's thread, so their effect or value is in place
 * before the method returns.
 */
package com.fenvavel.client.business.impl;

import android.net.wifi.ScanResult;

import com.fenvavel.client.CamSetupApi;
import com.fenvavel.opensdk.setup.SetupCallback;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;

import java.util.List;

/**
 * Wraps a CamSetupApi. Void calls run SetupDevBusImpl on a background thread and answer through
 * the listeners; calls that return a value read the wrapped object directly, and setDevConf and the
 * listener calls take effect at once, as the setup calls made after them (each on its own thread)
 * read the conf and answer the listeners.
 */
public class SetupDevStrategy extends BaseBusinessStrategy implements CamSetupApi {

	/**
	 * The same object the constructor gives to super, kept with its CamSetupApi type so each
	 * method can call it without a cast; every forwarded call, direct or deferred, goes to it.
	 */
	private CamSetupApi mBusiness;

	/**
	 * super and this field receive one shared instance, so BaseBusinessStrategy and this class
	 * drive the same object.
	 */
	public SetupDevStrategy(CamSetupApi business) {
		super(business);
		this.mBusiness = business;
	}

	@Override
	public void quitSetupDev() {
		// The Runnable reads mBusiness when it runs, not when it is created; since the field is
		// set only in the constructor, that is always the constructor's object.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.quitSetupDev();
			}
		});
	}

	/**
	 * Runs on the caller's thread, so a listener added before a setup call is already registered
	 * with the wrapped object by the time that call's Runnable is handed to execBackground.
	 */
	@Override
	public void addSetupDevListener(final SetupCallback camSetupCallback) {
		mBusiness.addSetupDevListener(camSetupCallback);
	}

	@Override
	public void removeSetupDevListener(final SetupCallback camSetupCallback) {
		mBusiness.removeSetupDevListener(camSetupCallback);
	}

	/**
	 * Direct like the listener calls, so setDevConf followed by scanCam(conf) applies the conf
	 * first: the scan is only handed to execBackground after this call has returned.
	 */
	@Override
	public void setDevConf(final CamDevConf setupDevConf) {
		mBusiness.setDevConf(setupDevConf);
	}

	/**
	 * Parameters are final so the anonymous Runnable can capture them; conf and camDev are
	 * captured by reference, so changes made to them before the Runnable runs are seen by the
	 * wrapped call.
	 */
	@Override
	public void scanSmartCam(final CamDevConf conf, final CamDev camDev) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.scanSmartCam(conf, camDev);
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
	public void connectCam(final CamDev camDev) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.connectCam(camDev);
			}
		});
	}

	@Override
	public void connectQRCam(final CamDev camDev) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.connectQRCam(camDev);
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
	public void setLanConfigCam(final String sn, final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setLanConfigCam(sn, deviceId);
			}
		});
	}

	/**
	 * Only hands the scan to execBackground; getScanWifi called straight afterwards reads the
	 * wrapped object at once and can return what it held before this scan ran.
	 */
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
	public void registerCamStep(final CamDev camDev) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.registerCamStep(camDev);
			}
		});
	}

	@Override
	public void registerCamStepShape(final CamDev camDev) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.registerCamStepShape(camDev);
			}
		});
	}

	@Override
	public void getQrCodeInfo(final String shortCode) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getQrCodeInfo(shortCode);
			}
		});
	}

	/**
	 * This and the getters below run synchronously on the caller's thread and return the wrapped
	 * object's value unchanged.
	 */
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

	/**
	 * Deferred like the other void calls, so its order against other deferred calls depends on how
	 * execBackground runs its Runnables.
	 */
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

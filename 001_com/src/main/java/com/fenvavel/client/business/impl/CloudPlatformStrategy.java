/*
 * Each void call copies its arguments into final locals and wraps the matching call on the wrapped
 * object in a Runnable. It hands that Runnable to execBackground and returns at once. The caller
 * learns the outcome only through the listeners the wrapped object fires. getCamPreset is the one
 * call here that runs on the caller's thread and returns a value.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.CloudBusiness;
import com.fenvavel.client.model.CloudPosition;

import java.util.List;

/**
 * Wraps a CloudBusiness. Void calls run CloudPlatformBusImpl on a background thread and answer
 * through the listeners; calls that return a value read the wrapped object directly.
 */
public class CloudPlatformStrategy extends BaseBusinessStrategy implements CloudBusiness {

	/**
	 * The same object that is passed to the superclass; every call is delegated to it.
	 */
	private CloudBusiness mBusiness;

	public CloudPlatformStrategy(CloudBusiness business) {
		super(business);
		this.mBusiness = business;
	}

	@Override
	public void cloudMove(final String deviceId, final int targetX, final int targetY, final int xCenter, final int yCenter, final boolean isAuth) {
		// The request runs inside the Runnable, so this call returns before any server answer
		// exists.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.cloudMove(deviceId, targetX, targetY, xCenter, yCenter, isAuth);
			}
		});
	}

	@Override
	public void outSideCloudMove(final String deviceId, final String direction, final int step) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.outSideCloudMove(deviceId, direction, step);
			}
		});
	}

	@Override
	public void outSideCloudMoveFirst(final String deviceId, final int delay, final String direction, final int step) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.outSideCloudMoveFirst(deviceId, delay, direction, step);
			}
		});
	}

	@Override
	public void startCloudRotate(final String deviceId, final boolean isAuth) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.startCloudRotate(deviceId, isAuth);
			}
		});
	}

	@Override
	public void stopCloudRotate(final String deviceId, final boolean isAuth) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.stopCloudRotate(deviceId, isAuth);
			}
		});
	}

	@Override
	public void checkIsRotate(final String deviceId, final boolean isAuth) {
		// The wrapped object also runs its own check after a successful start or stop. Queueing
		// this right after one of those therefore yields a second OnCheckIsRotateListener answer.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.checkIsRotate(deviceId, isAuth);
			}
		});
	}

	@Override
	public void addPreset(final String deviceId, final int preset, final String title) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.addPreset(deviceId, preset, title);
			}
		});
	}

	@Override
	public void dropPreset(final String deviceId, final int preset) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.dropPreset(deviceId, preset);
			}
		});
	}

	@Override
	public void updatePresetTitle(final String deviceId, final int preset, final String title) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.updatePresetTitle(deviceId, preset, title);
			}
		});
	}

	@Override
	public void getListPreset(final String deviceId, final int preset) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				// The preset number travels unchanged to OnListPresetListener along with the
				// refreshed list.
				mBusiness.getListPreset(deviceId, preset);
			}
		});
	}

	@Override
	public List<CloudPosition> getCamPreset(String deviceId) {
		// Runs on the caller's thread and returns the cache as it is at this moment. A
		// getListPreset queued just before may not have run yet, so the list can still be the old
		// one until OnListPresetListener fires.
		return mBusiness.getCamPreset(deviceId);
	}

	@Override
	public void cloudMovePreset(final String deviceId, final int preset, final boolean isAuth) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.cloudMovePreset(deviceId, preset, isAuth);
			}
		});
	}
}

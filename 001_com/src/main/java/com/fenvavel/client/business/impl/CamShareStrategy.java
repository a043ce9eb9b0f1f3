/*
 * Gives the share operations the same split as the settings strategy. Each void operation captures
 * its arguments as final parameters and posts one call on mBusiness through execBackground, while
 * every method that returns a value calls mBusiness directly on the caller's thread. The cached
 * readers, getGrantUser and getCurrentLocation, therefore see the result of syncGrantUsers or
 * getLocation only once that posted task has run.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.BusinessService;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CamLocation;
import com.fenvavel.client.model.GrantUser;

import java.util.List;

/**
 * Wraps a BusinessService. Void calls run CamShareBusImpl on a background thread and answer
 * through the listeners; calls that return a value read the wrapped object directly.
 */
public class CamShareStrategy extends BaseBusinessStrategy implements BusinessService {

	/**
	 * Every method forwards to this one object, which is not changed after construction.
	 */
	private BusinessService mBusiness;

	public CamShareStrategy(BusinessService business) {
		super(business);
		this.mBusiness = business;
	}

	/**
	 * The arguments, password included, are only carried into the task. The password-to-flag step
	 * and the follow-up meta read happen in CamShareBusImpl's createShare.
	 */
	@Override
	public void createShare(final String deviceId, final String intro, final int shareType, final String location, final int expiresIn, final String password, final long endTime) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.createShare(deviceId, intro, shareType, location, expiresIn, password, endTime);
			}
		});
	}

	@Override
	public void cancleShare(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.cancleShare(deviceId);
			}
		});
	}

	/**
	 * Building a link needs no remote call, so it is answered at once. In CamShareBusImpl it
	 * returns an empty string until the camera's CamLive is known.
	 */
	@Override
	public String getPubShareLiveLink(String deviceId) {
		return mBusiness.getPubShareLiveLink(deviceId);
	}

	@Override
	public String getPriShareLiveLink(String deviceId) {
		return mBusiness.getPriShareLiveLink(deviceId);
	}

	@Override
	public CamLive getCamLive(String deviceId) {
		return mBusiness.getCamLive(deviceId);
	}

	@Override
	public void syncGetIntro(final String deviceId, final String shareId, final String uk) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.syncGetIntro(deviceId, shareId, uk);
			}
		});
	}

	@Override
	public void getGrantCode(final String deviceId, final int type) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getGrantCode(deviceId, type);
			}
		});
	}

	@Override
	public void getGrantInfo(final String code) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getGrantInfo(code);
			}
		});
	}

	@Override
	public void syncGrantUsers(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.syncGrantUsers(deviceId);
			}
		});
	}

	/**
	 * A direct read of the cached list. Call it after the listener for syncGrantUsers has fired,
	 * since that sync is posted.
	 */
	@Override
	public List<GrantUser> getGrantUser(String deviceId) {
		return mBusiness.getGrantUser(deviceId);
	}

	@Override
	public void dropGrantUser(final String deviceId, final String uk) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.dropGrantUser(deviceId, uk);
			}
		});
	}

	@Override
	public void updateGrantUserRemark(final String deviceId, final String uk, final String remark) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.updateGrantUserRemark(deviceId, uk, remark);
			}
		});
	}

	@Override
	public void grantShare(final String code) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.grantShare(code);
			}
		});
	}

	@Override
	public void dropGrantDevice(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.dropGrantDevice(deviceId);
			}
		});
	}

	@Override
	public void getLocation(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getLocation(deviceId);
			}
		});
	}

	@Override
	public CamLocation getCurrentLocation(String deviceId) {
		return mBusiness.getCurrentLocation(deviceId);
	}

	@Override
	public void updateLocation(final String deviceId, final String location) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.updateLocation(deviceId, location);
			}
		});
	}

	/**
	 * Like getLocation and updateLocation, this is posted, so getCurrentLocation may still return
	 * the old location until the task has run.
	 */
	@Override
	public void dropLocation(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.dropLocation(deviceId);
			}
		});
	}

	/**
	 * Pure JSON building with no remote call, so it runs on the caller's thread like the other
	 * readers.
	 */
	@Override
	public String getJsonLocation(double latitude, double longitude, String address, String name) {
		return mBusiness.getJsonLocation(latitude, longitude, address, name);
	}
}

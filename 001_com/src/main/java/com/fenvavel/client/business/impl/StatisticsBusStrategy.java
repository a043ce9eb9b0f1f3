/*
 * Forwards each CamStatReporter call to a wrapped reporter by wrapping it in a Runnable handed to
 * the inherited execBackground. No method here returns a value, and nothing from the report
 * reaches the caller.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.CamStatReporter;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;

/**
 * Wraps a CamStatReporter. Void calls run StatisticsBusImpl on a background thread and answer
 * through the listeners; calls that return a value read the wrapped object directly.
 */
public class StatisticsBusStrategy extends BaseBusinessStrategy implements CamStatReporter {

	/**
	 * The same object given to super; the Runnables read it when they run.
	 */
	private CamStatReporter mBusiness;

	public StatisticsBusStrategy(CamStatReporter business) {
		super(business);
		this.mBusiness = business;
	}

	/**
	 * Forwards the four-argument form as it is rather than turning it into the five-argument one,
	 * so the wrapped reporter chooses the missing error value itself.
	 */
	@Override
	public void statStartPlay(final String accountId, final int source, final int type, final int status) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.statStartPlay(accountId, source, type, status);
			}
		});
	}

	@Override
	public void statStartPlay(final String accountId, final int source, final int type, final int status, final int error) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.statStartPlay(accountId, source, type, status, error);
			}
		});
	}

	/**
	 * All four strings, accesstoken included, are captured and passed on; what gets kept is up to
	 * the wrapped reporter.
	 */
	@Override
	public void statAlarmChannelFail(final String cam_id, final String accesstoken, final String event_id, final String reason) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.statAlarmChannelFail(cam_id, accesstoken, event_id, reason);
			}
		});
	}

	/**
	 * devbind and devconf are captured by reference, so the report sees their state when the
	 * Runnable runs, not when this method was called.
	 */
	@Override
	public void statSetupDev(final CamDev devbind, final CamDevConf devconf, final int state) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.statSetupDev(devbind, devconf, state);
			}
		});
	}

	@Override
	public void statPushFail(final String accountId, final int status) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.statPushFail(accountId, status);
			}
		});
	}
}

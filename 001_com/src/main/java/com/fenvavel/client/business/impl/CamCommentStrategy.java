package com.fenvavel.client.business.impl;

import com.fenvavel.client.CamCommentBus;
import com.fenvavel.client.model.CamCommentParent;
import com.fenvavel.client.model.CamLive;

import java.util.List;

/**
 * Wraps a CamCommentBus. Void calls run CamCommentImpl on a background thread and answer through
 * the listeners; calls that return a value read the wrapped object directly.
 */
public class CamCommentStrategy extends BaseBusinessStrategy implements CamCommentBus {

	private CamCommentBus mBusiness;

	public CamCommentStrategy(CamCommentBus business) {
		super(business);
		this.mBusiness = business;
	}

	@Override
	public void store(final String shareId, final String uk, final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.store(shareId, uk, deviceId);
			}
		});
	}

	@Override
	public void unStore(final String shareId, final String uk, final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.unStore(shareId, uk, deviceId);
			}
		});
	}

	@Override
	public List<CamCommentParent> getCommentList(String deviceId) {
		return mBusiness.getCommentList(deviceId);
	}

	@Override
	public CamLive getCacheCamLive(String deviceId) {
		return mBusiness.getCacheCamLive(deviceId);
	}
}

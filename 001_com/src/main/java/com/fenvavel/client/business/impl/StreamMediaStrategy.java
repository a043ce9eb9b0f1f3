/*
 * Forwards LiveMediaBusiness calls to a wrapped instance that is also given to
 * BaseBusinessStrategy. Every void call is wrapped in a Runnable and handed to the inherited
 * execBackground, so no result comes back from it to the caller. These cover opening live, public,
 * local, card and cloud playback, as well as seeks, download URL requests, closes and keep-alives.
 * getLiveMedia alone goes straight to the wrapped object and returns its value on the caller's
 * thread.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.LiveMediaBusiness;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.LiveMedia;
import com.fenvavel.opensdk.lan.model.RecordItem;

/**
 * Wraps a LiveMediaBusiness. Void calls run StreamMediaBusiness on a background thread and answer
 * through the listeners; calls that return a value read the wrapped object directly.
 */
public class StreamMediaStrategy extends BaseBusinessStrategy implements LiveMediaBusiness {

	/**
	 * Kept typed as LiveMediaBusiness so the Runnables can call it without a cast; it is set once,
	 * in the constructor.
	 */
	private LiveMediaBusiness mBusiness;

	public StreamMediaStrategy(LiveMediaBusiness business) {
		super(business);
		this.mBusiness = business;
	}

	/**
	 * Parameters are final so the anonymous Runnable can capture them; the times and the
	 * RecordItem reach the wrapped call unchanged.
	 */
	@Override
	public void openLocalPlay(final String deviceId, final long start, final long end, final RecordItem recordItem) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.openLocalPlay(deviceId, start, end, recordItem);
			}
		});
	}

	/**
	 * Deferred like openLocalPlay, so whether a cancel lands before or after a pending open
	 * depends on the order in which execBackground runs Runnables.
	 */
	@Override
	public void cancelLocalPlay(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.cancelLocalPlay(deviceId);
			}
		});
	}

	@Override
	public void openLiveMedia(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.openLiveMedia(deviceId);
			}
		});
	}

	@Override
	public void powerAndOpenLiveMedia(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.powerAndOpenLiveMedia(deviceId);
			}
		});
	}

	@Override
	public void openPubLiveMedia(final CamLive live) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.openPubLiveMedia(live);
			}
		});
	}

	@Override
	public void openPubLiveMediaWithPassword(final CamLive camLive, final String password) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.openPubLiveMediaWithPassword(camLive, password);
			}
		});
	}

	@Override
	public void openPlayRecord(final String deviceId, final long startTime, final long endTime, final RecordItem itemThumb) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.openPlayRecord(deviceId, startTime, endTime, itemThumb);
			}
		});
	}

	@Override
	public void getLocalRecordPlay(final String deviceId, final long start, final int expire) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getLocalRecordPlay(deviceId, start, expire);
			}
		});
	}

	/**
	 * Times here are int while the play methods take long; both are passed through as they are,
	 * with no conversion in this class.
	 */
	@Override
	public void getRemoteRecordDownLoadUrl(final String deviceId, final int startTime, final int endTime) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getRemoteRecordDownLoadUrl(deviceId, startTime, endTime);
			}
		});
	}

	@Override
	public void getLanRemoteRecordDownLoadUrl(final String deviceId, final int startTime, final int endTime) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getLanRemoteRecordDownLoadUrl(deviceId, startTime, endTime);
			}
		});
	}

	@Override
	public void openCardPlayRecord(final String deviceId, final long startTime, final long endTime) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.openCardPlayRecord(deviceId, startTime, endTime);
			}
		});
	}

	@Override
	public void getFirstPlayTime(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getFirstPlayTime(deviceId);
			}
		});
	}

	@Override
	public void closeCardRecord(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.closeCardRecord(deviceId);
			}
		});
	}

	/**
	 * Synchronous read: called straight after openLiveMedia, it can return what the wrapped object
	 * held before that open ran, since the open only starts when execBackground runs it.
	 */
	@Override
	public LiveMedia getLiveMedia(String deviceId) {
		return mBusiness.getLiveMedia(deviceId);
	}

	/**
	 * flag is passed on untouched; its meaning belongs to the wrapped object.
	 */
	@Override
	public void vodSeek(final String deviceId, final long startTime, final int flag) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.vodSeek(deviceId, startTime, flag);
			}
		});
	}

	/**
	 * Deferred like the rest, so repeated calls each become a separate Runnable.
	 */
	@Override
	public void keepRemotePlayStatus(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.keepRemotePlayStatus(deviceId);
			}
		});
	}
}

/*
 * Wraps another ClipRecordApi and forwards every interface call to it with the same arguments. The
 * calls that start or retry clip work (clipRecord, clipCloudRecord, retryClipRecord and the three
 * start...ClipRec methods) are wrapped in Runnables and handed to the inherited execBackground, so
 * the delegate receives them whenever that Runnable is run rather than inside the caller's call.
 * All status flags, saved edit times, success flags, the token lookup and download-data
 * maintenance call the delegate directly on the caller's thread and return its result. Apart from
 * the delegate reference, the wrapper keeps no state of its own.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.ClipRecordApi;
import com.fenvavel.client.model.LYClipSegment;

import java.util.ArrayList;

public class CamRecClipStrategy extends BaseBusinessStrategy implements ClipRecordApi {
	/**
	 * The delegate that every method forwards to. It is assigned once in the constructor, and the
	 * same object is also passed to the superclass.
	 */
	private ClipRecordApi mBusiness;

	/**
	 * This constructor does not check business for null.
	 */
	public CamRecClipStrategy(ClipRecordApi business) {
		super(business);
		mBusiness = business;
	}

	@Override
	public void clipRecord(final String deviceId, final long st, final long et) {
		// The parameters are final so the anonymous Runnable can capture them. Because the method
		// returns nothing, callers follow the outcome through status methods such as isClipSuccess
		// and getClipProgress.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.clipRecord(deviceId, st, et);
			}
		});
	}

	@Override
	public void clipCloudRecord(final String deviceId, final long st, final int timeOfLength) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.clipCloudRecord(deviceId, st, timeOfLength);
			}
		});
	}

	@Override
	public void retryClipRecord(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.retryClipRecord(deviceId);
			}
		});
	}

	/**
	 * This call runs synchronously. It may therefore run before the delegate has received a clip
	 * request submitted through execBackground.
	 */
	@Override
	public boolean existClipingRecord(final String deviceId) {
		return mBusiness.existClipingRecord(deviceId);
	}

	@Override
	public boolean isClipSuccess(String deviceId) {
		return mBusiness.isClipSuccess(deviceId);
	}

	@Override
	public int getClipProgress(String deviceId) {
		return mBusiness.getClipProgress(deviceId);
	}

	/**
	 * Cancellation goes straight to the delegate instead of through execBackground. It can
	 * therefore arrive before a start request that is still waiting to run.
	 */
	@Override
	public void cancelClipRecord(String deviceId) {
		mBusiness.cancelClipRecord(deviceId);
	}

	@Override
	public void startBdyClipRec(final long st, final long et,
			final String deviceId, final String strFileName) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.startBdyClipRec(st, et, deviceId, strFileName);
			}
		});
	}

	@Override
	public void startLyyClipRec(final long startTime, final long endTime, final String deviceId, final String strFileName) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.startLyyClipRec(startTime, endTime, deviceId, strFileName);
			}
		});
	}

	@Override
	public void startLocalClipRec(final String deviceId, final String filePath, final String fileUrl, final long fileTime) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.startLocalClipRec(deviceId, filePath, fileUrl, fileTime);
			}
		});
	}

	/**
	 * The clipping flags, download flags and saved edit times are all keyed by deviceId. These
	 * forwarding methods run on the caller's thread.
	 */
	@Override
	public void setBdyClippingStatus(String deviceId, boolean isClipping) {
		mBusiness.setBdyClippingStatus(deviceId, isClipping);
	}

	@Override
	public void setLyyClippingStatus(String deviceId, boolean isClipping) {
		mBusiness.setLyyClippingStatus(deviceId, isClipping);
	}

	@Override
	public void setLyyDownloadStatus(String deviceId, boolean isDownloading) {
		mBusiness.setLyyDownloadStatus(deviceId, isDownloading);
	}

	@Override
	public boolean getBdyIsClipping(String deviceId) {
		return mBusiness.getBdyIsClipping(deviceId);
	}

	@Override
	public boolean getLyyIsClipping(String deviceId) {
		return mBusiness.getLyyIsClipping(deviceId);
	}

	@Override
	public boolean getLyyDownloadStatus(String deviceId) {
		return mBusiness.getLyyDownloadStatus(deviceId);
	}

	@Override
	public void saveBdyFilmEditTime(String deviceId, long startTime, long endTime) {
		mBusiness.saveBdyFilmEditTime(deviceId, startTime, endTime);
	}

	@Override
	public void saveLyyFilmEditTime(String deviceId, long startTime, long endTime) {
		mBusiness.saveLyyFilmEditTime(deviceId, startTime, endTime);
	}

	@Override
	public long getLyyFilmEditStartTime(String deviceId) {
		return mBusiness.getLyyFilmEditStartTime(deviceId);
	}

	@Override
	public long getLyyFilmEditEndTime(String deviceId) {
		return mBusiness.getLyyFilmEditEndTime(deviceId);
	}

	@Override
	public long getBdyFilmEditStartTime(String deviceId) {
		return mBusiness.getBdyFilmEditStartTime(deviceId);
	}

	@Override
	public long getBdyFilmEditEndTime(String deviceId) {
		return mBusiness.getBdyFilmEditEndTime(deviceId);
	}

	@Override
	public void saveBdyFilmEditIsSuccess(String deviceId, boolean isSuccess) {
		mBusiness.saveBdyFilmEditIsSuccess(deviceId, isSuccess);
	}

	@Override
	public boolean getBdyFilmEditIsSuccess(String deviceId) {
		return mBusiness.getBdyFilmEditIsSuccess(deviceId);
	}

	@Override
	public void saveLyyFilmEditIsSuccess(String deviceId, boolean isSuccess) {
		mBusiness.saveLyyFilmEditIsSuccess(deviceId, isSuccess);
	}

	@Override
	public boolean getLyyFilmEditIsSuccess(String deviceId) {
		return mBusiness.getLyyFilmEditIsSuccess(deviceId);
	}

	@Override
	public void saveLocalDownloadIsSuccess(String deviceId, boolean isSuccess) {
		mBusiness.saveLocalDownloadIsSuccess(deviceId, isSuccess);
	}

	@Override
	public boolean getLocalDownloadIsSuccess(String deviceId) {
		return mBusiness.getLocalDownloadIsSuccess(deviceId);
	}

	@Override
	public String getAccessToken() {
		return mBusiness.getAccessToken();
	}

	/**
	 * The wrapper passes the caller's segments list itself to the delegate and makes no copy.
	 */
	@Override
	public void lyyRetryDownloadVideo(String deviceId, ArrayList<LYClipSegment> segments) {
		mBusiness.lyyRetryDownloadVideo(deviceId, segments);
	}

	@Override
	public void clearLyyDownloadAllData(String deviceId) {
		mBusiness.clearLyyDownloadAllData(deviceId);
	}

	/**
	 * Like clearLyyDownloadAllData, this is forwarded synchronously. The caller decides the order
	 * of init and clear.
	 */
	@Override
	public void initLyyDownloadAllData(String deviceId) {
		mBusiness.initLyyDownloadAllData(deviceId);
	}
}

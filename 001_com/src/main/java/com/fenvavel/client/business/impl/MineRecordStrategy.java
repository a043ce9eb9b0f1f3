/*
 * Splits the RecordBusiness calls by kind. Loads, settings writes and stop requests become
 * Runnables handed to execBackground and return at once. Getters and initData run on the caller's
 * thread against the wrapped object's caches. A caller therefore queues a load, waits for its
 * listener, and only then reads the matching getter. Reading earlier gives the old cache, or null
 * or an empty list before the first load. Arguments are captured as final locals, so each Runnable
 * sees the values of its own call.
 */
package com.fenvavel.client.business.impl;

import android.content.Context;

import com.fenvavel.client.RecordBusiness;
import com.fenvavel.client.model.CamDate;
import com.fenvavel.client.model.CamThumbnail;
import com.fenvavel.opensdk.lan.model.CardInforResult;
import com.fenvavel.opensdk.lan.model.CommandStatus;
import com.fenvavel.opensdk.lan.model.RecordItem;

import java.util.List;

/**
 * Wraps a RecordBusiness. Void calls run MineRecordBusImpl on a background thread and answer
 * through the listeners; calls that return a value read the wrapped object directly.
 */
public class MineRecordStrategy extends BaseBusinessStrategy implements RecordBusiness {

	/**
	 * The same object that is given to the superclass; every call ends there.
	 */
	private RecordBusiness mBusiness;

	public MineRecordStrategy(RecordBusiness business) {
		super(business);
		this.mBusiness = business;
	}

	@Override
	public void initData(final String deviceId) {
		// Clears at once: on a thread of its own it could land after the findRecordList queued next had filled the lists.
		mBusiness.initData(deviceId);
	}

	@Override
	public void findRecordList(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				// Once this has run, getRecordList, getEventRecordList, getDayTimeList and
				// haveCloudRecord see the new records.
				mBusiness.findRecordList(deviceId);
			}
		});
	}

	@Override
	public List<RecordItem> getRecordList(String deviceId) {
		return mBusiness.getRecordList(deviceId);
	}

	@Override
	public List<RecordItem> getEventRecordList(String deviceId) {
		return mBusiness.getEventRecordList(deviceId);
	}

	@Override
	public List<CamDate> getDayTimeList(String deviceId) {
		return mBusiness.getDayTimeList(deviceId);
	}

	@Override
	public void findThumbnailList(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				// Only a successful load fires OnThumbnailChangedListener; getThumbnailList shows
				// the new list after that.
				mBusiness.findThumbnailList(deviceId);
			}
		});
	}

	@Override
	public List<CamThumbnail> getThumbnailList(String deviceId) {
		return mBusiness.getThumbnailList(deviceId);
	}

	@Override
	public boolean haveCloudRecord(String deviceId, long date, int playType) {
		// Answers only from the cached cloud records, so it returns false for every day until
		// findRecordList has succeeded.
		return mBusiness.haveCloudRecord(deviceId, date, playType);
	}

	@Override
	public void stopLoadData(final String deviceId) {
		// Queued like the other calls, so it takes effect only when this task runs. A card step
		// that answers before then still reaches its listener.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.stopLoadData(deviceId);
			}
		});
	}

	@Override
	public boolean getDevIsRemote(String deviceId) {
		return mBusiness.getDevIsRemote(deviceId);
	}

	@Override
	public void findCardAndNasInfo(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.findCardAndNasInfo(deviceId);
			}
		});
	}

	@Override
	public CardInforResult getCardInfo(String deviceId) {
		return mBusiness.getCardInfo(deviceId);
	}

	@Override
	public void clearCardInfo(final String deviceId) {
		// Queued, so getCardInfo and getCardRecordList return the old values until the task has
		// run.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.clearCardInfo(deviceId);
			}
		});
	}

	@Override
	public void getCardRecPicker(final String deviceId, final int type) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				// Call with 1, then 2, then 3, each after the previous step's
				// OnCardRecordListListener answer, because step 3 reads the cache that step 2
				// fills.
				mBusiness.getCardRecPicker(deviceId, type);
			}
		});
	}

	@Override
	public List<RecordItem> getCardRecordList(String deviceId) {
		return mBusiness.getCardRecordList(deviceId);
	}

	@Override
	public int getCardRecordListEndTime(String deviceId) {
		// Reads the card list cached by step 2 of getCardRecPicker; returns 0 before that.
		return mBusiness.getCardRecordListEndTime(deviceId);
	}

	@Override
	public MineRecordBusImpl.LocalDownloadRecord getCardRecord(String deviceId, long startTime, long endTime) {
		// Times are in seconds; returns null when no cached card record overlaps the range.
		return mBusiness.getCardRecord(deviceId, startTime, endTime);
	}

	@Override
	public MineRecordBusImpl.LocalDownloadRecord getLocalRecord(String deviceId, long date, int playType) {
		return mBusiness.getLocalRecord(deviceId, date, playType);
	}

	@Override
	public void cardVodSeek(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.cardVodSeek(deviceId);
			}
		});
	}

	@Override
	public void FormatSdc(final Context context, final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				// On success the card caches are cleared on the background thread. Afterwards
				// getCardInfo returns null and the card records and days are empty.
				mBusiness.FormatSdc(context, deviceId);
			}
		});
	}

	@Override
	public void getRecordType(final Context context, final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getRecordType(context, deviceId);
			}
		});
	}

	@Override
	public void setRecordType(final Context context, final String deviceId, final int type) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setRecordType(context, deviceId, type);
			}
		});
	}

	@Override
	public void setRecordOpen(final Context context, final String deviceId, final boolean open) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				// Its answer comes through OnSetRecordTypeListener, the same listener
				// setRecordType uses.
				mBusiness.setRecordOpen(context, deviceId, open);
			}
		});
	}

	@Override
	public void getCodeGrade(final Context context, final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getCodeGrade(context, deviceId);
			}
		});
	}

	@Override
	public void setCodeGrade(final Context context, final String deviceId, final int level) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setCodeGrade(context, deviceId, level);
			}
		});
	}

	@Override
	public void getNasParam(final Context context, final String deviceId, final String uid) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getNasParam(context, deviceId, uid);
			}
		});
	}

	@Override
	public void setNasParam(final Context context, final String deviceId, final String uid, final boolean open, final String userName, final String password, final String dir, final String ip, final int size, final boolean isSmb) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				// All ten values go out in one update. OnSetNasParamListener gets only the write's
				// result, not the stored settings.
				mBusiness.setNasParam(context, deviceId, uid, open, userName, password, dir, ip, size, isSmb);
			}
		});
	}

	@Override
	public void getNasPath(final Context context, final String deviceId, final String uid, final String ip, final String userName, final String password) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getNasPath(context, deviceId, uid, ip, userName, password);
			}
		});
	}

	@Override
	public void kernelUpgrade(final Context context, final String deviceId, final String uid) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				// Answers with OnKernelUpgradeListener, carrying the NAS settings read after the
				// update.
				mBusiness.kernelUpgrade(context, deviceId, uid);
			}
		});
	}

	@Override
	public void getAiFaceConfig(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getAiFaceConfig(deviceId);
			}
		});
	}

	@Override
	public CommandStatus getAiFaceConfigInfo(String deviceId) {
		// Returns null until getAiFaceConfig or setAiFaceConfig has succeeded for this device.
		return mBusiness.getAiFaceConfigInfo(deviceId);
	}

	@Override
	public void setAiFaceConfig(final String deviceId, final boolean success, final boolean cancelled, final boolean finished, final int progress, final int retryCount) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setAiFaceConfig(deviceId, success, cancelled, finished, progress, retryCount);
			}
		});
	}
}

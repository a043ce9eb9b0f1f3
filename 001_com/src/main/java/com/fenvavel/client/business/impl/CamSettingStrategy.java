/*
 * Puts a camera settings interface in front of another implementation of the same interface, so
 * that callers never run its void operations themselves. Each void method copies its arguments
 * into final parameters, wraps the one matching call on mBusiness in an anonymous Runnable and
 * hands that Runnable to execBackground from the base strategy. Methods that return a value call
 * mBusiness at once on the caller's thread, with no background step. Several void calls have a
 * value-returning counterpart, such as syncCamInfo with getCamInfo, or getStorage with
 * getCamStorageInfo. The getter only reads what the wrapped object holds at the moment it is
 * called, so a getter called right after its sync call may still see the state from before that
 * posted task has run.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.CamDeviceApi2;
import com.fenvavel.client.model.CamAlarm;
import com.fenvavel.client.model.CamCron;
import com.fenvavel.client.model.CamCvr;
import com.fenvavel.client.model.CamInfo;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CamStatus;
import com.fenvavel.client.model.ContactPhone;
import com.fenvavel.client.model.CronRepeat;
import com.fenvavel.client.model.Email;
import com.fenvavel.client.model.LiveAndRecordBitLevel;
import com.fenvavel.client.model.LyyCvrRecord;
import com.fenvavel.client.model.StorageInfo;
import com.fenvavel.client.model.TimeZoneInfo;
import com.fenvavel.client.model.viewmodel.AlarmItem;

import java.util.Date;
import java.util.List;

/**
 * Wraps a CamDeviceApi2. Void calls run CamSettingBusImpl on a background thread and answer
 * through the listeners; calls that return a value read the wrapped object directly.
 */
public class CamSettingStrategy extends BaseBusinessStrategy implements CamDeviceApi2 {

	/**
	 * The wrapped implementation. Every method, on either path, ends in exactly one call on this
	 * object, and it is never reassigned after construction.
	 */
	private CamDeviceApi2 mBusiness;

	/**
	 * Passes the same object to the base strategy and also keeps it here, so the wrappers below
	 * call the interface directly.
	 */
	public CamSettingStrategy(CamDeviceApi2 business) {
		super(business);
		this.mBusiness = business;
	}

	/**
	 * This is the pattern every void method below follows. The parameters are final so the
	 * anonymous Runnable can capture them, and execBackground decides when the call runs, so any
	 * result has to reach the caller through a listener rather than a return value.
	 */
	@Override
	public void syncCamInfo(final String uid) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.syncCamInfo(uid);
			}
		});
	}

	/**
	 * Read straight away on the caller's thread. It pairs with syncCamInfo, whose posted task must
	 * have run before this value can reflect it.
	 */
	@Override
	public CamInfo getCamInfo(String uid) {
		return mBusiness.getCamInfo(uid);
	}

	@Override
	public void updateCamName(final String uid, final String name) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.updateCamName(uid, name);
			}
		});
	}

	@Override
	public void updateCamTimezone(final String uid, final TimeZoneInfo timeZoneInfo) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.updateCamTimezone(uid, timeZoneInfo);
			}
		});
	}

	@Override
	public void syncCamStatus(final String uid) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.syncCamStatus(uid);
			}
		});
	}

	@Override
	public CamStatus getCamStatus(String uid) {
		return mBusiness.getCamStatus(uid);
	}

	@Override
	public CamCvr getCamCvr(String uid) {
		return mBusiness.getCamCvr(uid);
	}

	@Override
	public void syncCamCvr(final String uid) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.syncCamCvr(uid);
			}
		});
	}

	/**
	 * Despite its name, this returns nothing and is posted like a setter. The storage figures are
	 * read afterwards through getCamStorageInfo.
	 */
	@Override
	public void getStorage(final String uid) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getStorage(uid);
			}
		});
	}

	@Override
	public StorageInfo getCamStorageInfo(String uid) {
		return mBusiness.getCamStorageInfo(uid);
	}

	/**
	 * Has no uid parameter, unlike the per-camera calls around it. Its list is read back directly
	 * with getCamCloud.
	 */
	@Override
	public void syncCamCloud() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.syncCamCloud();
			}
		});
	}

	@Override
	public List<CamLive> getCamCloud() {
		return mBusiness.getCamCloud();
	}

	@Override
	public void getCamCvrAlarmStatus(final String uid) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getCamCvrAlarmStatus(uid);
			}
		});
	}

	@Override
	public void setCvr(final String uid, final boolean status) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setCvr(uid, status);
			}
		});
	}

	@Override
	public void syncCamPowerCron(final String uid) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.syncCamPowerCron(uid);
			}
		});
	}

	/**
	 * The dates are captured by reference. Because java.util.Date is mutable, a caller that
	 * changes starttime or endtime after this returns can change what the background task passes
	 * on.
	 */
	@Override
	public void setCamCron(final String uid, final boolean status, final Date starttime, final Date endtime, final CronRepeat repeat) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setCamCron(uid, status, starttime, endtime, repeat);
			}
		});
	}

	@Override
	public void syncAlarmItem() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.syncAlarmItem();
			}
		});
	}

	@Override
	public CamCron getCamCron(String uid) {
		return mBusiness.getCamCron(uid);
	}

	@Override
	public CamCron getAlarmCron(String uid) {
		return mBusiness.getAlarmCron(uid);
	}

	/**
	 * There is no uid here: a single list is read directly. It is filled by the posted
	 * syncAlarmItem.
	 */
	@Override
	public List<AlarmItem> getAlarmItem() {
		return mBusiness.getAlarmItem();
	}

	@Override
	public void syncCamAlarm(final String uid) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.syncCamAlarm(uid);
			}
		});
	}

	@Override
	public CamAlarm getCamAlarm(String uid) {
		return mBusiness.getCamAlarm(uid);
	}

	@Override
	public void setAlarmAudio(final String uid, final int alarmAudio, final int sense) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setAlarmAudio(uid, alarmAudio, sense);
			}
		});
	}

	@Override
	public void setAlarmMove(final String uid, final boolean enable, final int sense) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setAlarmMove(uid, enable, sense);
			}
		});
	}

	@Override
	public void setAlarmZone(final String uid, final String alarmZone) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setAlarmZone(uid, alarmZone);
			}
		});
	}

	@Override
	public void setAlarmMoveLevel(final String uid, final int sense) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setAlarmMoveLevel(uid, sense);
			}
		});
	}

	@Override
	public void setNcStatus(final String uid, final boolean alarm) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setNcStatus(uid, alarm);
			}
		});
	}

	/**
	 * A synchronous read with no parameters and no matching sync call in this class.
	 */
	@Override
	public boolean isAlarmNoticeOpen() {
		return mBusiness.isAlarmNoticeOpen();
	}

	@Override
	public void setAlarmCronTime(final String uid, final Date starttime, final Date endtime, final CronRepeat repeat) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setAlarmCronTime(uid, starttime, endtime, repeat);
			}
		});
	}

	@Override
	public void setAlarmPush(final String uid, final boolean status) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setAlarmPush(uid, status);
			}
		});
	}

	@Override
	public Email getCamEmail(String uid) {
		return mBusiness.getCamEmail(uid);
	}

	@Override
	public void getVolume(final String uid) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getVolume(uid);
			}
		});
	}

	@Override
	public void setVolumeMedia(final String uid, final int volume) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setVolumeMedia(uid, volume);
			}
		});
	}

	@Override
	public void setVolumeTalk(final String uid, final int volume) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setVolumeTalk(uid, volume);
			}
		});
	}

	@Override
	public void powerCamDev(final String uid, final boolean power) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.powerCamDev(uid, power);
			}
		});
	}

	@Override
	public void restartCamDev(final String uid) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.restartCamDev(uid);
			}
		});
	}

	/**
	 * Unlike the other clear, drop and set calls, this runs on the caller's thread and returns the
	 * wrapped object's boolean directly. Whatever work it does therefore blocks the caller.
	 */
	@Override
	public boolean clearCamStorageInfo(String uid) {
		return mBusiness.clearCamStorageInfo(uid);
	}

	@Override
	public void dropCamDev(final String uid) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.dropCamDev(uid);
			}
		});
	}

	@Override
	public void getCamUpdateStatus(final String uid) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getCamUpdateStatus(uid);
			}
		});
	}

	@Override
	public void checkUpgradeVersion(final String uid) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.checkUpgradeVersion(uid);
			}
		});
	}

	/**
	 * Returns an int rather than a boolean despite the "is" prefix. The meaning of each value is
	 * set by the wrapped implementation.
	 */
	@Override
	public int isUpgradeStatus(String uid) {
		return mBusiness.isUpgradeStatus(uid);
	}

	@Override
	public void setCamEncrypt(final String uid, final int encypt) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setCamEncrypt(uid, encypt);
			}
		});
	}

	@Override
	public void setCamMaxspeed(final String uid, final int maxspeed) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setCamMaxspeed(uid, maxspeed);
			}
		});
	}

	/**
	 * Returns nothing itself. The record list is read back with getListLyyCvrRecordInfo.
	 */
	@Override
	public void getListCvrRecord(final String uid) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getListCvrRecord(uid);
			}
		});
	}

	@Override
	public List<LyyCvrRecord> getListLyyCvrRecordInfo(String uid) {
		return mBusiness.getListLyyCvrRecordInfo(uid);
	}

	/**
	 * Neither push registration takes a uid. Both hand the ids given by the caller unchanged to
	 * the posted task.
	 */
	@Override
	public void startRegisterBaiduPush(final String channelId, final String userId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.startRegisterBaiduPush(channelId, userId);
			}
		});
	}

	@Override
	public void startRegisterGetuiPush(final String clientId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.startRegisterGetuiPush(clientId);
			}
		});
	}

	@Override
	public void getRelayServer() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getRelayServer();
			}
		});
	}

	@Override
	public void checkCamFirmware(final String uid) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.checkCamFirmware(uid);
			}
		});
	}

	/**
	 * A direct read. setBitLevel below is posted, so this may still return the old level until
	 * that task has run.
	 */
	@Override
	public LiveAndRecordBitLevel getLiveRate(String uid) {
		return mBusiness.getLiveRate(uid);
	}

	@Override
	public void setBitLevel(final String uid, final int rate) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setBitLevel(uid, rate);
			}
		});
	}

	/**
	 * The same Date capture rule as setCamCron applies here. getCvrCron below is its
	 * value-returning counterpart.
	 */
	@Override
	public void setCvrCron(final String uid, final Date starttime, final Date endtime, final CronRepeat repeat) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setCvrCron(uid, starttime, endtime, repeat);
			}
		});
	}

	@Override
	public CamCron getCvrCron(String uid) {
		return mBusiness.getCvrCron(uid);
	}

	/**
	 * Contacts are listed and added per camera uid, but updateContact and deleteContact take only
	 * the contact or its id.
	 */
	@Override
	public void getContactList(final String uid) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getContactList(uid);
			}
		});
	}

	@Override
	public void addContact(final String uid, final ContactPhone contactPhone) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.addContact(uid, contactPhone);
			}
		});
	}

	@Override
	public void updateContact(final ContactPhone contactPhone) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.updateContact(contactPhone);
			}
		});
	}

	@Override
	public void deleteContact(final String contactId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.deleteContact(contactId);
			}
		});
	}

	@Override
	public void getCapsule(final String uid) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getCapsule(uid);
			}
		});
	}

	/**
	 * Another void get: its value reaches the caller only through the wrapped object, not as a
	 * return value.
	 */
	@Override
	public void getCamFrameRate(final String uid) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getCamFrameRate(uid);
			}
		});
	}

	@Override
	public void setCamFrameRate(final String uid, final int frameRate) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setCamFrameRate(uid, frameRate);
			}
		});
	}

	/**
	 * From here to the end, each setDev call takes a uid and one value and is posted like the
	 * other setters; two of the values are ints and the rest are booleans. Two such calls made in
	 * a row are applied in the order made only if execBackground runs its tasks in order.
	 */
	@Override
	public void setDevLight(final String uid, final boolean light) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setDevLight(uid, light);
			}
		});
	}

	@Override
	public void setDevExposeMode(final String uid, final int exposeMode) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setDevExposeMode(uid, exposeMode);
			}
		});
	}

	@Override
	public void setDevInvert(final String uid, final boolean invert) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setDevInvert(uid, invert);
			}
		});
	}

	@Override
	public void setDevAudio(final String uid, final boolean audio) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setDevAudio(uid, audio);
			}
		});
	}

	@Override
	public void setDevScene(final String uid, final boolean scene) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setDevScene(uid, scene);
			}
		});
	}

	/**
	 * The night value is an int rather than a flag, so it can carry more than on and off.
	 */
	@Override
	public void setDevNightMode(final String uid, final int night) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setDevNightMode(uid, night);
			}
		});
	}
}

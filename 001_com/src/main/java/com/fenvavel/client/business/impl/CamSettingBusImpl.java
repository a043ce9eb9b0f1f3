/*
 * Each method calls CamSettingApi with the access token current at call time, and most methods
 * that return nothing report to the screens through sendListener with the response's business
 * result, failures included. Successful reads of most groups are put in per-camera maps through
 * put and get, so the matching getters answer from memory and give null for a camera not yet read.
 * Writes build a JSON object of keys and values with fields or cronFields and go through update;
 * updateStatus and updateAlarm then read their group again. Changes such as a dropped, renamed or
 * powered camera are also published as internal events.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamDeviceApi2;
import com.fenvavel.client.business.api.CamSettingApi;
import com.fenvavel.client.business.api.response.BitLevelResponse;
import com.fenvavel.client.business.api.response.CamAlarmResponse;
import com.fenvavel.client.business.api.response.CamCvrResponse;
import com.fenvavel.client.business.api.response.CamEmailResponse;
import com.fenvavel.client.business.api.response.CamInfoResponse;
import com.fenvavel.client.business.api.response.CamPowerCronResponse;
import com.fenvavel.client.business.api.response.CamStatusResponse;
import com.fenvavel.client.business.api.response.CamUpdateStatusResponse;
import com.fenvavel.client.business.api.response.CamVolumeResponse;
import com.fenvavel.client.business.api.response.CapsuleResponse;
import com.fenvavel.client.business.api.response.ContactListResponse;
import com.fenvavel.client.business.api.response.CvrRecordResponse;
import com.fenvavel.client.business.api.response.RelayServerResponse;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.business.api.response.StorageResponse;
import com.fenvavel.client.business.api.response.UpgradeVersionResponse;
import com.fenvavel.client.business.dao.CamConfigWrapper;
import com.fenvavel.client.business.impl.event.OnAccountTokenEvent;
import com.fenvavel.client.business.impl.event.OnCamAlarmChangedEvent;
import com.fenvavel.client.business.impl.event.OnDropCamEvent;
import com.fenvavel.client.business.impl.event.OnPowerCamEvent;
import com.fenvavel.client.business.impl.event.OnUpdateCamNameEvent;
import com.fenvavel.client.business.impl.event.OnUpdateCamTimezoneEvent;
import com.fenvavel.client.business.impl.event.OnUpgradedVersionEvent;
import com.fenvavel.client.listener.OnAddContactListener;
import com.fenvavel.client.listener.OnAlarmItemChangedListener;
import com.fenvavel.client.listener.OnBitLevelChangeListener;
import com.fenvavel.client.listener.OnCamCvrAlarmStatusListener;
import com.fenvavel.client.listener.OnCamSettingListener;
import com.fenvavel.client.listener.OnCapsuleListener;
import com.fenvavel.client.listener.OnCheckUpgradeVersionListener;
import com.fenvavel.client.listener.OnConfigAlarmZoneListener;
import com.fenvavel.client.listener.OnDeleteContactListener;
import com.fenvavel.client.listener.OnDropCamListener;
import com.fenvavel.client.listener.OnGetCamFrameRateListener;
import com.fenvavel.client.listener.OnGetCamStorageListener;
import com.fenvavel.client.listener.OnGetCamUpdateStatusListener;
import com.fenvavel.client.listener.OnGetCamVolumeListener;
import com.fenvavel.client.listener.OnGetContactListListener;
import com.fenvavel.client.listener.OnGetListCvrRecordListener;
import com.fenvavel.client.listener.OnGetRelayServerListener;
import com.fenvavel.client.listener.OnPowerCamListener;
import com.fenvavel.client.listener.OnRestartCamListener;
import com.fenvavel.client.listener.OnSetAlarmAudioListener;
import com.fenvavel.client.listener.OnSetAlarmMoveListener;
import com.fenvavel.client.listener.OnSetAlarmNoticeListener;
import com.fenvavel.client.listener.OnSetCamEncryptListener;
import com.fenvavel.client.listener.OnSetCamFrameRateListener;
import com.fenvavel.client.listener.OnSetCamVolumeListener;
import com.fenvavel.client.listener.OnSetCronByTypeListener;
import com.fenvavel.client.listener.OnSetDevAlarmCronListener;
import com.fenvavel.client.listener.OnSetDevAudioListener;
import com.fenvavel.client.listener.OnSetDevInvertListener;
import com.fenvavel.client.listener.OnSetDevLightListener;
import com.fenvavel.client.listener.OnSetDevNcStatusListener;
import com.fenvavel.client.listener.OnUpdateCamNameListener;
import com.fenvavel.client.listener.OnUpdateCamTimezoneListener;
import com.fenvavel.client.listener.OnUpdateContactListener;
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
import com.fenvavel.client.model.constant.CamSettingType;
import com.fenvavel.client.model.constant.CronType;
import com.fenvavel.client.model.viewmodel.AlarmItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Camera settings through the server's "setting" (read, by type) and "updatesetting" (write)
 * calls. Each group (info, status, cvr, alarm, power, volume, bitlevel) is cached per camera as
 * last read; a write that succeeds reads its group again, so the cache shows the server's state.
 */
public class CamSettingBusImpl extends BaseBusiness implements CamDeviceApi2, OnAccountTokenEvent {

	/**
	 * Values passed as the type argument of update, selecting which settings group a write goes
	 * to.
	 */
	static final String TYPE_INFO = "info";
	static final String TYPE_STATUS = "status";
	static final String TYPE_CVR = "cvr";
	static final String TYPE_ALARM = "alarm";
	static final String TYPE_POWER = "power";
	static final String TYPE_VOLUME = "volume";
	static final String TYPE_BITLEVEL = "bitlevel";

	/**
	 * Sent with every camera call and replaced whenever OnAccountTokenEvent fires.
	 */
	private String accessToken;
	/**
	 * The account's uid, not a camera's: the uid parameters of the methods below name cameras,
	 * while this field only keys the info handed to CamConfigWrapper.
	 */
	private String uid;
	/**
	 * Each map is keyed by camera uid and locked on itself by put and get, so calls on different
	 * threads can touch different groups at once.
	 */
	private final Map<String, CamInfo> infoMap = new HashMap<String, CamInfo>();
	private final Map<String, CamStatus> statusMap = new HashMap<String, CamStatus>();
	private final Map<String, CamCvr> cvrMap = new HashMap<String, CamCvr>();
	private final Map<String, CamAlarm> alarmMap = new HashMap<String, CamAlarm>();
	private final Map<String, CamCron> powerCronMap = new HashMap<String, CamCron>();
	private final Map<String, Email> emailMap = new HashMap<String, Email>();
	private final Map<String, StorageInfo> storageMap = new HashMap<String, StorageInfo>();
	private final Map<String, LiveAndRecordBitLevel> bitLevelMap = new HashMap<String, LiveAndRecordBitLevel>();
	private final Map<String, Integer> upgradeMap = new HashMap<String, Integer>();
	private final Map<String, List<LyyCvrRecord>> cvrRecordMap = new HashMap<String, List<LyyCvrRecord>>();
	/**
	 * alarmItems and cloudList are replaced by a freshly built list each time; this class never
	 * changes a list after assigning it.
	 */
	private List<AlarmItem> alarmItems = new ArrayList<AlarmItem>();
	private List<CamLive> cloudList = new ArrayList<CamLive>();

	public CamSettingBusImpl() {
		// Token and account uid are taken here for the time before the first token event arrives.
		this.accessToken = BusinessManager.getAccountAuthStrategy().getAccessToken();
		this.uid = BusinessManager.getAccountAuthStrategy().getUid();
		subscribeEvent(OnAccountTokenEvent.class, this);
	}

	@Override
	public void onTokenChanged(String uid, String accessToken, String refreshToken) {
		this.uid = uid;
		this.accessToken = accessToken;
	}

	@Override
	public void syncCamInfo(String uid) {
		CamInfoResponse response = CamSettingApi.apiGetCamInfo(uid, accessToken);
		if (response.isSuccess() && response.getCamInfo() != null) {
			put(infoMap, uid, response.getCamInfo());
			// The info is also handed to CamConfigWrapper under account and camera uid, which
			// getCamInfo falls back to when infoMap has no entry.
			CamConfigWrapper.updateCamSettingInfor(this.uid, uid, response.getCamInfo().toJsonString());
		}
		// Sent after success and failure alike; CamSettingType.INFO tells the shared
		// OnCamSettingListener which group was read.
		sendListener(OnCamSettingListener.class, CamSettingType.INFO, uid, response.getBusiness());
	}

	@Override
	public CamInfo getCamInfo(String uid) {
		CamInfo info = get(infoMap, uid);
		return info != null ? info : CamConfigWrapper.getCamSettingInfo(this.uid, uid);
	}

	@Override
	public void updateCamName(String uid, String name) {
		// Only the description key of the info group is written and info is not read again, so
		// getCamInfo keeps the old name until syncCamInfo runs.
		Response response = update(uid, TYPE_INFO, fields("description", name));
		if (response.isSuccess()) {
			publishEvent(OnUpdateCamNameEvent.class, uid, name, false);
		}
		sendListener(OnUpdateCamNameListener.class, response.getBusiness());
	}

	@Override
	public void updateCamTimezone(String uid, TimeZoneInfo timeZoneInfo) {
		Response response = update(uid, TYPE_INFO, fields("timezone", timeZoneInfo.getTimeId()));
		if (response.isSuccess()) {
			publishEvent(OnUpdateCamTimezoneEvent.class, uid, timeZoneInfo.getTimeId(), true);
		}
		sendListener(OnUpdateCamTimezoneListener.class, response.getBusiness(), timeZoneInfo);
	}

	@Override
	public void syncCamStatus(String uid) {
		sendListener(OnCamSettingListener.class, CamSettingType.STATUS, uid, readStatus(uid).getBusiness());
	}

	/**
	 * Shared by syncCamStatus and updateStatus: caches on success and hands the response back so
	 * the caller decides what to report.
	 */
	private CamStatusResponse readStatus(String uid) {
		CamStatusResponse response = CamSettingApi.apiGetCamStatus(uid, accessToken);
		if (response.isSuccess()) {
			// A failed read leaves the earlier entry in place, so getCamStatus can return an older
			// value rather than null.
			put(statusMap, uid, response.getCamStatus());
		}
		return response;
	}

	@Override
	public CamStatus getCamStatus(String uid) {
		return get(statusMap, uid);
	}

	@Override
	public CamCvr getCamCvr(String uid) {
		return get(cvrMap, uid);
	}

	@Override
	public void syncCamCvr(String uid) {
		sendListener(OnCamSettingListener.class, CamSettingType.CVR_CRON, uid, readCvr(uid).getBusiness());
	}

	private CamCvrResponse readCvr(String uid) {
		CamCvrResponse response = CamSettingApi.apiGetCamCvr(uid, accessToken);
		if (response.isSuccess()) {
			put(cvrMap, uid, response.getCamCvr());
		}
		return response;
	}

	@Override
	public void getStorage(String uid) {
		StorageResponse response = CamSettingApi.apiGetStorage(uid, accessToken);
		if (response.isSuccess()) {
			put(storageMap, uid, response.getStorageInfo());
		}
		sendListener(OnGetCamStorageListener.class, response.getBusiness());
	}

	@Override
	public StorageInfo getCamStorageInfo(String uid) {
		return get(storageMap, uid);
	}

	/**
	 * The own cameras that record to the cloud.
	 */
	@Override
	public void syncCamCloud() {
		List<CamLive> list = new ArrayList<CamLive>();
		for (CamLive live : BusinessManager.getMineCamStrategy().getMineCamList()) {
			// A camera counts as a cloud camera only when its cvr day count is above zero; one
			// with 0 is left out.
			if (live.getCvrDay() > 0) {
				list.add(live);
			}
		}
		// Built from the mine strategy's list as it stands at this call; nothing here rebuilds it
		// when that list changes.
		cloudList = list;
	}

	@Override
	public List<CamLive> getCamCloud() {
		return cloudList;
	}

	@Override
	public void getCamCvrAlarmStatus(String uid) {
		// On a failed read cvrMap still holds the last good value, so the flag sent comes from
		// that older entry while the last argument, true, marks the failure; e.g. an earlier read
		// with cvr on and a failing one now give (business, uid, true, true).
		CamCvrResponse response = readCvr(uid);
		CamCvr cvr = getCamCvr(uid);
		sendListener(OnCamCvrAlarmStatusListener.class, response.getBusiness(), uid, cvr != null && cvr.isCvr(),
				!response.isSuccess());
	}

	@Override
	public void setCvr(String uid, boolean status) {
		// Booleans go to the server as 1 or 0, as in each flag setter below.
		Response response = update(uid, TYPE_CVR, fields("cvr", status ? 1 : 0));
		if (response.isSuccess()) {
			// The result of the read after the write is not checked; if it fails, cvrMap keeps the
			// state from before the write.
			readCvr(uid);
		}
		sendListener(OnSetCronByTypeListener.class, CronType.CVR, response.getBusiness());
	}

	@Override
	public void syncCamPowerCron(String uid) {
		CamPowerCronResponse response = CamSettingApi.apiGetPowerCron(uid, accessToken);
		if (response.isSuccess()) {
			put(powerCronMap, uid, response.getPowerCron());
		}
		sendListener(OnCamSettingListener.class, CamSettingType.CAM_CRON, uid, response.getBusiness());
	}

	@Override
	public void setCamCron(String uid, boolean status, Date starttime, Date endtime, CronRepeat repeat) {
		// The prefix turns the keys into power_cron, power_start, power_end and power_repeat.
		Response response = update(uid, TYPE_POWER, cronFields("power_", status, starttime, endtime, repeat));
		if (response.isSuccess()) {
			// The power schedule has its own read call, so the refresh after a write is done
			// inline rather than through a helper.
			CamPowerCronResponse cron = CamSettingApi.apiGetPowerCron(uid, accessToken);
			if (cron.isSuccess()) {
				put(powerCronMap, uid, cron.getPowerCron());
			}
		}
		sendListener(OnSetCronByTypeListener.class, CronType.POWER, response.getBusiness());
	}

	/**
	 * One row per own camera with its alarm settings, read from the server.
	 */
	@Override
	public void syncAlarmItem() {
		List<AlarmItem> items = new ArrayList<AlarmItem>();
		for (CamLive live : BusinessManager.getMineCamStrategy().getMineCamList()) {
			// One alarm read per camera, one after another on the calling thread: n cameras mean n
			// server calls before the listener fires once, and each successful read also publishes
			// OnCamAlarmChangedEvent.
			readAlarm(live.getDeviceId());
			AlarmItem item = new AlarmItem();
			item.setDeviceId(live.getDeviceId());
			item.setDeviceName(live.getDescription());
			item.setStatus(live.getStatus());
			// After a failed read this is whatever alarmMap held before, null for a camera never
			// read.
			item.setCamAlarm(getCamAlarm(live.getDeviceId()));
			items.add(item);
		}
		alarmItems = items;
		// Sent with no arguments; listeners read the rows back through getAlarmItem.
		sendListener(OnAlarmItemChangedListener.class);
	}

	@Override
	public CamCron getCamCron(String uid) {
		return get(powerCronMap, uid);
	}

	@Override
	public CamCron getAlarmCron(String uid) {
		CamAlarm alarm = getCamAlarm(uid);
		return alarm == null ? null : alarm.getAlarmCron();
	}

	@Override
	public List<AlarmItem> getAlarmItem() {
		return alarmItems;
	}

	@Override
	public void syncCamAlarm(String uid) {
		sendListener(OnCamSettingListener.class, CamSettingType.ALARM, uid, readAlarm(uid).getBusiness());
	}

	private CamAlarmResponse readAlarm(String uid) {
		CamAlarmResponse response = CamSettingApi.apiGetCamAlarm(uid, accessToken);
		if (response.isSuccess()) {
			put(alarmMap, uid, response.getAlarm());
			// Fired on every successful read, including the re-read that follows each successful
			// alarm write.
			publishEvent(OnCamAlarmChangedEvent.class, uid, response.getAlarm());
		}
		return response;
	}

	@Override
	public CamAlarm getCamAlarm(String uid) {
		return get(alarmMap, uid);
	}

	@Override
	public void setAlarmAudio(String uid, int alarmAudio, int sense) {
		// fields pairs keys and values in order: alarm_audio gets alarmAudio and alarm_audio_level
		// gets sense.
		Response response = updateAlarm(uid, fields("alarm_audio", alarmAudio, "alarm_audio_level", sense));
		sendListener(OnSetAlarmAudioListener.class, uid, response.getBusiness());
	}

	@Override
	public void setAlarmMove(String uid, boolean enable, int sense) {
		Response response = updateAlarm(uid, fields("alarm_move", enable ? 1 : 0, "alarm_move_level", sense));
		sendListener(OnSetAlarmMoveListener.class, uid, response.getBusiness());
	}

	@Override
	public void setAlarmZone(String uid, String alarmZone) {
		Response response = updateAlarm(uid, fields("alarm_zone", alarmZone));
		sendListener(OnConfigAlarmZoneListener.class, uid, response.getBusiness());
	}

	@Override
	public void setAlarmMoveLevel(String uid, int sense) {
		// Only the level key is sent, so the move alarm's on/off value on the server is left as it
		// is.
		Response response = updateAlarm(uid, fields("alarm_move_level", sense));
		sendListener(OnSetAlarmMoveListener.class, uid, response.getBusiness());
	}

	@Override
	public void setNcStatus(String uid, boolean alarm) {
		// nc is written in the status group, so the status group is read again, not the alarm
		// group.
		Response response = updateStatus(uid, fields("nc", alarm ? 1 : 0));
		sendListener(OnSetDevNcStatusListener.class, response.getBusiness(), alarm);
	}

	@Override
	public boolean isAlarmNoticeOpen() {
		return BusinessManager.getPreferenceBusiness().isAlarmNotice();
	}

	@Override
	public void setAlarmCronTime(String uid, Date starttime, Date endtime, CronRepeat repeat) {
		// An empty prefix gives the plain keys cron, start, end and repeat; status is fixed to
		// true, so this call always sends cron 1.
		Response response = updateAlarm(uid, cronFields("", true, starttime, endtime, repeat));
		sendListener(OnSetDevAlarmCronListener.class, CronType.ALARM, response.getBusiness());
	}

	@Override
	public void setAlarmPush(String uid, boolean status) {
		Response response = updateAlarm(uid, fields("alarm_push", status ? 1 : 0));
		sendListener(OnSetAlarmNoticeListener.class, response.getBusiness(), status);
	}

	@Override
	public Email getCamEmail(String uid) {
		// Read lazily and on the calling thread: the first call for a camera asks the server,
		// later calls use the cache; a failed read returns null and is not cached, so the next
		// call retries.
		Email email = get(emailMap, uid);
		if (email == null) {
			CamEmailResponse response = CamSettingApi.apiGetCamEmail(uid, accessToken);
			if (response.isSuccess()) {
				email = response.getEmail();
				put(emailMap, uid, email);
			}
		}
		return email;
	}

	@Override
	public void getVolume(String uid) {
		CamVolumeResponse response = CamSettingApi.apiGetVolume(uid, accessToken);
		// Volume is not cached; the value goes straight to the listener.
		sendListener(OnGetCamVolumeListener.class, response.getBusiness(), response.getVolume());
	}

	@Override
	public void setVolumeMedia(String uid, int volume) {
		// Volume writes do not read anything back.
		sendListener(OnSetCamVolumeListener.class, update(uid, TYPE_VOLUME, fields("volume_media", volume)).getBusiness());
	}

	@Override
	public void setVolumeTalk(String uid, int volume) {
		sendListener(OnSetCamVolumeListener.class, update(uid, TYPE_VOLUME, fields("volume_talk", volume)).getBusiness());
	}

	/**
	 * MineCamBusImpl reads the camera's new status on OnPowerCamEvent.
	 */
	@Override
	public void powerCamDev(String uid, boolean power) {
		Response response = CamSettingApi.apiPowerCam(uid, accessToken, power);
		// Published whatever the result, unlike dropCamDev, which publishes only on success.
		publishEvent(OnPowerCamEvent.class, uid, response.getBusiness(), power);
		sendListener(OnPowerCamListener.class, response.getBusiness(), power);
	}

	@Override
	public void restartCamDev(String uid) {
		sendListener(OnRestartCamListener.class, CamSettingApi.apiRestartCam(uid, accessToken).getBusiness());
	}

	/**
	 * Forgets the stored card/NAS state; true if there was one.
	 */
	@Override
	public boolean clearCamStorageInfo(String uid) {
		synchronized (storageMap) {
			return storageMap.remove(uid) != null;
		}
	}

	@Override
	public void dropCamDev(String uid) {
		Response response = CamSettingApi.apiDropCam(uid, accessToken);
		if (response.isSuccess()) {
			// Only a successful drop reaches other parts as an event, while the listener hears of
			// every outcome.
			publishEvent(OnDropCamEvent.class, uid, response.getBusiness());
		}
		sendListener(OnDropCamListener.class, response.getBusiness());
	}

	@Override
	public void getCamUpdateStatus(String uid) {
		CamUpdateStatusResponse response = CamSettingApi.apiGetUpdateStatus(uid, accessToken);
		if (response.isSuccess()) {
			// Kept as an int for isUpgradeStatus.
			put(upgradeMap, uid, response.getIntStatus());
		}
		sendListener(OnGetCamUpdateStatusListener.class, response.getUpdateStatus(), response.getBusiness());
	}

	@Override
	public void checkUpgradeVersion(String uid) {
		UpgradeVersionResponse response = CamSettingApi.apiCheckUpgrade(uid, accessToken);
		if (response.isSuccess()) {
			publishEvent(OnUpgradedVersionEvent.class, uid, response.getUpdateStatus());
		}
		sendListener(OnCheckUpgradeVersionListener.class, uid, response.getUpdateStatus(), response.getBusiness());
	}

	@Override
	public int isUpgradeStatus(String uid) {
		Integer status = get(upgradeMap, uid);
		// 0 for a camera whose status was never read successfully.
		return status == null ? 0 : status;
	}

	@Override
	public void setCamEncrypt(String uid, int encypt) {
		// The value is sent as passed, not mapped to 0 or 1 like the boolean setters.
		Response response = updateStatus(uid, fields("encrypt", encypt));
		sendListener(OnSetCamEncryptListener.class, response.getBusiness(), encypt);
	}

	@Override
	public void setCamMaxspeed(String uid, int maxspeed) {
		Response response = updateStatus(uid, fields("maxspeed", maxspeed));
		sendListener(OnCamSettingListener.class, CamSettingType.STATUS, uid, response.getBusiness());
	}

	@Override
	public void getListCvrRecord(String uid) {
		CvrRecordResponse response = CamSettingApi.apiListCvrRecord(uid, accessToken);
		if (response.isSuccess()) {
			put(cvrRecordMap, uid, response.getList());
		}
		sendListener(OnGetListCvrRecordListener.class, response.getBusiness());
	}

	@Override
	public List<LyyCvrRecord> getListLyyCvrRecordInfo(String uid) {
		return get(cvrRecordMap, uid);
	}

	@Override
	public void startRegisterBaiduPush(String channelId, String userId) {
		// The push ids are saved in preferences only when the server accepts them; on failure
		// nothing is saved or reported to a listener.
		if (CamSettingApi.apiRegisterPush(accessToken, "baidu", channelId, userId).isSuccess()) {
			BusinessManager.getPreferenceBusiness().setBaiduPushConfig(channelId, userId);
		}
	}

	@Override
	public void startRegisterGetuiPush(String clientId) {
		// This channel has a single id, so the second id is sent empty.
		if (CamSettingApi.apiRegisterPush(accessToken, "getui", clientId, "").isSuccess()) {
			BusinessManager.getPreferenceBusiness().setGetuiPushConfig(clientId);
		}
	}

	@Override
	public void getRelayServer() {
		RelayServerResponse response = CamSettingApi.apiGetRelayServer(accessToken);
		// Only the relay server goes to the listener; the business result is not passed.
		sendListener(OnGetRelayServerListener.class, response.getRelayServer());
	}

	/**
	 * Starts the firmware upgrade the user confirmed, then reads the upgrade status.
	 */
	@Override
	public void checkCamFirmware(String uid) {
		Response response = CamSettingApi.apiUpgradeCam(uid, accessToken);
		if (response.isSuccess()) {
			// getCamUpdateStatus reads the status and sends OnGetCamUpdateStatusListener itself,
			// so the listener gets one call on either branch.
			getCamUpdateStatus(uid);
		} else {
			// null takes the place of the status, which was never read on this path.
			sendListener(OnGetCamUpdateStatusListener.class, null, response.getBusiness());
		}
	}

	@Override
	public LiveAndRecordBitLevel getLiveRate(String uid) {
		return get(bitLevelMap, uid);
	}

	@Override
	public void setBitLevel(String uid, int rate) {
		// bitlevel is written in the status group, so statusMap is refreshed, not bitLevelMap,
		// which getLiveRate reads.
		Response response = updateStatus(uid, fields("bitlevel", rate));
		sendListener(OnBitLevelChangeListener.class, response.getBusiness(), rate);
	}

	@Override
	public void setCvrCron(String uid, Date starttime, Date endtime, CronRepeat repeat) {
		// Same plain keys as setAlarmCronTime, with cron fixed to 1, but written to the cvr group
		// and followed by a cvr read.
		Response response = update(uid, TYPE_CVR, cronFields("", true, starttime, endtime, repeat));
		if (response.isSuccess()) {
			readCvr(uid);
		}
		sendListener(OnSetCronByTypeListener.class, CronType.CVR, response.getBusiness());
	}

	@Override
	public CamCron getCvrCron(String uid) {
		CamCvr cvr = getCamCvr(uid);
		return cvr == null ? null : cvr.getCron();
	}

	@Override
	public void getContactList(String uid) {
		ContactListResponse response = CamSettingApi.apiListContact(uid, accessToken);
		// Contacts are not cached; the list goes straight to the listener.
		sendListener(OnGetContactListListener.class, response.getBusiness(), response.getContactList());
	}

	@Override
	public void addContact(String uid, ContactPhone contactPhone) {
		sendListener(OnAddContactListener.class, CamSettingApi.apiAddContact(uid, accessToken, contactPhone).getBusiness());
	}

	@Override
	public void updateContact(ContactPhone contactPhone) {
		sendListener(OnUpdateContactListener.class, CamSettingApi.apiUpdateContact(accessToken, contactPhone).getBusiness());
	}

	@Override
	public void deleteContact(String contactId) {
		sendListener(OnDeleteContactListener.class, CamSettingApi.apiDropContact(accessToken, contactId).getBusiness());
	}

	@Override
	public void getCapsule(String uid) {
		CapsuleResponse response = CamSettingApi.apiGetCapsule(uid, accessToken);
		sendListener(OnCapsuleListener.class, response.getCamCapsule(), response.getBusiness());
	}

	@Override
	public void getCamFrameRate(String uid) {
		// The same read fills bitLevelMap, so getLiveRate returns what this call saw.
		BitLevelResponse response = readBitLevel(uid);
		sendListener(OnGetCamFrameRateListener.class, response.getBusiness(), response.getFrameRate());
	}

	private BitLevelResponse readBitLevel(String uid) {
		BitLevelResponse response = CamSettingApi.apiGetBitLevel(uid, accessToken);
		if (response.isSuccess()) {
			put(bitLevelMap, uid, response.getLiveAndRecordBitLevel());
		}
		return response;
	}

	@Override
	public void setCamFrameRate(String uid, int frameRate) {
		// The frame rate belongs to the bitlevel group, which is read again after a successful
		// write.
		Response response = update(uid, TYPE_BITLEVEL, fields("framerate", frameRate));
		if (response.isSuccess()) {
			readBitLevel(uid);
		}
		sendListener(OnSetCamFrameRateListener.class, response.getBusiness());
	}

	@Override
	public void setDevLight(String uid, boolean light) {
		Response response = updateStatus(uid, fields("light", light ? 1 : 0));
		sendListener(OnSetDevLightListener.class, response.getBusiness(), light);
	}

	@Override
	public void setDevExposeMode(String uid, int exposeMode) {
		Response response = updateStatus(uid, fields("exposemode", exposeMode));
		sendListener(OnCamSettingListener.class, CamSettingType.STATUS, uid, response.getBusiness());
	}

	@Override
	public void setDevInvert(String uid, boolean invert) {
		Response response = updateStatus(uid, fields("invert", invert ? 1 : 0));
		sendListener(OnSetDevInvertListener.class, response.getBusiness(), invert);
	}

	@Override
	public void setDevAudio(String uid, boolean audio) {
		Response response = updateStatus(uid, fields("audio", audio ? 1 : 0));
		sendListener(OnSetDevAudioListener.class, response.getBusiness(), audio);
	}

	@Override
	public void setDevScene(String uid, boolean scene) {
		Response response = updateStatus(uid, fields("scene", scene ? 1 : 0));
		sendListener(OnCamSettingListener.class, CamSettingType.STATUS, uid, response.getBusiness());
	}

	@Override
	public void setDevNightMode(String uid, int night) {
		Response response = updateStatus(uid, fields("night", night));
		sendListener(OnCamSettingListener.class, CamSettingType.STATUS, uid, response.getBusiness());
	}

	/**
	 * The single write path: type picks the group and the JSON carries only the keys being
	 * changed.
	 */
	private Response update(String uid, String type, JSONObject fields) {
		return CamSettingApi.apiUpdateSetting(uid, accessToken, type, fields);
	}

	/**
	 * Callers get the write's response, not the re-read's, so a failed re-read still reports the
	 * write as successful.
	 */
	private Response updateStatus(String uid, JSONObject fields) {
		Response response = update(uid, TYPE_STATUS, fields);
		if (response.isSuccess()) {
			readStatus(uid);
		}
		return response;
	}

	private Response updateAlarm(String uid, JSONObject fields) {
		Response response = update(uid, TYPE_ALARM, fields);
		if (response.isSuccess()) {
			readAlarm(uid);
		}
		return response;
	}

	/**
	 * key, value, key, value ...
	 */
	private static JSONObject fields(Object... keyValues) {
		JSONObject json = new JSONObject();
		try {
			// Pairs are read two at a time and a trailing key without a value is skipped: for
			// ("a", 1, "b") only i = 0 runs, since at i = 2 the test 3 < 3 fails. Keys must be
			// Strings or the cast throws ClassCastException.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				json.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			// A JSONException, for example from a NaN or infinite number, ends the loop early;
			// pairs put before it stay and the partly filled object is still returned.
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * A schedule as CamCronConverter reads it: on/off, "HHmmss" start and end, repeat days
	 * Monday..Sunday as "1"/"0".
	 */
	private static JSONObject cronFields(String prefix, boolean status, Date start, Date end, CronRepeat repeat) {
		// A new formatter per call, as SimpleDateFormat is not thread-safe; it uses the device's
		// default time zone, and 08:30:00 becomes "083000".
		SimpleDateFormat format = new SimpleDateFormat("HHmmss", Locale.US);
		// Monday comes first, so a Monday-to-Friday schedule gives "1111100".
		boolean[] days = {repeat.isMonday(), repeat.isTuesday(), repeat.isWednesday(), repeat.isThursday(),
				repeat.isFriday(), repeat.isSaturday(), repeat.isSunday()};
		StringBuilder sb = new StringBuilder();
		for (boolean day : days) {
			sb.append(day ? '1' : '0');
		}
		// With prefix "power_", status true, start 22:00 and end 06:00 this gives power_cron 1,
		// power_start "220000", power_end "060000" and power_repeat as built above.
		return fields(prefix + "cron", status ? 1 : 0, prefix + "start", format.format(start), prefix + "end",
				format.format(end), prefix + "repeat", sb.toString());
	}

	/**
	 * The lock is the map itself, so two different maps never block each other.
	 */
	private static <T> void put(Map<String, T> map, String uid, T value) {
		synchronized (map) {
			map.put(uid, value);
		}
	}

	private static <T> T get(Map<String, T> map, String uid) {
		synchronized (map) {
			return map.get(uid);
		}
	}
}

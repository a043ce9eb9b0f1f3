/*
 * Each public void call makes one blocking server request with the current token, stores the reply
 * in per-device maps and reports through sendListener. The methods that return a value make no
 * server request of their own here. Card, NAS, record type, code grade and face values are all
 * fields of one "card" setting, read by readCard and written by updateCard; the errorCode paths
 * report any failure as NETEXCEPT. The caller drives getCardRecPicker in steps, and each step
 * relies on the cache the previous one filled. stopLoadData silences a running chain through the
 * stopped set. Times are seconds throughout, and day boundaries use the phone's default time zone.
 */
package com.fenvavel.client.business.impl;

import android.content.Context;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.RecordBusiness;
import com.fenvavel.client.business.api.CamSettingApi;
import com.fenvavel.client.business.api.MimeCamApi;
import com.fenvavel.client.business.api.response.CamRecordListResponse;
import com.fenvavel.client.business.api.response.CamRecordRemoteListResponse;
import com.fenvavel.client.business.api.response.CardInfoResponse;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.business.api.response.SettingResponse;
import com.fenvavel.client.business.api.response.ThumbnailListResponse;
import com.fenvavel.client.business.impl.event.OnAccountTokenEvent;
import com.fenvavel.client.listener.OnAiFaceConfigListener;
import com.fenvavel.client.listener.OnAiFaceSetConfigListener;
import com.fenvavel.client.listener.OnCardAndNasListener;
import com.fenvavel.client.listener.OnCardRecordDayChangedListener;
import com.fenvavel.client.listener.OnCardRecordListListener;
import com.fenvavel.client.listener.OnCardVodSeekListener;
import com.fenvavel.client.listener.OnFormatSdcListener;
import com.fenvavel.client.listener.OnGetCodeGradeListener;
import com.fenvavel.client.listener.OnGetNasParamListener;
import com.fenvavel.client.listener.OnGetRecordTypeListener;
import com.fenvavel.client.listener.OnGetSmbFolderListener;
import com.fenvavel.client.listener.OnKernelUpgradeListener;
import com.fenvavel.client.listener.OnRecordChangedListener;
import com.fenvavel.client.listener.OnSetCodeGradeListener;
import com.fenvavel.client.listener.OnSetNasParamListener;
import com.fenvavel.client.listener.OnSetRecordTypeListener;
import com.fenvavel.client.listener.OnThumbnailChangedListener;
import com.fenvavel.client.model.CamDate;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CamThumbnail;
import com.fenvavel.client.model.CardRecError;
import com.fenvavel.opensdk.lan.model.CardInforResult;
import com.fenvavel.opensdk.lan.model.CommandStatus;
import com.fenvavel.opensdk.lan.model.ErrorCode;
import com.fenvavel.opensdk.lan.model.GenericResult;
import com.fenvavel.opensdk.lan.model.IntResult;
import com.fenvavel.opensdk.lan.model.NasParamResult;
import com.fenvavel.opensdk.lan.model.RecordItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * A camera's records. Cloud records and thumbnails come from the record lists of the server; the
 * SD card / NAS of the camera is reached through the server's remote calls ("card" settings, the
 * remote record list). Lists are kept per device id; the card's days are kept under
 * deviceId + "card".
 */
public class MineRecordBusImpl extends BaseBusiness implements RecordBusiness, OnAccountTokenEvent {

	/**
	 * The setting type used by readCard and updateCard; it is the same text as the suffix of the
	 * dayMap key for card days.
	 */
	static final String TYPE_CARD = "card";
	/**
	 * Seconds in a day, 86400. Day windows below are half-open: [st, st + DAY).
	 */
	private static final int DAY = 24 * 3600;

	/**
	 * A card record range, in seconds.
	 */
	public static class LocalDownloadRecord {
		private final long loaclSt;
		private final long loaclEt;

		public LocalDownloadRecord(long st, long et) {
			this.loaclSt = st;
			this.loaclEt = et;
		}

		public long getLoaclSt() {
			return loaclSt;
		}

		public long getLoaclEt() {
			return loaclEt;
		}
	}

	private String accessToken;
	/**
	 * Cloud records per device from the last successful findRecordList; initData removes them.
	 */
	private final Map<String, List<RecordItem>> recordMap = new HashMap<String, List<RecordItem>>();
	/**
	 * Card records from step 2 of getCardRecPicker; removed by clearCardInfo and by a successful
	 * format.
	 */
	private final Map<String, List<RecordItem>> cardRecordMap = new HashMap<String, List<RecordItem>>();
	/**
	 * Both kinds of day list are built by toDays from the matching record list.
	 */
	private final Map<String, List<CamDate>> dayMap = new HashMap<String, List<CamDate>>();
	private final Map<String, List<CamThumbnail>> thumbnailMap = new HashMap<String, List<CamThumbnail>>();
	/**
	 * Card state from the last successful readCardInfo; a failed read keeps the previous value.
	 */
	private final Map<String, CardInforResult> cardInfoMap = new HashMap<String, CardInforResult>();
	/**
	 * Face settings, cached after a successful read or write. The getter returns null until then.
	 */
	private final Map<String, CommandStatus> aiFaceMap = new HashMap<String, CommandStatus>();
	/**
	 * Device ids whose card chain answers are suppressed. stopLoadData adds an id, and the start
	 * of any getCardRecPicker step removes it.
	 */
	private final Set<String> stopped = Collections.synchronizedSet(new HashSet<String>());

	public MineRecordBusImpl() {
		this.accessToken = BusinessManager.getAccountAuthStrategy().getAccessToken();
		subscribeEvent(OnAccountTokenEvent.class, this);
	}

	@Override
	public void onTokenChanged(String uid, String accessToken, String refreshToken) {
		this.accessToken = accessToken;
	}

	@Override
	public void initData(String deviceId) {
		// Removing the entries (put with null) makes getRecordList and getThumbnailList return
		// null and getDayTimeList return an empty list until the next load succeeds.
		put(recordMap, deviceId, null);
		put(thumbnailMap, deviceId, null);
		put(dayMap, deviceId, null);
	}

	/**
	 * The cloud records of the camera's storage days (7 when it has none); connect type 2 cameras
	 * use the Lyy list.
	 */
	@Override
	public void findRecordList(String deviceId) {
		CamLive live = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
		// The window ends now, in whole seconds. A 30-day storage gives st = et - 2,592,000; a
		// camera with none gets 7 days, et - 604,800.
		int et = (int) (System.currentTimeMillis() / 1000);
		int st = et - (live != null && live.getCvrDay() > 0 ? live.getCvrDay() : 7) * DAY;
		// A missing CamLive falls back to the 7-day window, the Baidu list and the phone's time
		// zone.
		CamRecordListResponse response = live != null && live.getConnectType() == 2
				? MimeCamApi.apiGetLyyRecordList(deviceId, accessToken, st, et)
				: MimeCamApi.apiGetBaiduRecordList(deviceId, accessToken, st, et);
		if (response.isSuccess()) {
			// Cloud records are shown in the camera's time zone (PlayPanelFragment reads it from the first record, the
			// timeline from its cover url).
			for (RecordItem record : response.getRecords()) {
				record.setTimeZone(live != null && live.getTimezone() != null ? live.getTimezone() : TimeZone.getDefault().getID());
				record.setCoverUrl(record.getTimeZone());
			}
			// Records and their days are replaced only on success; a failure leaves the old cache.
			// The listener is told in both cases.
			put(recordMap, deviceId, response.getRecords());
			put(dayMap, deviceId, toDays(response.getRecords(), false));
		}
		sendListener(OnRecordChangedListener.class, response.getBusiness());
	}

	@Override
	public List<RecordItem> getRecordList(String deviceId) {
		return get(recordMap, deviceId);
	}

	@Override
	public List<RecordItem> getEventRecordList(String deviceId) {
		// Builds a new list on each call; it is empty when no cloud records are cached.
		List<RecordItem> events = new ArrayList<RecordItem>();
		List<RecordItem> records = getRecordList(deviceId);
		if (records != null) {
			for (RecordItem item : records) {
				if (item.isEvent()) {
					events.add(item);
				}
			}
		}
		return events;
	}

	@Override
	public List<CamDate> getDayTimeList(String deviceId) {
		List<CamDate> days = get(dayMap, deviceId);
		// The empty fallback is a fresh list that is not stored, so adding to it changes nothing.
		return days == null ? new ArrayList<CamDate>() : days;
	}

	@Override
	public void findThumbnailList(String deviceId) {
		int et = (int) (System.currentTimeMillis() / 1000);
		// Loads only the last 24 hours of thumbnails. The listener fires only on success; nothing
		// is sent on failure.
		ThumbnailListResponse response = MimeCamApi.apiGetThumbnailList(deviceId, accessToken, et - DAY, et);
		if (response.isSuccess()) {
			put(thumbnailMap, deviceId, response.getList());
			sendListener(OnThumbnailChangedListener.class);
		}
	}

	@Override
	public List<CamThumbnail> getThumbnailList(String deviceId) {
		return get(thumbnailMap, deviceId);
	}

	/**
	 * Whether a cloud record starts on the day beginning at date (seconds or milliseconds).
	 */
	@Override
	public boolean haveCloudRecord(String deviceId, long date, int playType) {
		// Example: date 1700000000000 (13 digits) becomes 1700000000, and a record starting at
		// 1700050000 falls inside [st, st + 86400).
		long st = seconds(date);
		List<RecordItem> records = getRecordList(deviceId);
		if (records != null) {
			for (RecordItem item : records) {
				if (item.getStartSeconds() >= st && item.getStartSeconds() < st + DAY) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void stopLoadData(String deviceId) {
		// Only the next getCardRecPicker step clears this, so a stopped device stays silent until
		// a new chain starts. Cloud loads ignore it.
		stopped.add(deviceId);
	}

	/**
	 * Cameras outside the phone's network (every connect type but 1, LAN) are played through the
	 * server.
	 */
	@Override
	public boolean getDevIsRemote(String deviceId) {
		CamLive live = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
		// A camera with no CamLive counts as remote.
		return live == null || live.getConnectType() != 1;
	}

	@Override
	public void findCardAndNasInfo(String deviceId) {
		CardInfoResponse response = readCardInfo(deviceId);
		// The listener gets the cached card info, which after a failed read is the previous value
		// or null.
		sendListener(OnCardAndNasListener.class, response.isSuccess() ? ErrorCode.SUCCESS : ErrorCode.NETEXCEPT,
				getCardInfo(deviceId));
	}

	private CardInfoResponse readCardInfo(String deviceId) {
		CardInfoResponse response = MimeCamApi.apiFindRemoteCardInfo(deviceId, accessToken);
		if (response.isSuccess()) {
			put(cardInfoMap, deviceId, response.getCamInfo());
		}
		return response;
	}

	@Override
	public CardInforResult getCardInfo(String deviceId) {
		return get(cardInfoMap, deviceId);
	}

	@Override
	public void clearCardInfo(String deviceId) {
		put(cardInfoMap, deviceId, null);
		put(cardRecordMap, deviceId, null);
		put(dayMap, deviceId + "card", null);
	}

	/**
	 * The card load chain, one step per call; each step answers with OnCardRecordListListener:
	 * 0/1 reads the card state (SUCCESS or the reason it cannot be read), 2 reads the card's
	 * records and days (DATE_SUCCESS / DATE_FAIL), 3 reports the records (DATA_SUCCESS / NO_DATA)
	 * with OnCardRecordDayChangedListener. stopLoadData drops the answers of a running chain.
	 */
	@Override
	public void getCardRecPicker(String deviceId, int type) {
		// Clearing first lets a new chain answer even if an earlier one was stopped. A
		// stopLoadData that lands while this step runs still suppresses this step's answer.
		stopped.remove(deviceId);
		CardRecError error;
		// Checks run in this order: request failure, camera offline, cardMode 0, format needed;
		// the first match wins. Any type below 2 takes this branch.
		if (type <= 1) {
			CardInfoResponse response = readCardInfo(deviceId);
			CardInforResult info = getCardInfo(deviceId);
			if (!response.isSuccess()) {
				error = CardRecError.NET_ERROR;
			} else if (BusinessManager.getMineCamStrategy().isOffline(deviceId)) {
				error = CardRecError.DEVICE_CLOSE;
			} else if (info.getCardMode() == 0) {
				error = CardRecError.NEITHER_DEV;
			} else if (info.isNeedFormat()) {
				error = CardRecError.NEED_FORMAT;
			} else {
				error = CardRecError.SUCCESS;
			}
		} else if (type == 2) {
			// Asks for every card record from time 0 up to now.
			CamRecordRemoteListResponse response = MimeCamApi.apiGetRemoteRecordList(deviceId, accessToken, 0,
					(int) (System.currentTimeMillis() / 1000));
			if (response.isSuccess()) {
				// the card's records in the phone's zone, as the timeline reads it (their cover url)
				for (RecordItem record : response.getRecords()) {
					record.setCoverUrl(TimeZone.getDefault().getID());
				}
				put(cardRecordMap, deviceId, response.getRecords());
				// Card days come from the same list, so the day picker and the record list match.
				put(dayMap, deviceId + "card", toDays(response.getRecords(), true));
				error = CardRecError.DATE_SUCCESS;
			} else {
				error = CardRecError.DATE_FAIL;
			}
		} else {
			// Any type above 2 lands here. This step makes no request and reports the list cached
			// by step 2, so with nothing cached it reports NO_DATA.
			List<RecordItem> records = getCardRecordList(deviceId);
			error = records.isEmpty() ? CardRecError.NO_DATA : CardRecError.DATA_SUCCESS;
			if (!stopped.contains(deviceId)) {
				// Only the day count is sent; the days themselves are read back with
				// getDayTimeList(deviceId + "card").
				sendListener(OnCardRecordDayChangedListener.class, ErrorCode.SUCCESS, getDayTimeList(deviceId + "card").size());
			}
		}
		if (!stopped.contains(deviceId)) {
			sendListener(OnCardRecordListListener.class, error);
		}
	}

	@Override
	public List<RecordItem> getCardRecordList(String deviceId) {
		List<RecordItem> records = get(cardRecordMap, deviceId);
		return records == null ? new ArrayList<RecordItem>() : records;
	}

	@Override
	public int getCardRecordListEndTime(String deviceId) {
		List<RecordItem> records = getCardRecordList(deviceId);
		// Returns the end of the last cached record as the list's end time, or 0 when no records
		// are cached.
		return records.isEmpty() ? 0 : records.get(records.size() - 1).getEndSeconds();
	}

	/**
	 * The part of the first card record that overlaps [startTime, endTime] (seconds), or null.
	 */
	@Override
	public LocalDownloadRecord getCardRecord(String deviceId, long startTime, long endTime) {
		for (RecordItem item : getCardRecordList(deviceId)) {
			// The comparisons are strict, so a record that only touches the range does not count.
			// Example: record 100–200 with range 150–300 gives 150–200.
			if (item.getStartSeconds() < endTime && item.getEndSeconds() > startTime) {
				return new LocalDownloadRecord(Math.max(startTime, item.getStartSeconds()),
						Math.min(endTime, item.getEndSeconds()));
			}
		}
		return null;
	}

	/**
	 * The card records of the day beginning at date, from the first start to the last end.
	 */
	@Override
	public LocalDownloadRecord getLocalRecord(String deviceId, long date, int playType) {
		long st = seconds(date);
		long first = 0;
		long last = 0;
		for (RecordItem item : getCardRecordList(deviceId)) {
			if (item.getStartSeconds() >= st && item.getStartSeconds() < st + DAY) {
				// first keeps the earliest match in list order and last the end of the final
				// match, so the range spans any gaps. Example: records 1000–1600 and 5000–5300 in
				// the day give 1000–5300.
				first = first == 0 ? item.getStartSeconds() : first;
				last = item.getEndSeconds();
			}
		}
		return first == 0 ? null : new LocalDownloadRecord(first, last);
	}

	/**
	 * Reports the camera's current card playback position.
	 */
	@Override
	public void cardVodSeek(String deviceId) {
		SettingResponse response = CamSettingApi.apiGetSetting(deviceId, accessToken, "remoteplay");
		if (response.isSuccess()) {
			// Nothing is sent on failure. optInt turns a missing time field into 0.
			sendListener(OnCardVodSeekListener.class, response.getSetting().optInt("time"));
		}
	}

	@Override
	public void FormatSdc(Context context, String deviceId) {
		GenericResult result = updateCard(deviceId, fields("format", 1));
		if (result.getSuccess()) {
			// On success the code becomes 1000 before the report. The cached card info, records
			// and days are dropped, so the next load reads them again.
			result.setCode(1000);
			clearCardInfo(deviceId);
		}
		sendListener(OnFormatSdcListener.class, result);
	}

	/**
	 * The value is the record type (0 continuous, 1 on alarm), success whether recording is on.
	 */
	@Override
	public void getRecordType(Context context, String deviceId) {
		SettingResponse response = readCard(deviceId);
		// Both values come from one read; optInt turns a missing field into 0.
		IntResult result = new IntResult(errorCode(response));
		result.setValue(response.getSetting().optInt("record_type"));
		result.setSuccess(response.getSetting().optInt("record_open") == 1);
		sendListener(OnGetRecordTypeListener.class, result);
	}

	@Override
	public void setRecordType(Context context, String deviceId, int type) {
		// The requested type is passed back whether or not the update succeeded.
		sendListener(OnSetRecordTypeListener.class, updateCard(deviceId, fields("record_type", type)), type);
	}

	/**
	 * Answers as a record type change: the type when recording is on, -1 when off.
	 */
	@Override
	public void setRecordOpen(Context context, String deviceId, boolean open) {
		GenericResult result = updateCard(deviceId, fields("record_open", open ? 1 : 0));
		// A second request reads the type after the update, and its outcome is not checked. The
		// listener gets -1 when recording is switched off.
		int type = readCard(deviceId).getSetting().optInt("record_type");
		sendListener(OnSetRecordTypeListener.class, result, open ? type : -1);
	}

	@Override
	public void getCodeGrade(Context context, String deviceId) {
		SettingResponse response = readCard(deviceId);
		GenericResult result = new GenericResult(errorCode(response));
		result.setCode(response.getSetting().optInt("code_grade"));
		// The listener gets both the error's index and the result; the result's code carries the
		// code_grade value.
		sendListener(OnGetCodeGradeListener.class, errorCode(response).getIndex(), result);
	}

	@Override
	public void setCodeGrade(Context context, String deviceId, int level) {
		sendListener(OnSetCodeGradeListener.class, updateCard(deviceId, fields("code_grade", level)));
	}

	@Override
	public void getNasParam(Context context, String deviceId, String uid) {
		sendListener(OnGetNasParamListener.class, readNasParam(deviceId));
	}

	/**
	 * The NAS settings under the keys the NAS screens read.
	 */
	private NasParamResult readNasParam(String deviceId) {
		SettingResponse response = readCard(deviceId);
		JSONObject card = response.getSetting();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Flags stored as 1/0 become booleans; the other values are passed as strings.
		params.put("bNasON", card.optInt("nas_on") == 1);
		params.put("isSmb", card.optInt("nas_smb") == 1);
		params.put("isKerne", card.optInt("nas_kernel") == 1);
		params.put("ip", card.optString("nas_ip"));
		params.put("uName", card.optString("nas_user"));
		params.put("pwd", card.optString("nas_pwd"));
		params.put("size", card.optString("nas_size"));
		params.put("nasPath", card.optString("nas_path"));
		return new NasParamResult(errorCode(response), params);
	}

	@Override
	public void setNasParam(Context context, String deviceId, String uid, boolean open, String userName, String password,
			String dir, String ip, int size, boolean isSmb) {
		// Flags are written as 1/0 and size as text, the same forms readNasParam reads back.
		GenericResult result = updateCard(deviceId, fields("nas_on", open ? 1 : 0, "nas_user", userName, "nas_pwd", password,
				"nas_path", dir, "nas_ip", ip, "nas_size", String.valueOf(size), "nas_smb", isSmb ? 1 : 0));
		sendListener(OnSetNasParamListener.class, result);
	}

	/**
	 * The folders of the NAS share, one per line; success tells an SMB share.
	 */
	@Override
	public void getNasPath(Context context, String deviceId, String uid, String ip, String userName, String password) {
		SettingResponse response = CamSettingApi.apiListNasDir(deviceId, accessToken, ip, userName, password);
		GenericResult result = new GenericResult(errorCode(response));
		result.setText(response.getSetting().optString("dirs"));
		result.setSuccess(response.getSetting().optInt("smb") == 1);
		sendListener(OnGetSmbFolderListener.class, result);
	}

	@Override
	public void kernelUpgrade(Context context, String deviceId, String uid) {
		// The update's result is not checked. The listener gets the NAS settings read afterwards,
		// so it sees whether nas_kernel was set.
		updateCard(deviceId, fields("nas_kernel", 1));
		sendListener(OnKernelUpgradeListener.class, readNasParam(deviceId));
	}

	@Override
	public void getAiFaceConfig(String deviceId) {
		SettingResponse response = readCard(deviceId);
		JSONObject card = response.getSetting();
		// The cache changes only on success; the listener always gets the error code and message.
		if (response.isSuccess()) {
			put(aiFaceMap, deviceId, new CommandStatus(card.optInt("ai_face_success") == 1,
					card.optInt("ai_face_cancelled") == 1, card.optInt("ai_face_finished") == 1, true,
					card.optInt("ai_face_progress"), card.optInt("ai_face_retry")));
		}
		sendListener(OnAiFaceConfigListener.class, errorCode(response), response.getErrorMsg());
	}

	@Override
	public CommandStatus getAiFaceConfigInfo(String deviceId) {
		return get(aiFaceMap, deviceId);
	}

	@Override
	public void setAiFaceConfig(String deviceId, boolean success, boolean cancelled, boolean finished, int progress,
			int retryCount) {
		GenericResult result = updateCard(deviceId, fields("ai_face_success", success ? 1 : 0, "ai_face_cancelled",
				cancelled ? 1 : 0, "ai_face_finished", finished ? 1 : 0, "ai_face_progress", progress, "ai_face_retry",
				retryCount));
		if (result.getSuccess()) {
			// The cache takes the values just written, without reading them back.
			put(aiFaceMap, deviceId, new CommandStatus(success, cancelled, finished, true, progress, retryCount));
		}
		sendListener(OnAiFaceSetConfigListener.class, result.getErrorCode(), result.getText());
	}

	private SettingResponse readCard(String deviceId) {
		return CamSettingApi.apiGetSetting(deviceId, accessToken, TYPE_CARD);
	}

	private GenericResult updateCard(String deviceId, JSONObject fields) {
		// Every write goes through here. Success and the server's message are copied onto the
		// result, whose error is SUCCESS or NETEXCEPT.
		Response response = CamSettingApi.apiUpdateSetting(deviceId, accessToken, TYPE_CARD, fields);
		GenericResult result = new GenericResult(errorCode(response));
		result.setSuccess(response.isSuccess());
		result.setText(response.getErrorMsg());
		return result;
	}

	private static ErrorCode errorCode(Response response) {
		// Any failure is reported as NETEXCEPT, whatever its cause.
		return response.isSuccess() ? ErrorCode.SUCCESS : ErrorCode.NETEXCEPT;
	}

	/**
	 * One CamDate per day that has records, latest day first.
	 */
	private static List<CamDate> toDays(List<RecordItem> records, boolean card) {
		List<CamDate> days = new ArrayList<CamDate>();
		Set<Integer> seen = new HashSet<Integer>();
		Calendar calendar = Calendar.getInstance();
		// Walks from the end of the list, so the days come out in reverse list order; seen keeps
		// one entry per day.
		for (int i = records.size() - 1; i >= 0; i--) {
			// Each start is cut to midnight in the phone's zone, so two records on the same local
			// day share one key. Each CamDate is stamped with the card flag and the zone.
			calendar.setTimeInMillis(records.get(i).getStartSeconds() * 1000L);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			int day = (int) (calendar.getTimeInMillis() / 1000);
			if (seen.add(day)) {
				CamDate camDate = new CamDate(day, true);
				camDate.setCardRecord(card);
				camDate.setTimeZone(TimeZone.getDefault().getID());
				days.add(camDate);
			}
		}
		return days;
	}

	private static long seconds(long time) {
		// A value with more than 10 digits is taken as milliseconds: 1700000000000 becomes
		// 1700000000, while 1700000000 is kept.
		return String.valueOf(time).length() > 10 ? time / 1000 : time;
	}

	private static JSONObject fields(Object... keyValues) {
		JSONObject json = new JSONObject();
		try {
			// The arguments are key, value pairs, and a trailing key without a value is skipped.
			// Example: fields("format", 1) gives {"format":1}. On JSONException the pairs already
			// added are kept.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				json.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private static <T> void put(Map<String, T> map, String key, T value) {
		synchronized (map) {
			// A null value removes the key, so a cleared entry and a never-loaded one look the
			// same to the getters.
			if (value == null) {
				map.remove(key);
			} else {
				map.put(key, value);
			}
		}
	}

	private static <T> T get(Map<String, T> map, String key) {
		// Locks the same map as put, so a read never sees a half-done change.
		synchronized (map) {
			return map.get(key);
		}
	}
}

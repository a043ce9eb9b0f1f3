/*
 * Reads and writes the app's settings through getter/setter pairs that map onto keys of one
 * private SharedPreferences file, each with a fixed default for when the key is absent. The
 * private get/put overloads pick the SharedPreferences method by argument type, and every write
 * goes through apply(). Two entries hold JSON text, the poster reply and a map of low-power
 * sensors; they are parsed again on each read, and the sensor map is rewritten whole on each
 * change. Push and IP settings are spread over several keys and gathered into maps when read.
 */
package com.fenvavel.client.business.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.PreferenceApi;
import com.fenvavel.client.config.PreferenceConfig;
import com.fenvavel.client.model.Sensor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stored app settings in one SharedPreferences file. Per-camera and per-user values use the key
 * followed by "_" and the uid.
 */
public class PreferenceBusImpl extends BaseBusiness implements PreferenceApi {

	/** pushType of getPushConfig/existPushConfig. */
	public static final int PUSH_BAIDU = 0;
	/**
	 * getPushConfig reads any pushType other than PUSH_BAIDU as this one.
	 */
	public static final int PUSH_GETUI = 1;

	/**
	 * Fetched on each call instead of held in a field; Android returns the same instance for the
	 * same file name within a process, so all the helpers share one set of values.
	 */
	private SharedPreferences prefs() {
		return ErmuApplication.getContext().getSharedPreferences("fenvavel_preference", Context.MODE_PRIVATE);
	}

	private boolean get(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	/**
	 * apply() changes the in-memory value at once, so a get right after sees it, while the disk
	 * write happens in the background and a failure there is not reported.
	 */
	private void put(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	private int get(String key, int def) {
		return prefs().getInt(key, def);
	}

	private void put(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	private String get(String key, String def) {
		return prefs().getString(key, def);
	}

	private void put(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	@Override
	public int isForceUpdate() {
		// Holds an int version code, not a flag; 0 is returned when nothing was stored.
		return get("force_update", 0);
	}

	@Override
	public void setForceUpdate(int versionCode) {
		put("force_update", versionCode);
	}

	@Override
	public int getAlertedUpdateVersion() {
		return get("alerted_update_version", 0);
	}

	@Override
	public void setAlertedUpdateVersion(int versionCode) {
		put("alerted_update_version", versionCode);
	}

	@Override
	public boolean isGuideFirst() {
		// Defaults to true on a fresh install until false is stored; the notice and several tip
		// flags below use the same true default.
		return get("guide_first", true);
	}

	@Override
	public void setGuideFirst(boolean isFrist) {
		put("guide_first", isFrist);
	}

	@Override
	public boolean isAlarmNotice() {
		return get("alarm_notice", true);
	}

	@Override
	public void setAlarmNotice(boolean open) {
		put("alarm_notice", open);
	}

	@Override
	public boolean isAiFaceNotice() {
		return get("ai_face_notice", true);
	}

	@Override
	public void setAiFaceNotice(boolean open) {
		put("ai_face_notice", open);
	}

	@Override
	public boolean isSystemNotice() {
		return get("system_notice", true);
	}

	@Override
	public void setSystemNotice(boolean open) {
		put("system_notice", open);
	}

	/**
	 * webUrl is the poster reply ({imgurl, action, url}); action and url are read from it.
	 */
	@Override
	public void saveNewPoster(String fileName, String webUrl) {
		// Both values go into a single editor so the file path and the JSON are saved together;
		// the JSON text is not checked here, and a bad value only shows later as posterJson
		// falling back to an empty object.
		prefs().edit().putString("poster_file", fileName).putString("poster_json", webUrl).apply();
	}

	@Override
	public int getPosterAction() {
		// optInt gives 0 when "action" is missing or not a number, so a missing or unreadable
		// poster reply yields action 0.
		return posterJson().optInt("action");
	}

	@Override
	public String getPosterFile() {
		return get("poster_file", "");
	}

	@Override
	public String getPosterWEBUrl() {
		// optString gives an empty string when "url" is absent.
		return posterJson().optString("url");
	}

	private JSONObject posterJson() {
		try {
			// The "{}" default and the catch both give an empty object, so callers never see null
			// or a JSONException.
			return new JSONObject(get("poster_json", "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	@Override
	public boolean showSplashPoster() {
		String file = getPosterFile();
		// True only when a path was stored and that file is still on disk; if the file was deleted
		// this gives false while getPosterFile still returns the path.
		return !TextUtils.isEmpty(file) && new File(file).exists();
	}

	@Override
	public void setIsPublicShareShowLocation(boolean showLocation) {
		put("public_share_location", showLocation);
	}

	@Override
	public boolean isPublicShareShowLocation() {
		return get("public_share_location", true);
	}

	@Override
	public void setIsPrivateShareShowLocation(boolean showLocation) {
		put("private_share_location", showLocation);
	}

	@Override
	public boolean isPrivateShareShowLocation() {
		return get("private_share_location", true);
	}

	@Override
	public void setBaiduPushConfig(String channelId, String userId) {
		prefs().edit().putString("push_baidu_channel_id", channelId).putString("push_baidu_user_id", userId).apply();
	}

	@Override
	public void setSoundStatus(String uid, boolean isTalk, boolean enable) {
		// Example: uid "c1" with isTalk true uses key "sound_talk_c1", with false
		// "sound_audio_c1"; both read as off when unset.
		put((isTalk ? "sound_talk_" : "sound_audio_") + uid, enable);
	}

	@Override
	public boolean getSoundStatus(String uid, boolean isTalk) {
		return get((isTalk ? "sound_talk_" : "sound_audio_") + uid, false);
	}

	@Override
	public void setSoundStatus(String uid, PreferenceConfig.SoundType soundType, boolean enable) {
		// The key uses the enum constant's declared name, so these keys differ from the boolean
		// overload's unless a constant is named exactly "talk" or "audio"; renaming a constant
		// leaves its old value unread.
		put("sound_" + soundType.name() + "_" + uid, enable);
	}

	@Override
	public boolean getSoundStatus(String uid, PreferenceConfig.SoundType soundType) {
		return get("sound_" + soundType.name() + "_" + uid, false);
	}

	@Override
	public void setLibraryId(String libraryId) {
		put("library_id", libraryId);
	}

	@Override
	public String getLibraryId() {
		return get("library_id", "");
	}

	@Override
	public void setPanoramaConfig(String uid, String config) {
		// Stored as opaque text; reads give "" when nothing was set for this uid.
		put("panorama_config_" + uid, config);
	}

	@Override
	public String getPanoramaConfig(String uid) {
		return get("panorama_config_" + uid, "");
	}

	@Override
	public int getPanoramaType(String uid) {
		return get("panorama_type_" + uid, 0);
	}

	@Override
	public void setPanoramaType(String uid, int panoramaType) {
		put("panorama_type_" + uid, panoramaType);
	}

	@Override
	public float getPanoramaAngle(String uid) {
		// No float helper exists, so the float calls use SharedPreferences directly; the default
		// angle is 0.
		return prefs().getFloat("panorama_angle_" + uid, 0f);
	}

	@Override
	public void setPanoramaAngle(String uid, float panoramaAngle) {
		prefs().edit().putFloat("panorama_angle_" + uid, panoramaAngle).apply();
	}

	@Override
	public void set433DevTestStatus(String uid, boolean enable) {
		put("dev433_test_" + uid, enable);
	}

	@Override
	public boolean get433DevTestStatus(String uid) {
		return get("dev433_test_" + uid, false);
	}

	/**
	 * The list keeps one entry per sensor.
	 */
	@Override
	public void addSensorLowPowerAlarm(String sensorId, String name, Long time) {
		// Read-modify-write of the whole JSON map keyed by sensor id: an id already present is
		// overwritten, and a null time is stored as 0.
		JSONObject alarms = sensorAlarms();
		try {
			alarms.put(sensorId, new JSONObject().put("name", name).put("time", time == null ? 0L : time));
		} catch (JSONException e) {
			// If building the entry throws, the method returns before writing and the stored map
			// stays as it was.
			return;
		}
		// The full map is written back as text, so every entry is rewritten on each add.
		put("sensor_low_power", alarms.toString());
	}

	@Override
	public List getSensorLowPowerAlarmList() {
		// Builds new Sensor objects on each call carrying only id and name; the stored time is not
		// copied onto them, and an empty or unreadable map gives an empty list.
		List<Sensor> sensors = new ArrayList<Sensor>();
		JSONObject alarms = sensorAlarms();
		Iterator<String> keys = alarms.keys();
		while (keys.hasNext()) {
			String sensorId = keys.next();
			Sensor sensor = new Sensor();
			sensor.setSensorId(sensorId);
			sensor.setName(alarms.optJSONObject(sensorId).optString("name"));
			sensors.add(sensor);
		}
		return sensors;
	}

	@Override
	public void setSensorLowPowerAlarmGone(String sensorId) {
		JSONObject alarms = sensorAlarms();
		// Removing an id that is not present leaves the map unchanged, but it is still written
		// back.
		alarms.remove(sensorId);
		put("sensor_low_power", alarms.toString());
	}

	private JSONObject sensorAlarms() {
		try {
			// Missing or unparsable text becomes an empty map, and the next add or remove then
			// overwrites the unparsable text.
			return new JSONObject(get("sensor_low_power", "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	@Override
	public void setIsCamListOneColumn(boolean isCamListOneColumn) {
		put("cam_list_one_column", isCamListOneColumn);
	}

	@Override
	public boolean isCamListOneColumn() {
		return get("cam_list_one_column", false);
	}

	@Override
	public boolean getIpSwitchConfig() {
		return get("ip_switch", false);
	}

	@Override
	public void setIpSwitchConfig(boolean enable) {
		put("ip_switch", enable);
	}

	@Override
	public void haveSetGesturePwdOpen(String uid, boolean enable) {
		put("gesture_open_" + uid, enable);
	}

	@Override
	public boolean isHaveGesturePwdOpen(String uid) {
		return get("gesture_open_" + uid, false);
	}

	@Override
	public void setGesturePwdResetDialogShow(String uid, boolean show) {
		put("gesture_reset_dialog_" + uid, show);
	}

	@Override
	public boolean isGesturePwdResetDialogShow(String uid) {
		return get("gesture_reset_dialog_" + uid, false);
	}

	@Override
	public void setGesturePwd(String uid, String gesturePwd) {
		// The value is stored exactly as given, as text in the preferences file, and reads back as
		// "" when unset.
		put("gesture_pwd_" + uid, gesturePwd);
	}

	@Override
	public String getGesturePwd(String uid) {
		return get("gesture_pwd_" + uid, "");
	}

	@Override
	public boolean existPushConfig(int pushType) {
		// True only when getPushConfig finds the id it checks: the channel id for PUSH_BAIDU, the
		// cId for any other type.
		return getPushConfig(pushType) != null;
	}

	@Override
	public void setGetuiPushConfig(String cId) {
		put("push_getui_cid", cId);
	}

	/**
	 * PUSH_BAIDU gives channelId and userId, PUSH_GETUI gives cId; null when none is stored.
	 */
	@Override
	public Map<String, String> getPushConfig(int pushType) {
		Map<String, String> config = new HashMap<String, String>();
		if (pushType == PUSH_BAIDU) {
			config.put("channelId", get("push_baidu_channel_id", ""));
			config.put("userId", get("push_baidu_user_id", ""));
			// Null depends on channelId alone: a stored userId with an empty channelId still gives
			// null.
			return TextUtils.isEmpty(config.get("channelId")) ? null : config;
		}
		// Every pushType except PUSH_BAIDU ends up here, not just PUSH_GETUI.
		config.put("cId", get("push_getui_cid", ""));
		return TextUtils.isEmpty(config.get("cId")) ? null : config;
	}

	@Override
	public boolean getIsFirstQrSetup() {
		return get("first_qr_setup", true);
	}

	@Override
	public void setIsFirstQrSetup(boolean first) {
		put("first_qr_setup", first);
	}

	@Override
	public void setMobileLoginFirst(boolean first) {
		put("mobile_login_first", first);
	}

	@Override
	public boolean getMobileLoginFirst() {
		return get("mobile_login_first", true);
	}

	@Override
	public boolean getLiveGuidFirst() {
		return get("live_guide_first", false);
	}

	@Override
	public void setLiveGuidFirst(boolean first) {
		put("live_guide_first", first);
	}

	@Override
	public boolean isCapsuleDialogShow(String uid) {
		return get("capsule_dialog_" + uid, false);
	}

	@Override
	public void setCapsuleDialogShow(String uid) {
		// Writes only true; no method of this class clears it, so once set it stays for that uid.
		put("capsule_dialog_" + uid, true);
	}

	@Override
	public boolean getAdvancedConfig() {
		return get("advanced_config", false);
	}

	@Override
	public void setAdvanceConfig(boolean advanceConfig) {
		put("advanced_config", advanceConfig);
	}

	@Override
	public boolean isAiFaceMessageShow(String uid) {
		return get("ai_face_message_" + uid, true);
	}

	@Override
	public void setAiFaceMessageShow(String uid, boolean messageShow) {
		put("ai_face_message_" + uid, messageShow);
	}

	@Override
	public boolean getRebBlueLight() {
		return get("red_blue_light", false);
	}

	@Override
	public void setRebBlueLight(boolean messageShow) {
		put("red_blue_light", messageShow);
	}

	@Override
	public boolean isSetupTypeQiangji() {
		return get("setup_type_qiangji", false);
	}

	@Override
	public void setLiveTipFirst(boolean first) {
		put("live_tip_first", first);
	}

	@Override
	public boolean isLiveTipFirst() {
		return get("live_tip_first", true);
	}

	@Override
	public void setPersonalTipFirst(boolean first) {
		put("personal_tip_first", first);
	}

	@Override
	public boolean isPersonalTipFirst() {
		return get("personal_tip_first", true);
	}

	@Override
	public void setMainFenvavelTip(boolean first) {
		put("main_tip_first", first);
	}

	@Override
	public boolean isMainFenvavelTip() {
		return get("main_tip_first", true);
	}

	@Override
	public void setInputWifiPa(boolean inputWifiPwd) {
		put("input_wifi_pwd", inputWifiPwd);
	}

	@Override
	public boolean getInputWifiPa() {
		return get("input_wifi_pwd", false);
	}

	@Override
	public void setDevAddErrorTimes(int times) {
		put("dev_add_error_times", times);
	}

	@Override
	public int getDevAddErrorTimes() {
		return get("dev_add_error_times", 0);
	}

	@Override
	public void setIpConfig(String ip, String mask, String getWay) {
		// One editor writes all three parts so they are saved together.
		prefs().edit().putString("ip_config_ip", ip).putString("ip_config_mask", mask)
				.putString("ip_config_gateway", getWay).apply();
	}

	@Override
	public Map<String, String> getIpConfig() {
		Map<String, String> config = new HashMap<String, String>();
		// The returned keys differ from the stored ones ("netmask", "gateway"); the map always has
		// all three keys, each "" when unset.
		config.put("ip", get("ip_config_ip", ""));
		config.put("netmask", get("ip_config_mask", ""));
		config.put("gateway", get("ip_config_gateway", ""));
		return config;
	}

	@Override
	public void setIsInFourLiveFirst(boolean first) {
		put("four_live_first", first);
	}

	@Override
	public boolean isInFourLiveFirst() {
		return get("four_live_first", true);
	}

	@Override
	public void setDownloadApkProgress(int progress) {
		// Stored as a plain int with no range check; reads give 0 when nothing was saved.
		put("download_apk_progress", progress);
	}

	@Override
	public int getDownloadApkProgress() {
		return get("download_apk_progress", 0);
	}
}

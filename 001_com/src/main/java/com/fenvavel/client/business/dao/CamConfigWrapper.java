/*
 * Caches per-camera settings and alarm settings as JSON strings in CamConfig rows, keyed by uid
 * and device id joined with an underscore. Reads return null when the row or its JSON field is
 * absent, and otherwise parse the JSON with Gson. Writes load the row or build a new one, set one
 * field and store it with insertOrReplace, so the other field survives.
 */
package com.fenvavel.client.business.dao;

import com.fenvavel.client.business.dao.generator.CamConfigDao;
import com.fenvavel.client.business.dao.generator.DaoSession;
import com.fenvavel.client.model.CamAlarm;
import com.fenvavel.client.model.CamConfig;
import com.fenvavel.client.model.CamInfo;
import com.google.gson.Gson;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import javax.inject.Inject;

/**
 * 摄像机配置缓存: 设置信息(infoJson) 和 报警设置(alarmJson), one row per uid and device
 */
public class CamConfigWrapper {

	@Inject
	static DaoSession daoSession;

	private static CamConfig query(String uid, String deviceId) {
		QueryBuilder<CamConfig> qb = daoSession.getCamConfigDao().queryBuilder();
		// For uid "u1" and device "d9" the key is "u1_d9"; queryOrNew builds the same form, so the
		// two must stay in step.
		qb.where(CamConfigDao.Properties.UniqueId.eq(uid + "_" + deviceId), new WhereCondition[0]);
		return qb.unique();
	}

	private static CamConfig queryOrNew(String uid, String deviceId) {
		CamConfig config = query(uid, deviceId);
		if (config == null) {
			CamConfig.Builder builder = CamConfig.newBuilder();
			builder.setUniqueId(uid + "_" + deviceId);
			builder.setUid(uid);
			builder.setDeviceId(deviceId);
			// The new row is only built here, not stored; the caller's insertOrReplace saves it.
			config = builder.build();
		}
		return config;
	}

	public static CamAlarm getAlarm(String uid, String deviceId) {
		CamConfig config = query(uid, deviceId);
		if (config == null || !config.hasAlarmJson()) {
			return null;
		}
		return new Gson().fromJson(config.getAlarmJson(), CamAlarm.class);
	}

	public static void writeAlarm(String uid, String deviceId, CamAlarm alarm) {
		CamConfig config = queryOrNew(uid, deviceId);
		config.setAlarmJson(new Gson().toJson(alarm));
		daoSession.getCamConfigDao().insertOrReplace(config);
	}

	/**
	 * 报警推送是否开启; on when nothing is cached
	 */
	public static boolean isOpenAlarmPush(String uid, String deviceId) {
		CamAlarm alarm = getAlarm(uid, deviceId);
		return alarm == null || alarm.isNotice();
	}

	public static CamInfo getCamSettingInfo(String uid, String deviceId) {
		CamConfig config = query(uid, deviceId);
		if (config == null || !config.hasInfoJson()) {
			return null;
		}
		return new Gson().fromJson(config.getInfoJson(), CamInfo.class);
	}

	public static void updateCamSettingInfor(String uid, String deviceId, String infoJson) {
		CamConfig config = queryOrNew(uid, deviceId);
		config.setInfoJson(infoJson);
		daoSession.getCamConfigDao().insertOrReplace(config);
	}

	public static String queryUidByDeviceId(String deviceId) {
		// Looks up by device alone, so if several users cached the same camera, the uid of
		// whichever row the query returns first is given.
		QueryBuilder<CamConfig> qb = daoSession.getCamConfigDao().queryBuilder();
		qb.where(CamConfigDao.Properties.DeviceId.eq(deviceId), new WhereCondition[0]);
		qb.limit(1);
		CamConfig config = qb.unique();
		return config == null ? null : config.getUid();
	}
}

/*
 * Stores each user's cameras as CamLive rows under the key uid + "_" + deviceId, which is set here
 * on write so callers need not fill it. Lists are written and deleted in one transaction each, and
 * a user's cameras can be listed, cleared or removed by device.
 */
package com.fenvavel.client.business.dao;

import com.fenvavel.client.business.dao.generator.CamLiveDao;
import com.fenvavel.client.business.dao.generator.DaoSession;
import com.fenvavel.client.model.CamLive;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 用户的摄像机, one row per uid and device ("uid_deviceId")
 */
public class CamLiveWrapper {

	@Inject
	static DaoSession daoSession;

	public static List<CamLive> queryCamLive(String uid) {
		QueryBuilder<CamLive> qb = daoSession.getCamLiveDao().queryBuilder();
		qb.where(CamLiveDao.Properties.Uid.eq(uid), new WhereCondition[0]);
		return qb.list();
	}

	public static CamLive queryByDeviceId(String deviceId) {
		QueryBuilder<CamLive> qb = daoSession.getCamLiveDao().queryBuilder();
		qb.where(CamLiveDao.Properties.DeviceId.eq(deviceId), new WhereCondition[0]);
		qb.limit(1);
		return qb.unique();
	}

	public static String getTimezone(String uid, String deviceId) {
		CamLive camLive = daoSession.getCamLiveDao().load(uid + "_" + deviceId);
		// load reads by primary key; with no row the result is an empty string rather than null.
		return camLive == null ? "" : camLive.getTimezone();
	}

	public static void insertOrReplace(String uid, CamLive camLive) {
		if (null != camLive) {
			camLive.setUniqueId(uid + "_" + camLive.getDeviceId());
			camLive.setUid(uid);
			daoSession.getCamLiveDao().insertOrReplace(camLive);
		}
	}

	public static void insertOrReplace(String uid, List<CamLive> list) {
		if (null != list) {
			for (CamLive camLive : list) {
				// Each entity is changed in place before the batch write, so the caller's objects
				// keep the new key and uid.
				camLive.setUniqueId(uid + "_" + camLive.getDeviceId());
				camLive.setUid(uid);
			}
			daoSession.getCamLiveDao().insertOrReplaceInTx(list);
		}
	}

	public static void clearCamLive(String uid) {
		QueryBuilder<CamLive> qb = daoSession.getCamLiveDao().queryBuilder();
		qb.where(CamLiveDao.Properties.Uid.eq(uid), new WhereCondition[0]);
		// Deletes by query without detaching cached entities, so CamLive objects already loaded
		// stay in the session's cache.
		qb.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	public static void clearCamLiveList(String uid, List<CamLive> list) {
		List<String> keys = new ArrayList<String>();
		// A null list throws here, whereas both insert methods skip null.
		for (CamLive camLive : list) {
			keys.add(uid + "_" + camLive.getDeviceId());
		}
		daoSession.getCamLiveDao().deleteByKeyInTx(keys);
	}
}

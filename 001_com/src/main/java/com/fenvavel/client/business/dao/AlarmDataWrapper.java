/*
 * Saves, reads and deletes alarm records in the greenDAO AlarmData table through the injected
 * static DaoSession, each call scoped to a user id and a device id. Writers stamp uid, cid and a
 * composed unique id onto the records before saving, and daoSession must be injected before any
 * method is called.
 */
package com.fenvavel.client.business.dao;

import com.fenvavel.client.business.dao.generator.AlarmDataDao;
import com.fenvavel.client.business.dao.generator.DaoSession;
import com.fenvavel.client.model.AlarmData;
import com.fenvavel.client.model.AlarmNotice;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 报警消息内容
 */
public class AlarmDataWrapper {
	/**
	 * Set by the static injection and used by every method without a null check.
	 */
	@Inject
	static DaoSession daoSession;

	/**
	 * 插入或替换
	 */
	public static void insertOrReplace(String uid, String cid, AlarmData data) {
		if (null != data) {
			AlarmDataDao dao = daoSession.getAlarmDataDao();
			// The id is uid_cid_alarmTime, e.g. uid "u1", cid "c9" and time 1500 give
			// "u1_c9_1500"; unlike the list overload, the sensor id is not part of it.
			StringBuilder builder = new StringBuilder();
			builder.append(uid).append("_");
			builder.append(cid).append("_");
			builder.append(data.getAlarmTime());

			data.setUniqueId(builder.toString());
			data.setUid(uid);
			data.setDeviceId(cid);

			dao.insertOrReplace(data);

		}
	}

	public static List<AlarmData> getList(String uid, String cid, String timezone) {
		AlarmDataDao dao = daoSession.getAlarmDataDao();
		QueryBuilder<AlarmData> qb = dao.queryBuilder();
		// Successive where calls are ANDed, so only rows of this user and device match.
		qb.where(AlarmDataDao.Properties.Uid.eq(uid), new WhereCondition[0]);
		qb.where(AlarmDataDao.Properties.DeviceId.eq(cid), new WhereCondition[0]);
		List<AlarmData> list = qb.list();
		if (null != list) {
			// Timezone is not read from the table; it is set on each returned object, so callers
			// get whatever zone they pass in.
			for (AlarmData data : list) {
				data.setTimezone(timezone);
			}
		}
		return list;
	}

	/**
	 * 最新的数据
	 */
	public static AlarmData getLastedData(String uid, String cid) {
		AlarmDataDao dao = daoSession.getAlarmDataDao();
		QueryBuilder<AlarmData> qb = dao.queryBuilder();
		qb.where(AlarmDataDao.Properties.Uid.eq(uid), new WhereCondition[0]);
		qb.where(AlarmDataDao.Properties.DeviceId.eq(cid), new WhereCondition[0]);
		// Sorting by alarm time descending and keeping one row yields the newest alarm; unique
		// returns null when the pair has no rows.
		qb.orderDesc(AlarmDataDao.Properties.AlarmTime);
		qb.limit(1);
		Query<AlarmData> build = qb.build();
		build.forCurrentThread();
		return build.unique();
	}

	/**
	 * 删除该用户该设备的所有数据
	 */
	public static void deleteAll(String uid, String cid) {
		AlarmDataDao dao = daoSession.getAlarmDataDao();
		QueryBuilder<AlarmData> qb = dao.queryBuilder();
		qb.where(AlarmDataDao.Properties.Uid.eq(uid), new WhereCondition[0]);
		qb.where(AlarmDataDao.Properties.DeviceId.eq(cid), new WhereCondition[0]);
		// Deletes in SQL only; AlarmData objects already loaded stay in the session's identity
		// scope and are not detached.
		qb.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * 保存或替换多个
	 */
	public static void insertOrReplace(String uid, String cid, List<AlarmData> list) {
		if (null != list) {
			for (int i = 0; i < list.size(); i++) {
				AlarmData data = list.get(i);
				StringBuilder builder = new StringBuilder();
				builder.append(uid).append("_");
				builder.append(cid).append("_");
				// Here the id also ends with the sensor id, e.g. "u1_c9_1500_s2", so alarms with
				// the same time from different sensors get different ids.
				builder.append(data.getAlarmTime()).append("_");
				builder.append(data.getSensorId());

				data.setUniqueId(builder.toString());
				data.setUid(uid);
				data.setDeviceId(cid);
			}
			AlarmData[] dataArray = list.toArray(new AlarmData[list.size()]);
			// All records of the list are written in one transaction.
			daoSession.getAlarmDataDao().insertOrReplaceInTx(dataArray);
		}
	}

	/**
	 * 批量添加
	 */
	public static void insertOrReplace(String uid, List<AlarmNotice> list) {
		if (null != list) {
			List<AlarmData> arr = new ArrayList<AlarmData>();
			for (int i = 0; i < list.size(); i++) {
				AlarmNotice n = list.get(i);
				// The device comes from each notice, so one batch can hold alarms of several
				// devices.
				String cid = n.getDeviceId();
				// A notice without latest data is skipped; the rest of the batch is still written.
				AlarmData data = n.getLastedData();
				if (null == data) {
					continue;
				}
				StringBuilder builder = new StringBuilder();
				builder.append(uid).append("_");
				builder.append(cid).append("_");
				builder.append(data.getAlarmTime());

				data.setUniqueId(builder.toString());
				data.setUid(uid);
				data.setDeviceId(cid);

				arr.add(data);
			}
			AlarmData[] dataArray = arr.toArray(new AlarmData[arr.size()]);
			daoSession.getAlarmDataDao().insertOrReplaceInTx(dataArray);
		}
	}


	/**
	 * 删除本地消息
	 */
	public static void delete(String uid, String cid, List<Long> times) {
		QueryBuilder<AlarmData> qb = daoSession.getAlarmDataDao().queryBuilder();
		// Matches rows of this user and device whose alarm time is one of the given times; as in
		// deleteAll, loaded entities are not detached.
		qb.where(AlarmDataDao.Properties.Uid.eq(uid), AlarmDataDao.Properties.DeviceId.eq(cid),
				AlarmDataDao.Properties.AlarmTime.in(times));
		qb.buildDelete().executeDeleteWithoutDetachingEntities();
	}
}

/*
 * Tracks the latest alarm notice for each user and device in the greenDAO AlarmNotice table
 * through the injected static DaoSession. Each saved notice gets its uid and the unique id
 * uid_cid; push handling either inserts a new notice or updates the stored one and counts pushes
 * in dataCount, and isUnRead checks the stored unread values.
 */
package com.fenvavel.client.business.dao;

import android.text.TextUtils;

import com.fenvavel.client.business.dao.generator.AlarmNoticeDao;
import com.fenvavel.client.business.dao.generator.DaoSession;
import com.fenvavel.client.model.AlarmNotice;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

import javax.inject.Inject;

/**
 * 用来保存设备最新的报警消息
 */
public class AlarmNoticeWrapper {
	@Inject
	static DaoSession daoSession;

	/**
	 * 插入或替换
	 */
	public static void insertOrReplace(String uid, AlarmNotice data) {
		if (null != data) {
			StringBuilder builder = new StringBuilder();
			// For uid "u1" and device "c9" the id is "u1_c9", so saving another notice for the
			// same pair yields the same id.
			builder.append(uid).append("_");
			builder.append(data.getDeviceId());
			data.setUniqueId(builder.toString());
			data.setUid(uid);

			daoSession.getAlarmNoticeDao().insertOrReplace(data);
		}
	}

	/**
	 * 插入多个
	 */
	public static void insertOrReplace(String uid, List<AlarmNotice> list) {
		// Unlike the single overload there is no null check, so the list must be non-null; items
		// are stamped in place before one transactional write.
		for (int i = 0, size = list.size(); i < size; i++) {
			AlarmNotice obj = list.get(i);
			StringBuilder builder = new StringBuilder();
			builder.append(uid).append("_");
			builder.append(obj.getDeviceId());
			obj.setUniqueId(builder.toString());
			obj.setUid(uid);
		}
		AlarmNotice[] array = list.toArray(new AlarmNotice[list.size()]);
		daoSession.getAlarmNoticeDao().insertOrReplaceInTx(array);
	}

	/**
	 * 获取当前用户的消息
	 */
	public static List<AlarmNotice> getList(String uid) {
		AlarmNoticeDao dao = daoSession.getAlarmNoticeDao();
		QueryBuilder<AlarmNotice> qb = dao.queryBuilder();
		qb.where(AlarmNoticeDao.Properties.Uid.eq(uid), new WhereCondition[0]);
		return qb.list();
	}

	public static AlarmNotice getUnique(String uid, String cid) {
		AlarmNoticeDao dao = daoSession.getAlarmNoticeDao();
		QueryBuilder<AlarmNotice> qb = dao.queryBuilder();
		qb.where(AlarmNoticeDao.Properties.Uid.eq(uid), new WhereCondition[0]);
		qb.where(AlarmNoticeDao.Properties.DeviceId.eq(cid), new WhereCondition[0]);
		// Returns null when no row matches; greenDAO's unique throws if more than one does.
		return qb.unique();
	}

	/**
	 * 处理推送
	 */
	public static void insertOrUpdateByPush(String uid, AlarmNotice data) {
		if (null != data) {
			String cid = data.getDeviceId();
			AlarmNoticeDao dao = daoSession.getAlarmNoticeDao();
			QueryBuilder<AlarmNotice> qb = dao.queryBuilder();
			qb.where(AlarmNoticeDao.Properties.Uid.eq(uid), new WhereCondition[0]);
			qb.where(AlarmNoticeDao.Properties.DeviceId.eq(cid), new WhereCondition[0]);
			AlarmNotice notice = qb.unique();
			if (null == notice) {
				StringBuilder builder = new StringBuilder();
				builder.append(uid).append("_");
				builder.append(cid);
				data.setUniqueId(builder.toString());
				data.setUid(uid);
				// The first push for this pair starts the counter at 1.
				data.setDataCount(1L);
				dao.insertOrReplace(data);
			} else {
				// The stored row keeps its id and is rewritten; the pushed object itself is not
				// saved. For example, a stored count of 3 becomes 4.
				long oldCount = notice.getDataCount();

				String newName = data.getDeviceName();
				int newUnread = data.getUnread();
				String newDescription = data.getDescription();
				String newTitle = data.getTitle();

				// An empty pushed name keeps the stored one, while unread, description and title
				// are overwritten even when empty or null.
				if (!TextUtils.isEmpty(newName)) {
					notice.setDeviceName(newName);
				}
				notice.setUnread(newUnread);
				notice.setDescription(newDescription);
				notice.setTitle(newTitle);
				notice.setDataCount(oldCount + 1L);
				dao.insertOrReplace(notice);
			}

		}
	}

	/**
	 * 删除单个消息
	 * 
	 * @param uid
	 * @param cid
	 */
	public static void delete(String uid, String cid) {
		AlarmNoticeDao dao = daoSession.getAlarmNoticeDao();
		QueryBuilder<AlarmNotice> qb = dao.queryBuilder();
		qb.where(AlarmNoticeDao.Properties.Uid.eq(uid), new WhereCondition[0]);
		qb.where(AlarmNoticeDao.Properties.DeviceId.eq(cid), new WhereCondition[0]);
		// Deletes in SQL only; notices already loaded stay in the session's identity scope.
		qb.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * 是否有未读信息
	 */
	public static boolean isUnRead(String uid) {
		QueryBuilder<AlarmNotice> qb = daoSession.getAlarmNoticeDao().queryBuilder();
		// The conditions are ANDed: a notice counts as unread when its unread value is set and not
		// 0, so negative values count too.
		qb.where(
			AlarmNoticeDao.Properties.Uid.eq(uid),
			AlarmNoticeDao.Properties.Unread.isNotNull(),
			AlarmNoticeDao.Properties.Unread.notEq(Integer.valueOf(0)));
		return qb.count() > 0L;
	}
}

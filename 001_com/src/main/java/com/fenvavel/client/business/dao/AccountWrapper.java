/*
 * Static helpers over the account table, using a DaoSession that injection must set before any
 * call. Reads for the current user go through queryAccount. Each update looks a row up by uid,
 * changes one field and writes it back with update, so an unknown uid makes an update do nothing
 * and a read with no stored account gives null or 0.
 */
package com.fenvavel.client.business.dao;

import com.fenvavel.client.business.dao.generator.AccountDao;
import com.fenvavel.client.business.dao.generator.DaoSession;
import com.fenvavel.client.model.Account;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import javax.inject.Inject;

/**
 * 帐号. The signed-in account is the one inserted last; the update methods keep its row.
 */
public class AccountWrapper {

	@Inject
	static DaoSession daoSession;

	public static void insertOrReplace(Account account) {
		daoSession.getAccountDao().insertOrReplace(account);
	}

	public static Account queryAccount() {
		QueryBuilder<Account> qb = daoSession.getAccountDao().queryBuilder();
		// Orders by SQLite's rowid, newest first. insertOrReplace of an existing uid deletes and
		// reinserts the row, which normally gives it the highest rowid, so the account stored last
		// wins; an empty table returns null.
		qb.orderRaw("rowid DESC");
		qb.limit(1);
		return qb.unique();
	}

	public static Account getAccountByUid(String uid) {
		QueryBuilder<Account> qb = daoSession.getAccountDao().queryBuilder();
		// uid is the primary key, so unique() matches at most one row and returns null when there
		// is none.
		qb.where(AccountDao.Properties.Uid.eq(uid), new WhereCondition[0]);
		return qb.unique();
	}

	public static void deleteAccount(String uid) {
		daoSession.getAccountDao().deleteByKey(uid);
	}

	public static long queryMineCamCount() {
		Account account = queryAccount();
		// With no stored account the count is 0, not an error.
		return account == null ? 0 : account.getMineCamCount();
	}

	public static void updateMineCamCount(String uid, long count) {
		Account account = getAccountByUid(uid);
		if (account != null) {
			account.setMineCamCount(count);
			daoSession.getAccountDao().update(account);
		}
	}

	public static long queryMineSimCount() {
		Account account = queryAccount();
		return account == null ? 0 : account.getMineSimCount();
	}

	public static void updateMineSimCount(String uid, long count) {
		Account account = getAccountByUid(uid);
		if (account != null) {
			account.setMineSimCount(count);
			daoSession.getAccountDao().update(account);
		}
	}

	/**
	 * 人脸推送设置 (JSON)
	 */
	public static String getAIFacePush(String uid) {
		Account account = getAccountByUid(uid);
		return account == null ? null : account.getAiFacePush();
	}

	public static void updateAIFacePush(String uid, String json) {
		Account account = getAccountByUid(uid);
		if (account != null) {
			account.setAiFacePush(json);
			daoSession.getAccountDao().update(account);
		}
	}

	public static void updateUserAvatar(String uid, String avatar) {
		Account account = getAccountByUid(uid);
		if (account != null) {
			account.setAvatar(avatar);
			daoSession.getAccountDao().update(account);
		}
	}
}

/*
 * Maps Account, an immutable builder-made object, to the ACCOUNT table. bindValues writes an
 * entity's set fields into an insert statement, readEntity rebuilds one from a cursor, and the key
 * methods use the TEXT uid instead of the SQLite rowid. Because entities cannot change, the
 * in-place readEntity throws and isEntityUpdateable returns false, so each read yields a fresh
 * object. Column order must match in Properties, createTable, bindValues and readEntity.
 */
package com.fenvavel.client.business.dao.generator;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenvavel.client.model.Account;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "ACCOUNT", keyed by the TEXT uid. Rows are read back through the builder.
 */
public class AccountDao extends AbstractDao<Account, String> {

	public static final String TABLENAME = "ACCOUNT";

	/**
	 * Properties of entity Account.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The first number is the column's position in a row, which readEntity adds to the cursor
		 * offset, and true marks the primary key.
		 */
		public final static Property Uid = new Property(0, String.class, "uid", true, "UID");
		public final static Property AccessToken = new Property(1, String.class, "accessToken", false, "ACCESS_TOKEN");
		public final static Property Uname = new Property(2, String.class, "uname", false, "UNAME");
		public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
		public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
		public final static Property Emailstatus = new Property(5, Integer.class, "emailstatus", false, "EMAILSTATUS");
		public final static Property Mobile = new Property(6, String.class, "mobile", false, "MOBILE");
		public final static Property Mobilestatus = new Property(7, Integer.class, "mobilestatus", false, "MOBILESTATUS");
		public final static Property PwdStatus = new Property(8, Integer.class, "pwdStatus", false, "PWD_STATUS");
		public final static Property Company = new Property(9, Integer.class, "company", false, "COMPANY");
		public final static Property BaiduUid = new Property(10, String.class, "baiduUid", false, "BAIDU_UID");
		public final static Property BaiduUName = new Property(11, String.class, "baiduUName", false, "BAIDU_UNAME");
		public final static Property BaiduAccessToken = new Property(12, String.class, "baiduAccessToken", false, "BAIDU_ACCESS_TOKEN");
		public final static Property MineCamCount = new Property(13, Long.class, "mineCamCount", false, "MINE_CAM_COUNT");
		public final static Property MineSimCount = new Property(14, Long.class, "mineSimCount", false, "MINE_SIM_COUNT");
		public final static Property AiFacePush = new Property(15, String.class, "aiFacePush", false, "AI_FACE_PUSH");
		public final static Property RefreshToken = new Property(16, String.class, "refreshToken", false, "REFRESH_TOKEN");
	}

	public AccountDao(de.greenrobot.dao.internal.DaoConfig config) {
		super(config);
	}

	public AccountDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists, calling this on an existing table does nothing instead of failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// UID is the primary key and NOT NULL, so inserting an Account with no uid set fails. Each
		// trailing comment gives the Properties index.
		db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT\" (" +
				"\"UID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: uid
				"\"ACCESS_TOKEN\" TEXT," + // 1: accessToken
				"\"UNAME\" TEXT," + // 2: uname
				"\"AVATAR\" TEXT," + // 3: avatar
				"\"EMAIL\" TEXT," + // 4: email
				"\"EMAILSTATUS\" INTEGER," + // 5: emailstatus
				"\"MOBILE\" TEXT," + // 6: mobile
				"\"MOBILESTATUS\" INTEGER," + // 7: mobilestatus
				"\"PWD_STATUS\" INTEGER," + // 8: pwdStatus
				"\"COMPANY\" INTEGER," + // 9: company
				"\"BAIDU_UID\" TEXT," + // 10: baiduUid
				"\"BAIDU_UNAME\" TEXT," + // 11: baiduUName
				"\"BAIDU_ACCESS_TOKEN\" TEXT," + // 12: baiduAccessToken
				"\"MINE_CAM_COUNT\" INTEGER," + // 13: mineCamCount
				"\"MINE_SIM_COUNT\" INTEGER," + // 14: mineSimCount
				"\"AI_FACE_PUSH\" TEXT," + // 15: aiFacePush
				"\"REFRESH_TOKEN\" TEXT);"); // 16: refreshToken
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Without ifExists, dropping a table that does not exist makes execSQL throw.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Account entity) {
		// Clearing first leaves every field that is not set bound as NULL, since the statement may
		// be reused between entities.
		stmt.clearBindings();
		if (entity.hasUid()) {
			// Bind indexes start at 1, so each one is the Properties index plus one: uid binds at
			// 1 and refreshToken at 17.
			stmt.bindString(1, entity.getUid());
		}
		if (entity.hasAccessToken()) {
			stmt.bindString(2, entity.getAccessToken());
		}
		if (entity.hasUname()) {
			stmt.bindString(3, entity.getUname());
		}
		if (entity.hasAvatar()) {
			stmt.bindString(4, entity.getAvatar());
		}
		if (entity.hasEmail()) {
			stmt.bindString(5, entity.getEmail());
		}
		if (entity.hasEmailstatus()) {
			// Integer fields are bound as longs, and readEntity reads them back with getInt.
			stmt.bindLong(6, entity.getEmailstatus());
		}
		if (entity.hasMobile()) {
			stmt.bindString(7, entity.getMobile());
		}
		if (entity.hasMobilestatus()) {
			stmt.bindLong(8, entity.getMobilestatus());
		}
		if (entity.hasPwdStatus()) {
			stmt.bindLong(9, entity.getPwdStatus());
		}
		if (entity.hasCompany()) {
			stmt.bindLong(10, entity.getCompany());
		}
		if (entity.hasBaiduUid()) {
			stmt.bindString(11, entity.getBaiduUid());
		}
		if (entity.hasBaiduUName()) {
			stmt.bindString(12, entity.getBaiduUName());
		}
		if (entity.hasBaiduAccessToken()) {
			stmt.bindString(13, entity.getBaiduAccessToken());
		}
		if (entity.hasMineCamCount()) {
			stmt.bindLong(14, entity.getMineCamCount());
		}
		if (entity.hasMineSimCount()) {
			stmt.bindLong(15, entity.getMineSimCount());
		}
		if (entity.hasAiFacePush()) {
			stmt.bindString(16, entity.getAiFacePush());
		}
		if (entity.hasRefreshToken()) {
			// refreshToken is the last column, so a new column goes after it in all four places to
			// keep the indexes aligned.
			stmt.bindString(17, entity.getRefreshToken());
		}
	}

	/** @inheritdoc */
	@Override
	public String readKey(Cursor cursor, int offset) {
		// The key is column 0 of this entity's slice of the cursor, which starts at offset.
		return cursor.getString(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Account readEntity(Cursor cursor, int offset) {
		Account.Builder builder = Account.newBuilder();
		// uid is read without a null check because the column is NOT NULL.
		builder.setUid(cursor.getString(offset + 0));
		// A NULL column leaves the builder field unset, so the matching has method on the read
		// object is false, just as bindValues left it unbound.
		if (!cursor.isNull(offset + 1)) {
			builder.setAccessToken(cursor.getString(offset + 1));
		}
		if (!cursor.isNull(offset + 2)) {
			builder.setUname(cursor.getString(offset + 2));
		}
		if (!cursor.isNull(offset + 3)) {
			builder.setAvatar(cursor.getString(offset + 3));
		}
		if (!cursor.isNull(offset + 4)) {
			builder.setEmail(cursor.getString(offset + 4));
		}
		if (!cursor.isNull(offset + 5)) {
			builder.setEmailstatus(cursor.getInt(offset + 5));
		}
		if (!cursor.isNull(offset + 6)) {
			builder.setMobile(cursor.getString(offset + 6));
		}
		if (!cursor.isNull(offset + 7)) {
			builder.setMobilestatus(cursor.getInt(offset + 7));
		}
		if (!cursor.isNull(offset + 8)) {
			builder.setPwdStatus(cursor.getInt(offset + 8));
		}
		if (!cursor.isNull(offset + 9)) {
			builder.setCompany(cursor.getInt(offset + 9));
		}
		if (!cursor.isNull(offset + 10)) {
			builder.setBaiduUid(cursor.getString(offset + 10));
		}
		if (!cursor.isNull(offset + 11)) {
			builder.setBaiduUName(cursor.getString(offset + 11));
		}
		if (!cursor.isNull(offset + 12)) {
			builder.setBaiduAccessToken(cursor.getString(offset + 12));
		}
		if (!cursor.isNull(offset + 13)) {
			builder.setMineCamCount(cursor.getLong(offset + 13));
		}
		if (!cursor.isNull(offset + 14)) {
			builder.setMineSimCount(cursor.getLong(offset + 14));
		}
		if (!cursor.isNull(offset + 15)) {
			builder.setAiFacePush(cursor.getString(offset + 15));
		}
		if (!cursor.isNull(offset + 16)) {
			builder.setRefreshToken(cursor.getString(offset + 16));
		}
		return builder.build();
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Account entity, int offset) {
		// Entities are built once and cannot be refilled, so this always throws.
		throw new UnsupportedOperationException("Protobuf objects cannot be modified");
	}

	/** @inheritdoc */
	@Override
	protected String updateKeyAfterInsert(Account entity, long rowId) {
		// The key is the uid already in the entity, and the rowid passed in is ignored.
		return entity.getUid();
	}

	/** @inheritdoc */
	@Override
	public String getKey(Account entity) {
		// A null entity gives a null key.
		if (entity != null) {
			return entity.getUid();
		}
		return null;
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// false tells the base DAO that entities cannot be updated in place, which matches the
		// throwing readEntity above.
		return false;
	}
}

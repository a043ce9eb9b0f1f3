/*
 * Maps CamSettingData values to rows of the CAM_SETTING_DATA table for greenDAO. The key is an
 * autoincrementing numeric _id, with a UNIQUE text UNIQUE_ID column beside it. createTable and
 * dropTable manage the schema, and bindValues, readKey and readEntity convert each row using the
 * same six column positions that Properties records. Entities come only from
 * CamSettingData.Builder, so the overload of readEntity that would refill an object throws.
 */
package com.fenvavel.client.business.dao.generator;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenvavel.client.model.CamSettingData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

public class CamSettingDataDao extends AbstractDao<CamSettingData, Long> {

	public static final String TABLENAME = "CAM_SETTING_DATA";

	/**
	 * Properties of entity CamSettingData.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinals 0 to 5 must stay equal to the createTable column order, and Id is the only
		 * property flagged as primary key.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true,
				"_id");
		public final static Property UniqueId = new Property(1, String.class,
				"uniqueId", false, "UNIQUE_ID");
		public final static Property Uid = new Property(2, String.class, "uid",
				false, "UID");
		public final static Property DeviceId = new Property(3, String.class,
				"deviceId", false, "DEVICE_ID");
		public final static Property IsAlarmOpen = new Property(4, Integer.class,
				"isAlarmOpen", false, "IS_ALARM_OPEN");
		public final static Property InfoJson = new Property(5, String.class,
				"infoJson", false, "INFO_JSON");
	};

	public CamSettingDataDao(de.greenrobot.dao.internal.DaoConfig config) {
		super(config);
	}

	public CamSettingDataDao(de.greenrobot.dao.internal.DaoConfig config,
			DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// The UNIQUE constraint on UNIQUE_ID makes a second insert with the same value fail, even
		// though each row gets its own _id.
		db.execSQL("CREATE TABLE " + constraint + "\"CAM_SETTING_DATA\" ("
				+ "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," // 0: id
				+ "\"UNIQUE_ID\" TEXT NOT NULL UNIQUE ,"
				+ // 1: uniqueId
				"\"UID\" TEXT NOT NULL ," + // 2: uid
				"\"DEVICE_ID\" TEXT NOT NULL ," + // 3: deviceId
				"\"IS_ALARM_OPEN\" INTEGER," + // 4: isAlarmOpen
				"\"INFO_JSON\" TEXT);"); // 5: infoJson
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "\"CAM_SETTING_DATA\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, CamSettingData entity) {
		// Clearing first binds every absent field as NULL. With no id bound, AUTOINCREMENT assigns
		// the next _id, while a missing uniqueId, uid or deviceId fails the NOT NULL constraints.
		stmt.clearBindings();

		if (entity.hasId()) {
			stmt.bindLong(1, entity.getId());
		}

		if (entity.hasUniqueId()) {
			stmt.bindString(2, entity.getUniqueId());
		}

		if (entity.hasUid()) {
			stmt.bindString(3, entity.getUid());
		}

		if (entity.hasDeviceId()) {
			stmt.bindString(4, entity.getDeviceId());
		}

		// IsAlarmOpen is an Integer property, so it is bound with bindLong at index 5, one past
		// its ordinal 4.
		if (entity.hasIsAlarmOpen()) {
			stmt.bindLong(5, entity.getIsAlarmOpen());
		}

		if (entity.hasInfoJson()) {
			stmt.bindString(6, entity.getInfoJson());
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// A NULL _id comes back as a null key rather than a number.
		return cursor.isNull(0 + offset) ? null : cursor.getLong(0 + offset);
	}

	/** @inheritdoc */
	@Override
	public CamSettingData readEntity(Cursor cursor, int offset) {
		CamSettingData.Builder builder = CamSettingData.newBuilder();
		if (!cursor.isNull(offset + 0)) {
			builder.setId(cursor.getLong(offset + 0));
		}
		builder.setUniqueId(cursor.getString(offset + 1));
		builder.setUid(cursor.getString(offset + 2));
		builder.setDeviceId(cursor.getString(offset + 3));
		// IS_ALARM_OPEN and INFO_JSON may be NULL, so each is set only when present; the three NOT
		// NULL text columns above are read directly.
		if (!cursor.isNull(offset + 4)) {
			builder.setIsAlarmOpen(cursor.getInt(offset + 4));
		}
		if (!cursor.isNull(offset + 5)) {
			builder.setInfoJson(cursor.getString(offset + 5));
		}
		return builder.build();
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, CamSettingData entity, int offset) {
		// Always throws, so rows can only be loaded as new entities through the other overload.
		throw new UnsupportedOperationException(
				"Protobuf objects cannot be modified");
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(CamSettingData entity, long rowId) {
		// Since _id is an INTEGER PRIMARY KEY, SQLite's row id is the new _id, and it becomes the
		// key; the entity object is left as it was.
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(CamSettingData entity) {
		if (entity != null) {
			return entity.getId();
		}

		return null;
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// Returning false marks these entities as not updated in place by the base class.
		return false;
	}

}

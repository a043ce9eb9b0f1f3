/*
 * Maps AlarmData entities to rows of the ALARM_DATA SQLite table for greenDAO's AbstractDao, keyed
 * by an auto-increment Long. createTable and dropTable manage the schema. The base class then
 * calls bindValues to fill insert statements and readKey or readEntity to turn cursor rows back
 * into entities. The Properties ordinals, the CREATE TABLE column order, the bind indices and the
 * cursor offsets must stay aligned, because every step addresses columns by position. Entities are
 * only built through AlarmData.newBuilder and are not changed in place.
 */
package com.fenvavel.client.business.dao.generator;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenvavel.client.model.AlarmData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * 告警内容DAO
 */
public class AlarmDataDao extends AbstractDao<AlarmData, Long> {

	/**
	 * Must equal the quoted table name used in the SQL of createTable and dropTable.
	 */
	public static final String TABLENAME = "ALARM_DATA";

	/**
	 * Properties of entity AlarmData.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Each Property holds the column ordinal, Java type, field name, primary-key flag and SQL
		 * column name; only Id is the key, and it is stored in _id.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property UniqueId = new Property(1, String.class, "uniqueId", false, "UNIQUE_ID");
		public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
		public final static Property DeviceId = new Property(3, String.class, "deviceId", false, "DEVICE_ID");
		public final static Property AlarmType = new Property(4, Integer.class, "alarmType", false, "ALARM_TYPE");
		public final static Property Url = new Property(5, String.class, "url", false, "URL");
		public final static Property Expiretime = new Property(6, Long.class, "expiretime", false, "EXPIRETIME");
		public final static Property Size = new Property(7, Long.class, "size", false, "SIZE");
		public final static Property AlarmTime = new Property(8, Long.class, "alarmTime", false, "ALARM_TIME");
		public final static Property SensorId = new Property(9, String.class, "sensorId", false, "SENSOR_ID");
		public final static Property SensorType = new Property(10, Integer.class, "sensorType", false, "SENSOR_TYPE");
		public final static Property ActionId = new Property(11, String.class, "actionId", false, "ACTION_ID");
		public final static Property ActionType = new Property(12, Integer.class, "actionType", false, "ACTION_TYPE");
		public final static Property SensorName = new Property(13, String.class, "sensorName", false, "SENSOR_NAME");

	}

	public AlarmDataDao(de.greenrobot.dao.internal.DaoConfig config) {
		super(config);
	}

	public AlarmDataDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "ALARM_DATA" (...), so
		// calling it on an existing table does nothing instead of failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, it aliases the SQLite row id, and a
		// row inserted without an id gets a fresh one. UNIQUE_ID NOT NULL UNIQUE rejects a row
		// that lacks a uniqueId or repeats one.
		db.execSQL("CREATE TABLE " + constraint + "\"ALARM_DATA\" (" +
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"UNIQUE_ID\" TEXT NOT NULL UNIQUE ," + // 1: uniqueId
				"\"UID\" TEXT," + // 2: uid
				"\"DEVICE_ID\" TEXT," + // 3: deviceId
				"\"ALARM_TYPE\" INTEGER," + // 4: alarmType
				"\"URL\" TEXT," + // 5: url
				"\"EXPIRETIME\" INTEGER," + // 6: expiretime
				"\"SIZE\" INTEGER," + // 7: size
				"\"ALARM_TIME\" INTEGER," + // 8: alarmTime
				"\"SENSOR_ID\" TEXT," + // 9: sensorId
				"\"SENSOR_TYPE\" INTEGER," + // 10: sensorType
				"\"ACTION_ID\" TEXT," + // 11: actionId
				"\"ACTION_TYPE\" INTEGER," + // 12: actionType
				"\"SENSOR_NAME\" TEXT);"); // 13: sensorName
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists true, dropping a table that is already gone is not an error.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM_DATA\"";
		db.execSQL(sql);
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected void bindValues(SQLiteStatement stmt, AlarmData entity) {
		// The statement is reused across inserts, so clearing first makes each field the entity
		// lacks bind as NULL instead of keeping the previous entity's value.
		stmt.clearBindings();

		// Bind indices are 1-based, one above the Property ordinal: id (ordinal 0) binds at 1 and
		// sensorName (ordinal 13) at 14. Without an id, _id stays NULL and SQLite assigns one.
		if (entity.hasId()) {
			stmt.bindLong(1, entity.getId());
		}
		// A missing uniqueId leaves NULL at index 2, which the NOT NULL constraint rejects on
		// insert.
		if (entity.hasUniqueId()) {
			stmt.bindString(2, entity.getUniqueId());
		}

		if (entity.hasUid()) {
			stmt.bindString(3, entity.getUid());
		}
		if (entity.hasDeviceId()) {
			stmt.bindString(4, entity.getDeviceId());
		}
		if (entity.hasAlarmType()) {
			stmt.bindLong(5, entity.getAlarmType());
		}
		if (entity.hasUrl()) {
			stmt.bindString(6, entity.getUrl());
		}
		if (entity.hasExpiretime()) {
			stmt.bindLong(7, entity.getExpiretime());
		}
		if (entity.hasSize()) {
			stmt.bindLong(8, entity.getSize());
		}
		if (entity.hasAlarmTime()) {
			stmt.bindLong(9, entity.getAlarmTime());
		}
		if(entity.hasSensorId()) {
			stmt.bindString(10, entity.getSensorId());
		}
		if(entity.hasSensorType()) {
			stmt.bindLong(11, entity.getSensorType());
		}
		if(entity.hasActionId()) {
			stmt.bindString(12, entity.getActionId());
		}
		if(entity.hasActionType()) {
			stmt.bindLong(13, entity.getActionType());
		}
		if(entity.hasSensorName()) {
			stmt.bindString(14, entity.getSensorName());
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Column offset+0 is _id; a NULL there yields a null key rather than 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public AlarmData readEntity(Cursor cursor, int offset) {
		// Each non-NULL column is copied onto a builder, and NULL columns are skipped so that
		// field stays unset on the built entity.
		AlarmData.Builder builder = AlarmData.newBuilder();
		if (!cursor.isNull(offset + 0)) {
			builder.setId(cursor.getLong(offset + 0));
		}
		// No NULL check is needed here, because the schema makes UNIQUE_ID NOT NULL.
		builder.setUniqueId(cursor.getString(offset + 1));
		if (!cursor.isNull(offset + 2)) {
			builder.setUid(cursor.getString(offset + 2));
		}
		if (!cursor.isNull(offset + 3)) {
			builder.setDeviceId(cursor.getString(offset + 3));
		}
		if (!cursor.isNull(offset + 4)) {
			// Type and enum-like columns are read with getInt to match their Integer properties,
			// while the time and size columns use getLong.
			builder.setAlarmType(cursor.getInt(offset + 4));
		}
		if (!cursor.isNull(offset + 5)) {
			builder.setUrl(cursor.getString(offset + 5));
		}
		if (!cursor.isNull(offset + 6)) {
			builder.setExpiretime(cursor.getLong(offset + 6));
		}
		if (!cursor.isNull(offset + 7)) {
			builder.setSize(cursor.getLong(offset + 7));
		}
		if (!cursor.isNull(offset + 8)) {
			builder.setAlarmTime(cursor.getLong(offset + 8));
		}
		if (!cursor.isNull(offset + 9)) {
			builder.setSensorId(cursor.getString(offset + 9));
		}
		if (!cursor.isNull(offset + 10)) {
			builder.setSensorType(cursor.getInt(offset + 10));
		}
		if (!cursor.isNull(offset + 11)) {
			builder.setActionId(cursor.getString(offset + 11));
		}
		if (!cursor.isNull(offset + 12)) {
			builder.setActionType(cursor.getInt(offset + 12));
		}
		if (!cursor.isNull(offset + 13)) {
			builder.setSensorName(cursor.getString(offset + 13));
		}
		return builder.build();
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, AlarmData entity, int offset) {
		// Builder-made entities cannot be filled in place, so this overload always throws.
		throw new UnsupportedOperationException("Protobuf objects cannot be modified");
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(AlarmData entity, long rowId) {
		// For an INTEGER PRIMARY KEY the row id is the _id value itself. For example, the first
		// insert into a new empty table returns key 1.
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(AlarmData entity) {
		// A null entity gives a null key instead of throwing.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected boolean isEntityUpdateable() {
		// This reports to the base class that entities cannot be modified in place, which matches
		// their builder-only construction.
		return false;
	}
}

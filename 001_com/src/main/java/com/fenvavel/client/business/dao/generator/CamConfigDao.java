/*
 * Maps CamConfig values to rows of the CAM_CONFIG SQLite table for the greenDAO base class. The
 * base class calls createTable and dropTable to set up the schema, then the bind, read and key
 * callbacks on each insert and query. Entities are only ever built fresh through
 * CamConfig.Builder, and the overload of readEntity that would fill an existing object throws.
 * Column positions are shared by four things: the Properties ordinals, the CREATE TABLE order, the
 * 1-based bind indices and the cursor offsets. Changing one column means changing all four
 * together.
 */
package com.fenvavel.client.business.dao.generator;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenvavel.client.model.CamConfig;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

public class CamConfigDao extends AbstractDao<CamConfig, Long> {

	public static final String TABLENAME = "CAM_CONFIG";

	public CamConfigDao(de.greenrobot.dao.internal.DaoConfig config) {
		super(config);
	}

	public CamConfigDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the SQL reads "CREATE TABLE IF NOT EXISTS", so running it against
		// an existing schema does nothing instead of raising an SQL error.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"CAM_CONFIG\" ("
				+ "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," // 0: id
				+ "\"UNIQUE_ID\" TEXT NOT NULL UNIQUE ," + // 1: uniqueId
				"\"UID\" TEXT NOT NULL ," + // 2: uid
				"\"DEVICE_ID\" TEXT NOT NULL ," + // 3: deviceId
				"\"INFO_JSON\" TEXT," + // 4: infoJson
				"\"ALARM_JSON\" TEXT);"); // 5: alarmJson
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "\"CAM_CONFIG\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, CamConfig entity) {
		// Clearing first makes each field the entity lacks bind as NULL instead of keeping a value
		// from the previous entity on a reused statement. A missing id then lets AUTOINCREMENT
		// assign one, while a missing uniqueId, uid or deviceId fails the NOT NULL constraints.
		stmt.clearBindings();

		// Each bind index is the Properties ordinal plus one; for example InfoJson, ordinal 4,
		// binds at 5.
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

		if (entity.hasInfoJson()) {
			stmt.bindString(5, entity.getInfoJson());
		}

		if (entity.hasAlarmJson()) {
			stmt.bindString(6, entity.getAlarmJson());
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Column offset+0 holds _id, and a NULL there comes back as a null key rather than a
		// number.
		return cursor.isNull(0 + offset) ? null : cursor.getLong(0 + offset);
	}

	/** @inheritdoc */
	@Override
	public CamConfig readEntity(Cursor cursor, int offset) {
		CamConfig.Builder builder = CamConfig.newBuilder();
		// Only the nullable columns are tested for NULL, so an absent value leaves the builder
		// field untouched; the three NOT NULL text columns are read directly.
		if (!cursor.isNull(offset + 0)) {
			builder.setId(cursor.getLong(offset + 0));
		}
		builder.setUniqueId(cursor.getString(offset + 1));
		builder.setUid(cursor.getString(offset + 2));
		builder.setDeviceId(cursor.getString(offset + 3));
		if (!cursor.isNull(offset + 4)) {
			builder.setInfoJson(cursor.getString(offset + 4));
		}
		if (!cursor.isNull(offset + 5)) {
			builder.setAlarmJson(cursor.getString(offset + 5));
		}
		return builder.build();
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, CamConfig entity, int offset) {
		// Always throws, so loading must go through the overload that returns a new entity.
		throw new UnsupportedOperationException(
				"Protobuf objects cannot be modified");
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(CamConfig entity, long rowId) {
		// Because _id is an INTEGER PRIMARY KEY, SQLite's row id equals it, so the returned key is
		// the new _id; the entity object itself is not changed.
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(CamConfig entity) {
		if (entity != null) {
			return entity.getId();
		}

		return null;
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// Tells the base class these entities are not updated in place, in line with the throwing
		// readEntity overload.
		return false;
	}

	/**
	 * Properties of entity CamConfig.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Each ordinal equals the column's position in createTable, and the true flag marks _id as
		 * the primary key.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true,
				"_id");
		public final static Property UniqueId = new Property(1, String.class,
				"uniqueId", false, "UNIQUE_ID");
		public final static Property Uid = new Property(2, String.class, "uid",
				false, "UID");
		public final static Property DeviceId = new Property(3, String.class,
				"deviceId", false, "DEVICE_ID");
		public final static Property InfoJson = new Property(4, String.class,
				"infoJson", false, "INFO_JSON");
		public final static Property AlarmJson = new Property(5, String.class,
				"alarmJson", false, "ALARM_JSON");
	};

}

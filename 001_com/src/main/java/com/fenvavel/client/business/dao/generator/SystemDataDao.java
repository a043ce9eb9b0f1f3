/*
 * Maps SystemData records to and from the SYSTEM_DATA table, keyed by the text column UNIQUE_ID.
 * Properties fixes each field's ordinal, which is also its column position. bindValues writes a
 * record at ordinal plus one, and readEntity reads it back at offset plus ordinal. Records are
 * built through SystemData.Builder and are only ever read into new objects, never into an existing
 * one.
 */
package com.fenvavel.client.business.dao.generator;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenvavel.client.model.SystemData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "SYSTEM_DATA".
*/
public class SystemDataDao extends AbstractDao<SystemData, String> {

    public static final String TABLENAME = "SYSTEM_DATA";

    /**
     * Properties of entity SystemData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
    	/**
    	 * Ordinals must match the column order in createTable and the indexes used in bindValues
    	 * and readEntity; only UniqueId is flagged as primary key by the true argument.
    	 */
    	public final static Property UniqueId = new Property(0, String.class, "uniqueId", true, "UNIQUE_ID");
    	public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
    	public final static Property MsgId = new Property(2, String.class, "msgId", false, "MSG_ID");
    	public final static Property MsgType = new Property(3, Integer.class, "msgType", false, "MSG_TYPE");
    	public final static Property Time = new Property(4, Long.class, "time", false, "TIME");
    	public final static Property FromId = new Property(5, String.class, "fromId", false, "FROM_ID");
    	public final static Property FromName = new Property(6, String.class, "fromName", false, "FROM_NAME");
    	public final static Property FromType = new Property(7, Integer.class, "fromType", false, "FROM_TYPE");
    	public final static Property ToId = new Property(8, String.class, "toId", false, "TO_ID");
    	public final static Property ToName = new Property(9, String.class, "toName", false, "TO_NAME");
    	public final static Property ToType = new Property(10, Integer.class, "toType", false, "TO_TYPE");
    	public final static Property Title = new Property(11, String.class, "title", false, "TITLE");
    	public final static Property Intro = new Property(12, String.class, "intro", false, "INTRO");
    	public final static Property Image = new Property(13, String.class, "image", false, "IMAGE");
    	public final static Property Url = new Property(14, String.class, "url", false, "URL");
	}

	public SystemDataDao(de.greenrobot.dao.internal.DaoConfig config) {
		super(config);
	}

	public SystemDataDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, running this against an existing table does nothing instead of
		// throwing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";    	
		// UNIQUE_ID is TEXT and NOT NULL, so the key is a caller-supplied string rather than
		// SQLite's rowid, and a row without it is rejected.
		db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_DATA\" (" +
				"\"UNIQUE_ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: uniqueId
				"\"UID\" TEXT," + // 1: uid
				"\"MSG_ID\" TEXT," + // 2: msgId
				"\"MSG_TYPE\" INTEGER," + // 3: msgType
				"\"TIME\" INTEGER," + // 4: time
				"\"FROM_ID\" TEXT," + // 5: fromId
				"\"FROM_NAME\" TEXT," + // 6: fromName
				"\"FROM_TYPE\" INTEGER," + // 7: fromType
				"\"TO_ID\" TEXT," + // 8: toId
				"\"TO_NAME\" TEXT," + // 9: toName
				"\"TO_TYPE\" INTEGER," + // 10: toType
                "\"TITLE\" TEXT," + // 11: title
				"\"INTRO\" TEXT," + // 12: intro
				"\"IMAGE\" TEXT," + // 13: image
				"\"URL\" TEXT);"); // 14: url
    }

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_DATA\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, SystemData entity) {
		// The statement is reused across inserts; clearing first makes every field the entity
		// lacks bind as NULL instead of keeping the previous entity's value.
		stmt.clearBindings();

		// SQLite parameters count from 1, so ordinal 0 binds at 1, and Url, ordinal 14, binds at
		// 15. If hasUniqueId is false, position 1 stays NULL and the NOT NULL key column makes the
		// insert fail.
		if (entity.hasUniqueId()) {
			stmt.bindString(1, entity.getUniqueId());
		}     	

		if (entity.hasUid()) {
			stmt.bindString(2, entity.getUid());
		}     	

		if (entity.hasMsgId()) {
			stmt.bindString(3, entity.getMsgId());
		}     	

		if (entity.hasMsgType()) {
			// Integer fields go through bindLong, which widens the int, and readEntity reads them
			// back with getInt.
			stmt.bindLong(4, entity.getMsgType());
		}     	

		if (entity.hasTime()) {
			stmt.bindLong(5, entity.getTime());
		}     	

		if (entity.hasFromId()) {
			stmt.bindString(6, entity.getFromId());
		}     	

		if (entity.hasFromName()) {
			stmt.bindString(7, entity.getFromName());
		}     	

		if (entity.hasFromType()) {
			stmt.bindLong(8, entity.getFromType());
		}     	

		if (entity.hasToId()) {
			stmt.bindString(9, entity.getToId());
		}     	

		if (entity.hasToName()) {
			stmt.bindString(10, entity.getToName());
		}     	

		if (entity.hasToType()) {
			stmt.bindLong(11, entity.getToType());
		}     	

		if (entity.hasTitle()) {
			stmt.bindString(12, entity.getTitle());
		}     	

		if (entity.hasIntro()) {
			stmt.bindString(13, entity.getIntro());
		}     	

		if (entity.hasImage()) {
			stmt.bindString(14, entity.getImage());
		}     	

		if (entity.hasUrl()) {
			stmt.bindString(15, entity.getUrl());
		}
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		// offset is the index of this entity's first column in the cursor row, which is 0 for a
		// plain select.
		return cursor.getString(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public SystemData readEntity(Cursor cursor, int offset) {
		SystemData.Builder builder = SystemData.newBuilder();
		// No null check here because UNIQUE_ID is NOT NULL in the table.
		builder.setUniqueId(cursor.getString(offset + 0));
		// A NULL column leaves the builder field unset, mirroring bindValues, which writes NULL
		// for fields the entity lacks.
		if (!cursor.isNull(offset + 1)) {
			builder.setUid(cursor.getString(offset + 1));
		}
		if (!cursor.isNull(offset + 2)) {
			builder.setMsgId(cursor.getString(offset + 2));
		}
		if (!cursor.isNull(offset + 3)) {
			builder.setMsgType(cursor.getInt(offset + 3));
		}
		if (!cursor.isNull(offset + 4)) {
			builder.setTime(cursor.getLong(offset + 4));
		}
		if (!cursor.isNull(offset + 5)) {
			builder.setFromId(cursor.getString(offset + 5));
		}
		if (!cursor.isNull(offset + 6)) {
			builder.setFromName(cursor.getString(offset + 6));
		}
		if (!cursor.isNull(offset + 7)) {
			builder.setFromType(cursor.getInt(offset + 7));
		}
		if (!cursor.isNull(offset + 8)) {
			builder.setToId(cursor.getString(offset + 8));
		}
		if (!cursor.isNull(offset + 9)) {
			builder.setToName(cursor.getString(offset + 9));
		}
		if (!cursor.isNull(offset + 10)) {
			builder.setToType(cursor.getInt(offset + 10));
		}
		if (!cursor.isNull(offset + 11)) {
			builder.setTitle(cursor.getString(offset + 11));
		}
		if (!cursor.isNull(offset + 12)) {
			builder.setIntro(cursor.getString(offset + 12));
		}
		if (!cursor.isNull(offset + 13)) {
			builder.setImage(cursor.getString(offset + 13));
		}
		if (!cursor.isNull(offset + 14)) {
			builder.setUrl(cursor.getString(offset + 14));
		}
		
		return builder.build();
	}

	 /** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, SystemData entity, int offset) {
		// Always throws, so no path can reload a row into an existing SystemData; callers get a
		// fresh object from readEntity(cursor, offset) instead.
		throw new UnsupportedOperationException("Protobuf objects cannot be modified");
	}

	/** @inheritdoc */
	@Override
	protected String updateKeyAfterInsert(SystemData entity, long rowId) {
		// The rowId SQLite returns is ignored because the key is the caller-supplied text in
		// UNIQUE_ID, not the rowid.
		return entity.getUniqueId();
	}

    /** @inheritdoc */
	@Override
    public String getKey(SystemData entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getUniqueId() : null;
    }

	/** @inheritdoc */
	@Override
    protected boolean isEntityUpdateable() {
        // Returning false tells the base class that entities of this type cannot be updated in
        // place, which matches the throwing readEntity above.
        return false;
    }
}

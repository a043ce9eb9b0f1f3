/*
 * Maps SystemNotice records to the SYSTEM_NOTICE table and back, keyed by the text column
 * UNIQUE_ID. Each Properties ordinal is the column position, so bindValues binds at ordinal plus
 * one and readEntity reads at offset plus ordinal. Objects are created through
 * SystemNotice.Builder and are read only into new instances.
 */
package com.fenvavel.client.business.dao.generator;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenvavel.client.model.SystemNotice;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "SYSTEM_NOTICE".
*/
public class SystemNoticeDao extends AbstractDao<SystemNotice, String> {

    public static final String TABLENAME = "SYSTEM_NOTICE";

    /**
     * Properties of entity SystemNotice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
    	/**
    	 * Id, ordinal 2, is a plain text column and not the key; UniqueId is the only property
    	 * flagged as primary key.
    	 */
    	public final static Property UniqueId = new Property(0, String.class, "uniqueId", true, "UNIQUE_ID");
    	public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
    	public final static Property Id = new Property(2, String.class, "id", false, "ID");
    	public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
    	public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
    	public final static Property Name = new Property(5, String.class, "name", false, "NAME");
    	public final static Property Unread = new Property(6, Integer.class, "unread", false, "UNREAD");
    	public final static Property Avatar = new Property(7, String.class, "avatar", false, "AVATAR");
    	public final static Property Type = new Property(8, Integer.class, "type", false, "TYPE");
	}

	public SystemNoticeDao(de.greenrobot.dao.internal.DaoConfig config) {
		super(config);
	}

	public SystemNoticeDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, the statement does nothing when SYSTEM_NOTICE already exists.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";    	
		db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_NOTICE\" (" +
				"\"UNIQUE_ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: uniqueId
				"\"UID\" TEXT," + // 1: uid
				"\"ID\" TEXT," + // 2: id
				"\"TITLE\" TEXT," + // 3: title
				"\"DESCRIPTION\" TEXT," + // 4: description
				"\"NAME\" TEXT," + // 5: name
				"\"UNREAD\" INTEGER," + // 6: unread
				"\"AVATAR\" TEXT," + // 7: avatar
				"\"TYPE\" INTEGER);"); // 8: type
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_NOTICE\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, SystemNotice entity) {
		// Clearing the reused statement first means any field the entity lacks is written as NULL
		// rather than carried over from the previous entity.
		stmt.clearBindings();

		if (entity.hasUniqueId()) {
			// Parameter indexes start at 1, so Type, ordinal 8, binds at 9. Without a uniqueId,
			// the NOT NULL key column rejects the row.
			stmt.bindString(1, entity.getUniqueId());
		}     	

		if (entity.hasUid()) {
			stmt.bindString(2, entity.getUid());
		}     	

		if (entity.hasId()) {
			stmt.bindString(3, entity.getId());
		}     	

		if (entity.hasTitle()) {
			stmt.bindString(4, entity.getTitle());
		}     	

		if (entity.hasDescription()) {
			stmt.bindString(5, entity.getDescription());
		}     	

		if (entity.hasName()) {
			stmt.bindString(6, entity.getName());
		}     	

		if (entity.hasUnread()) {
			// Unread and Type are ints stored through bindLong and read back with getInt.
			stmt.bindLong(7, entity.getUnread());
		}     	

		if (entity.hasAvatar()) {
			stmt.bindString(8, entity.getAvatar());
		}     	

		if (entity.hasType()) {
			stmt.bindLong(9, entity.getType());
		}
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		// offset is the index of this entity's first column in the cursor row, and the key sits in
		// that first column.
		return cursor.getString(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public SystemNotice readEntity(Cursor cursor, int offset) {
		SystemNotice.Builder builder = SystemNotice.newBuilder();
		// Read without a null check since the column is NOT NULL.
		builder.setUniqueId(cursor.getString(offset + 0));
		// A NULL column leaves the builder field unset, mirroring bindValues, which writes NULL
		// for unset fields.
		if (!cursor.isNull(offset + 1)) {
			builder.setUid(cursor.getString(offset + 1));
		}
		if (!cursor.isNull(offset + 2)) {
			builder.setId(cursor.getString(offset + 2));
		}
		if (!cursor.isNull(offset + 3)) {
			builder.setTitle(cursor.getString(offset + 3));
		}
		if (!cursor.isNull(offset + 4)) {
			builder.setDescription(cursor.getString(offset + 4));
		}
		if (!cursor.isNull(offset + 5)) {
			builder.setName(cursor.getString(offset + 5));
		}
		if (!cursor.isNull(offset + 6)) {
			builder.setUnread(cursor.getInt(offset + 6));
		}
		if (!cursor.isNull(offset + 7)) {
			builder.setAvatar(cursor.getString(offset + 7));
		}
		if (!cursor.isNull(offset + 8)) {
			builder.setType(cursor.getInt(offset + 8));
		}
		
		return builder.build();
	}

	 /** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, SystemNotice entity, int offset) {
		// Always throws, so an existing SystemNotice is never refilled from a row;
		// readEntity(cursor, offset) gives a new object.
		throw new UnsupportedOperationException("Protobuf objects cannot be modified");
	}

	/** @inheritdoc */
	@Override
	protected String updateKeyAfterInsert(SystemNotice entity, long rowId) {
		// rowId is ignored since the key is the text in UNIQUE_ID.
		return entity.getUniqueId();
	}

    /** @inheritdoc */
	@Override
    public String getKey(SystemNotice entity) {
        // A null entity yields a null key.
        return entity != null ? entity.getUniqueId() : null;
    }

	/** @inheritdoc */
	@Override
    protected boolean isEntityUpdateable() {
        // Declares the entity not updateable in place, consistent with the throwing readEntity
        // above.
        return false;
    }
}

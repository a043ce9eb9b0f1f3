/*
 * Maps WifiInfo records to the WIFI_INFO table, keyed by a Long row id that SQLite assigns on
 * insert. bindValues and readEntity share the Properties ordinals as column positions, binding at
 * ordinal plus one and reading at offset plus ordinal. Records are built through WifiInfo.Builder.
 */
package com.fenvavel.client.business.dao.generator;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenvavel.client.model.WifiInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "WIFI_INFO".
*/
public class WifiInfoDao extends AbstractDao<WifiInfo, Long> {

    public static final String TABLENAME = "WIFI_INFO";

    /**
     * Properties of entity WifiInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
    	/**
    	 * The Java property is id, but its SQL column is named "_id".
    	 */
    	public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    	public final static Property Ssid = new Property(1, String.class, "ssid", false, "SSID");
    	public final static Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
    	public final static Property Pass = new Property(3, String.class, "pass", false, "PASS");
    	public final static Property HostIpPort = new Property(4, String.class, "hostIpPort", false, "HOST_IP_PORT");
	}

	public WifiInfoDao(de.greenrobot.dao.internal.DaoConfig config) {
		super(config);
	}

	public WifiInfoDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";    	
		// AUTOINCREMENT keeps ids from being reused, even after rows are deleted. SSID is UNIQUE,
		// so a plain insert of a second row with an SSID already stored fails with a constraint
		// error.
		db.execSQL("CREATE TABLE " + constraint + "\"WIFI_INFO\" (" +
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"SSID\" TEXT UNIQUE ," + // 1: ssid
				"\"ACCOUNT\" TEXT," + // 2: account
				"\"PASS\" TEXT," + // 3: pass
				"\"HOST_IP_PORT\" TEXT);"); // 4: hostIpPort
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIFI_INFO\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, WifiInfo entity) {
		// Clearing first makes fields the entity lacks bind as NULL rather than reusing the prior
		// entity's values.
		stmt.clearBindings();

		// When the entity has no id, position 1 stays NULL and SQLite picks the next id, which
		// updateKeyAfterInsert then returns.
		if (entity.hasId()) {
			stmt.bindLong(1, entity.getId());
		}     	

		if (entity.hasSsid()) {
			stmt.bindString(2, entity.getSsid());
		}     	

		if (entity.hasAccount()) {
			stmt.bindString(3, entity.getAccount());
		}     	

		if (entity.hasPass()) {
			stmt.bindString(4, entity.getPass());
		}     	

		if (entity.hasHostIpPort()) {
			stmt.bindString(5, entity.getHostIpPort());
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// getLong would give 0 for NULL, so this check keeps a missing id distinct from id 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public WifiInfo readEntity(Cursor cursor, int offset) {
		WifiInfo.Builder builder = WifiInfo.newBuilder();
		if (!cursor.isNull(offset + 0)) {
			builder.setId(cursor.getLong(offset + 0));
		}
		if (!cursor.isNull(offset + 1)) {
			builder.setSsid(cursor.getString(offset + 1));
		}
		if (!cursor.isNull(offset + 2)) {
			builder.setAccount(cursor.getString(offset + 2));
		}
		if (!cursor.isNull(offset + 3)) {
			builder.setPass(cursor.getString(offset + 3));
		}
		if (!cursor.isNull(offset + 4)) {
			builder.setHostIpPort(cursor.getString(offset + 4));
		}
		
		return builder.build();
	}

	 /** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, WifiInfo entity, int offset) {
		// Always throws, so an existing WifiInfo cannot be refreshed from a row;
		// readEntity(cursor, offset) builds a new one instead.
		throw new UnsupportedOperationException("Protobuf objects cannot be modified");
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(WifiInfo entity, long rowId) {
		// Unlike the text-keyed DAOs, the key here is the rowId SQLite returned; for the first row
		// of a newly created table this is 1.
		return rowId;
	}

    /** @inheritdoc */
	@Override
    public Long getKey(WifiInfo entity) {
        // A null entity yields a null key.
        return entity != null ? entity.getId() : null;
    }

	/** @inheritdoc */
	@Override
    protected boolean isEntityUpdateable() {
        return false;
    }
}

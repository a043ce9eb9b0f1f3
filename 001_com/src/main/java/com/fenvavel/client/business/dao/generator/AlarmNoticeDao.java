/*
 * Maps AlarmNotice entities to rows of the ALARM_NOTICE SQLite table for greenDAO's AbstractDao.
 * The key is the entity's own uniqueId text rather than a generated id. createTable and dropTable
 * manage the schema. bindValues fills insert statements, and readKey or readEntity rebuild
 * entities from cursor rows, all addressing the six columns by the same positions as the
 * Properties ordinals. Entities are built through a builder and not modified in place.
 */
package com.fenvavel.client.business.dao.generator;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenvavel.client.model.AlarmNotice;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * 告警的DAO
 */
public class AlarmNoticeDao extends AbstractDao<AlarmNotice, String> {

    public static final String TABLENAME = "ALARM_NOTICE";

    /**
     * Properties of entity AlarmNotice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * UniqueId is the primary key at ordinal 0, so cursor offset+0 and bind index 1 both refer
         * to it.
         */
        public final static Property UniqueId = new Property(0, String.class, "uniqueId", true, "UNIQUE_ID");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property DeviceName = new Property(3, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property DataCount = new Property(4, Long.class, "dataCount", false, "DATA_COUNT");
        public final static Property Unread = new Property(5, Integer.class, "unread", false, "UNREAD");

    }

    public AlarmNoticeDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }

    public AlarmNoticeDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UNIQUE_ID is a NOT NULL TEXT primary key. A notice without a uniqueId is rejected, and a
        // plain insert repeating an existing uniqueId violates the key.
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM_NOTICE\" (" +
                "\"UNIQUE_ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: uniqueId
                "\"UID\" TEXT," + // 1: uid
                "\"DEVICE_ID\" TEXT," + // 2: deviceId
                "\"DEVICE_NAME\" TEXT," + // 3: deviceName
                "\"DATA_COUNT\" INTEGER," + // 4: dataCount
                "\"UNREAD\" INTEGER);"); // 5: unread
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM_NOTICE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, AlarmNotice entity) {
        // Clearing first makes absent fields bind as NULL on this reused statement, rather than
        // keeping values from the previous entity.
        stmt.clearBindings();

        // Bind indices are the ordinal plus one: uniqueId binds at 1 and unread at 6.
        if (entity.hasUniqueId()) {
            stmt.bindString(1, entity.getUniqueId());
        }
        if (entity.hasUid()) {
            stmt.bindString(2, entity.getUid());
        }
        if (entity.hasDeviceId()) {
            stmt.bindString(3, entity.getDeviceId());
        }
        if (entity.hasDeviceName()) {
            stmt.bindString(4, entity.getDeviceName());
        }
        if (entity.hasDataCount()) {
            stmt.bindLong(5, entity.getDataCount());
        }
        if (entity.hasUnread()) {
            stmt.bindLong(6, entity.getUnread());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // No NULL check is made, because the key column is NOT NULL.
        return cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public AlarmNotice readEntity(Cursor cursor, int offset) {
        AlarmNotice.Builder builder = AlarmNotice.newBuilder();
        // uniqueId is copied without a NULL check for the same NOT NULL reason. Every other column
        // is set only when present, so a NULL leaves that field unset.
        builder.setUniqueId(cursor.getString(offset + 0));
        if (!cursor.isNull(offset + 1)) {
            builder.setUid(cursor.getString(offset + 1));
        }
        if (!cursor.isNull(offset + 2)) {
            builder.setDeviceId(cursor.getString(offset + 2));
        }
        if (!cursor.isNull(offset + 3)) {
            builder.setDeviceName(cursor.getString(offset + 3));
        }
        if (!cursor.isNull(offset + 4)) {
            builder.setDataCount(cursor.getLong(offset + 4));
        }
        if (!cursor.isNull(offset + 5)) {
            // unread is read with getInt to match its Integer property, while dataCount uses
            // getLong.
            builder.setUnread(cursor.getInt(offset + 5));
        }
        return builder.build();
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, AlarmNotice entity, int offset) {
        // Builder-made entities cannot be refreshed in place, so this overload always throws.
        throw new UnsupportedOperationException("Protobuf objects cannot be modified");
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(AlarmNotice entity, long rowId) {
        // The key is the entity's text uniqueId, so the SQLite rowId of the insert is ignored. For
        // example, a notice with uniqueId "a1" stays keyed "a1" whatever row id SQLite assigns.
        return entity.getUniqueId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(AlarmNotice entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getUniqueId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // This tells the base class that entities cannot be modified in place, as with
        // AlarmDataDao.
        return false;
    }
}

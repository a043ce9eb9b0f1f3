/*
 * Maps CloudPosition values to rows of the CLOUD_POSITION table for greenDAO, keyed by the text
 * UNIQUE_ID. createTable and dropTable manage the schema, while bindValues, readKey and readEntity
 * convert entities at seven shared column positions. PRESET and ADD_DATE are NOT NULL integers,
 * unlike the nullable columns, so their properties use primitive int and long and readEntity
 * copies them without a NULL check. Entities are created only through CloudPosition.Builder, and
 * the in-place readEntity overload throws.
 */
package com.fenvavel.client.business.dao.generator;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenvavel.client.model.CloudPosition;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

public class CloudPositionDao extends AbstractDao<CloudPosition, String> {

    public static final String TABLENAME = "CLOUD_POSITION";

    /**
     * Properties of entity CloudPosition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 follow the createTable column order and the cursor offsets in
         * readEntity; UniqueId alone is flagged as primary key.
         */
        public final static Property UniqueId = new Property(0,
                String.class, "uniqueId", true, "UNIQUE_ID");
        public final static Property Uid = new Property(1, String.class,
                "uid", false, "UID");
        public final static Property DeviceId = new Property(2, String.class,
                "deviceId", false, "DEVICE_ID");
        /**
         * The primitive int.class here, and long.class for AddDate, match columns declared NOT
         * NULL that always hold a value.
         */
        public final static Property Preset = new Property(3, int.class,
                "preset", false, "PRESET");
        public final static Property Title = new Property(4, String.class,
                "title", false, "TITLE");
        public final static Property ImagePath = new Property(5,
                String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property AddDate = new Property(6, long.class,
                "addDate", false, "ADD_DATE");
    }

    ;

    public CloudPositionDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }

    public CloudPositionDao(de.greenrobot.dao.internal.DaoConfig config,
                            DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Five of the seven columns are NOT NULL: UNIQUE_ID, UID, DEVICE_ID, PRESET and ADD_DATE.
        // Only TITLE and IMAGE_PATH may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CLOUD_POSITION\" ("
                + "\"UNIQUE_ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ,"
                + // 0: uniqueId
                "\"UID\" TEXT NOT NULL ," + // 1: uid
                "\"DEVICE_ID\" TEXT NOT NULL ," + // 2: deviceId
                "\"PRESET\" INTEGER NOT NULL ," + // 3: preset
                "\"TITLE\" TEXT," + // 4: title
                "\"IMAGE_PATH\" TEXT," + // 5: imagePath
                "\"ADD_DATE\" INTEGER NOT NULL );"); // 6: addDate
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
                + "\"CLOUD_POSITION\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, CloudPosition entity) {
        // Clearing first binds every absent field as NULL, so an entity without preset or addDate
        // fails the NOT NULL constraint instead of reusing the previous entity's values.
        stmt.clearBindings();

        if (entity.hasUniqueId()) {
            stmt.bindString(1, entity.getUniqueId());
        }

        if (entity.hasUid()) {
            stmt.bindString(2, entity.getUid());
        }

        if (entity.hasDeviceId()) {
            stmt.bindString(3, entity.getDeviceId());
        }

        // Preset, ordinal 3, binds at index 4 through bindLong; the 1-based index is always the
        // ordinal plus one.
        if (entity.hasPreset()) {
            stmt.bindLong(4, entity.getPreset());
        }

        if (entity.hasTitle()) {
            stmt.bindString(5, entity.getTitle());
        }

        if (entity.hasImagePath()) {
            stmt.bindString(6, entity.getImagePath());
        }

        if (entity.hasAddDate()) {
            stmt.bindLong(7, entity.getAddDate());
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // No NULL check is needed, since UNIQUE_ID is NOT NULL and is the primary key.
        return cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public CloudPosition readEntity(Cursor cursor, int offset) {
        CloudPosition.Builder builder = CloudPosition.newBuilder();

        builder.setUniqueId(cursor.getString(offset + 0));
        builder.setUid(cursor.getString(offset + 1));
        builder.setDeviceId(cursor.getString(offset + 2));
        // PRESET is read with getInt and no NULL test, relying on its NOT NULL declaration.
        builder.setPreset(cursor.getInt(offset + 3));

        // Only TITLE and IMAGE_PATH are nullable, so only they are set when present, leaving the
        // builder field untouched for a NULL.
        if (!cursor.isNull(offset + 4)) {
            builder.setTitle(cursor.getString(offset + 4));
        }
        if (!cursor.isNull(offset + 5)) {
            builder.setImagePath(cursor.getString(offset + 5));
        }
        // ADD_DATE is read with getLong to match its long.class property, again without a NULL
        // test.
        builder.setAddDate(cursor.getLong(offset + 6));

        return builder.build();
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, CloudPosition entity, int offset) {
        // Always throws, so rows are only turned into entities by the overload that builds a new
        // one.
        throw new UnsupportedOperationException(
                "Protobuf objects cannot be modified");
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(CloudPosition entity, long rowId) {
        // The insert's rowId is ignored, because the key is the UNIQUE_ID text already held by the
        // entity.
        return entity.getUniqueId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(CloudPosition entity) {
        // A null entity gives a null key rather than a NullPointerException.
        if (entity != null) {
            return entity.getUniqueId();
        }

        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning false marks CloudPosition values as not updated in place, matching the
        // throwing readEntity overload.
        return false;
    }

}

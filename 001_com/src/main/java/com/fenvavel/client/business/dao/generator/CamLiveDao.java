/*
 * Maps CamLive values to rows of the CAM_LIVE table for the greenDAO base class, keyed by the text
 * UNIQUE_ID instead of a numeric id. The base class calls createTable and dropTable for schema
 * setup, bindValues on insert, and readKey or readEntity on query. All four walk the same 29
 * columns in the same order. Entities are only built fresh through CamLive.Builder, because the
 * in-place readEntity overload throws. A new field needs a Properties entry, a column in
 * createTable, a bind step and a read step, each at the same position.
 */
package com.fenvavel.client.business.dao.generator;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenvavel.client.model.CamLive;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

public class CamLiveDao extends AbstractDao<CamLive, String> {

    /**
     * Matches the table name that createTable and dropTable spell out in their SQL.
     */
    public static final String TABLENAME = "CAM_LIVE";

    /**
     * Properties of entity CamLive.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 28 match the column order in createTable and the cursor offsets used in
         * readEntity. UniqueId alone carries true, which marks it as the primary key.
         */
        public final static Property UniqueId = new Property(0,
                String.class, "uniqueId", true, "UNIQUE_ID");
        public final static Property Uid = new Property(1, String.class,
                "uid", false, "UID");
        public final static Property DeviceId = new Property(2, String.class,
                "deviceId", false, "DEVICE_ID");
        public final static Property ShareId = new Property(3, String.class,
                "shareId", false, "SHARE_ID");
        public final static Property Uk = new Property(4, String.class, "uk",
                false, "UK");
        public final static Property Description = new Property(5,
                String.class, "description", false, "DESCRIPTION");
        /**
         * Integer-typed properties back INTEGER columns that bindValues writes with bindLong and
         * readEntity reads back with getInt.
         */
        public final static Property ShareType = new Property(6,
                Integer.class, "shareType", false, "SHARE_TYPE");
        public final static Property Status = new Property(7, Integer.class,
                "status", false, "STATUS");
        public final static Property Thumbnail = new Property(8,
                String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property DataType = new Property(9,
                Integer.class, "dataType", false, "DATA_TYPE");
        public final static Property ConnectType = new Property(10,
                Integer.class, "connectType", false, "CONNECT_TYPE");
        public final static Property ConnectCid = new Property(11,
                String.class, "connectCid", false, "CONNECT_CID");
        public final static Property StreamId = new Property(12,
                String.class, "streamId", false, "STREAM_ID");
        public final static Property CvrDay = new Property(13, Integer.class,
                "cvrDay", false, "CVR_DAY");
        /**
         * CvrEndTime and ShareEndTime, at ordinals 14 and 24, are the only Long properties here,
         * and they are the only columns read back with getLong.
         */
        public final static Property CvrEndTime = new Property(14,
                Long.class, "cvrEndTime", false, "CVR_END_TIME");
        public final static Property Avator = new Property(15, String.class,
                "avator", false, "AVATOR");
        public final static Property OwnerName = new Property(16,
                String.class, "ownerName", false, "OWNER_NAME");
        public final static Property PersonNum = new Property(17,
                Integer.class, "personNum", false, "PERSON_NUM");
        public final static Property GoodNum = new Property(18,
                String.class, "goodNum", false, "GOOD_NUM");
        public final static Property StoreStatus = new Property(19,
                Integer.class, "storeStatus", false, "STORE_STATUS");
        public final static Property GrantNum = new Property(20,
                Integer.class, "grantNum", false, "GRANT_NUM");
        public final static Property DeviceType = new Property(21,
                Integer.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property CategoryId = new Property(22,
                String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property ShowLocation = new Property(23,
                Integer.class, "showLocation", false, "SHOW_LOCATION");
        public final static Property ShareEndTime = new Property(24,
                Long.class, "shareEndTime", false, "SHARE_END_TIME");
        public final static Property ShareExpiresIn = new Property(25,
                Integer.class, "shareExpiresIn", false, "SHARE_EXPIRES_IN");
        public final static Property ShareNeedPassword = new Property(26,
                Integer.class, "shareNeedPassword", false, "SHARE_NEED_PASSWORD");
        public final static Property Timezone = new Property(27,
                String.class, "timezone", false, "TIMEZONE");
        public final static Property LocationJson = new Property(28,
                String.class, "locationJson", false, "LOCATION_JSON");
    }

    ;

    public CamLiveDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }

    public CamLiveDao(de.greenrobot.dao.internal.DaoConfig config,
                      DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS", so a repeated
        // call on an existing database does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only UNIQUE_ID, UID and DEVICE_ID are NOT NULL; the other 26 columns accept NULL, which
        // is how an unset field is stored. A TEXT primary key does not alias SQLite's row id, so
        // the table keeps a separate hidden row id.
        db.execSQL("CREATE TABLE " + constraint + "\"CAM_LIVE\" ("
                + "\"UNIQUE_ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ,"
                + // 0: uniqueId
                "\"UID\" TEXT NOT NULL ," + // 1: uid
                "\"DEVICE_ID\" TEXT NOT NULL ," + // 2: deviceId
                "\"SHARE_ID\" TEXT," + // 3: shareId
                "\"UK\" TEXT," + // 4: uk
                "\"DESCRIPTION\" TEXT," + // 5: description
                "\"SHARE_TYPE\" INTEGER," + // 6: shareType
                "\"STATUS\" INTEGER," + // 7: status
                "\"THUMBNAIL\" TEXT," + // 8: thumbnail
                "\"DATA_TYPE\" INTEGER," + // 9: dataType
                "\"CONNECT_TYPE\" INTEGER," + // 10: connectType
                "\"CONNECT_CID\" TEXT," + // 11: connectCid
                "\"STREAM_ID\" TEXT," + // 12: streamId
                "\"CVR_DAY\" INTEGER," + // 13: cvrDay
                "\"CVR_END_TIME\" INTEGER," + // 14: cvrEndTime
                "\"AVATOR\" TEXT," + // 15: avator
                "\"OWNER_NAME\" TEXT," + // 16: ownerName
                "\"PERSON_NUM\" INTEGER," + // 17: personNum
                "\"GOOD_NUM\" TEXT," + // 18: goodNum
                "\"STORE_STATUS\" INTEGER," + // 19: storeStatus
                "\"GRANT_NUM\" INTEGER," + // 20: grantNum
                "\"DEVICE_TYPE\" INTEGER," + // 21: deviceType
                "\"CATEGORY_ID\" TEXT," + // 22: categoryId
                "\"SHOW_LOCATION\" INTEGER," + // 23: showLocation
                "\"SHARE_END_TIME\" INTEGER," + // 24: shareEndTime
                "\"SHARE_EXPIRES_IN\" INTEGER," + // 25: shareExpiresIn
                "\"SHARE_NEED_PASSWORD\" INTEGER," + // 26: shareNeedPassword
                "\"TIMEZONE\" TEXT," + // 27: timezone
                "\"LOCATION_JSON\" TEXT);"); // 28: locationJson
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
                + "\"CAM_LIVE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, CamLive entity) {
        // Clearing first leaves each field whose has...() check is false bound as NULL, rather
        // than keeping the previous entity's value on the reused statement. As a result, a missing
        // uniqueId, uid or deviceId fails the NOT NULL constraints.
        stmt.clearBindings();

        // Statement parameters are 1-based, so each bind index is the Properties ordinal plus one:
        // UniqueId, ordinal 0, binds at 1, and LocationJson, ordinal 28, binds at 29.
        if (entity.hasUniqueId()) {
            stmt.bindString(1, entity.getUniqueId());
        }

        if (entity.hasUid()) {
            stmt.bindString(2, entity.getUid());
        }

        if (entity.hasDeviceId()) {
            stmt.bindString(3, entity.getDeviceId());
        }

        if (entity.hasShareId()) {
            stmt.bindString(4, entity.getShareId());
        }

        if (entity.hasUk()) {
            stmt.bindString(5, entity.getUk());
        }

        if (entity.hasDescription()) {
            stmt.bindString(6, entity.getDescription());
        }

        // Integer fields go through bindLong, which takes a long, and SQLite stores them in the
        // INTEGER column.
        if (entity.hasShareType()) {
            stmt.bindLong(7, entity.getShareType());
        }

        if (entity.hasStatus()) {
            stmt.bindLong(8, entity.getStatus());
        }

        if (entity.hasThumbnail()) {
            stmt.bindString(9, entity.getThumbnail());
        }

        if (entity.hasDataType()) {
            stmt.bindLong(10, entity.getDataType());
        }

        if (entity.hasConnectType()) {
            stmt.bindLong(11, entity.getConnectType());
        }

        if (entity.hasConnectCid()) {
            stmt.bindString(12, entity.getConnectCid());
        }

        if (entity.hasStreamId()) {
            stmt.bindString(13, entity.getStreamId());
        }

        if (entity.hasCvrDay()) {
            stmt.bindLong(14, entity.getCvrDay());
        }

        // Bound with the same bindLong as the int fields; only the read side treats this column
        // differently, using getLong.
        if (entity.hasCvrEndTime()) {
            stmt.bindLong(15, entity.getCvrEndTime());
        }

        if (entity.hasAvator()) {
            stmt.bindString(16, entity.getAvator());
        }

        if (entity.hasOwnerName()) {
            stmt.bindString(17, entity.getOwnerName());
        }

        if (entity.hasPersonNum()) {
            stmt.bindLong(18, entity.getPersonNum());
        }

        if (entity.hasGoodNum()) {
            stmt.bindString(19, entity.getGoodNum());
        }

        if (entity.hasStoreStatus()) {
            stmt.bindLong(20, entity.getStoreStatus());
        }

        if (entity.hasGrantNum()) {
            stmt.bindLong(21, entity.getGrantNum());
        }

        if (entity.hasDeviceType()) {
            stmt.bindLong(22, entity.getDeviceType());
        }

        if (entity.hasCategoryId()) {
            stmt.bindString(23, entity.getCategoryId());
        }

        if (entity.hasShowLocation()) {
            stmt.bindLong(24, entity.getShowLocation());
        }

        if (entity.hasShareEndTime()) {
            stmt.bindLong(25, entity.getShareEndTime());
        }

        if (entity.hasShareExpiresIn()) {
            stmt.bindLong(26, entity.getShareExpiresIn());
        }

        if (entity.hasShareNeedPassword()) {
            stmt.bindLong(27, entity.getShareNeedPassword());
        }

        if (entity.hasTimezone()) {
            stmt.bindString(28, entity.getTimezone());
        }

        if (entity.hasLocationJson()) {
            stmt.bindString(29, entity.getLocationJson());
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // No NULL check is made because UNIQUE_ID is declared NOT NULL. The offset is the cursor
        // position of this entity's first column, so the key sits at offset plus 0.
        return cursor.getString(0 + offset);
    }

    /**
     * @inheritdoc
     */
    @Override
    public CamLive readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+28 in the same order bindValues wrote them.
        CamLive.Builder builder = CamLive.newBuilder();

        // These three NOT NULL columns are copied without a NULL check.
        builder.setUniqueId(cursor.getString(offset + 0));
        builder.setUid(cursor.getString(offset + 1));
        builder.setDeviceId(cursor.getString(offset + 2));

        // Each nullable column is set only when it is not NULL, so a NULL written for an unset
        // field leaves the builder field untouched on the way back.
        if (!cursor.isNull(offset + 3)) {
            builder.setShareId(cursor.getString(offset + 3));
        }
        if (!cursor.isNull(offset + 4)) {
            builder.setUk(cursor.getString(offset + 4));
        }
        if (!cursor.isNull(offset + 5)) {
            builder.setDescription(cursor.getString(offset + 5));
        }
        if (!cursor.isNull(offset + 6)) {
            // INTEGER columns are read with getInt to match their Integer property types.
            builder.setShareType(cursor.getInt(offset + 6));
        }
        if (!cursor.isNull(offset + 7)) {
            builder.setStatus(cursor.getInt(offset + 7));
        }
        if (!cursor.isNull(offset + 8)) {
            builder.setThumbnail(cursor.getString(offset + 8));
        }
        if (!cursor.isNull(offset + 9)) {
            builder.setDataType(cursor.getInt(offset + 9));
        }
        if (!cursor.isNull(offset + 10)) {
            builder.setConnectType(cursor.getInt(offset + 10));
        }
        if (!cursor.isNull(offset + 11)) {
            builder.setConnectCid(cursor.getString(offset + 11));
        }
        if (!cursor.isNull(offset + 12)) {
            builder.setStreamId(cursor.getString(offset + 12));
        }
        if (!cursor.isNull(offset + 13)) {
            builder.setCvrDay(cursor.getInt(offset + 13));
        }
        if (!cursor.isNull(offset + 14)) {
            // CVR_END_TIME is read with getLong to match its Long property, unlike the getInt
            // reads around it.
            builder.setCvrEndTime(cursor.getLong(offset + 14));
        }
        if (!cursor.isNull(offset + 15)) {
            builder.setAvator(cursor.getString(offset + 15));
        }
        if (!cursor.isNull(offset + 16)) {
            builder.setOwnerName(cursor.getString(offset + 16));
        }
        if (!cursor.isNull(offset + 17)) {
            builder.setPersonNum(cursor.getInt(offset + 17));
        }
        if (!cursor.isNull(offset + 18)) {
            builder.setGoodNum(cursor.getString(offset + 18));
        }
        if (!cursor.isNull(offset + 19)) {
            builder.setStoreStatus(cursor.getInt(offset + 19));
        }
        if (!cursor.isNull(offset + 20)) {
            builder.setGrantNum(cursor.getInt(offset + 20));
        }
        if (!cursor.isNull(offset + 21)) {
            builder.setDeviceType(cursor.getInt(offset + 21));
        }
        if (!cursor.isNull(offset + 22)) {
            builder.setCategoryId(cursor.getString(offset + 22));
        }
        if (!cursor.isNull(offset + 23)) {
            builder.setShowLocation(cursor.getInt(offset + 23));
        }
        if (!cursor.isNull(offset + 24)) {
            // SHARE_END_TIME is the other column read with getLong, matching its Long property.
            builder.setShareEndTime(cursor.getLong(offset + 24));
        }
        if (!cursor.isNull(offset + 25)) {
            builder.setShareExpiresIn(cursor.getInt(offset + 25));
        }
        if (!cursor.isNull(offset + 26)) {
            builder.setShareNeedPassword(cursor.getInt(offset + 26));
        }
        if (!cursor.isNull(offset + 27)) {
            builder.setTimezone(cursor.getString(offset + 27));
        }
        // LocationJson, the last property at ordinal 28, is read from offset+28; with an offset of
        // 0 that is the cursor's 29th column.
        if (!cursor.isNull(offset + 28)) {
            builder.setLocationJson(cursor.getString(offset + 28));
        }

        return builder.build();
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, CamLive entity, int offset) {
        // Always throws, so any call that tries to refill an existing CamLive ends here; queries
        // must use the overload that builds a new entity.
        throw new UnsupportedOperationException(
                "Protobuf objects cannot be modified");
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(CamLive entity, long rowId) {
        // The rowId from the insert is ignored, because the key is the text UNIQUE_ID the entity
        // already carries, not SQLite's hidden row id.
        return entity.getUniqueId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(CamLive entity) {
        // A null entity yields a null key instead of a NullPointerException.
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
        // Returning false tells the base class that CamLive values are not updated in place,
        // consistent with the throwing readEntity overload.
        return false;
    }

}

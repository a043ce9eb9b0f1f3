/*
 * Wraps one SQLite file with five tables (cameras, devices, push alarms, users and wifi entries)
 * and maps their rows to the row classes through each class's createContentValues and
 * setFromCursor. The constructor fills the demo-data SQL. open() then creates the helper, whose
 * first-run onCreate builds the tables and inserts that demo data. Every query method uses mDb,
 * which is set only by open(), so open() must be called before any other method. The callers pick
 * a table by passing one of the public table-name constants, and a cast to the matching row class
 * follows from that choice.
 */
package com.cms.fenvavel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WebCamCamerasDb {
    private static final String TAG = WebCamCamerasDb.class.getSimpleName();

    private static final String DATABASE_NAME = "datadb";
    /**
     * DatabaseHelper.onUpgrade branches on this number. Raising it without adding a matching
     * branch drops the tables and recreates them empty.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * fetchAllCursor, fetchAllEnabledCursor and fetchAllRows compare the table name by reference.
     * Callers must pass these constants themselves, because an equal string built elsewhere takes
     * the devices branch.
     */
    private static String TABLE_CAMERAS = "cameras";
    public static String TABLE_DEVS = "devs";
    public static String TABLE_ALM_INFO = "push_alarm";
    public static String TABLE_USERS = "users";
    public static String TABLE_WIFIS = "cmswifi";

    private static final String DATABASE_CREATE_CAMERAS = "create table " + TABLE_CAMERAS + "("
            + "_id integer primary key autoincrement, " + "name text not null," + "type text not null,"
            + "url text not null," + "username text," + "password text," + "extra1 text," + "extra2 text,"
            + "extra3 text," + "extra4 text);";

    /**
     * Static but filled by the constructor, so it stays null until one instance has been built.
     * The constructor runs before open() creates the helper.
     */
    private static String DATABASE_ADD_DEMO_CAMERAS;

    /**
     * Code below reaches columns by position in this array, for example [7] for extra2 and [8] for
     * extra3. Reordering it changes which column those lines touch.
     */
    private static final String[] DATABASE_COLUMNS_CAMERA = { "_id", "name", "type", "url", "username", "password",
            "extra1", "extra2", "extra3", "extra4" };

    /**
     * The nat_* and alarm_on columns are declared without a type, which SQLite accepts.
     */
    private static final String DATABASE_CREATE_DEVS = "create table " + TABLE_DEVS + "("
            + "_id integer primary key autoincrement, " + "name text not null," + "url text not null,"
            + "type text not null," + "username text," + "password text," + "port text," + "ch_num text,"
            + "nat_id," + "nat_server," + "nat_port," + "nat_on," + "alarm_on,"+ "extra1 text,"
            + "extra2 text," + "extra3 text," + "extra4 text);";

    private static String DATABASE_ADD_DEMO_DEVS;

    /**
     * Indexes used below include [1] name, [8] nat_id, [12] alarm_on and [15] extra3.
     */
    private static final String[] DATABASE_COLUMNS_DEV = { "_id", "name", "url", "type", "username", "password",
            "port", "ch_num", "nat_id", "nat_server", "nat_port", "nat_on", "alarm_on", "extra1", "extra2", "extra3",
            "extra4" };

    private static final String DATABASE_CREATE_ALARM_INFO = "create table " + TABLE_ALM_INFO + "("
            + "_id integer primary key autoincrement, " + "dvr_name text not null," + "natid text not null,"
            + "alm_ch text not null," + "alm_ch_name text not null," + "alm_event text," + "alm_time text,"
            + "rec_time text," + "rec_flag text," + "extra1 text," + "extra2 text," + "extra3 text," + "extra4 text);";

    /**
     * [1] is dvr_name and [2] is natid, the two columns that updatePushDvrnameByDevID writes and
     * matches.
     */
    private static final String[] DATABASE_COLUMNS_ALM_INFO = { "_id", "dvr_name", "natid", "alm_ch", "alm_ch_name",
            "alm_event", "alm_time", "rec_time", "rec_flag", "extra1", "extra2", "extra3", "extra4" };

    /**
     * The a and r columns hold the access and refresh tokens written by
     * UserRow.createContentValues.
     */
    private static final String DATABASE_CREATE_USERS = "create table " + TABLE_USERS + "("
            + "_id integer primary key autoincrement, " + "u_name text not null," + "uid text not null,"
            + "thumb_url text not null," + "a text not null," + "r text," + "used_flag text," + "extra1 text,"
            + "extra2 text," + "extra3 text," + "extra4 text);";

    private static final String[] DATABASE_COLUMNS_USERS = { "_id", "u_name", "uid", "thumb_url", "a", "r", "used_flag",
            "extra1", "extra2", "extra3", "extra4" };

    private static final String DATABASE_CREATE_WIFI = "create table " + TABLE_WIFIS + "("
            + "_id integer primary key autoincrement, " + "bssid text not null," + "ssid text not null,"
            + "type text not null," + "pwd text not null," + "extra1 text," + "extra2 text);";

    private static final String[] DATABASE_COLUMNS_WIFI = { "_id", "bssid", "ssid", "type", "pwd", "extra1", "extra2" };

    /**
     * This context is passed to SQLiteOpenHelper in open().
     */
    private final Context mCtx;

    public WebCamCamerasDb(Context ctx) {
        this.mCtx = ctx;

        String name = "cam";
        // Builds four demo cameras, cam01 to cam04, with extra1 set to 1 to 4. Each has extra2 set
        // to 'true', which the filter in fetchAllEnabledCursor accepts. Each has extra3 set to
        // '1', the _id that the demo device receives as the first row of a new devs table, and
        // cameras are linked to a device through extra3.
        DATABASE_ADD_DEMO_CAMERAS = "insert into " + TABLE_CAMERAS + "(" + "name, " + "type, " + "url, "
                + "username, " + "password, " + "extra1, " + "extra2, " + "extra3, " + "extra4" + ") "
                + "SELECT '" + name + "01', " + "'CMS DVR', " + "'', " + "'88888888', " + "'88888888', " + "'1', "
                + "'true', " + "'1', " + "'0' " + "UNION ALL "
                + "SELECT '" + name + "02', " + "'CMS DVR', " + "'', " + "'88888888', " + "'88888888', " + "'2', "
                + "'true', " + "'1', " + "'0' " + "UNION ALL "
                + "SELECT '" + name + "03', " + "'CMS DVR', " + "'', " + "'88888888', " + "'88888888', " + "'3', "
                + "'true', " + "'1', " + "'0' " + "UNION ALL "
                + "SELECT '" + name + "04', " + "'CMS DVR', " + "'', " + "'88888888', " + "'88888888', " + "'4', "
                + "'true', " + "'1', " + "'0' ";

        DATABASE_ADD_DEMO_DEVS = "insert into " + TABLE_DEVS + "(" + "name" + "," + "url"+ "," + "type" + "," + "username"  + "," + "password"
                + "," + "port" + "," + "ch_num" + "," + "nat_id" + "," + "nat_server" + "," + "nat_port" + "," + "nat_on" + "," + "alarm_on" + ")"
                + " VALUES("
                + "'demo_dvr', '', "
                + "'CMS DVR', "
                + "'88888888', "
                + "'88888888', "
                + "'3357', "
                + "'4', "
                + "'69174341771', "
                + "'www.natserver.example', "
                + "'3368', "
                + "'true', "
                + "'true')";
    }

    /**
     * SQLiteOpenHelper calls onCreate when the file does not exist. It calls onUpgrade when the
     * stored version is below DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The device insert runs before the camera insert. In a new table the demo device
            // therefore gets _id 1, which the demo cameras point to through extra3.
            db.execSQL(DATABASE_CREATE_CAMERAS);
            db.execSQL(DATABASE_CREATE_DEVS);
            db.execSQL(DATABASE_CREATE_ALARM_INFO);
            db.execSQL(DATABASE_CREATE_USERS);
            db.execSQL(DATABASE_CREATE_WIFI);
            db.execSQL(DATABASE_ADD_DEMO_DEVS);
            db.execSQL(DATABASE_ADD_DEMO_CAMERAS);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
             // A move to version 3 adds only the users table. A move to 4 adds users only when
             // coming from below 3, and always adds cmswifi: from 2 both tables are created, from
             // 3 only cmswifi. Any other target drops the tables, so all stored rows are lost, and
             // rebuilds them with onCreate, which reinserts the demo data.
             if(newVersion==3){
                db.execSQL(DATABASE_CREATE_USERS);
                Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion+ "。");
            }
            else if(newVersion==4){
                if(oldVersion < 3){
                    db.execSQL(DATABASE_CREATE_USERS);
                }
                db.execSQL(DATABASE_CREATE_WIFI);
                Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion+ "。");
            }
            else {
                Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                        + ", which will destroy all old data");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_CAMERAS);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVS);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALM_INFO);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERS);
                onCreate(db);
             }

        }
    }

    /**
     * Both fields stay null until open(); close() releases the database through the helper.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * getWritableDatabase opens the file, running onCreate or onUpgrade first when needed, and it
     * can throw SQLException. The demo-insert strings were set by this instance's constructor.
     */
    public WebCamCamerasDb open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Failures while closing are printed, not rethrown. mDb is not cleared, so isOpen() reports
     * the closed state.
     */
    public void close() {
        if (mDbHelper != null) {
            try {
                mDbHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The row must be the class that belongs to the named table, or the cast throws
     * ClassCastException. The method returns the new row id from insert, insert's own -1 on
     * failure, or -1 for a table name it does not handle, such as push_alarm.
     */
    public long createRow(Object row, String mTable_dvr) {
        if (mTable_dvr.equals(TABLE_CAMERAS)) {
            return mDb.insert(TABLE_CAMERAS, null, ((CameraRow) row).createContentValues());
        } else if (mTable_dvr.equals(TABLE_DEVS)) {
            return mDb.insert(TABLE_DEVS, null, ((DevRow) row).createContentValues());
        } else if (mTable_dvr.equals(TABLE_ALM_INFO)) {
            return mDb.insert(TABLE_ALM_INFO, null, ((AlminfoRow) row).createContentValues());
        }
        else if(mTable_dvr.equals(TABLE_USERS)){
            return mDb.insert(mTable_dvr, null,((UserRow) row).createContentValues());
        }
        else if(mTable_dvr.equals(TABLE_WIFIS)){
            return mDb.insert(mTable_dvr, null,((wifiRow) row).createContentValues());
        }

        return -1;
    }

    public void deleteAll(String mDBTable) {
        mDb.delete(mDBTable, null, null);
    }

    /**
     * Removes every camera whose extra3 holds this device id. For example, devId 1 removes the
     * four demo cameras.
     */
    public void deleteSameDev(long devId) {

        mDb.delete(TABLE_CAMERAS, "extra3='" + Long.toString(devId) + "'", null);
    }

    public void deleteRow(long rowId, String mTable_dvr) {
        mDb.delete(mTable_dvr, "_id=" + rowId, null);
    }

    /**
     * All deletes are committed together at endTransaction. A list id with no matching row deletes
     * nothing and logs 0.
     */
    public void deleteRows(List<Integer> rowList, String mTable_dvr) {
        mDb.beginTransaction();
        for (int i = 0; i < rowList.size(); i++) {
            int ret = mDb.delete(mTable_dvr, "_id=" + String.valueOf(rowList.get(i)), null);
            Log.i("", ">>>>>> " + ret);
        }
        mDb.setTransactionSuccessful();
        mDb.endTransaction();
    }

    /**
     * Returns -1 when the database is closed or no device has this url. When several match, the
     * first cursor row wins.
     */
    public Integer fetchIdByUrl(String strUrl) {
        Integer ret = -1;
        if (mDb.isOpen() == true) {
            Cursor cursor = mDb.query(TABLE_DEVS, DATABASE_COLUMNS_DEV, "url=?",
                    new String[] { String.valueOf(strUrl) }, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                DevRow dev = new DevRow();
                dev.setFromCursor(cursor);
                ret = dev._id;
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Returns null when no device has this nat_id, and the first matching row otherwise.
     */
    public DevRow fetchDevByNatID(String strNatID) {
        DevRow dev = null;
        Cursor cursor = mDb.query(TABLE_DEVS, DATABASE_COLUMNS_DEV, "nat_id=?",
                new String[] { String.valueOf(strNatID) }, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            dev = new DevRow();
            dev.setFromCursor(cursor);
        }
        cursor.close();
        return dev;
    }

    /**
     * Same lookup as fetchDevByNatID, but it returns only the _id, or -1 when there is no match.
     */
    public Integer fetchIdByNatID(String strNatID) {
        Integer ret = -1;
        Cursor cursor = mDb.query(TABLE_DEVS, DATABASE_COLUMNS_DEV, "nat_id=?",
                new String[] { String.valueOf(strNatID) }, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            DevRow dev = new DevRow();
            dev.setFromCursor(cursor);
            ret = dev._id;
        }
        cursor.close();
        return ret;
    }

    public String fetchDevNameByNatID(String strNatID) {
        String ret = null;
        Cursor cursor = mDb.query(TABLE_DEVS, DATABASE_COLUMNS_DEV, "nat_id=?",
                new String[] { String.valueOf(strNatID) }, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            DevRow dev = new DevRow();
            dev.setFromCursor(cursor);
            ret = dev.name;
        }
        cursor.close();
        return ret;
    }

    /**
     * Returns false when there is no matching device or when push_on is null. Otherwise it returns
     * true only if push_on is exactly "1".
     */
    public boolean fetchPushOnByNatID(String strNatID) {
        boolean ret = false;
        Cursor cursor = mDb.query(TABLE_DEVS, DATABASE_COLUMNS_DEV, "nat_id=?",
                new String[] { String.valueOf(strNatID) }, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            DevRow dev = new DevRow();
            dev.setFromCursor(cursor);
            if(null != dev.push_on) {
                ret = dev.push_on.equals("1");
            }
        }
        cursor.close();
        return ret;
    }

    /**
     * Takes dvr_name from the first alarm row with this natid, which gives a device name even
     * after the device row is gone. Returns null when there is none.
     */
    public String fetchDevNameByNatIDFromAlmTBL(String strNatID) {
        String ret = null;
        Cursor cursor = mDb.query(TABLE_ALM_INFO, DATABASE_COLUMNS_ALM_INFO, "natid=?",
                new String[] { String.valueOf(strNatID) }, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            AlminfoRow dev = new AlminfoRow();
            dev.setFromCursor(cursor);
            ret = dev.dvr_name;
        }
        cursor.close();
        return ret;

    }

    public Cursor fetchAllCursor(String mTable_dvr) {
        String dt = TABLE_DEVS;
        if (mTable_dvr == TABLE_CAMERAS)
            dt = TABLE_CAMERAS;
        // Both tables are read with the camera column list and ordered by name.
        return mDb.query(dt, DATABASE_COLUMNS_CAMERA, null, null, null, null, "name");
    }

    /**
     * A row counts as enabled when extra2 (camera column index 7) is null or the text 'true'. Any
     * other value, including 'false' or 'TRUE', leaves the row out.
     */
    public Cursor fetchAllEnabledCursor(String mTable_dvr) {
        String selection = null;
        String[] columns = null;
        String dt = "";
        if (mTable_dvr == TABLE_CAMERAS) {
            dt = TABLE_CAMERAS;
            selection = DATABASE_COLUMNS_CAMERA[7] + " is null" + " or " + DATABASE_COLUMNS_CAMERA[7] + "='"
                    + Boolean.toString(true) + "'";
            columns = DATABASE_COLUMNS_CAMERA;
        } else {
            dt = TABLE_DEVS;
            columns = DATABASE_COLUMNS_CAMERA;
            selection = DATABASE_COLUMNS_CAMERA[7] + " is null" + " or " + DATABASE_COLUMNS_CAMERA[7] + "='"
                    + Boolean.toString(true) + "'";
        }

        return mDb.query(dt, columns, selection, null, null, null, null);
    }

    /**
     * Returns CameraRow objects for cameras whose extra3 equals devId. On an empty cursor
     * moveToFirst fails, and the loop runs zero times.
     */
    public List fetchSameDevCursor(String devId) {
        List ret = new ArrayList();

        Cursor cursor = mDb.query(TABLE_CAMERAS, DATABASE_COLUMNS_CAMERA, "extra3=?",
                new String[] { String.valueOf(devId) }, null, null, null);

        int numRows = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0; i < numRows; i++) {
            CameraRow row = new CameraRow();
            row.setFromCursor(cursor);
            ret.add(row);
            cursor.moveToNext();
        }
        cursor.close();

        return ret;
    }

    /**
     * Devices are sorted by name. Cameras are sorted by extra3 and then name, so the cameras of
     * each device end up next to each other. bEnabledOnly filters only cameras: a null enabled
     * value keeps the row, and parseBoolean treats any text other than a case-insensitive "true"
     * as disabled. An SQLException is logged, and the rows collected so far are returned.
     */
    public List fetchAllRows(boolean bEnabledOnly, boolean bSort, String mTable_dvr) {
        List ret = new ArrayList();
        try {
            Cursor cursor = null;
            if (mTable_dvr == TABLE_DEVS) {
                cursor = mDb.query(TABLE_DEVS, DATABASE_COLUMNS_DEV, null, null, null, null,
                        bSort ? DATABASE_COLUMNS_DEV[1] : null);
            } else {
                String sortString = bSort ? DATABASE_COLUMNS_CAMERA[8] + "," + DATABASE_COLUMNS_CAMERA[1] : null;
                cursor = mDb.query(TABLE_CAMERAS, DATABASE_COLUMNS_CAMERA, null, null, null, null, sortString);
            }
            int numRows = cursor.getCount();
            cursor.moveToFirst();
            if (mTable_dvr == TABLE_DEVS) {
                for (int i = 0; i < numRows; i++) {
                    DevRow row = new DevRow();
                    row.setFromCursor(cursor);
                    ret.add(row);
                    cursor.moveToNext();
                }
            } else {
                for (int i = 0; i < numRows; i++) {
                    CameraRow row = new CameraRow();
                    row.setFromCursor(cursor);
                    if (bEnabledOnly) {
                        Boolean bEnabled = true;
                        if (row.enabled != null)
                            bEnabled = Boolean.parseBoolean(row.enabled);

                        if (bEnabled)
                            ret.add(row);
                    } else
                        ret.add(row);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
        }

        return ret;
    }

    /**
     * Never returns null. A missing id gives a CameraRow whose _id is -1, so callers must check
     * _id.
     */
    public CameraRow fetchRow(long rowId) {
        CameraRow cameraRow = new CameraRow();
        Cursor cursor = mDb
                .query(true, TABLE_CAMERAS, DATABASE_COLUMNS_CAMERA, "_id=" + rowId, null, null, null, null, null);
        if (cursor.getCount() <= 0) {
            cameraRow._id = -1;
        } else {
            cursor.moveToFirst();
            cameraRow.setFromCursor(cursor);
        }
        cursor.close();
        return cameraRow;
    }

    /**
     * Returns null when no user has this uid. query(true, ...) asks for DISTINCT rows.
     */
    public UserRow fetchUserRow(String uid){
        UserRow useRow = null;
        Cursor cursor = mDb
                .query(true, TABLE_USERS, DATABASE_COLUMNS_USERS, "uid=?", new String[] { String.valueOf(uid) },
                        null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            useRow = new UserRow();
            useRow.setFromCursor(cursor);
        }
        cursor.close();
        return useRow;
    }

    /**
     * Returns null when no wifi entry has this bssid.
     */
    public wifiRow fetchWifiRow(String bssid){
        wifiRow wifirow = null;
        Cursor cursor = mDb
                .query(true, TABLE_WIFIS, DATABASE_COLUMNS_WIFI, "bssid=?", new String[] { String.valueOf(bssid) },
                        null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            wifirow = new wifiRow();
            wifirow.setFromCursor(cursor);
        }
        cursor.close();
        return wifirow;
    }

    /**
     * A missing id gives a DevRow whose _id is -1, not null.
     */
    public DevRow fetchDevRow(long rowId) {
        DevRow devRow = new DevRow();
        Cursor cursor = mDb
                .query(true, TABLE_DEVS, DATABASE_COLUMNS_DEV, "_id=" + rowId, null, null, null, null, null);
        if (cursor.getCount() <= 0) {
            devRow._id = -1;
        } else {
            cursor.moveToFirst();
            devRow.setFromCursor(cursor);
        }
        cursor.close();
        return devRow;
    }

    /**
     * A missing id gives an AlminfoRow whose _id is -1.
     */
    public AlminfoRow fetchAlminfoRow(long rowId) {
        AlminfoRow alminfoRow = new AlminfoRow();
        Cursor cursor = mDb.query(true, TABLE_ALM_INFO, DATABASE_COLUMNS_ALM_INFO,
                "_id=" + rowId, null, null, null, null, null);
        if (cursor.getCount() <= 0) {
            alminfoRow._id = -1;
        } else {
            cursor.moveToFirst();
            alminfoRow.setFromCursor(cursor);
        }
        cursor.close();
        return alminfoRow;
    }

    /**
     * Rows are ordered by alm_time descending, compared as text. An unknown natid gives an empty
     * list.
     */
    public List<AlminfoRow> fetchAlminfoRowByNatID(String natId) {
        List<AlminfoRow> alminfoRows = new ArrayList<AlminfoRow>();
        Cursor cursor = mDb.query(true, TABLE_ALM_INFO, DATABASE_COLUMNS_ALM_INFO,
                "natid=?", new String[] { String.valueOf(natId) }, null, null, "alm_time desc", null);
        int numRows = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0; i < numRows; i++) {
            AlminfoRow row = new AlminfoRow();
            row.setFromCursor(cursor);
            alminfoRows.add(row);
            cursor.moveToNext();
        }
        cursor.close();
        return alminfoRows;
    }

    /**
     * Reports whether an alarm with this natid, alm_time and alm_ch is already stored, and reads
     * no row data. This lets a caller skip a duplicate push.
     */
    public boolean fetchAlminfoRowByAlm(String natId, String sAlmTime, String sAlmCH) {
        boolean ret = false;
        Cursor cursor = mDb.query(true, TABLE_ALM_INFO, DATABASE_COLUMNS_ALM_INFO,
                "natid=? and " + "alm_time=? and " + "alm_ch=?",
                new String[] { String.valueOf(natId), String.valueOf(sAlmTime), String.valueOf(sAlmCH) },
                null, null, "_id desc", null);
        if (cursor.getCount() > 0) {
            ret = true;
        }
        cursor.close();
        return ret;
    }

    public List<AlminfoRow> fetchAllAlminfoRow() {
        List<AlminfoRow> alminfoRows = new ArrayList<AlminfoRow>();
        Cursor cursor = mDb.query(true, TABLE_ALM_INFO, DATABASE_COLUMNS_ALM_INFO,
                null, null, null, null, "alm_time desc", null);
        int numRows = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0; i < numRows; i++) {
            AlminfoRow row = new AlminfoRow();
            row.setFromCursor(cursor);
            alminfoRows.add(row);
            cursor.moveToNext();
        }
        cursor.close();
        return alminfoRows;
    }

    /**
     * sqlEscapeString wraps the value in quotes, giving the condition alarm_on='true'. Devices
     * whose alarm_on holds any other text are not counted.
     */
    public boolean isHaveDevAlmON() {
        boolean ret = false;
        DevRow devRow = new DevRow();
        String mString = "alarm_on=" + DatabaseUtils.sqlEscapeString(Boolean.toString(true));
        Cursor cursor = mDb.query(true, TABLE_DEVS, DATABASE_COLUMNS_DEV, mString, null, null, null, null,
                null);
        if (cursor.getCount() > 0) {
            ret = true;
        }
        cursor.close();
        return ret;
    }

    /**
     * mDb is null before open(), so this must follow open().
     */
    public boolean isOpen() {
        return mDb.isOpen();
    }

    /**
     * The name is quoted by sqlEscapeString, so quotes inside it cannot end the literal early.
     * Returns null when no camera has this name.
     */
    public CameraRow fetchRowByCameraName(String cameraName) {
        CameraRow cameraRow = null;
        String mString = "name=" + DatabaseUtils.sqlEscapeString(cameraName);
        Cursor cursor = mDb.query(true, TABLE_CAMERAS, DATABASE_COLUMNS_CAMERA, mString, null, null,
                null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            cameraRow = new CameraRow();
            cameraRow.setFromCursor(cursor);
        }
        cursor.close();
        return cameraRow;
    }

    /**
     * Updates the row whose _id matches the object's _id and returns the number of rows changed.
     * It returns 0 for a missing id or for a table without a branch here, such as push_alarm.
     */
    public int updateRow(Object row, String mTable_dvr) {
        int affectedRows = 0;
        if (mTable_dvr.equals(TABLE_CAMERAS)) {
            ContentValues args = ((CameraRow) row).createContentValues();
            affectedRows = mDb.update(TABLE_CAMERAS, args, "_id=" + ((CameraRow) row)._id, null);
        } else if (mTable_dvr.equals(TABLE_DEVS)) {
            ContentValues args = ((DevRow) row).createContentValues();
            affectedRows = mDb.update(TABLE_DEVS, args, "_id=" + ((DevRow) row)._id, null);
        } else if(mTable_dvr.equals(TABLE_USERS)){
            ContentValues args = ((UserRow) row).createContentValues();
            affectedRows = mDb.update(TABLE_USERS, args, "_id=" + ((UserRow) row)._id, null);
        } else if(mTable_dvr.equals(TABLE_WIFIS)){
            ContentValues args = ((wifiRow) row).createContentValues();
            affectedRows = mDb.update(TABLE_WIFIS, args, "_id=" + ((wifiRow) row)._id, null);
        }
        return affectedRows;
    }

    /**
     * Copies the url, username and password from the given row into every camera whose extra3
     * equals that row's _id. String.valueOf turns a null field into the text "null".
     */
    public void updateSameDevRow(CameraRow row) {

        String strSQLString = "UPDATE " + TABLE_CAMERAS + " SET " + DATABASE_COLUMNS_CAMERA[3] + "=?,"
                + DATABASE_COLUMNS_CAMERA[4] + "=?,"
                + DATABASE_COLUMNS_CAMERA[5] + "=? WHERE " + DATABASE_COLUMNS_CAMERA[8] + "=?";

        mDb.execSQL(strSQLString, new Object[] { String.valueOf(row.url), String.valueOf(row.username),
                String.valueOf(row.password), String.valueOf(row._id) });

    }

    /**
     * Renames the device in all stored alarms whose natid matches, so
     * fetchDevNameByNatIDFromAlmTBL returns the new name.
     */
    public void updatePushDvrnameByDevID(String strDvrName, String strDevID) {

        String strSQLString = "UPDATE " + TABLE_ALM_INFO + " SET " + DATABASE_COLUMNS_ALM_INFO[1] + "=? WHERE "
                + DATABASE_COLUMNS_ALM_INFO[2] + "=?";
        mDb.execSQL(strSQLString, new Object[] { String.valueOf(strDvrName), String.valueOf(strDevID) });
    }

    public void updatePushOnByDevID(boolean bOn, String strDevID) {
        // the push flag of a device is kept in extra3
        String strSQLString = "UPDATE " + TABLE_DEVS + " SET " + DATABASE_COLUMNS_DEV[15] + "='"
                + (bOn ? "1" : "0") + "' WHERE " + DATABASE_COLUMNS_DEV[8] + "=?";
        // The flag is inlined as '1' or '0', and the nat_id is bound as the only argument.
        mDb.execSQL(strSQLString, new Object[] { String.valueOf(strDevID) });
    }

}

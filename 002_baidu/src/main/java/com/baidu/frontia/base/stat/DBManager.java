/*
 * Stores usage statistics for a host app in a local SQLite database named lightapp.db and reads
 * them back. Every public method is static and follows one pattern: build a fresh DatabaseHelper,
 * ask it for a writable database, run one statement or query, then close both the handle and the
 * helper in a finally block, so no connection outlives a call. Insert methods write one row into a
 * table chosen by event kind and then call triggerSend, which hands off to StatisticsInfoManager.
 * Read methods select rows, most of them filtered by host app id or app key, and map each row into
 * a LightAction, AppInfo or ApiBehavior object. The nested DatabaseHelper defines every column
 * name, creates all eleven tables on first open, and returns a null database when no SD card is
 * reported, in which case each method skips its work. SQL and other exceptions are logged at debug
 * level and swallowed, so callers get 0, an empty list or a partial list instead of an exception.
 */
package com.baidu.frontia.base.stat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.baidu.frontia.base.impl.FrontiaDBContext;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    private static final String TAG = "DBManager";

    /**
     * Passed to SQLiteOpenHelper; on a new file it becomes the stored schema version once onCreate
     * has run.
     */
    public static final int DATABASE_VERSION = 1;
    private static Context appContext;

    /**
     * File name handed to SQLiteOpenHelper; the directory it lands in depends on the
     * FrontiaDBContext wrapper the helper is built with.
     */
    public static final String DATABASE_NAME = "lightapp.db";
    /**
     * The table name constants below are used in every insert, select and delete, but the CREATE
     * statements in DatabaseHelper spell the table names as literals, so a value changed here must
     * be changed there too, or queries will target a table that onCreate never made.
     */
    public static final String BEHAVIOR_TABLE_NAME = "behavior";
    public static final String PLUGIN_ACTION = "plugin_action";
    public static final String TOOLBAR_ACTION = "toolbar_action";
    public static final String SETTING_ACTION = "setting_action";
    public static final String BDAPP_ACTION = "bdapp_action";
    public static final String SLAVE_APP_ACTION = "slave_app_action";
    public static final String SUBSCRIBE_ACTION = "subscribe_action";
    /**
     * Holds at most one row per app key as written by insertAPPInfo, and clearBehaviorInfo leaves
     * this table alone.
     */
    public static final String APP_TABLE_NAME = "app";
    /**
     * The value must stay exactly as spelled, because it has to match the table name literal in
     * CREATE_CRASH_INFO_TABLE.
     */
    public static final String CRASHINFO = "crssh_info";
    public static final String BASIC_ACTION = "basic_action";
    public static final String MESSAGE_ACTION = "message_action";

    /**
     * Closes the database handle first and then the helper; the null checks let callers pass
     * whatever they obtained. Any exception from closing is printed and dropped, so it cannot
     * replace the result the caller's try block has already computed.
     */
    private static void closeResources(SQLiteDatabase sqLiteDatabase, DatabaseHelper dbHelper) {
        try {
            if (null != sqLiteDatabase) {
                sqLiteDatabase.close();
            }
            if (null != dbHelper) {
                dbHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one ApiBehavior as a row of the behavior table, binding its eight fields by position
     * in the table's column order: ak into app_key, then action name, request time, network
     * status, request and response params, response time and error code. Primitive fields are
     * boxed because execSQL takes an Object array. The return value is 0 on success and on failure
     * alike, including when no database was available.
     */
    public static long insertApiBehavior(Context context, ApiBehavior info) {

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (null != db) {
            try {
                db.execSQL("insert into " + DBManager.BEHAVIOR_TABLE_NAME
                        + " values(?,?,?,?,?,?,?,?)", new Object[] { info.ak, info.actionName,
                        Long.valueOf(info.timeStamp), info.networkStatus, info.requestParam,
                        info.responseParam, Long.valueOf(info.resTimestamp), Integer.valueOf(info.errorCode) });

                // Runs only after a successful insert, because an exception from execSQL jumps
                // straight to the catch blocks; it also runs before finally closes this call's
                // connection.
                triggerSend(context);

            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {

                // Reached on success and failure alike, so the helper and handle opened at the top
                // are released even when the insert or the send trigger throws.
                closeResources(db, dbHelper);
            }
        }
        return 0;
    }

    /**
     * Adds an app row only if no row with the same app key exists yet, using the appid as that
     * key; the check and the insert are two separate statements on the same connection. Example:
     * calling it twice with appid X, first with version 1.0 and then with 2.0, leaves a single row
     * still holding 1.0, since the second call sees a count of 1 and skips the insert. Unlike the
     * action inserts it does not call triggerSend.
     */
    public static long insertAPPInfo(Context context, AppInfo appInfo) {

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                Cursor cursor = db.rawQuery("select * from " + DBManager.APP_TABLE_NAME
                        + " where " + DatabaseHelper.APP_KEY + " = ?", new String[] { appInfo.getAppid() });
                // Zero matches means the key is new; any other count, one or more, skips the
                // insert without updating the stored row.
                if (cursor.getCount() == 0) {

                    // Eleven values in the app table's column order: package name, app name,
                    // cfrom, version name, frontia version, plugin md5, appid (stored in app_key),
                    // RSA user id, user id, lightapp flag and runtime version.
                    db.execSQL(
                            "insert into " + DBManager.APP_TABLE_NAME + " values(?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[] { appInfo.getPackageName(), appInfo.getAppName(),
                                    appInfo.getcFrom(), appInfo.getVersionName(),
                                    appInfo.getFrontiaVersion(), appInfo.getApp_android_plugin_md5(), appInfo.getAppid(),
                                    appInfo.getRsaUserId(), appInfo.getUserId(), appInfo.getLightapp(), appInfo.getRuntimeVersion() });
                }

                cursor.close();

            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return 0;
    }

    /**
     * Counts only the behavior table, by loading all rows with select * and reading the cursor's
     * count rather than using COUNT(*). Returns 0 when the database is unavailable or the query
     * fails, so a 0 may mean either an empty table or no result at all.
     */
    public static int getBehaviorInfoCounts(Context context) {

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;

        if (null != db) {
            try {
                Cursor cursor = db.rawQuery("select * from " + DBManager.BEHAVIOR_TABLE_NAME, null);
                count = cursor.getCount();
                cursor.close();
            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return count;
    }

    /**
     * Sums the row counts of nine action tables: bdapp, crash info, plugin, setting, slave app,
     * subscribe, toolbar, basic and message; the behavior and app tables are left out. Example: 3
     * bdapp rows, 1 crash row and 2 message rows with every other table empty give 6.
     */
    public static int getLightAppInfoCounts(Context context) {

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int total = 0;

        if (null != db) {
            try {
                Cursor cursor_bdapp = db.rawQuery("select * from " + DBManager.BDAPP_ACTION, null);
                Cursor cursor_crssh_info = db.rawQuery("select * from " + DBManager.CRASHINFO, null);
                Cursor cursor_plugin_action = db.rawQuery("select * from " + DBManager.PLUGIN_ACTION, null);
                Cursor cursor_setting_action = db.rawQuery("select * from " + DBManager.SETTING_ACTION, null);
                Cursor cursor_slave_app_action = db.rawQuery("select * from " + DBManager.SLAVE_APP_ACTION, null);
                Cursor cursor_subscribe_action = db.rawQuery("select * from " + DBManager.SUBSCRIBE_ACTION, null);
                Cursor cursor_toolbar_action = db.rawQuery("select * from " + DBManager.TOOLBAR_ACTION, null);
                Cursor cursor_basic_action = db.rawQuery("select * from " + DBManager.BASIC_ACTION, null);
                Cursor cursor_message_action = db.rawQuery("select * from " + DBManager.MESSAGE_ACTION, null);

                int count_bdapp = cursor_bdapp.getCount();
                int count_crssh_info = cursor_crssh_info.getCount();
                int count_plugin_action = cursor_plugin_action.getCount();
                int count_setting_action = cursor_setting_action.getCount();
                int count_slave_app_action = cursor_slave_app_action.getCount();
                int count_subscribe_action = cursor_subscribe_action.getCount();
                int count_toolbar_action = cursor_toolbar_action.getCount();
                int count_basic_action = cursor_basic_action.getCount();
                int count_message_action = cursor_message_action.getCount();

                // Assigned only after all nine queries and counts have succeeded, so any failure
                // along the way leaves total at 0 instead of a partial sum.
                total = (count_bdapp + count_crssh_info + count_plugin_action + count_setting_action
                        + count_slave_app_action + count_subscribe_action + count_toolbar_action
                        + count_basic_action + count_message_action);

                cursor_bdapp.close();
                cursor_crssh_info.close();
                cursor_plugin_action.close();
                cursor_setting_action.close();
                cursor_slave_app_action.close();
                cursor_subscribe_action.close();
                cursor_toolbar_action.close();
                cursor_basic_action.close();
                cursor_message_action.close();

            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return total;
    }

    /**
     * Empties the behavior table and all nine action tables but keeps the app table. The deletes
     * run one after another without a transaction, so if one throws, the tables before it are
     * already empty and those after it keep their rows.
     */
    public static void clearBehaviorInfo(Context context) {

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                // A null where clause makes delete remove every row of the table.
                db.delete(BEHAVIOR_TABLE_NAME, null, null);
                db.delete(SLAVE_APP_ACTION, null, null);
                db.delete(SUBSCRIBE_ACTION, null, null);
                db.delete(PLUGIN_ACTION, null, null);
                db.delete(TOOLBAR_ACTION, null, null);
                db.delete(SETTING_ACTION, null, null);
                db.delete(BDAPP_ACTION, null, null);
                db.delete(CRASHINFO, null, null);
                db.delete(BASIC_ACTION, null, null);
                db.delete(MESSAGE_ACTION, null, null);
            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
    }

    /**
     * Returns every app row, with no filter, as AppInfo objects. Columns are read by name through
     * getColumnIndex, so their position in the table does not matter here, unlike in
     * insertAPPInfo. The list is created before the try, so a failure mid-loop returns the rows
     * mapped so far and an unavailable database returns an empty list.
     */
    public static List<AppInfo> getAppInfo(Context context) {
        List<AppInfo> list = new ArrayList<AppInfo>();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                Cursor cursor = db.rawQuery("select * from " + APP_TABLE_NAME, null);

                // moveToNext starts before the first row and returns false on an empty result, so
                // zero rows leave the list empty.
                while (cursor.moveToNext()) {
                    AppInfo appInfo = new AppInfo();
                    // app_key holds the appid written by insertAPPInfo, so it is read back into
                    // the appid field.
                    appInfo.setAppid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.APP_KEY)));
                    appInfo.setAppName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.APP_NAME)));
                    appInfo.setcFrom(cursor.getString(cursor.getColumnIndex(DatabaseHelper.APP_CFROM)));
                    appInfo.setFrontiaVersion(cursor.getString(cursor
                            .getColumnIndex(DatabaseHelper.APP_FRONTIA_VARSION)));
                    appInfo.setPackageName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.APP_PACAGAE_NAME)));
                    appInfo.setRsaUserId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.APP_RSA_USER_ID)));
                    appInfo.setUserId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.APP_USER_ID)));
                    appInfo.setVersionName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.APP_VERSION)));
                    // lightapp is declared as an integer column, hence getInt here while every
                    // other app field uses getString.
                    appInfo.setLightapp(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.LIGHTAPP)));
                    appInfo.setRuntimeVersion(cursor.getString(cursor
                            .getColumnIndex(DatabaseHelper.APP_RUNTIME_VERSION)));
                    appInfo.setApp_android_plugin_md5(cursor.getString(cursor
                            .getColumnIndex(DatabaseHelper.APP_ANDROID_PLUGIN_MD5)));
                    list.add(appInfo);
                }
                cursor.close();

            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return list;
    }

    /**
     * Returns behavior rows whose app_key equals ak, mapped field by field into new ApiBehavior
     * objects, the inverse of insertApiBehavior; both times come back as longs and err_code as an
     * int.
     */
    public static List<ApiBehavior> getApiBehaviorInfoByAk(Context context, String ak) {

        List<ApiBehavior> list = new ArrayList<ApiBehavior>();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                // ak is bound as a query argument rather than concatenated; a null ak makes the
                // binding throw, and the generic catch then yields an empty list.
                Cursor cursor = db.rawQuery("select * from " + DBManager.BEHAVIOR_TABLE_NAME + " where "
                        + DatabaseHelper.APP_KEY + " = ?", new String[] { ak });

                while (cursor.moveToNext()) {

                    ApiBehavior apiBehavor = new ApiBehavior();
                    apiBehavor.actionName = cursor.getString(cursor.getColumnIndex(DatabaseHelper.ACTION_NAME));
                    apiBehavor.ak = cursor.getString(cursor.getColumnIndex(DatabaseHelper.APP_KEY));
                    apiBehavor.errorCode = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ERR_CODE));
                    apiBehavor.networkStatus = cursor.getString(cursor.getColumnIndex(DatabaseHelper.NETWORK_STATUS));
                    apiBehavor.requestParam = cursor.getString(cursor.getColumnIndex(DatabaseHelper.REQUEST_PARAM));
                    apiBehavor.responseParam = cursor.getString(cursor.getColumnIndex(DatabaseHelper.RESPONSE_PARAM));
                    apiBehavor.timeStamp = cursor.getLong(cursor.getColumnIndex(DatabaseHelper.TIMESTAMP));
                    apiBehavor.resTimestamp = cursor.getLong(cursor.getColumnIndex(DatabaseHelper.RESTIMESTAMP));
                    list.add(apiBehavor);
                }

                cursor.close();

            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return list;
    }

    /**
     * trigger send statistic data
     */
    public static void triggerSend(Context context) {

        // Looks up the StatisticsInfoManager instance for this context and asks it to send; every
        // insert except insertAPPInfo calls this after its row has been written.
        StatisticsInfoManager.instance(context).sendStatisticData();
    }

    /**
     * Writes one slave app row for the host app and then triggers sending. The six values are
     * bound by position into the table's six columns, so their order in the array decides which
     * column each one lands in; the return value is always 0.
     */
    public static long insertSlaveAction(Context context, String hostappid, String appid, String appname,
            long appduration, long timestamp, int actiontype) {

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                db.execSQL(
                        "insert into " + DBManager.SLAVE_APP_ACTION + " values(?,?,?,?,?,?)",
                        new Object[] { hostappid, appid, appname, Long.valueOf(appduration),
                                Long.valueOf(timestamp), Integer.valueOf(actiontype) });

                triggerSend(context);

            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return 0;
    }

    /**
     * Returns the slave app rows for one host app id as SlaveAppAction objects, reading each field
     * by column name; the host id serves only as the filter and is not copied into the results.
     */
    public static List<LightAction.SlaveAppAction> getSlaveAction(Context context, String hostappid) {

        List<LightAction.SlaveAppAction> slaveAppActionList = new ArrayList<LightAction.SlaveAppAction>();

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                Cursor cursor = db.rawQuery("select * from " + DBManager.SLAVE_APP_ACTION + " where "
                        + DatabaseHelper.HOST_APP_ID + "=?", new String[] { hostappid });
                while (cursor.moveToNext()) {
                    LightAction.SlaveAppAction slaveAppAction = new LightAction.SlaveAppAction();
                    slaveAppAction.setAppid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.APP_ID)));
                    // Slave rows keep the name in app_name, whereas subscribe rows use the
                    // separate appname column.
                    slaveAppAction.setAppName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.APP_NAME)));
                    slaveAppAction.setAppDuration(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.APP_DURATION)));
                    slaveAppAction.setTimestamp(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.TIMESTAMP)));
                    slaveAppAction.setActionType(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ACTION_TYPE)));
                    slaveAppActionList.add(slaveAppAction);
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return slaveAppActionList;
    }

    /**
     * App name comes before app id in both the parameters and the bound values, matching
     * subscribe_action, whose second column is appname and third is appid.
     */
    public static long insertSubscribeAction(Context context, String hostappid, String appname, String appid,
            long timestamp, int actiontype) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                db.execSQL(
                        "insert into " + DBManager.SUBSCRIBE_ACTION + " values(?,?,?,?,?)",
                        new Object[] { hostappid, appname, appid, Long.valueOf(timestamp),
                                Integer.valueOf(actiontype) });

                triggerSend(context);
            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return 0;
    }

    /**
     * Returns the subscribe rows for one host app id with action type, timestamp, app id and name;
     * an unavailable database or a failed query gives an empty list.
     */
    public static List<LightAction.SubscribeAction> getSubscribeAction(Context context, String hostappid) {

        List<LightAction.SubscribeAction> subscribeAppActionList = new ArrayList<LightAction.SubscribeAction>();

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                Cursor cursor = db.rawQuery("select * from " + DBManager.SUBSCRIBE_ACTION + " where "
                        + DatabaseHelper.HOST_APP_ID + "=?", new String[] { hostappid });
                while (cursor.moveToNext()) {
                    LightAction.SubscribeAction subscribeAppAction = new LightAction.SubscribeAction();
                    subscribeAppAction.setActionType(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ACTION_TYPE)));
                    subscribeAppAction
                            .setTimestamp(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.TIMESTAMP)));
                    subscribeAppAction
                            .setAppid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.APP_ID)));
                    // Reads the subscribe-specific appname column; APP_NAME would look up
                    // app_name, which this table does not have, and getColumnIndex returns -1 for
                    // a missing column.
                    subscribeAppAction.setAppName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.SUBSCRIBE_APP_NAME)));
                    subscribeAppActionList.add(subscribeAppAction);
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return subscribeAppActionList;
    }

    /**
     * Values are bound in the same order as the parameters, which is also the column order of
     * message_action: host app id, app id, timestamp, message id, action type.
     */
    public static long insertMessageAction(Context context, String hostappid, String appid, long timestamp,
            String messageId, int actionType) {

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                db.execSQL("insert into " + DBManager.MESSAGE_ACTION + " values(?,?,?,?,?)", new Object[] { hostappid,
                        appid, Long.valueOf(timestamp), messageId, Integer.valueOf(actionType) });

                triggerSend(context);
            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return 0;
    }

    /**
     * Returns message rows for one host app id, reading action type, app id, message id and
     * timestamp by column name.
     */
    public static List<LightAction.MessageAction> getMessageAction(Context context, String hostappid) {

        List<LightAction.MessageAction> messageActionsList = new ArrayList<LightAction.MessageAction>();

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                Cursor cursor = db.rawQuery("select * from " + DBManager.MESSAGE_ACTION + " where "
                        + DatabaseHelper.HOST_APP_ID + "=?", new String[] { hostappid });
                while (cursor.moveToNext()) {
                    LightAction.MessageAction messageAction = new LightAction.MessageAction();
                    messageAction.setActionType(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ACTION_TYPE)));
                    messageAction.setAppid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.APP_ID)));
                    messageAction
                            .setMessageId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.MESSAGE_ID)));
                    messageAction.setTimestamp(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.TIMESTAMP)));
                    messageActionsList.add(messageAction);
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return messageActionsList;
    }

    /**
     * Records a plugin event with a caller-supplied action type. Of the thirteen placeholders,
     * seven take real values (host id, time, action type, plugin name, version, user id, network)
     * and the last six, request param, response param, action name and the three extends, are
     * filled with empty strings rather than left null.
     */
    public static long insertPluginAction(Context context, String hostappid, long timestamp, int actiontype,
            String pluginName, String pluginVersion, String pluginUserId) {

        // Network type is captured at insert time, before the database is opened, and stored in
        // the plugin table's network column.
        String network = StatUtils.getNetType(context);
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                db.execSQL(
                        "insert into " + DBManager.PLUGIN_ACTION + " values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[] { hostappid, Long.valueOf(timestamp), Integer.valueOf(actiontype),
                                pluginName, pluginVersion, pluginUserId, network, "", "", "", "", "", "" });
                triggerSend(context);
            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return 0;
    }

    /**
     * The ten-argument overload: the action type is fixed to LightEnum.ActionType.OPEN instead of
     * taken from the caller, request and response params are stored as empty strings, and
     * actionName plus extend1 to extend3 fill the last four columns. Java chooses between this and
     * the nine-argument overload by argument count, since both begin with the same parameter
     * types.
     */
    public static long insertPluginActionInSuccess(Context context, String hostappid, String pluginName,
            String pluginVersion, String actionName, String extend1, String extend2, String extend3, long timestamp,
            String pluginUserId) {

        String network = StatUtils.getNetType(context);

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                db.execSQL(
                        "insert into " + DBManager.PLUGIN_ACTION + " values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[] { hostappid, Long.valueOf(timestamp), LightEnum.ActionType.OPEN,
                                pluginName, pluginVersion, pluginUserId, network, "", "", actionName, extend1,
                                extend2, extend3 });

                triggerSend(context);
            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return 0;
    }

    /**
     * The nine-argument overload: same fixed OPEN action type, but it stores the request and
     * response params and leaves the three extend columns empty. Example: actionName a,
     * requestParam q and responseParam r produce request_param q, response_param r, actionname a
     * and empty strings in extend1 to extend3.
     */
    public static long insertPluginActionInSuccess(Context context, String hostappid, String pluginName,
            String pluginVersion, String actionName, String requestParam, String responseParam, long timestamp,
            String pluginUserId) {

        String network = StatUtils.getNetType(context);

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                db.execSQL(
                        "insert into " + DBManager.PLUGIN_ACTION + " values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[] { hostappid, Long.valueOf(timestamp), LightEnum.ActionType.OPEN, pluginName,
                                pluginVersion, pluginUserId, network, requestParam, responseParam, actionName, "", "",
                                "" });

                triggerSend(context);
            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return 0;
    }

    /**
     * Maps every plugin_action column except hostappid, so rows from all three plugin inserts come
     * back in one shape; columns a given insert did not fill read back as empty strings.
     */
    public static List<LightAction.PluginAction> getPluginAction(Context context, String hostappid) {

        List<LightAction.PluginAction> pluginActionList = new ArrayList<LightAction.PluginAction>();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                Cursor cursor = db.rawQuery("select * from " + DBManager.PLUGIN_ACTION + " where "
                        + DatabaseHelper.HOST_APP_ID + "=?", new String[] { hostappid });
                while (cursor.moveToNext()) {
                    LightAction.PluginAction pluginAction = new LightAction.PluginAction();
                    pluginAction.setActionType(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ACTION_TYPE)));
                    pluginAction.setPluginName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.PLGUIN_NAME)));
                    pluginAction.setPluginUserId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.PLGUIN_USER_ID)));
                    pluginAction
                            .setPluginVersion(cursor.getString(cursor.getColumnIndex(DatabaseHelper.PLGUIN_VERSION)));
                    pluginAction.setTimestamp(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.TIMESTAMP)));
                    pluginAction.setActionName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.PLUGIN_ACTION_NAME)));
                    pluginAction
                            .setRequestParam(cursor.getString(cursor.getColumnIndex(DatabaseHelper.REQUEST_PARAM)));
                    pluginAction.setResponseParam(cursor
                            .getString(cursor.getColumnIndex(DatabaseHelper.RESPONSE_PARAM)));
                    pluginAction.setExtend1(cursor.getString(cursor.getColumnIndex(DatabaseHelper.EXTEND1)));
                    pluginAction.setExtend2(cursor.getString(cursor.getColumnIndex(DatabaseHelper.EXTEND2)));
                    pluginAction.setExtend3(cursor.getString(cursor.getColumnIndex(DatabaseHelper.EXTEND3)));
                    pluginAction.setNetwork(cursor.getString(cursor.getColumnIndex(DatabaseHelper.NETWORK)));
                    pluginActionList.add(pluginAction);
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return pluginActionList;
    }

    /**
     * Toolbar, setting and bdapp tables share one three-column layout, host app id, timestamp and
     * action type, and their insert and read methods differ only in the table name.
     */
    public static long insertToolbarAction(Context context, String hostappid, long timestamp, int actiontype) {

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                db.execSQL("insert into " + DBManager.TOOLBAR_ACTION + " values(?,?,?)",
                        new Object[] { hostappid, Long.valueOf(timestamp), Integer.valueOf(actiontype) });
                triggerSend(context);

            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return 0;
    }

    /**
     * Returns action type and timestamp for each toolbar row of the host app; the host id is used
     * only as the filter.
     */
    public static List<LightAction.ToolBarAction> getToolbarAction(Context context, String hostappid) {

        List<LightAction.ToolBarAction> toolBarActionList = new ArrayList<LightAction.ToolBarAction>();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                Cursor cursor = db.rawQuery("select * from " + DBManager.TOOLBAR_ACTION + " where "
                        + DatabaseHelper.HOST_APP_ID + "=?", new String[] { hostappid });
                while (cursor.moveToNext()) {
                    LightAction.ToolBarAction toolBarAction = new LightAction.ToolBarAction();
                    toolBarAction.setActionType(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ACTION_TYPE)));
                    toolBarAction.setTimestamp(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.TIMESTAMP)));
                    toolBarActionList.add(toolBarAction);
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return toolBarActionList;
    }

    /**
     * Same three-column write as insertToolbarAction, aimed at setting_action, followed by the
     * send trigger.
     */
    public static long insertSettingAction(Context context, String hostappid, long timestamp, int actiontype) {

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                db.execSQL("insert into " + DBManager.SETTING_ACTION + " values(?,?,?)",
                        new Object[] { hostappid, Long.valueOf(timestamp), Integer.valueOf(actiontype) });
                triggerSend(context);

            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return 0;
    }

    /**
     * Returns action type and timestamp for each setting row of the host app, or an empty list
     * when nothing can be read.
     */
    public static List<LightAction.SettingAction> getSettingAction(Context context, String hostappid) {

        List<LightAction.SettingAction> settingActionList = new ArrayList<LightAction.SettingAction>();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                Cursor cursor = db.rawQuery("select * from " + DBManager.SETTING_ACTION + " where "
                        + DatabaseHelper.HOST_APP_ID + "=?", new String[] { hostappid });
                while (cursor.moveToNext()) {
                    LightAction.SettingAction settingAction = new LightAction.SettingAction();
                    settingAction.setActionType(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ACTION_TYPE)));
                    settingAction.setTimestamp(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.TIMESTAMP)));
                    settingActionList.add(settingAction);
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return settingActionList;
    }

    /**
     * Same three-column write as insertToolbarAction, aimed at bdapp_action, followed by the send
     * trigger.
     */
    public static long insertBDAPPAction(Context context, String hostappid, long timestamp, int actiontype) {

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                db.execSQL("insert into " + DBManager.BDAPP_ACTION + " values(?,?,?)",
                        new Object[] { hostappid, Long.valueOf(timestamp), Integer.valueOf(actiontype) });
                triggerSend(context);

            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return 0;
    }

    /**
     * Returns action type and timestamp for each bdapp row of the host app, or an empty list when
     * nothing can be read.
     */
    public static List<LightAction.BDAppAction> getBDAppAction(Context context, String hostappid) {

        List<LightAction.BDAppAction> bdAppActionsList = new ArrayList<LightAction.BDAppAction>();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                Cursor cursor = db.rawQuery("select * from " + DBManager.BDAPP_ACTION + " where "
                        + DatabaseHelper.HOST_APP_ID + "=?", new String[] { hostappid });
                while (cursor.moveToNext()) {
                    LightAction.BDAppAction pluginAction = new LightAction.BDAppAction();
                    pluginAction.setActionType(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ACTION_TYPE)));
                    pluginAction.setTimestamp(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.TIMESTAMP)));
                    bdAppActionsList.add(pluginAction);
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return bdAppActionsList;
    }

    /**
     * Stores a crash record with the network status and error message strings as given; neither is
     * checked, and null values bind as SQL NULL.
     */
    public static long insertCrashInfoAction(Context context, String hostappid, long timestamp, int actiontype,
            String networkStatus, String errMsg) {

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                db.execSQL("insert into " + DBManager.CRASHINFO + " values(?,?,?,?,?)", new Object[] { hostappid,
                        Long.valueOf(timestamp), Integer.valueOf(actiontype), networkStatus, errMsg });

                triggerSend(context);
            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return 0;
    }

    /**
     * Returns crash rows for one host app id with action type, error message, network status and
     * timestamp.
     */
    public static List<LightAction.CrashInfo> getCrashInfo(Context context, String hostappid) {

        List<LightAction.CrashInfo> crashInfoList = new ArrayList<LightAction.CrashInfo>();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (null != db) {
            try {
                Cursor cursor = db.rawQuery("select * from " + DBManager.CRASHINFO + " where "
                        + DatabaseHelper.HOST_APP_ID + "=?", new String[] { hostappid });
                while (cursor.moveToNext()) {
                    LightAction.CrashInfo info = new LightAction.CrashInfo();
                    info.setActionType(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ACTION_TYPE)));
                    info.setErrMsg(cursor.getString(cursor.getColumnIndex(DatabaseHelper.ERROR_MSG)));
                    info.setNetworkStatus(cursor.getString(cursor.getColumnIndex(DatabaseHelper.NETWORK_STATUS)));
                    info.setTimestamp(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.TIMESTAMP)));
                    crashInfoList.add(info);
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(db, dbHelper);
            }
        }
        return crashInfoList;
    }


    /**
     * Values go in basic_action's own column order: host app id, network status, response time,
     * request time, action type, then request and response params, so the two times appear in the
     * opposite order to the parameter list. The long and int arguments are autoboxed into the
     * Object array.
     */
    public static long insertBasicAction(Context context, String hostAppId,
                                         long timestamp , int actionType , String netWorkStatus ,
                                         String requestParam , String responseParam,long restimestamp) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        if (null != sqLiteDatabase) {

            try {
                sqLiteDatabase.execSQL("insert into " + DBManager.BASIC_ACTION + " values(?,?,?,?,?,?,?)", new Object[]{
                        hostAppId, netWorkStatus, restimestamp, timestamp, actionType, requestParam, responseParam
                });
                triggerSend(context);
            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } finally {
                closeResources(sqLiteDatabase, databaseHelper);
            }
        }
        return 0;
    }


    /**
     * Returns the basic action rows for one host app, including both the request time and the
     * response time along with params and network status.
     */
    public static List<LightAction.BasicAction> getBasicAction(Context context, String hostAppId) {
        List<LightAction.BasicAction> basicActionsList = new ArrayList<LightAction.BasicAction>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        if (null != sqLiteDatabase) {
            try {
                Cursor cursor = sqLiteDatabase.rawQuery("select * from " + DBManager.BASIC_ACTION  + " where "
                        + DatabaseHelper.HOST_APP_ID +  " = ?", new String[]{
                         hostAppId});
                while (cursor.moveToNext()) {
                    LightAction.BasicAction basicAction = new LightAction.BasicAction();
                    basicAction.setActionType(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ACTION_TYPE)));
                    basicAction.setNetworkStatus(cursor.getString(cursor.getColumnIndex(DatabaseHelper.NETWORK_STATUS)));
                    basicAction.setRequestParam(cursor.getString(cursor.getColumnIndex(DatabaseHelper.REQUEST_PARAM)));
                    basicAction.setResponseParam(cursor.getString(cursor.getColumnIndex(DatabaseHelper.RESPONSE_PARAM)));
                    basicAction.setResTimestamp(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.RESTIMESTAMP)));
                    basicAction.setTimestamp(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.TIMESTAMP)));
                    basicActionsList.add(basicAction);
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.d(TAG, e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }finally {
                closeResources(sqLiteDatabase , databaseHelper);
            }
        }
        return basicActionsList;
    }

    /**
     * Owns the schema: the column name constants shared with the outer class's queries, the CREATE
     * statements run on first open, and the SD card gate on opening. Every DBManager call
     * constructs its own instance and closes it afterwards.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Shared by two tables: behavior stores the ApiBehavior ak here, and app stores the appid,
         * which insertAPPInfo also uses as its uniqueness key.
         */
        private static final String APP_KEY = "app_key";

        private static final String ACTION_NAME = "action_name";

        /**
         * Present in every table except app, declared as integer in each, and read back with
         * getLong.
         */
        private static final String TIMESTAMP = "timestamp";

        private static final String NETWORK_STATUS = "network_status";

        private static final String REQUEST_PARAM = "request_param";

        private static final String RESPONSE_PARAM = "response_param";

        /**
         * Response time column; only behavior and basic_action have it.
         */
        private static final String RESTIMESTAMP = "restimestamp";

        private static final String ERR_CODE = "err_code";

        private static final String APP_NAME = "app_name";

        /**
         * Column name used only by subscribe_action; the other tables that store a name use
         * app_name.
         */
        private static final String SUBSCRIBE_APP_NAME = "appname";

        private static final String APP_CFROM = "app_cfrom";

        private static final String APP_VERSION = "app_version";

        private static final String APP_FRONTIA_VARSION = "app_frontia_varsion";

        private static final String APP_PACAGAE_NAME = "app_package_name";

        private static final String APP_ANDROID_PLUGIN_MD5 = "app_android_plugin_md5";

        private static final String APP_RSA_USER_ID = "user_id_rsa";

        private static final String APP_USER_ID = "user_id";

        private static final String LIGHTAPP = "lightapp";

        private static final String APP_RUNTIME_VERSION = "app_runtime_version";

        /**
         * Filter column for all per-host reads; it is the first column of every action table, and
         * the behavior and app tables lack it.
         */
        private static final String HOST_APP_ID = "hostappid";

        private static final String APP_ID = "appid";

        private static final String APP_DURATION = "app_duration";

        private static final String ACTION_TYPE = "actiontype";

        private static final String MESSAGE_ID = "message_id";

        private static final String PLGUIN_NAME = "plugin_name";

        private static final String PLGUIN_USER_ID = "plugin_userid";

        private static final String PLGUIN_VERSION = "plugin_version";

        /**
         * Plugin table's action name column, separate from the action_name column of the behavior
         * table.
         */
        private static final String PLUGIN_ACTION_NAME = "actionname";

        private static final String EXTEND1 = "extend1";

        private static final String EXTEND2 = "extend2";

        private static final String EXTEND3 = "extend3";

        /**
         * Plugin table only; the other tables that record a network value use network_status
         * instead.
         */
        private static final String NETWORK = "network";

        /**
         * Crash table only, read back into CrashInfo's error message.
         */
        private static final String ERROR_MSG = "error_msg";

        /**
         * table for behavior data
         */
        private static final String CREATE_BEHAVIOR_TABLE = "create table if not exists " + "behavior (" + APP_KEY
                + " varchar," + ACTION_NAME + " varchar," + TIMESTAMP + " integer," + NETWORK_STATUS + " varchar,"
                + REQUEST_PARAM + " varchar," + RESPONSE_PARAM + " varchar," + RESTIMESTAMP + " integer," + ERR_CODE
                + " integer" + ")";

        /**
         * table for app data
         */
        private static final String CREATE_APP_TABLE = "create table if not exists " + "app (" + APP_PACAGAE_NAME
                + " varchar," + APP_NAME + " varchar," + APP_CFROM + " varchar," + APP_VERSION + " varchar,"
                + APP_FRONTIA_VARSION + " varchar," + APP_ANDROID_PLUGIN_MD5 + " varchar," + APP_KEY + " varchar,"
                + APP_RSA_USER_ID + " varchar," + APP_USER_ID + " varchar," + LIGHTAPP + " integer,"
                + APP_RUNTIME_VERSION + " varchar" + ")";

        /**
         * table for slave app
         */
        private static final String CREATE_SLAVE_APP_ACTION_TABLE = "create table if not exists " + "slave_app_action ("
                + HOST_APP_ID + " varchar," + APP_ID + " varchar," + APP_NAME + " varchar," + TIMESTAMP + " integer,"
                + APP_DURATION + " integer," + ACTION_TYPE + " integer" + ")";

        /**
         * table for subscribe app action
         */
        private static final String CREATE_SUBSCRIBE_ACTION_TABLE = "create table if not exists "
                + "subscribe_action (" + HOST_APP_ID + " varchar," + SUBSCRIBE_APP_NAME + " varchar," + APP_ID + " varchar,"
                + TIMESTAMP + " integer," + ACTION_TYPE + " integer" + ")";

        /**
         * table for plugin action
         */
        private static final String CREATE_PLUGIN_ACTION_TABLE = "create table if not exists " + "plugin_action ("
                + HOST_APP_ID + " varchar," + TIMESTAMP + " integer," + ACTION_TYPE + " integer," + PLGUIN_NAME
                + " varchar," + PLGUIN_VERSION + " varchar," + PLGUIN_USER_ID + " varchar," + NETWORK + " varchar,"
                + REQUEST_PARAM + " varchar," + RESPONSE_PARAM + " varchar," + PLUGIN_ACTION_NAME + " varchar," + EXTEND1
                + " varchar," + EXTEND2 + " varchar," + EXTEND3 + " varchar" + ")";

        /**
         * table for tool bar action .
         */
        private static final String CREATE_TOOLBAR_ACTION_TABLE = "create table if not exists " + "toolbar_action ("
                + HOST_APP_ID + " varchar," + TIMESTAMP + " integer," + ACTION_TYPE + " integer" + ")";

        /**
         * table for setting action .
         */
        private static final String CREATE_SETTING_ACTION_TABLE = "create table if not exists " + "setting_action ("
                + HOST_APP_ID + " varchar," + TIMESTAMP + " integer," + ACTION_TYPE + " integer" + ")";

        /**
         * table for bdapp action .
         */
        private static final String CREATE_BDAPP_ACTION_TABLE = "create table if not exists " + "bdapp_action ("
                + HOST_APP_ID + " varchar," + TIMESTAMP + " integer," + ACTION_TYPE + " integer" + ")";

        /**
         * table for crash info.
         */
        private static final String CREATE_CRASH_INFO_TABLE = "create table if not exists " + "crssh_info ("
                + HOST_APP_ID + " varchar," + TIMESTAMP + " integer," + ACTION_TYPE + " integer," + NETWORK_STATUS
                + " varchar," + ERROR_MSG + " varchar" + ")";


        /**
         * Column order here is what insertBasicAction's positional values must follow: the two
         * times sit third and fourth, after network status, unlike the other action tables where
         * timestamp is second.
         */
        private static final String CREATE_BASIC_ACTION_TABLE = "create table if not exists " + "basic_action (" +
                HOST_APP_ID + " varchar," + NETWORK_STATUS + " varchar," + RESTIMESTAMP + " integer," + TIMESTAMP +
                " integer," + ACTION_TYPE + " varchar," + REQUEST_PARAM + " varchar," + RESPONSE_PARAM + " varchar" +
                ")";

        /**
         * table for message action .
         */
        private static final String CREATE_MESSAGE_ACTION_TABLE = "create table if not exists " + "message_action ("
                + HOST_APP_ID + " varchar," + APP_ID + " varchar," + TIMESTAMP + " integer," + MESSAGE_ID + " string,"
                + ACTION_TYPE + " integer" + ")";

        /**
         * alter statement for the plugin action table
         */
        private static final String ALTER_PLUGIN_ACTION_TABLE = "alter table " + PLUGIN_ACTION + " add " + NETWORK
                + " varchar," + REQUEST_PARAM + " varchar," + RESPONSE_PARAM + " varchar," + PLUGIN_ACTION_NAME + " varchar,"
                + EXTEND1 + " varchar," + EXTEND2 + " varchar," + EXTEND3 + " varchar";

        /**
         * Gate for both open methods, delegating to the static FrontiaDBContext.hasSDCard check;
         * the boxed Boolean is unboxed by the if statements that call it.
         */
        private Boolean isSdCardReady() {
            return FrontiaDBContext.hasSDCard();
        }

        /**
         * Passes a FrontiaDBContext wrapping the caller's context instead of the context itself;
         * SQLiteOpenHelper opens its file through the context it is given, so the location of
         * lightapp.db follows that wrapper. No file is opened here, only on the first get of a
         * database.
         */
        public DatabaseHelper(Context context) {

            super(new FrontiaDBContext(context), DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * SQLiteOpenHelper calls this when the file has no schema version yet, creating all eleven
         * tables in one pass. Each statement uses if not exists, so running it against a file that
         * already has some of the tables would not fail on those.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            if (null == db) {
                return;
            }
            db.execSQL(CREATE_BEHAVIOR_TABLE);
            db.execSQL(CREATE_APP_TABLE);
            db.execSQL(CREATE_SLAVE_APP_ACTION_TABLE);
            db.execSQL(CREATE_SUBSCRIBE_ACTION_TABLE);
            db.execSQL(CREATE_PLUGIN_ACTION_TABLE);
            db.execSQL(CREATE_TOOLBAR_ACTION_TABLE);
            db.execSQL(CREATE_SETTING_ACTION_TABLE);
            db.execSQL(CREATE_BDAPP_ACTION_TABLE);
            db.execSQL(CREATE_CRASH_INFO_TABLE);
            db.execSQL(CREATE_BASIC_ACTION_TABLE);
            db.execSQL(CREATE_MESSAGE_ACTION_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        // returns null when there is no SD card or the database cannot be opened
        @Override
        public synchronized SQLiteDatabase getWritableDatabase() {

            // Starts as null so that both the no-SD-card path and a failed open return null; every
            // DBManager method checks for that before using the handle.
            SQLiteDatabase db = null;
            if (isSdCardReady()) {
                try {
                    // The first successful open of a new file is what makes SQLiteOpenHelper run
                    // onCreate.
                    db = super.getWritableDatabase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return db;
        }

        // returns null when there is no SD card or the database cannot be opened
        @Override
        public synchronized SQLiteDatabase getReadableDatabase() {

            // Same gate and null result as getWritableDatabase; DBManager's read methods open
            // through the writable variant, so this path applies only to callers that ask for a
            // readable handle.
            SQLiteDatabase db = null;
            if (isSdCardReady()) {
                try {
                    db = super.getReadableDatabase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return db;
        }
    }

}

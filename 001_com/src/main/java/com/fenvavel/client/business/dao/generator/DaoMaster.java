/*
 * Sets up the SQLite schema for nine entity tables and is the entry point for opening DAO
 * sessions. The static createAllTables and dropAllTables run each table's own DDL. OpenHelper
 * creates the tables when a database is first opened at SCHEMA_VERSION, and DevOpenHelper rebuilds
 * them when that version rises. The constructor registers the DAO classes into daoConfigMap, and
 * each newSession call passes that map to a fresh DaoSession.
 */
package com.fenvavel.client.business.dao.generator;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper as the database version; raising it makes an existing database
     * run onUpgrade, which under DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 46;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // The same nine DAOs appear here, in dropAllTables, in the constructor and in DaoSession;
        // a table added to one list must be added to all four.
        AccountDao.createTable(db, ifNotExists);
        AlarmNoticeDao.createTable(db, ifNotExists);
        AlarmDataDao.createTable(db, ifNotExists);
        CamConfigDao.createTable(db, ifNotExists);
        WifiInfoDao.createTable(db, ifNotExists);
        CloudPositionDao.createTable(db, ifNotExists);
        CamLiveDao.createTable(db, ifNotExists);
        SystemNoticeDao.createTable(db, ifNotExists);
        SystemDataDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        AccountDao.dropTable(db, ifExists);
        AlarmNoticeDao.dropTable(db, ifExists);
        AlarmDataDao.dropTable(db, ifExists);
        CamConfigDao.dropTable(db, ifExists);
        WifiInfoDao.dropTable(db, ifExists);
        CloudPositionDao.dropTable(db, ifExists);
        CamLiveDao.dropTable(db, ifExists);
        SystemNoticeDao.dropTable(db, ifExists);
        SystemDataDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so a table absent from the old schema does not make the DROP throw;
            // all stored rows are lost, then onCreate builds empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration must finish before newSession, since DaoSession looks up each of these
        // classes in daoConfigMap and clones the entry.
        registerDaoClass(AccountDao.class);
        registerDaoClass(AlarmNoticeDao.class);
        registerDaoClass(AlarmDataDao.class);
        registerDaoClass(CamConfigDao.class);
        registerDaoClass(WifiInfoDao.class);
        registerDaoClass(CloudPositionDao.class);
        registerDaoClass(CamLiveDao.class);
        registerDaoClass(SystemNoticeDao.class);
        registerDaoClass(SystemDataDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}

/*
 * Moves one alarm record between its public fields and the database. createContentValues builds
 * the column values for an insert or update, and setFromCursor fills the fields from a query row.
 * The two must be kept in step with the table's column names and order.
 */
package com.cms.fenvavel.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * Row of the push_alarm table; field order matches DATABASE_COLUMNS_ALM_INFO.
 */
public class AlminfoRow implements Serializable {
    private static final long serialVersionUID = 1L;
    public int _id;
    public String dvr_name;
    public String natid;
    public String alm_ch;
    public String alm_ch_name;
    public String alm_event;
    public String alm_time;
    public String rec_time;
    public String rec_flag;

    /**
     * _id is never put, so values built here cannot overwrite a row's key, and the same object
     * serves both insert and update.
     */
    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();
        values.put("dvr_name", dvr_name);
        values.put("natid", natid);
        values.put("alm_ch", alm_ch);
        values.put("alm_ch_name", alm_ch_name);
        values.put("alm_event", alm_event);
        values.put("alm_time", alm_time);
        values.put("rec_time", rec_time);
        values.put("rec_flag", rec_flag);
        return values;
    }

    /**
     * Reads by position, not by column name, so the cursor must hold all nine columns with _id
     * first. For example, index 6 must be alm_time; a query with another projection or order would
     * fill the wrong fields or fail.
     */
    public void setFromCursor(Cursor cursor) {
        _id = cursor.getInt(0);
        dvr_name = cursor.getString(1);
        natid = cursor.getString(2);
        alm_ch = cursor.getString(3);
        alm_ch_name = cursor.getString(4);
        alm_event = cursor.getString(5);
        alm_time = cursor.getString(6);
        rec_time = cursor.getString(7);
        rec_flag = cursor.getString(8);
    }
}

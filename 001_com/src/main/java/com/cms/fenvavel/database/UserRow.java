/*
 * Holds one row of the users table in public fields and converts it to and from the database.
 * setFromCursor reads columns by position, and createContentValues builds the values for inserts
 * and updates.
 */
package com.cms.fenvavel.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * Implements Serializable, so an instance can be passed whole between components.
 */
public class UserRow implements Serializable {
    private static final long serialVersionUID = 1L;
    public int _id;
    public String u_name;
    public String uid;
    public String thumb_url;
    public String access_token;
    public String refresh_token;
    public String used_flag;

    public static final int MAX_LENGTH_NAME = 25;

    /**
     * Leaves out _id, so an insert lets SQLite pick the autoincrement key, and an update keeps the
     * row's key. The two tokens go into the columns named "a" and "r".
     */
    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();
        values.put("u_name", u_name);
        values.put("uid", uid);
        values.put("thumb_url", thumb_url);
        values.put("a", access_token);
        values.put("r", refresh_token);
        values.put("used_flag", used_flag);
        return values;
    }

    /**
     * Reads by column index 0 to 6, so the cursor must list _id, u_name, uid, thumb_url, a, r and
     * used_flag first and in that order, as DATABASE_COLUMNS_USERS does.
     */
    public void setFromCursor(Cursor cursor) {
        _id = cursor.getInt(0);
        u_name = cursor.getString(1);
        uid = cursor.getString(2);
        thumb_url = cursor.getString(3);
        access_token = cursor.getString(4);
        refresh_token = cursor.getString(5);
        used_flag = cursor.getString(6);
    }
}

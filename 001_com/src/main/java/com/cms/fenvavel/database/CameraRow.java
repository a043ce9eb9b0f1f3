/*
 * Moves one camera record between its public fields and the database. createContentValues gives
 * the named columns plus the three generic extra columns, and setFromCursor reads the same row
 * back by index. Any change to one method must be matched in the other and in the table.
 */
package com.cms.fenvavel.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * Row of the cameras table; field order matches DATABASE_COLUMNS_CAMERA. extra1 holds the
 * channel, extra2 the enabled flag and extra3 the _id of the owning device.
 */
public class CameraRow implements Serializable {
    private static final long serialVersionUID = 1L;
    public int _id;
    public String name;
    public String type;
    public String url;
    public String username;
    public String password;
    public String channel;
    public String enabled;
    public String dev_id;

    /**
     * _id is left out, so the database row's key is never written from this object, whether the
     * values are used to insert or to update.
     */
    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("type", type);
        values.put("url", url);
        values.put("username", username);
        values.put("password", password);
        values.put("extra1", channel);
        values.put("extra2", enabled);
        values.put("extra3", dev_id);
        return values;
    }

    /**
     * Indexes 6 to 8 are the extra1..extra3 columns. The cursor must therefore list the table's
     * columns in order with _id at 0, or channel, enabled and dev_id get other columns' text.
     */
    public void setFromCursor(Cursor cursor) {
        _id = cursor.getInt(0);
        name = cursor.getString(1);
        type = cursor.getString(2);
        url = cursor.getString(3);
        username = cursor.getString(4);
        password = cursor.getString(5);
        channel = cursor.getString(6);
        enabled = cursor.getString(7);
        dev_id = cursor.getString(8);
    }
}

/*
 * Moves one device's connection settings between public fields and a database row: address and
 * port, login, channel count, and NAT and alarm options. createContentValues writes twelve named
 * columns and the three generic extra columns. setFromCursor reads all sixteen columns back by
 * position. Every field except _id is kept as a string, on/off flags and numbers included.
 */
package com.cms.fenvavel.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * Row of the devs table; field order matches DATABASE_COLUMNS_DEV. extra1 holds the live play
 * mode, extra2 the record expiry flag and extra3 the push flag.
 */
public class DevRow implements Serializable {
    private static final long serialVersionUID = 1L;
    public int _id;
    public String name;
    public String url;
    public String type;
    public String username;
    public String password;
    public String port;
    public String ch_num;
    public String nat_id;
    public String nat_server;
    public String nat_port;
    public String nat_on;
    public String alarm_on;
    public String liveplay_mode;
    public String rec_expire_on;
    public String push_on;

    /**
     * _id is not put, so the same values can be used for an insert or for an update of an existing
     * row without touching its key.
     */
    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("url", url);
        values.put("type", type);
        values.put("username", username);
        values.put("password", password);
        values.put("port", port);
        values.put("ch_num", ch_num);
        values.put("nat_id", nat_id);
        values.put("nat_server", nat_server);
        values.put("nat_port", nat_port);
        values.put("nat_on", nat_on);
        values.put("alarm_on", alarm_on);
        values.put("extra1", liveplay_mode);
        values.put("extra2", rec_expire_on);
        values.put("extra3", push_on);
        return values;
    }

    /**
     * Depends on the query returning every column in table order. For example, getString(14) must
     * be the extra2 column, the record expiry flag. With fewer than sixteen columns getString
     * throws, and with another order the fields silently take the wrong values.
     */
    public void setFromCursor(Cursor cursor) {
        _id = cursor.getInt(0);
        name = cursor.getString(1);
        url = cursor.getString(2);
        type = cursor.getString(3);
        username = cursor.getString(4);
        password = cursor.getString(5);
        port = cursor.getString(6);
        ch_num = cursor.getString(7);
        nat_id = cursor.getString(8);
        nat_server = cursor.getString(9);
        nat_port = cursor.getString(10);
        nat_on = cursor.getString(11);
        alarm_on = cursor.getString(12);
        liveplay_mode = cursor.getString(13);
        rec_expire_on = cursor.getString(14);
        push_on = cursor.getString(15);
    }
}

package com.cms.fenvavel.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Row of the cmswifi table, one saved network per BSSID; field order matches
 * DATABASE_COLUMNS_WIFI, with the 802.1x user in extra1.
 */
public class wifiRow {
    public int _id;
    public String bssid;
    public String ssid;
    public String type;
    public String pwd;
    public String user;

    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();
        values.put("bssid", bssid);
        values.put("ssid", ssid);
        values.put("type", type);
        values.put("pwd", pwd);
        values.put("extra1", user);
        return values;
    }

    public void setFromCursor(Cursor cursor) {
        _id = cursor.getInt(0);
        bssid = cursor.getString(1);
        ssid = cursor.getString(2);
        type = cursor.getString(3);
        pwd = cursor.getString(4);
        user = cursor.getString(5);
    }
}

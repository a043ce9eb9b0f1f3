package com.fenvavel.client.util;

import com.fenvavel.client.model.SystemData;

import java.util.Comparator;

/**
 * Oldest message first (the conversation reads downwards).
 */
public class SystemDataComparator implements Comparator<SystemData> {

    @Override
    public int compare(SystemData lhs, SystemData rhs) {
        return Long.compare(lhs.getTime(), rhs.getTime());
    }
}

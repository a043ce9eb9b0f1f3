/*
 * Sorts LAN records by start seconds, earliest first.
 */
package com.fenvavel.client.util;

import com.fenvavel.opensdk.lan.model.RecordItem;

import java.util.Comparator;

/**
 * Records in time order.
 */
public class LanDeviceComparator implements Comparator<RecordItem> {

    @Override
    public int compare(RecordItem lhs, RecordItem rhs) {
        // Integer.compare cannot overflow the way a subtraction of the two values could.
        return Integer.compare(lhs.getStartSeconds(), rhs.getStartSeconds());
    }
}

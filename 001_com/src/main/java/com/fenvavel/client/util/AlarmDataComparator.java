/*
 * Orders AlarmData by alarm time, newest first.
 */
package com.fenvavel.client.util;

import com.fenvavel.client.model.AlarmData;

import java.util.Comparator;

/**
 * Newest alarm first.
 */
public class AlarmDataComparator implements Comparator<AlarmData> {

    @Override
    public int compare(AlarmData lhs, AlarmData rhs) {
        // Swapped operands give descending order. For times 5 and 9 this becomes Long.compare(9,
        // 5) > 0, so 9 sorts first.
        return Long.compare(rhs.getAlarmTime(), lhs.getAlarmTime());
    }
}

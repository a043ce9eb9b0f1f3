package com.fenvavel.client.util;

import com.fenvavel.client.model.AlarmNotice;

import java.util.Comparator;

/**
 * The camera with the newest alarm first; cameras without alarms last.
 */
public class AlarmNoticeComparator implements Comparator<AlarmNotice> {

    @Override
    public int compare(AlarmNotice lhs, AlarmNotice rhs) {
        long l = lhs.getLastedData() == null ? 0 : lhs.getLastedData().getAlarmTime();
        long r = rhs.getLastedData() == null ? 0 : rhs.getLastedData().getAlarmTime();
        return Long.compare(r, l);
    }
}

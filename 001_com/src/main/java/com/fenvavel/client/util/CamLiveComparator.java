/*
 * Orders cameras by description, ignoring case.
 */
package com.fenvavel.client.util;

import com.fenvavel.client.model.CamLive;

import java.util.Comparator;

/**
 * Cameras by name.
 */
public class CamLiveComparator implements Comparator<CamLive> {

    @Override
    public int compare(CamLive lhs, CamLive rhs) {
        // Null becomes an empty string, which sorts below any non-empty text, so cameras without a
        // description come first.
        String l = lhs.getDescription() == null ? "" : lhs.getDescription();
        String r = rhs.getDescription() == null ? "" : rhs.getDescription();
        return l.compareToIgnoreCase(r);
    }
}

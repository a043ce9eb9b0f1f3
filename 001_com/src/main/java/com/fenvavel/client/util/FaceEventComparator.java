/*
 * Sorts face events newest first, by descending getTimel.
 */
package com.fenvavel.client.util;

import com.fenvavel.client.model.FaceEvent;

import java.util.Comparator;

/**
 * Newest face event first.
 */
public class FaceEventComparator implements Comparator<FaceEvent> {

    @Override
    public int compare(FaceEvent lhs, FaceEvent rhs) {
        // The arguments are swapped so the larger time sorts first.
        return Long.compare(rhs.getTimel(), lhs.getTimel());
    }
}

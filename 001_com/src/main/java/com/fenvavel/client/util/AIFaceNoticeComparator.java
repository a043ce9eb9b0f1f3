package com.fenvavel.client.util;

import com.fenvavel.client.model.AIFaceNotice;

import java.util.Comparator;

/**
 * The camera with the newest face event first; cameras without events last.
 */
public class AIFaceNoticeComparator implements Comparator<AIFaceNotice> {

    @Override
    public int compare(AIFaceNotice lhs, AIFaceNotice rhs) {
        long l = lhs.getLastedData() == null ? 0 : lhs.getLastedData().getTimel();
        long r = rhs.getLastedData() == null ? 0 : rhs.getLastedData().getTimel();
        return Long.compare(r, l);
    }
}

/*
 * Splits a camera live list into owned cameras followed by authorized cameras, and sorts each
 * group on its own with CamLiveComparator.
 */
package com.fenvavel.client.util;

import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.constant.LiveDataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 摄像头列表排序
 * dataType 为 0 的排在前，为 1 的排在后，两组各自按 CamLiveComparator 排序
 */
public class CamLiveSorter {
    /**
     * Builds and returns a new list and leaves the input unchanged. Entries whose data type is
     * neither MIME nor AUTHORIZE are dropped, and a null input gives an immutable empty list.
     * Collections.sort is stable, so entries the comparator ranks equal keep their input order.
     */
    public static List<CamLive> sortLiveList(List<CamLive> camLiveList) {

        if (camLiveList == null) {
            return Collections.emptyList();
        }

        Iterator<CamLive> iterator = camLiveList.iterator();
        List<CamLive> ownLives = new ArrayList<CamLive>();
        List<CamLive> authorizedLives = new ArrayList<CamLive>();

        while (iterator.hasNext()) {
            CamLive live = iterator.next();
            if (live.getDataType() == LiveDataType.MIME) {
                ownLives.add(live);
            }
            else if (live.getDataType() == LiveDataType.AUTHORIZE) {
                authorizedLives.add(live);
            }
        }
        Collections.sort(ownLives, new CamLiveComparator());
        Collections.sort(authorizedLives, new CamLiveComparator());

        ownLives.addAll(authorizedLives);

        return ownLives;
    }
}

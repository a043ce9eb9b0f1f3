package com.fenvavel.client.util;

import com.fenvavel.client.model.CamLive;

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
     * Returns a new list with dataType 0 entries first, then 1. Entries with any other dataType
     * are dropped. Null input yields an immutable empty list.
     */
    public static List<CamLive> sortLiveList(List<CamLive> camLiveList) {

        if (camLiveList == null) {
            return Collections.emptyList();
        }

        Iterator<CamLive> iterator = camLiveList.iterator();
        List<CamLive> sorted1 = new ArrayList<CamLive>();
        List<CamLive> sorted2 = new ArrayList<CamLive>();

        while (iterator.hasNext()) {
            CamLive live = iterator.next();
            if (live.getDataType() == 0) {
                sorted1.add(live);
            }
            else if (live.getDataType() == 1) {
                sorted2.add(live);
            }
        }
        Collections.sort(sorted1, new CamLiveComparator());
        Collections.sort(sorted2, new CamLiveComparator());

        sorted1.addAll(sorted2);

        return sorted1;
    }
}

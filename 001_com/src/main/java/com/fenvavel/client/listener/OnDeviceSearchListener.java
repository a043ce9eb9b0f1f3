package com.fenvavel.client.listener;

import com.fenvavel.client.model.CamLive;

import java.util.List;

public interface OnDeviceSearchListener {
    /**
     * Each of the two lists comes with its own separate int total.
     */
    public void onDeviceSearch(List<CamLive> siList, int siTotal, List<CamLive> uidList, int uidTotal);
}

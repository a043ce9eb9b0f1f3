package com.fenvavel.client.listener;

import com.fenvavel.client.model.CamLive;

import java.util.List;

public interface OnDeviceSearchListener {
    /**
     * Each of the two lists comes with its own separate int next page number.
     */
    public void onDeviceSearch(List<CamLive> mineList, int minePage, List<CamLive> publicList, int publicPage);
}

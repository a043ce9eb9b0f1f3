package com.fenvavel.client.listener;

import com.fenvavel.client.model.AiFaceSim;
import com.fenvavel.client.model.Business;

import java.util.List;

public interface OnGetAiFaceSimListListener {
    /**
     * nextPage is passed separately from the Business, alongside the sim list.
     */
    public void onAiFaceSimList(Business business, int nextPage, final List<AiFaceSim> faceSims);
}

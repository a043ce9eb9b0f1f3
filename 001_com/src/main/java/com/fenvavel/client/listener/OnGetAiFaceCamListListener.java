/*
 * Callback that passes the Business and a List of CamLive; this CamLive comes from
 * opensdk.api.model, not client.model.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.opensdk.api.model.CamLive;

import java.util.List;

public interface OnGetAiFaceCamListListener {
    public void onAiFaceCamList(Business business, List<CamLive> LiveList);
}

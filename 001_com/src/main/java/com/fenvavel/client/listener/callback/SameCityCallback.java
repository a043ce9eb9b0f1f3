package com.fenvavel.client.listener.callback;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.constant.SameCityCategory;

import java.util.List;
import java.util.Map;

/**
 * 加载同城接口
 *
 */
public interface SameCityCallback {
    /**
     * Cameras are grouped by SameCityCategory; nextPage (-1 after the last page) is passed alongside the Business value.
     */
    public void callSameCityCams(Business business, int nextPage, Map<SameCityCategory, List<CamLive>> camMap);
}

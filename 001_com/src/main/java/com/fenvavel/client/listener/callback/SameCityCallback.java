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
     * Cameras are grouped by SameCityCategory; errorCode is passed alongside the Business value.
     */
    public void callSameCityCams(Business types, int errorCode, Map<SameCityCategory, List<CamLive>> camMap);
}

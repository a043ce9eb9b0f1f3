/*
 * Declares the public camera square calls; category lists come in triples per categoryId, a void
 * first-page fetch, a void next-page fetch and a getter for the stored list, and
 * searchPublicDevices is the one call that returns its PubCamListResponse directly.
 */
package com.fenvavel.client;

import com.fenvavel.client.business.api.response.PubCamListResponse;
import com.fenvavel.client.listener.callback.GetBannerCallback;
import com.fenvavel.client.listener.callback.SameCityCallback;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.Category;
import com.fenvavel.client.model.PublicBanner;
import com.fenvavel.client.model.RecommendList;

import java.util.List;

/**
 * The public camera square (PubCamBusImpl): banners, categories, recommended and category lists,
 * same-city cameras, subscriptions and play history. Void methods answer through the listeners;
 * the getters read what the last sync stored.
 */
public interface PubCamBus extends EventBus {

    CamLive getCamLive(String deviceId);

    /**
     * Overload that finds a CamLive by a share's shareId and uk instead of by deviceId.
     */
    CamLive getCamLive(String shareId, String uk);

    PubCamListResponse searchPublicDevices(String key, int page, int count);

    void syncBanner();

    List<PublicBanner> getPubBanner();

    void getPubListCategory();

    List<Category> getPubCategory();

    void getRecommendCamList(int categoryId);

    void getRecommendNextCamList(int categoryId);

    List<CamLive> getRecommendList(int categoryId);

    void getCategoryCamList(int categoryId);

    void getCategoryNextCamList(int categoryId);

    List<CamLive> getCategoryIdCamList(int categoryId);

    void getAllCategoryRecommendCamList();

    List<RecommendList> getAllRecommendCamList();

    /**
     * Takes the categories from the caller, unlike getAllRecommendCamList, which takes none.
     */
    List<RecommendList> getAllEmptyCamList(List<Category> categories);

    /**
     * The same-city fetches take their own callback argument; the city fetch pages by the page
     * argument.
     */
    void fetchSameCityBanner(GetBannerCallback callback);

    void fetchSameCityCams(String province, String city, int page, SameCityCallback callback);

    void fetchSubscriveCams(int page);

    void fetchPlayHistory(int page);

    void dropPlayHistory(String deviceId);
}

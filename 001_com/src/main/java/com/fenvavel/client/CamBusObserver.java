/*
 * Declares the camera-list contract, with void sync and fetch requests alongside getters that
 * return camera data directly, keyed by device id or category id.
 */
package com.fenvavel.client;

import com.fenvavel.client.model.CamLive;

import java.util.List;

/**
 * The account's own, granted and subscribed cameras (MineCamBusImpl). Void methods answer
 * through the listeners.
 */
public interface CamBusObserver extends EventBus {

    /**
     * The new and old list syncs are separate requests, and neither takes any parameters.
     */
    void syncNewCamList();

    void syncOldCamList();

    void syncLiveStatus(String deviceId);

    CamLive getCamLive(String deviceId);

    boolean isConnectAsLYY(String deviceId);

    boolean isOffline(String deviceId);

    void getMineCamCount();

    void getMineAICamCount();

    void getMineSimCount();

    List<CamLive> getMineCamList();

    List<CamLive> getMineCamListWithNoSort();

    String getCamDescription(String deviceId);

    String getCamTimezone(String deviceId);

    boolean isLoadedAllCamLive();

    void getSnapshot(String deviceId, int requestId);

    void getAlarmZone(String deviceId);

    int getMineCamLiveCount();

    void getListCategory();

    /**
     * editCategory takes the category's whole device id list in one call, together with its id and
     * name.
     */
    void editCategory(int categoryId, String categoryName, List<String> devIds);

    void delCategory(int categoryId);

    /**
     * Searches are paged, and searchType chooses how the name is matched.
     */
    void searchDevices(String name, int searchType, int page);

    void syncCategoryList(int categoryId);

    /**
     * This call is paged, while syncCategoryList takes only the category id.
     */
    void syncCategoryMyCamList(int categoryId, int page);

    List<CamLive> getCategoryList(int categoryId);

    /**
     * Returns a List like getCategoryList for the same category id.
     */
    List<CamLive> getCategoryAsFour(int categoryId);

    boolean isCategoryAllNull();

    void addLiveNum(String deviceId);

    void getAiFaceCamList();

    /**
     * SIM listing is paged, unlike getAiFaceCamList, and unbinding is done by simid.
     */
    void getAiFaceSimList(int page);

    void unbindAiFaceSim(String simid);
}

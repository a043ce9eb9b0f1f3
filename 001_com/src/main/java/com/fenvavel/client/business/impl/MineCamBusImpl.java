/*
 * Keeps the signed-in account's camera list. Sync methods fetch pages of owned cameras, then
 * granted cameras, through MimeCamApi. Each camera is tagged "-0", written to CamLiveWrapper under
 * the current uid, and the in-memory set is rebuilt from what the store returns, so the store is
 * the source the cache is copied from. Event callbacks registered in the constructor patch single
 * cameras in both the set and the store, and most then notify OnMimeCamChangedListener. Other
 * methods call the server for counts, categories, search, snapshots and AI face SIM data and pass
 * the results to listeners.
 */
package com.fenvavel.client.business.impl;

import android.text.TextUtils;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamBusObserver;
import com.fenvavel.client.business.api.MimeCamApi;
import com.fenvavel.client.business.api.PubCamApi;
import com.fenvavel.client.business.api.response.AiFaceSimListResponse;
import com.fenvavel.client.business.api.response.CamMetaResponse;
import com.fenvavel.client.business.api.response.CategoryListResponse;
import com.fenvavel.client.business.api.response.MimeCamListResponse;
import com.fenvavel.client.business.api.response.PubCamListResponse;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.business.api.response.SnapShotResponse;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.business.dao.CamLiveWrapper;
import com.fenvavel.client.business.impl.event.OnAccountTokenEvent;
import com.fenvavel.client.business.impl.event.OnCancleSharedEvent;
import com.fenvavel.client.business.impl.event.OnCreateSharedEvent;
import com.fenvavel.client.business.impl.event.OnDropCamEvent;
import com.fenvavel.client.business.impl.event.OnDropGrantCamEvent;
import com.fenvavel.client.business.impl.event.OnGrantShareEvent;
import com.fenvavel.client.business.impl.event.OnLogoutEvent;
import com.fenvavel.client.business.impl.event.OnPowerCamEvent;
import com.fenvavel.client.business.impl.event.OnSetupDevEvent;
import com.fenvavel.client.business.impl.event.OnStoreCamEvent;
import com.fenvavel.client.business.impl.event.OnUnStoreCamEvent;
import com.fenvavel.client.business.impl.event.OnUpdateCamNameEvent;
import com.fenvavel.client.business.impl.event.OnUpdateCamTimezoneEvent;
import com.fenvavel.client.business.impl.event.OnUpgradedVersionEvent;
import com.fenvavel.client.business.impl.event.OnViewCamEvent;
import com.fenvavel.client.listener.OnDelCategoryListener;
import com.fenvavel.client.listener.OnDeviceSearchListener;
import com.fenvavel.client.listener.OnEditCategoryListener;
import com.fenvavel.client.listener.OnEmptyShowListener;
import com.fenvavel.client.listener.OnGetAiFaceCamListListener;
import com.fenvavel.client.listener.OnGetAiFaceSimListListener;
import com.fenvavel.client.listener.OnGetAlarmZoneListener;
import com.fenvavel.client.listener.OnGetCamListByCategoryListener;
import com.fenvavel.client.listener.OnGetCategoryListListener;
import com.fenvavel.client.listener.OnGetCategoryMyCamListListener;
import com.fenvavel.client.listener.OnMimeCamChangedListener;
import com.fenvavel.client.listener.OnMineSimCountListener;
import com.fenvavel.client.listener.OnMyAICamCountListener;
import com.fenvavel.client.listener.OnMyCamCountListener;
import com.fenvavel.client.listener.OnSnapShotListener;
import com.fenvavel.client.listener.OnUnbindAiFaceSimListener;
import com.fenvavel.client.model.AiFaceSim;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.Category;
import com.fenvavel.client.model.UpgradeVersion;
import com.fenvavel.client.util.CamLiveComparator;
import com.fenvavel.client.util.CamLiveSorter;
import com.fenvavel.client.util.Logger;
import com.fenvavel.client.util.StrUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Caches this account's cameras in memory and mirrors them per uid through CamLiveWrapper. A
 * camera's categoryId string is a run of "-<id>" tags: "-0" marks membership in the main list, and
 * other tags mark user categories. For example, a server value of "-3" is stored as "-0-3", and
 * removing "-0" gives "-3" back. Changes to the shared collections happen under the
 * MineCamBusImpl.class monitor. The list syncs run one at a time (on this object): each strips
 * tags from the shared cameras before it writes them back, and another sync in between would
 * write over its result.
 */
public class MineCamBusImpl extends BaseBusiness implements OnAccountTokenEvent,
    OnCancleSharedEvent, OnCreateSharedEvent, OnDropCamEvent, OnDropGrantCamEvent,
    OnGrantShareEvent, OnLogoutEvent, OnPowerCamEvent, OnSetupDevEvent, OnStoreCamEvent,
    OnUnStoreCamEvent, OnUpdateCamNameEvent, OnUpdateCamTimezoneEvent, OnUpgradedVersionEvent,
    OnViewCamEvent, CamBusObserver {

  /**
   * Owned and granted cameras, each carrying its categoryId tag string. The set is rebuilt from
   * CamLiveWrapper after most writes and is cleared on log-out or a token change.
   */
  private Set<CamLive> camList;
  /**
   * Public cameras added by onStoreCamEvent and removed by onUnStoreCamEvent. getCategoryList
   * appends them to category 0.
   */
  private List<CamLive> subList;
  /**
   * Results of the last own-device search, kept so that getCamLive and the other lookups through
   * getAllCam can find cameras that are not in camList.
   */
  private List<CamLive> searchList;
  private String accessToken;
  private String uid;
  /**
   * Set only after a successful granted-camera sync, which ends a full paging run.
   * isCategoryAllNull reports an empty list only once this is true.
   */
  private boolean isLoadedAll;
  /**
   * Last page of the owned list that loaded. syncNewCamList resets it to 1, and syncOldCamList
   * asks for page + 1 and advances it only on success.
   */
  private int page = 1;

  /**
   * Token and uid come from the account strategy at creation. The camera set starts empty and is
   * filled only by initLoader in onTokenChanged or by a sync.
   */
  public MineCamBusImpl() {
    this.camList = new HashSet<CamLive>();
    this.accessToken = BusinessManager.getAccountAuthStrategy().getAccessToken();
    this.uid = BusinessManager.getAccountAuthStrategy().getUid();

    // 订阅事件
    subscribeEvent(OnAccountTokenEvent.class, this);
    subscribeEvent(OnLogoutEvent.class, this);
    subscribeEvent(OnDropCamEvent.class, this);
    subscribeEvent(OnSetupDevEvent.class, this);
    subscribeEvent(OnUpdateCamNameEvent.class, this);
    subscribeEvent(OnUpdateCamTimezoneEvent.class, this);
    subscribeEvent(OnGrantShareEvent.class, this);
    subscribeEvent(OnViewCamEvent.class, this);
    subscribeEvent(OnDropGrantCamEvent.class, this);
    subscribeEvent(OnUnStoreCamEvent.class, this);
    subscribeEvent(OnStoreCamEvent.class, this);
    subscribeEvent(OnPowerCamEvent.class, this);
    subscribeEvent(OnCreateSharedEvent.class, this);
    subscribeEvent(OnCancleSharedEvent.class, this);
    subscribeEvent(OnUpgradedVersionEvent.class, this);
  }

  /**
   * Copies the stored rows for the current uid into the set. When the store returns null or
   * nothing, the set is left as it was, which after onTokenChanged is already empty.
   */
  private synchronized void initLoader() {
    List<CamLive> list = CamLiveWrapper.queryCamLive(uid);
    if (list != null && list.size() > 0) {
      synchronized (MineCamBusImpl.class) {
        getCamList().clear();
        getCamList().addAll(list);
      }
    }
  }


  /**
   * Reloads page 1 (50 per page) and resets paging. Before page 1 is written, every cached camera
   * loses its "-0" tag: one tagged "-0-3" is rewritten as "-3" and stays in category 3, while one
   * tagged only "-0" becomes empty and is passed to clearCamLiveList. Page 1's cameras then get
   * "-0" back, so cameras the server no longer lists on page 1 drop out of the main list.
   */
  @Override
  public synchronized void syncNewCamList() {
    page = 1;
    MimeCamListResponse response = MimeCamApi.apiMineList(page, 50, accessToken);
    int totalNum = response.getTotalNum();
    int count = response.getCount();
    Business business = response.getBusiness();
    // A fresh run does not count as complete until syncGrantAndSubscribe succeeds again.
    isLoadedAll = false;

    if (business.isSuccess()) {
      List<CamLive> camLives = new ArrayList<CamLive>();
      List<CamLive> cams = new ArrayList<CamLive>();
      synchronized (MineCamBusImpl.class) {
        Iterator<CamLive> iterator = getCamList().iterator();
        while (iterator.hasNext()) {
          CamLive camLive = iterator.next();
          // Strips the tag from the shared object itself, under the monitor, so the cached set
          // shows the stripped state until it is rebuilt below.
          if (camLive.getCategoryId().contains("-0")) {
            camLive.setCategoryId(camLive.getCategoryId().replace("-0", ""));
            camLives.add(camLive);
          }
          if (TextUtils.isEmpty(camLive.getCategoryId())) {
            cams.add(camLive);
          }
        }
      }
      // These store writes happen outside the class monitor; this method's own lock keeps the
      // other list syncs from interleaving with them.
      CamLiveWrapper.insertOrReplace(uid, camLives);
      CamLiveWrapper.clearCamLiveList(uid, cams);

      List<CamLive> list = response.getList();
      // An empty page with totalNum above zero leaves the set and store as stripped above. Only a
      // totalNum of zero or less wipes both.
      if (list.size() > 0) {
        for (int i = 0; i < list.size(); i++) {
          // A server categoryId such as "-3" becomes "-0-3", and an empty one becomes "-0".
          list.get(i).setCategoryId("-0" + list.get(i).getCategoryId());
        }
        CamLiveWrapper.insertOrReplace(uid, list);

        synchronized (MineCamBusImpl.class) {
          getCamList().clear();
          // The set is rebuilt from the store rather than from the page, so it also holds the
          // category-only cameras kept above.
          getCamList().addAll(CamLiveWrapper.queryCamLive(uid));
        }
      } else if (totalNum <= 0) {
        synchronized (MineCamBusImpl.class) {
          getCamList().clear();
        }
        CamLiveWrapper.clearCamLive(uid);
      }
    }
    sendListener(OnGetCamListByCategoryListener.class, business, 0);
    // The grant sync runs once the owned list is exhausted: either the page was short (fewer than
    // 50) or the local owned count reached totalNum. For totalNum 120, page 1 brings 50 of 120 and
    // stops here, and later syncOldCamList calls continue the run.
    if (business.isSuccess() && (count < 50 || getMineCamLiveCount() >= totalNum)) {
      syncGrantAndSubscribe();
    }
  }

  /**
   * Loads the next page of owned cameras without stripping any tags, adding them to what is
   * already stored. For totalNum 120, page 2 brings the owned count to 100; page 3 returns 20,
   * fewer than 50, so the grant sync runs.
   */
  @Override
  public synchronized void syncOldCamList() {
    MimeCamListResponse response = MimeCamApi.apiMineList(page + 1, 50, accessToken);
    int totalNum = response.getTotalNum();
    int count = response.getCount();
    Business business = response.getBusiness();

    if (business.isSuccess()) {
      // page advances only when the request succeeded, so a failed call retries the same page next
      // time.
      page++;
      List<CamLive> list = response.getList();
      for (int i = 0; i < list.size(); i++) {
        list.get(i).setCategoryId("-0" + list.get(i).getCategoryId());
      }
      CamLiveWrapper.insertOrReplace(uid, list);
      synchronized (MineCamBusImpl.class) {
        getCamList().clear();
        getCamList().addAll(CamLiveWrapper.queryCamLive(uid));
      }
    }
    sendListener(OnGetCamListByCategoryListener.class, business, 0);
    if (business.isSuccess()) {
      int mineCamLiveCount = getMineCamLiveCount();
      if (count < 50 || mineCamLiveCount >= totalNum) {
        syncGrantAndSubscribe();
      }
    }
  }

  /**
   * Fetches the cameras granted to this account, tags them "-0" like owned ones and reloads the
   * set. It is called only at the end of a paging run, from inside a synchronized sync method, so
   * it runs under this object's lock.
   */
  private void syncGrantAndSubscribe() {
    MimeCamListResponse response = MimeCamApi.apiGrantDeviceList(accessToken);
    if (response.isSuccess()) {
      List<CamLive> list = response.getList();
      for (int i = 0; i < list.size(); i++) {
        list.get(i).setCategoryId("-0" + list.get(i).getCategoryId());
      }
      CamLiveWrapper.insertOrReplace(uid, list);
      synchronized (MineCamBusImpl.class) {
        getCamList().clear();
        getCamList().addAll(CamLiveWrapper.queryCamLive(uid));
      }
      sendListener(OnGetCamListByCategoryListener.class, response.getBusiness(), 0);
    }

    //如果第一次加载，则需要显示空摄像机
    if (response.isSuccess()) {
      // Marks the run complete only on success. If both the set and the stored public list are
      // then empty, OnEmptyShowListener is told to show the empty view.
      isLoadedAll = true;
      if (isCategoryAllNull()) {
        sendListener(OnEmptyShowListener.class, true);
      }
    }
  }

  /**
   * Refreshes one category. Cached cameras tagged with categoryId lose that tag, and the server's
   * list for the category is written with "-0" re-added for devices already in the main list. For
   * category 3, a cached "-0-3" camera is rewritten as "-0"; if the server still lists it with
   * "-3", it is stored again as "-0-3", and otherwise it stays out of category 3.
   */
  @Override
  public synchronized void syncCategoryList(final int categoryId) {
    MimeCamListResponse response = MimeCamApi.getCamListByCategoryId(categoryId,
        accessToken);
    Business business = response.getBusiness();
    List<CamLive> cams = new ArrayList<CamLive>();
    Map<String, String> deviceMap = new HashMap<String, String>();
    if (business.isSuccess()) {
      // A successful response with a null list changes nothing here but still notifies the
      // listener below.
      if (response.getList() != null) {
        synchronized (MineCamBusImpl.class) {
          deviceMap.clear();
          for (CamLive camLive : getCamList()) {
            if (camLive != null) {
              if (camLive.getCategoryId().contains("-0")) {
                // Records which devices are in the main list, because the server's list for a
                // category does not carry the "-0" tag.
                deviceMap.put(camLive.getDeviceId(), "");
              }
              if (hasCategoryTag(camLive.getCategoryId(), categoryId)) {
                camLive.setCategoryId(removeCategoryTag(camLive.getCategoryId(), categoryId));
                cams.add(camLive);
              }
            }
          }
        }
        List<CamLive> list = response.getList();
        for (int i = 0; i < list.size(); i++) {
          if (deviceMap.get(list.get(i).getDeviceId()) != null) {
            list.get(i).setCategoryId("-0" + list.get(i).getCategoryId());
          }
        }
        // Stripped cameras are written first, so the server list, written second, replaces them
        // for every device it still includes.
        CamLiveWrapper.insertOrReplace(uid, cams);
        CamLiveWrapper.insertOrReplace(uid, list);
        synchronized (MineCamBusImpl.class) {
          getCamList().clear();
          getCamList().addAll(CamLiveWrapper.queryCamLive(uid));
        }
      }
    }
    sendListener(OnGetCamListByCategoryListener.class, business, categoryId);
  }

  @Override
  public void addLiveNum(final String deviceId) {
    MimeCamApi.apiAddLiveNum(deviceId, accessToken);
  }

  /**
   * Builds the data for choosing the cameras of a category. On the first page (nextPageNum of 1 or
   * less) of an existing category, it also fetches the device ids already in it. A new category
   * (id 0 or below) or a later page sends an empty id list. The owned page is sorted and sent
   * without touching the cache.
   */
  @Override
  public void syncCategoryMyCamList(final int categoryId, int nextPageNum) {
    List<String> camList = new ArrayList<String>();
    if (categoryId > 0 && nextPageNum <= 1) {
      MimeCamListResponse result = MimeCamApi.getCamListByCategoryId(categoryId,
          accessToken);
      camList = result.getDevIds();
    }
    MimeCamListResponse response = MimeCamApi.apiMineList(nextPageNum, 50, accessToken);
    Business business = response.getBusiness();
    List<CamLive> list = CamLiveSorter.sortLiveList(response.getList());
    sendListener(OnGetCategoryMyCamListListener.class, business, response.getNextPageNum(), list,
        camList);
  }

  /**
   * Collects the cached cameras that carry the category's tag, sorted. For category 0, the main
   * list, the stored public cameras are sorted and appended, and the first of them is flagged with
   * setAuth(true).
   */
  @Override
  public List<CamLive> getCategoryList(int categoryId) {
    List<CamLive> list = new ArrayList<CamLive>();

    synchronized (MineCamBusImpl.class) {
      for (CamLive camLive : getCamList()) {
        if (hasCategoryTag(camLive.getCategoryId(), categoryId)) {
          list.add(camLive);
        }
      }
      List<CamLive> camLives = CamLiveSorter.sortLiveList(list);

      // The sub list is sorted in place, so its stored order changes for every later reader too.
      if (categoryId == 0 && getSubCamList().size() > 0) {
        List<CamLive> subCamList = getSubCamList();
        Collections.sort(subCamList, new CamLiveComparator());
        subCamList.get(0).setAuth(true);
        camLives.addAll(subCamList);
      }

      return camLives;
    }
  }

  /**
   * Uses the same tag filter as getCategoryList but leaves out the stored public cameras. The sort
   * runs after the monitor is released, on a private list.
   */
  @Override
  public List<CamLive> getCategoryAsFour(int categoryId) {
    List<CamLive> list = new ArrayList<CamLive>();
    synchronized (MineCamBusImpl.class) {
      for (CamLive camLive : getCamList()) {
        if (hasCategoryTag(camLive.getCategoryId(), categoryId)) {
          list.add(camLive);
        }
      }
    }
    return CamLiveSorter.sortLiveList(list);
  }

  /**
   * True only after a completed paging run left both camera lists empty. Before any run finishes,
   * it is false even when nothing is cached.
   */
  @Override
  public boolean isCategoryAllNull() {
    int totalNum = getCamList().size() + getSubCamList().size();
    return isLoadedAll && totalNum <= 0;
  }

  /**
   * Asks the server for one camera's live data, copies only its status onto the cached camera and
   * stores it. A failed call, or a camera missing from the set, still notifies
   * OnMimeCamChangedListener. A null camera in a successful response returns without notifying.
   */
  @Override
  public void syncLiveStatus(String deviceId) {
    CamMetaResponse response = PubCamApi.apiCamMeta(deviceId, accessToken, "", "");
    Business business = response.getBusiness();
    if (business.isSuccess()) {
      CamLive cam = response.getCamLive(); // 在线实时数据
      if (cam == null) {
        return;
      }
      synchronized (MineCamBusImpl.class) {
        for (CamLive camLive : getCamList()) {
          if (deviceId.equals(camLive.getDeviceId())) {
            camLive.setStatus(cam.getStatus());
            CamLiveWrapper.insertOrReplace(uid, camLive);
            break;
          }
        }
      }
    }
    sendListener(OnMimeCamChangedListener.class);
  }

  /**
   * Searches owned and granted cameras first, then stored public ones, then the last search
   * results, and returns the first device id match. A cached entry therefore takes priority over a
   * search result with the same id. Null or empty ids return null.
   */
  @Override
  public CamLive getCamLive(String deviceId) {
    if (!TextUtils.isEmpty(deviceId)) {
      synchronized (MineCamBusImpl.class) {
        // getAllCam takes the same class monitor again; Java monitors are re-entrant, so this does
        // not block.
        Iterator<CamLive> iterator = getAllCam().iterator();
        while (iterator.hasNext()) {
          CamLive cam = iterator.next();
          if (deviceId.equals(cam.getDeviceId())) {
            return cam;
          }
        }
      }
      return null;
    } else {
      return null;
    }
  }

  /**
   * True only for a known camera whose connectType is 2; unknown devices report false.
   */
  @Override
  public boolean isConnectAsLYY(String deviceId) {
    // 获取设备信息
    CamLive camLive = getCamLive(deviceId);
    if (camLive == null) {
      return false;
    }

    if (camLive.getConnectType() == 2) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Unknown devices are reported as not offline, so this returns false for them.
   */
  @Override
  public boolean isOffline(String deviceId) {
    // 获取设备信息
    CamLive camLive = getCamLive(deviceId);
    if (camLive == null) {
      return false;
    }

    if (camLive.isOffline()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Requests a single item of the owned list just to read totalNum, and caches that count per uid.
   * On failure it sends the last cached count instead, so listeners always get a number.
   */
  @Override
  public void getMineCamCount() {
    MimeCamListResponse response = MimeCamApi.apiGetMyDevOfType("list", 1, 1,
        accessToken);
    String uid = BusinessManager.getAccountAuthStrategy().getUid();
    int count = 0;

    if (response.isSuccess()) {
      count = response.getTotalNum();
      AccountWrapper.updateMineCamCount(uid, count);
    } else {
      count = (int) AccountWrapper.queryMineCamCount();
    }

    sendListener(OnMyCamCountListener.class, count);
  }

  /**
   * Makes the same one-item request for AI devices but keeps no cache, so on failure the
   * response's totalNum is sent as it is.
   */
  @Override
  public void getMineAICamCount() {
    MimeCamListResponse response = MimeCamApi.apiGetMyDevOfType("listaidevice", 1, 1,
        accessToken);
    sendListener(OnMyAICamCountListener.class, response.getTotalNum());
  }

  /**
   * Reads the bound SIM count from page 0 of the SIM list. On failure it falls back to the cached
   * value, as getMineCamCount does.
   */
  @Override
  public void getMineSimCount() {
    AiFaceSimListResponse response = MimeCamApi.apiBindAiFaceSimList(accessToken, 0);
    String uid = BusinessManager.getAccountAuthStrategy().getUid();
    int count = 0;
    if (response.isSuccess()) {
      count = response.getCount();
      AccountWrapper.updateMineSimCount(uid, count);
    } else {
      count = (int) AccountWrapper.queryMineSimCount();
    }

    sendListener(OnMineSimCountListener.class, count);
  }

  /**
   * Returns a new list holding only cameras whose dataType is 0, sorted with CamLiveComparator
   * outside the monitor. Callers can change the list without touching the cache, though the
   * CamLive objects are shared with it.
   */
  @Override
  public List<CamLive> getMineCamList() {
    List<CamLive> camLives = new ArrayList<CamLive>();
    synchronized (MineCamBusImpl.class) {

      Iterator<CamLive> iterator = getCamList().iterator();
      while (iterator.hasNext()) {
        CamLive camLive = iterator.next();
        if (camLive.getDataType() == 0) { // 我的摄像机
          camLives.add(camLive);
        }
      }
    }

    Collections.sort(camLives, new CamLiveComparator()); // 排序
    return camLives;
  }

  /**
   * Uses the same filter as getMineCamList but keeps the set's iteration order, which a HashSet
   * does not fix.
   */
  @Override
  public List<CamLive> getMineCamListWithNoSort() {

    synchronized (MineCamBusImpl.class) {
      List<CamLive> camLives = new ArrayList<CamLive>();

      Iterator<CamLive> iterator = getCamList().iterator();
      while (iterator.hasNext()) {
        CamLive camLive = iterator.next();
        if (camLive.getDataType() == 0) { // 我的摄像机
          camLives.add(camLive);
        }
      }
      return camLives;
    }
  }

  /**
   * Searches the same three lists, in the same order, as getCamLive. An unknown device gives an
   * empty string.
   */
  @Override
  public String getCamDescription(String deviceId) {
    synchronized (MineCamBusImpl.class) {

      Iterator<CamLive> iterator = getAllCam().iterator();
      while (iterator.hasNext()) {
        CamLive camLive = iterator.next();
        if (deviceId.equals(camLive.getDeviceId())) {
          return camLive.getDescription();
        }
      }
    }
    return "";
  }

  /**
   * Same lookup as getCamDescription, but returns the timezone, or an empty string for an unknown
   * device.
   */
  @Override
  public String getCamTimezone(String deviceId) {
    synchronized (MineCamBusImpl.class) {
      Iterator<CamLive> iterator = getAllCam().iterator();
      while (iterator.hasNext()) {
        CamLive camLive = iterator.next();
        if (deviceId.equals(camLive.getDeviceId())) {
          return camLive.getTimezone();
        }
      }
    }
    return "";
  }

  @Override
  public boolean isLoadedAllCamLive() {
    return isLoadedAll;
  }

  /**
   * Requests a snapshot, then polls for its URL every 500 ms for up to 30000 ms, about 60 tries,
   * stopping at the first success. An empty URL means the polling ran out. When a URL arrives for
   * a camera whose connectType is 1, the method waits a further 3000 ms before reporting. The
   * listener gets the business result of the first request, not of the polling.
   */
  @Override
  public void getSnapshot(final String deviceId, final int requestId) {
    // The camera is looked up before the request so that its connectType can decide the extra wait
    // below.
    CamLive camLive = getCamLive(deviceId);
    SnapShotResponse snapShotResponse = MimeCamApi.setSnapshot(deviceId, accessToken);

    if (snapShotResponse.isSuccess()) {
      long checkStartTime = System.currentTimeMillis();
      String imgUrl = "";
      while ((System.currentTimeMillis() - checkStartTime) < 30000) {
        try {
          Thread.sleep(500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        SnapShotResponse response = MimeCamApi.getSnapshotUrl(deviceId, accessToken,
            snapShotResponse.getSnapShot().getSid());
        if (response.isSuccess()) {
          imgUrl = response.getSnapShot().getUrl();
          break;
        }
      }

      if (!"".equals(imgUrl)) {
        if (camLive != null && camLive.getConnectType() == 1) {
          try {
            Thread.sleep(3000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
      sendListener(OnSnapShotListener.class, snapShotResponse.getBusiness(), requestId, deviceId,
          imgUrl);
    } else {
      sendListener(OnSnapShotListener.class, snapShotResponse.getBusiness(), requestId, deviceId,
          "");
    }
  }

  /**
   * Runs the same request-and-poll cycle as getSnapshot and reports the image to
   * OnGetAlarmZoneListener, without a request id.
   */
  @Override
  public void getAlarmZone(String deviceId) {
    CamLive camLive = getCamLive(deviceId);
    SnapShotResponse snapShotResponse = MimeCamApi.setSnapshot(deviceId, accessToken);

    if (snapShotResponse.isSuccess()) {
      long checkStartTime = System.currentTimeMillis();
      String imgUrl = "";
      while ((System.currentTimeMillis() - checkStartTime) < 30000) {
        try {
          Thread.sleep(500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        SnapShotResponse response = MimeCamApi.getSnapshotUrl(deviceId, accessToken,
            snapShotResponse.getSnapShot().getSid());
        if (response.isSuccess()) {
          imgUrl = response.getSnapShot().getUrl();
          break;
        }
      }

      if (!"".equals(imgUrl)) {
        if (camLive != null && camLive.getConnectType() == 1) {
          try {
            Thread.sleep(3000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
      sendListener(OnGetAlarmZoneListener.class, snapShotResponse.getBusiness(), deviceId, imgUrl);
    } else {
      sendListener(OnGetAlarmZoneListener.class, snapShotResponse.getBusiness(), deviceId, "");
    }
  }

  /**
   * Counts only dataType 0 cameras. The sync methods compare this count with the server's
   * totalNum, so granted cameras in the same set cannot end paging early.
   */
  @Override
  public int getMineCamLiveCount() {
    int camLiveCount = 0;
    synchronized (MineCamBusImpl.class) {
      for (CamLive camLive : getCamList()) {
        camLiveCount = camLive.getDataType() == 0 ? camLiveCount + 1 : camLiveCount;
      }
    }
    return camLiveCount;
  }

  @Override
  public void getListCategory() {
    CategoryListResponse response = MimeCamApi.apiCategoryList(accessToken);
    sendListener(OnGetCategoryListListener.class, response.getBusiness(),
        response.getCategoryList());
  }

  /**
   * Updates the category when categoryId is above zero. Otherwise it adds the category, then takes
   * the new id from a fresh category list matched by name. devIds are joined with commas, so
   * ["a","b"] is sent as "a,b". The listener gets the add or update result even when the id lookup
   * fails.
   */
  @Override
  public void editCategory(int categoryId, String categoryName, List<String> devIds) {
    String join = StrUtils.join(devIds, ",");
    Response response;
    Category category = new Category();
    if (categoryId > 0) {
      response = MimeCamApi.apiUpdateCategory(accessToken, categoryId, categoryName, join);
      category.setCategoryId(categoryId);
      category.setCategoryName(categoryName);
    } else {
      response = MimeCamApi.apiAddCategory(accessToken, categoryName, join);
      CategoryListResponse categoryListResponse = MimeCamApi.apiCategoryList(accessToken);
      int id = categoryListResponse.getCategoryId(categoryName);
      category.setCategoryId(id);
      category.setCategoryName(categoryName);
    }
    sendListener(OnEditCategoryListener.class, response.getBusiness(), category);
  }

  /**
   * Deletes on the server only. Cached cameras keep their tag for the deleted category until the
   * next sync rewrites them.
   */
  @Override
  public void delCategory(int categoryId) {
    Response response = MimeCamApi.apiDelCategory(accessToken, categoryId);
    sendListener(OnDelCategoryListener.class, response.getBusiness(), categoryId);
  }

  /**
   * keyType 0 searches both owned and public cameras, 1 only owned ones and 2 only public ones, at
   * 10 per page. A side that is not searched reports an empty list and a next page of 0. Owned
   * results are sorted and replace the search list that getAllCam reads.
   */
  @Override
  public void searchDevices(final String key, final int keyType, final int page) {
    List<CamLive> mCams = new ArrayList<CamLive>();
    List<CamLive> pCams = new ArrayList<CamLive>();

    int mNextPage = 0;
    if (keyType == 0 || keyType == 1) {
      MimeCamListResponse mResponse = MimeCamApi.searchDevice(key, accessToken, page,
          10);
      mNextPage = mResponse.getNextPageNum();
      mCams = mResponse.getList();

      Collections.sort(mCams, new CamLiveComparator());
      mResponse.setList(mCams);
      synchronized (MineCamBusImpl.class) {
        getSearchList().clear();
        getSearchList().addAll(mCams);
      }
    }

    int pNextPage = 0;
    if (keyType == 0 || keyType == 2) {
      PubCamListResponse pResponse = BusinessManager.getPubCamStrategy()
          .searchPublicDevices(key, page, 10);
      pCams = pResponse.getList();
      pNextPage = pResponse.getNextPageNum();
    }

    sendListener(OnDeviceSearchListener.class, mCams, mNextPage, pCams, pNextPage);
  }

  /**
   * Lists the cameras not yet bound for AI face use and passes them on without caching them.
   */
  @Override
  public void getAiFaceCamList() {
    MimeCamListResponse response = MimeCamApi.apiUnBindAiFaceCamList(accessToken);
    sendListener(OnGetAiFaceCamListListener.class, response.getBusiness(), response.getList());
  }

  /**
   * Reports the page to request next, which moves on by one only when the call succeeded and
   * returned rows. Asking for page 2 and getting 10 rows reports 3; an empty or failed page
   * reports 2 again.
   */
  @Override
  public void getAiFaceSimList(int nextPageNum) {
    AiFaceSimListResponse response = MimeCamApi.apiBindAiFaceSimList(accessToken,
        nextPageNum);
    Business business = response.getBusiness();
    List<AiFaceSim> list = response.getList();
    int curPage = nextPageNum;
    if (business.isSuccess() && list.size() > 0) {
      curPage++;
    }
    sendListener(OnGetAiFaceSimListListener.class, business, curPage, list);
  }

  /**
   * On success, decrements the cached SIM count without going below zero: 1 becomes 0, and 0 stays
   * 0.
   */
  @Override
  public void unbindAiFaceSim(String sim) {
    Response response = MimeCamApi.apiUnBindAiFaceSim(accessToken, sim);
    if (response.isSuccess()) {
      long count = AccountWrapper.queryMineSimCount();
      count = count > 0 ? count - 1 : 0;
      AccountWrapper.updateMineSimCount(uid, count);
    }
    sendListener(OnUnbindAiFaceSimListener.class, response.getBusiness(), sim);
  }

  /**
   * The caches are cleared before uid changes, and uid is assigned before initLoader, because the
   * reload queries by uid. The old account's cameras therefore never stay visible, and the new
   * account's list counts as not loaded (as after a log-out), so isCategoryAllNull reports no
   * empty list for it before its syncs have run.
   */
  @Override
  public void onTokenChanged(String uid, String token, String refreshToken) {
    Logger.log("MineCamBusImpl: uid=" + uid);
    synchronized (MineCamBusImpl.class) {
      getCamList().clear();
      getSubCamList().clear();
      isLoadedAll = false;
    }
    this.accessToken = token;
    this.uid = uid;
    initLoader();
  }

  /**
   * Clears the in-memory state without touching the store, so a later onTokenChanged can reload
   * the cameras stored for its uid.
   */
  @Override
  public void OnLogoutEvent() {
    synchronized (MineCamBusImpl.class) {
      getCamList().clear();
      getSubCamList().clear();
      isLoadedAll = false;
      // The token stays empty until onTokenChanged brings a new one.
      accessToken = "";
    }
  }

  /**
   * Acts only on business code 1. The cached owned count drops by one, never below zero. The first
   * camera with the id is removed from the set and passed to clearCamLiveList.
   */
  @Override
  public void onDropCamEvent(String deviceId, Business business) {
    if (business.getCode() == 1) {
      Logger.log("注销摄像机成功: " + deviceId);
      // 更新摄像机数量
      int count = (int) AccountWrapper.queryMineCamCount();
      count = count > 0 ? count - 1 : 0;
      AccountWrapper.updateMineCamCount(uid, count);
      // 清除缓存中的摄像机
      synchronized (MineCamBusImpl.class) {
        Iterator<CamLive> iterator = getCamList().iterator();
        while (iterator.hasNext()) {
          CamLive camLive = iterator.next();
          if (deviceId.equals(camLive.getDeviceId())) {
            iterator.remove();
            List<CamLive> list = new ArrayList<CamLive>();
            list.add(camLive);
            CamLiveWrapper.clearCamLiveList(uid, list);
            break;
          }
        }
      }
      sendListener(OnMimeCamChangedListener.class);
    }
  }

  /**
   * Stores a newly set up camera tagged only "-0", reloads the set and raises the cached count by
   * one. It then runs a full syncNewCamList and blocks until that ends. A null camera skips the
   * store write but still raises the count and syncs.
   */
  @Override
  public void onSetupDevEvent(CamLive camLive) {
    synchronized (MineCamBusImpl.class) {
      if (camLive != null) {
        camLive.setCategoryId("-0");
        CamLiveWrapper.insertOrReplace(uid, camLive);
        getCamList().clear();
        getCamList().addAll(CamLiveWrapper.queryCamLive(uid));
      }
    }
    int count = (int) AccountWrapper.queryMineCamCount();
    AccountWrapper.updateMineCamCount(uid, count + 1);
    sendListener(OnMimeCamChangedListener.class);
    syncNewCamList();
  }

  /**
   * Renames the first matching camera in both the set and the store, then reloads the whole set
   * from the store, even when no camera matched.
   */
  @Override
  public void onUpdateCamName(String deviceId, String name, boolean isPublic) {
    synchronized (MineCamBusImpl.class) {
      Iterator<CamLive> iterator = getCamList().iterator();
      while (iterator.hasNext()) {
        CamLive camLive = iterator.next();
        if (deviceId.equals(camLive.getDeviceId())) {
          camLive.setDescription(name);
          CamLiveWrapper.insertOrReplace(uid, camLive);
          break;
        }
      }
      getCamList().clear();
      getCamList().addAll(CamLiveWrapper.queryCamLive(uid));
    }
    sendListener(OnMimeCamChangedListener.class);
  }

  /**
   * Follows the same pattern as onUpdateCamName, storing the description argument as the camera's
   * timezone.
   */
  @Override
  public void onUpdateCamTimezone(String deviceId, String description, boolean suc) {
    synchronized (MineCamBusImpl.class) {
      Iterator<CamLive> iterator = getCamList().iterator();
      while (iterator.hasNext()) {
        CamLive camLive = iterator.next();
        if (deviceId.equals(camLive.getDeviceId())) {
          camLive.setTimezone(description);
          CamLiveWrapper.insertOrReplace(uid, camLive);
          break;
        }
      }
      getCamList().clear();
      getCamList().addAll(CamLiveWrapper.queryCamLive(uid));
    }
    sendListener(OnMimeCamChangedListener.class);
  }

  /**
   * Re-fetches the granted cameras after a share is granted, tags them "-0" and reloads the set.
   * Unlike syncGrantAndSubscribe, it leaves isLoadedAll unchanged and notifies listeners even on
   * failure.
   */
  @Override
  public void onGrantShare() {
    MimeCamListResponse response = MimeCamApi.apiGrantDeviceList(accessToken);
    Business business = response.getBusiness();
    if (business.isSuccess()) {
      List<CamLive> list = response.getList();
      for (int i = 0; i < list.size(); i++) {
        list.get(i).setCategoryId("-0" + list.get(i).getCategoryId());
      }
      CamLiveWrapper.insertOrReplace(uid, list);
      synchronized (MineCamBusImpl.class) {
        getCamList().clear();
        getCamList().addAll(CamLiveWrapper.queryCamLive(uid));
      }
    }
    sendListener(OnMimeCamChangedListener.class);
  }

  /**
   * Stores the viewer count on the matching camera; no listener is notified.
   */
  @Override
  public void onViewCamEvent(String deviceId, int session) {
    if (!TextUtils.isEmpty(deviceId)) {
      synchronized (MineCamBusImpl.class) {
        Iterator<CamLive> iterator = getCamList().iterator();
        while (iterator.hasNext()) {
          CamLive camLive = iterator.next();
          if (deviceId.equals(camLive.getDeviceId())) {
            camLive.setPersonNum(session);
            CamLiveWrapper.insertOrReplace(uid, camLive);
            break;
          }
        }
      }

    }
  }

  /**
   * Acts only on business code 1 and a non-empty id. It removes the first match from the set,
   * passes it to clearCamLiveList and then notifies listeners.
   */
  @Override
  public void onDropGrantCamEvent(String deviceId, Business business) {
    if (business.getCode() == 1) {
      synchronized (MineCamBusImpl.class) {
        if (TextUtils.isEmpty(deviceId)) {
          return;
        }
        Iterator<CamLive> iterator = getCamList().iterator();
        while (iterator.hasNext()) {
          CamLive camLive = iterator.next();
          if (deviceId.equals(camLive.getDeviceId())) {
            iterator.remove();
            List<CamLive> list = new ArrayList<CamLive>();
            list.add(camLive);
            CamLiveWrapper.clearCamLiveList(uid, list);
            break;
          }
        }
      }

      sendListener(OnMimeCamChangedListener.class);
    }
  }

  /**
   * Removes a stored public camera only when both the share id and uk match; listeners are not
   * notified.
   */
  @Override
  public void onUnStoreCamEvent(String sid, String uk) {
    if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(uk)) {
      return;
    }
    synchronized (MineCamBusImpl.class) {
      Iterator<CamLive> iterator = getSubCamList().iterator();
      while (iterator.hasNext()) {
        CamLive camLive = iterator.next();
        if (sid.equals(camLive.getShareId()) && uk.equals(camLive.getUk())) {
          iterator.remove();
          List<CamLive> list = new ArrayList<CamLive>();
          list.add(camLive);
          CamLiveWrapper.clearCamLiveList(uid, list);
          break;
        }
      }
    }
  }

  /**
   * Fetches the public camera by share id and uk while holding the class monitor, then appends it.
   * A null result adds nothing, and listeners are not notified.
   */
  @Override
  public void onStoreCamEvent(String sid, String uk) {

    // 判断参数
    if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(uk)) {
      return;
    }

    synchronized (MineCamBusImpl.class) {
      CamLive camLive = BusinessManager.getPubCamStrategy().getCamLive(sid, uk);
      if (camLive != null) {
        getSubCamList().add(camLive);
      }
    }
  }

  /**
   * Copies the share details onto the first camera with the id and stores it. An unknown id still
   * notifies listeners.
   */
  @Override
  public void onCreateSharedEvent(String deviceId, int shareType, String sid, String uk,
      int authCode, long timestamp, int authExpiry) {
    synchronized (MineCamBusImpl.class) {
      for (CamLive cam : getCamList()) {
        if (deviceId.equals(cam.getDeviceId())) {
          cam.setShareType(shareType);
          cam.setShareId(sid);
          cam.setUk(uk);
          cam.setShareNeedPassword(authCode);
          cam.setShareEndTime(timestamp);
          cam.setShareExpiresIn(authExpiry);
          CamLiveWrapper.insertOrReplace(uid, cam);
          break;
        }
      }
    }

    sendListener(OnMimeCamChangedListener.class);
  }

  /**
   * Resets the same share fields to zero or to empty strings.
   */
  @Override
  public void onCancleSharedEvent(String deviceId) {
    synchronized (MineCamBusImpl.class) {
      for (CamLive cam : getCamList()) {
        if (deviceId.equals(cam.getDeviceId())) {
          cam.setShareType(0);
          cam.setShareId("");
          cam.setUk("");
          cam.setShareNeedPassword(0);
          cam.setShareEndTime(0);
          cam.setShareExpiresIn(0);
          CamLiveWrapper.insertOrReplace(uid, cam);
          break;
        }
      }
    }

    sendListener(OnMimeCamChangedListener.class);
  }

  /**
   * Picks the status to store after a power change, starting at 23 for power-on and 1 for
   * power-off. When the meta call returns a camera and the power command failed, the server's
   * status is kept. After a successful power-on, the server's status is kept unless the camera
   * reports power off. After a successful power-off, it is kept only if the camera reports neither
   * power on nor online. Without meta data, the starting value is stored.
   */
  @Override
  public void onPowerCam(String deviceId, Business business, boolean powerOn) {
    CamMetaResponse camMetaResponse = PubCamApi.apiCamMeta(deviceId, accessToken, "", "");
    Business businesses = camMetaResponse.getBusiness();
    int status = powerOn ? 23 : 1;
    if (businesses.isSuccess() && camMetaResponse.getCamLive() != null) {
      CamLive camLive = camMetaResponse.getCamLive();
      if (business.isSuccess()) {
        if (powerOn) {
          if (!camLive.isPowerOff()) {
            status = camLive.getStatus();
          }
        } else {
          if (!camLive.isPowerOn() && camLive.isOffline()) {
            status = camLive.getStatus();
          }
        }
      } else {
        status = camLive.getStatus();
      }
    }

    synchronized (MineCamBusImpl.class) {
      for (CamLive cam : getCamList()) {
        if (deviceId.equals(cam.getDeviceId())) {
          cam.setStatus(status);
          CamLiveWrapper.insertOrReplace(uid, cam);
          break;
        }
      }
    }

    sendListener(OnMimeCamChangedListener.class);
  }

  /**
   * Copies the upgrade flags onto the matching camera and into the store. A null version or an
   * empty id returns early, and no listener is notified.
   */
  @Override
  public void onUpgradeVersion(String deviceId, UpgradeVersion upgradeVersion) {
    if (TextUtils.isEmpty(deviceId) || upgradeVersion == null) {
      return;
    }

    synchronized (MineCamBusImpl.class) {
      for (CamLive camLive : getCamList()) {
        if (deviceId.equals(camLive.getDeviceId())) {
          camLive.setNeedupdate(upgradeVersion.getNeedUpgrade());
          camLive.setForceUpgrade(upgradeVersion.getForceUpgrade());
          CamLiveWrapper.insertOrReplace(uid, camLive);
          break;
        }
      }
    }
  }

  /**
   * Matches whole tags by padding both sides with "-". "-0-3" becomes "-0-3-", which contains
   * "-3-" for id 3 but not "-30-" for id 30. Likewise "-0-30-" does not contain "-3-", so id 3
   * does not match a camera tagged 30.
   */
  private static boolean hasCategoryTag(String categoryIds, int categoryId) {
    return (categoryIds + "-").contains("-" + categoryId + "-");
  }

  /**
   * Rebuilds the string from its non-empty parts other than the id. "-0-3-5" without 3 splits into
   * "", "0", "3" and "5" and gives "-0-5". Removing the only tag gives an empty string.
   */
  private static String removeCategoryTag(String categoryIds, int categoryId) {
    String tag = String.valueOf(categoryId);
    StringBuilder sb = new StringBuilder();
    for (String part : categoryIds.split("-")) {
      if (!part.isEmpty() && !part.equals(tag)) {
        sb.append('-').append(part);
      }
    }
    return sb.toString();
  }

  /**
   * Lazy getters. The methods above hold the class monitor whenever they iterate over or change
   * the result.
   */
  private Set<CamLive> getCamList() {
    if (camList == null) {
      camList = new HashSet<CamLive>();
    }
    return camList;
  }

  private List<CamLive> getSubCamList() {
    if (subList == null) {
      subList = new ArrayList<CamLive>();
    }
    return subList;
  }

  private List<CamLive> getSearchList() {
    if (searchList == null) {
      searchList = new ArrayList<CamLive>();
    }
    return searchList;
  }

  /**
   * Copies the three lists into a new list under the monitor: owned and granted first, then stored
   * public, then search results. This order decides which match getCamLive returns first.
   */
  private List<CamLive> getAllCam() {
    List<CamLive> list = new ArrayList<CamLive>();
    synchronized (MineCamBusImpl.class) {
      list.addAll(getCamList());
      list.addAll(getSubCamList());
      list.addAll(getSearchList());
    }
    return list;
  }
}

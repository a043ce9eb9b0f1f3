/*
 * Keeps an in-memory copy of alert notices and their data records for the current account. Each
 * refresh comes from CamDeviceApi and is written to the local database, or is read back from that
 * database when the request fails, and listeners are told after each change. The constructor reads
 * the token and uid, subscribes to token and logout events, and then loads stored notices on a new
 * thread. Paging uses one nextSystemNoticePage counter shared by every alert, so
 * syncNextSystemData goes on from whatever page the last sync call reported.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.SystemNoticeApi;
import com.fenvavel.client.business.api.CamDeviceApi;
import com.fenvavel.client.business.api.response.SystemDataListResponse;
import com.fenvavel.client.business.api.response.SystemNoticeListResponse;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.business.dao.SystemDataWrapper;
import com.fenvavel.client.business.dao.SystemNoticeWrapper;
import com.fenvavel.client.business.impl.event.OnAccountTokenEvent;
import com.fenvavel.client.business.impl.event.OnLogoutEvent;
import com.fenvavel.client.listener.OnSystemDataListener;
import com.fenvavel.client.listener.OnSystemNoticeListener;
import com.fenvavel.client.model.Account;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.SystemData;
import com.fenvavel.client.model.SystemNotice;
import com.fenvavel.client.util.Logger;
import com.fenvavel.client.util.SystemDataComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 摄像机业务实现
 */
public class CamSystemNoticeBusImpl extends BaseBusiness implements OnAccountTokenEvent, OnLogoutEvent, SystemNoticeApi {


    /** 爱耳目咨询列表 **/
    private Map<String, SystemNotice> noticeMap;

    /** 爱耳目咨询数据记录map **/
    private Map<String, List<SystemData>> systemDataMap;

    /**
     * Every API call and wrapper query uses these two values; onTokenChanged replaces both.
     */
    private String accessToken;
    private String uid;
    /**
     * Page requested by the next syncNextSystemData call. syncNewSystemData resets it to 1, and
     * each successful fetch sets it to the server's next page.
     */
    private int nextSystemNoticePage = 1;

    public CamSystemNoticeBusImpl() {
        // Wrapped as synchronized because the loader thread started below writes to it while other
        // methods may read it.
        noticeMap = Collections.synchronizedMap(new HashMap<String, SystemNotice>());

        accessToken = BusinessManager.getAccountAuthStrategy().getAccessToken();
        uid = BusinessManager.getAccountAuthStrategy().getUid();
        subscribeEvent(OnAccountTokenEvent.class, this);
        subscribeEvent(OnLogoutEvent.class, this);
        // The initial load runs off the calling thread, so getSystemNotices can return an empty
        // list until this thread finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Account account = AccountWrapper.queryAccount();
                if (account != null) {
                    // 加载爱耳目咨询列表
                    List<SystemNotice> delList = SystemNoticeWrapper.getList(account.getUid());
                    // The ListIterator lets notices without data be removed during the loop
                    // without a ConcurrentModificationException.
                    for (ListIterator<SystemNotice> iterator = delList.listIterator(); iterator.hasNext();) {
                        SystemNotice item = iterator.next();
                        // 获取最后一条爱耳目咨询数据
                        String alert_id = item.getId();
                        // The newest stored record becomes the notice's last data; a notice with
                        // no record is dropped and never enters the map.
                        SystemData data = SystemDataWrapper.getLastedData(uid, alert_id);
                        Logger.log("加载最后一条爱耳目咨询数据 lastedData:"+data);
                        if (data == null) {
                            iterator.remove();
                        } else {
                            item.setLastData(data);
                        }

                    }

                    // Entries are added or replaced but never removed, so an empty result leaves
                    // the map as it was.
                    updateSystemNoticeMap(delList);
                }
            }
        }).start();

    }

    @Override
    public void syncNewSystemNotice() {
        // 网络加载
        SystemNoticeListResponse response = CamDeviceApi.getSystemNotice(accessToken);
        // The Business is taken before the success check so listeners get the outcome on both
        // paths.
        Business business = response.getBusiness();
        if (response.isSuccess()) {
            List<SystemNotice> list = response.getList();

            // 本地持久化
            SystemNoticeWrapper.deleteSystemNotice(uid);
            SystemDataWrapper.insertOrReplace(uid, list);
            SystemNoticeWrapper.insertOrReplace(uid, list);

            // 更新map
            copyToSystemNoticeMap(list);
        } else {

            // 从本地加载,不影响页面
            // - 更新列表
            List<SystemNotice> list = SystemNoticeWrapper.getList(uid);
            // On failure the cached notices are refreshed from the database; if none are stored,
            // copyToSystemNoticeMap clears the map.
            copyToSystemNoticeMap(list);
        }

        // 通知页面更新
        sendListener(OnSystemNoticeListener.class, business);
    }

    @Override
    public void syncNewSystemData(String alert_id, int type) {
        nextSystemNoticePage = 1;
        // 网路下载
        SystemDataListResponse response = CamDeviceApi.getSystemData(alert_id,type, nextSystemNoticePage, 30, accessToken);
        Business business = response.getBusiness();
        if (response.isSuccess()) {

            nextSystemNoticePage = response.getNextPage();

            List<SystemData> list = response.getList();

            // 更新map
            addSystemDataMap(alert_id,list);

            // 本地持久化
            SystemDataWrapper.deleteSystemData(uid, alert_id);
            SystemDataWrapper.insertOrReplaceDatas(uid, list);

        } else {
            // If the database has no records for the alert either, addSystemDataMap removes its
            // entry.
            addSystemDataMap(alert_id, SystemDataWrapper.getList(uid, alert_id));
        }

        // 通知页面更新
        sendListener(OnSystemDataListener.class, business);
    }

    @Override
    public void syncNextSystemData(String alert_id, int type) {
        // Only a following page (2 or more) is added to the cached pages; page 1 (a retry after a
        // failed first load) or 0 (past the last page) replaces them, as before.
        int requested = nextSystemNoticePage;
        SystemDataListResponse response = CamDeviceApi.getSystemData(alert_id,type, nextSystemNoticePage, 30, accessToken);
        Business business = response.getBusiness();
        if (response.isSuccess()) {

            nextSystemNoticePage = response.getNextPage();

            List<SystemData> list = response.getList();

            // 更新map
            List<SystemData> merged = new ArrayList<SystemData>();
            // Example: the cache holds 30 records from page 1, requested is 2, and the server
            // returns 30 more, so merged holds 60 with the cached records first. An empty page
            // with requested above 1 leaves the cache unchanged.
            List<SystemData> cached = getSystemDataMap().get(alert_id);
            if (cached != null && requested > 1) {
                merged.addAll(cached);
            }
            if (list != null) {
                merged.addAll(list);
            }
            addSystemDataMap(alert_id, merged);

            // 本地持久化
            SystemDataWrapper.insertOrReplaceDatas(uid, list);
        } else {

            // On failure the alert's whole stored list replaces the cached pages.
            addSystemDataMap(alert_id, SystemDataWrapper.getList(uid, alert_id));
        }
        // 通知页面更新
        sendListener(OnSystemDataListener.class, business);
    }

    @Override
    public void pushNewSystemNoticeReceiver() {
        // Code 1 is reported without any network call; only local data is reloaded.
        Business business = new Business();
        business.setCode(1);

        // 从本地加载,不影响页面
        // - 更新列表
        List<SystemNotice> delList = SystemNoticeWrapper.getList(uid);
        for (ListIterator<SystemNotice> iterator = delList.listIterator(); iterator.hasNext();) {
            SystemNotice item = iterator.next();
            // 获取最后一条爱耳目咨询数据
            String alert_id = item.getId();
            SystemData data = SystemDataWrapper.getLastedData(uid, alert_id);
            if (data == null) {
                iterator.remove();
            } else {
                item.setLastData(data);
            }

        }

        // New objects replace cached ones by id, and notices not in the list stay in the map.
        updateSystemNoticeMap(delList);

        sendListener(OnSystemNoticeListener.class, business);
    }

    @Override
    public List<SystemNotice> getSystemNotices() {
        // The copy gives callers their own list of the same notice objects, in HashMap iteration
        // order.
        Collection<SystemNotice> c = getSysNoticeMap().values();
        return new ArrayList<SystemNotice>(c);
    }

    @Override
    public List<SystemData> getSystemDaras(String alert_id) {
        // The cached list is sorted in place and returned without copying, so callers share the
        // map's list; null when nothing is cached for the alert.
        List<SystemData> list = getSystemDataMap().get(alert_id);
        if (list != null && list.size() > 0) {
            Collections.sort(list, new SystemDataComparator());
        }
        return list;
    }

    @Override
    public void markReadSystemNotice(String alert_id) {
        // Unknown ids are ignored, and no listener is called for them.
        Business business = new Business();
        business.setCode(1);

        Map<String, SystemNotice> map = this.getSysNoticeMap();
        if (map != null) {
            SystemNotice item = map.get(alert_id);
            if (item != null) {
                item.setUnread(0);
                SystemNoticeWrapper.insertOrReplace(uid, item);
                sendListener(OnSystemNoticeListener.class, business);
            }
        }
    }

    @Override
    public void onTokenChanged(String uid, String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.uid = uid;
    }

    @Override
    public void OnLogoutEvent() {
        // Only the in-memory caches are cleared; database rows are left in place.
        getSysNoticeMap().clear();
        getSystemDataMap().clear();
    }

    /**
     * 获取爱耳目咨询数据记录map
     * @return
     */
    private Map<String, List<SystemData>> getSystemDataMap() {
        if (systemDataMap == null) {
            systemDataMap = new HashMap<String, List<SystemData>>();
        }
        return systemDataMap;
    }
    /**
     * Writes take the class object lock; reads through getSystemDataMap do not.
     */
    private void addSystemDataMap(String alert_id, List<SystemData> list) {
        // A null or empty list clears cached data for this alert only.
        if (list != null && list.size() > 0) {
            synchronized (CamSystemNoticeBusImpl.class) {
                getSystemDataMap().put(alert_id, list);
            }
        } else {
            synchronized (CamSystemNoticeBusImpl.class) {
                getSystemDataMap().remove(alert_id);
            }
        }

    }

    // 爱耳目咨询列表操作
    private Map<String, SystemNotice> getSysNoticeMap() {
        if (noticeMap == null) {
            noticeMap = new HashMap<String, SystemNotice>();
        }
        return noticeMap;
    }

    /**
     * Entries are keyed by notice id; when ids repeat, the last item in the list wins.
     */
    private void updateSystemNoticeMap(Collection<SystemNotice> list) {
        if (list != null && list.size() > 0) {
            Map<String, SystemNotice> map = getSysNoticeMap();
            for (SystemNotice item : list) {
                map.put(item.getId(), item);
            }
        }
    }

    /**
     * 复制内容到列表中
     */
    private void copyToSystemNoticeMap(List<SystemNotice> list) {
        // Existing notices are updated in place through fromCopy, so objects already handed out by
        // getSystemNotices see the new values. For example, a cached notice with id "a" is
        // refreshed, while a new id "b" is inserted. A null or empty list clears the whole map.
        if (list != null && list.size() > 0) {
            Map<String, SystemNotice> map = getSysNoticeMap();
            for (SystemNotice item : list) {
                String alert_id = item.getId();
                if (map.containsKey(alert_id)) {
                    SystemNotice itemCopy = map.get(alert_id);
                    itemCopy.fromCopy(item);
                } else {
                    map.put(alert_id, item);
                }
            }
        } else {
            getSysNoticeMap().clear();
        }
    }

}

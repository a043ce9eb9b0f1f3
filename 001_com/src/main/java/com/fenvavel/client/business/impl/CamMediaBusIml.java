/*
 * Caches camera media state for the signed-in account: per-device play status, the paged album
 * list, album and track details, and a per-device list of already played albums. Each network
 * operation calls a CamMediaApi endpoint with the current access token and stores the returned
 * data only when the Business result reports success. It then notifies listeners through
 * sendListener with that Business. Album paging keeps shared state in currentPage and nextPage, so
 * syncNewListAlbum must run before syncNextListAlbum. Played album ids are persisted per device in
 * SharedPreferences, while album objects come from the in-memory album cache.
 */
package com.fenvavel.client.business.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.MediaPlayerApi;
import com.fenvavel.client.business.api.CamMediaApi;
import com.fenvavel.client.business.api.TrackInfoResponse;
import com.fenvavel.client.business.api.response.AlbumInfoResponse;
import com.fenvavel.client.business.api.response.ListAlbumResponse;
import com.fenvavel.client.business.api.response.PlayStatusResponse;
import com.fenvavel.client.business.impl.event.OnDropCamEvent;
import com.fenvavel.client.business.impl.event.OnLogoutEvent;
import com.fenvavel.client.listener.OnAlbumListener;
import com.fenvavel.client.listener.OnGetListAlbumListener;
import com.fenvavel.client.listener.OnMediaTrackListener;
import com.fenvavel.client.listener.OnPlayStatusListener;
import com.fenvavel.client.listener.OnSetAudioModeListener;
import com.fenvavel.client.listener.OnSetMediaPlayListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.MediaAlbumid;
import com.fenvavel.client.model.MediaPlayStatus;
import com.fenvavel.client.model.MediaTrack;
import com.fenvavel.client.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subscribes itself to camera drop and logout events in the constructor, so OnLogoutEvent and
 * onDropCamEvent below can clear cached data.
 */
public class CamMediaBusIml extends BaseBusiness implements OnDropCamEvent, OnLogoutEvent,
        MediaPlayerApi {
    /**
     * 摄像头媒体播放状态Map
     * <ul>
     * <li>key:deviceid
     * <li>value:MediaPlayStatus
     * </ul>
     */
    private Map<String, MediaPlayStatus> mPlayStatusMap = new HashMap<String, MediaPlayStatus>();
    /**
     * 音乐专辑列表Map
     * <ul>
     * <li>key:uid
     * <li>value:List&lt;MediaAlbumid&gt;
     * </ul>
     */
    private Map<String, List<MediaAlbumid>> mListAlbumMap = new HashMap<String, List<MediaAlbumid>>();
    /**
     * 音乐专辑Map
     * <ul>
     * <li>key:albumid
     * <li>value:MediaAlbumid
     * </ul>
     */
    private Map<String, MediaAlbumid> mMediaAlbumMap = new HashMap<String, MediaAlbumid>();
    /**
     * 音乐曲目Map
     * <ul>
     * <li>key:trackid
     * <li>value:MediaTrack
     * </ul>
     */
    private Map<String, MediaTrack> mMediaTrackMap = new HashMap<String, MediaTrack>();
    /**
     * 已播放歌单Map
     * <ul>
     * <li>key:deviceid
     * <li>value:List&lt;MediaAlbumid&gt;
     * </ul>
     */
    private Map<String, List<MediaAlbumid>> mAlreadyPlayListMap = new HashMap<String, List<MediaAlbumid>>();
    /**
     * Page requested by syncNewListAlbum; it starts at 1 and nothing in this class changes it.
     */
    int currentPage = 1;
    /**
     * Page for the next syncNextListAlbum call, taken from the server's next value; -1 means no
     * further page, so after a response with next -1 the following call sends code 1 without a
     * request.
     */
    int nextPage = 1;
    private Context mContext;
    /**
     * Read once at construction and used as the only key of mListAlbumMap, so the album list is
     * cached for this uid even if the account changes later.
     */
    private String uid;

    public CamMediaBusIml() {
        mContext = ErmuApplication.getContext();
        uid = BusinessManager.getAccountAuthStrategy().getUid();

        // 订阅事件
        subscribeEvent(OnDropCamEvent.class, this);
        subscribeEvent(OnLogoutEvent.class, this);
    }

    @Override
    public void getMediaPlayStatus(String deviceId) {
        // Only cameras known to the mine-cam strategy with connect type 2 are queried; otherwise
        // no request is made and no listener fires.
        CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        if (camLive != null) {
            boolean isOnline = camLive.getConnectType() == 2;
            if (isOnline) {
                PlayStatusResponse response = CamMediaApi.getMediaPlayStatus(deviceId,
                        BusinessManager.getAccountAuthStrategy().getAccessToken());
                Business business = response.getBusiness();
                MediaPlayStatus mediaPlayStatus = response.getPlayStatus();
                if (business.isSuccess()) {
                    // Status is stored only on success, but listeners receive the Business either
                    // way.
                    addPlayStatusMap(deviceId, mediaPlayStatus);
                }
                sendListener(OnPlayStatusListener.class, deviceId, business);
            }
        }
    }

    @Override
    public void setMediaPlay(String deviceId, String action, String albumId, String trackId, int playMode) {
        PlayStatusResponse response = CamMediaApi.setMediaPlay(deviceId, action, albumId, trackId, playMode, BusinessManager
                .getAccountAuthStrategy().getAccessToken());
        Business business = response.getBusiness();
        MediaPlayStatus mediaPlayStatus = response.getPlayStatus();
        if (business.isSuccess()) {
            // An existing status object is updated field by field instead of replaced, so a
            // reference obtained earlier from getPlayStatus sees the new values.
            if (getPlayStatusMap().get(deviceId) != null) {
                MediaPlayStatus status = getPlayStatusMap().get(deviceId);
                status.setDeviceId(mediaPlayStatus.getDeviceId());
                status.setStatus(mediaPlayStatus.getStatus());
                status.setVolume(mediaPlayStatus.getVolume());
                status.setType(mediaPlayStatus.getType());
                status.setAlbumid(mediaPlayStatus.getAlbumid());
                status.setTrackid(mediaPlayStatus.getTrackid());
                status.setMode(mediaPlayStatus.getMode());
                status.setSize(mediaPlayStatus.getSize());
                status.setOffset(mediaPlayStatus.getOffset());
            } else {
                addPlayStatusMap(deviceId, mediaPlayStatus);
            }
        }
        // Listener arguments are business then deviceId, the reverse of the order used in
        // getMediaPlayStatus.
        sendListener(OnSetMediaPlayListener.class, business, deviceId);

    }

    @Override
    public void setAudioMode(String deviceId, int mode) {
        PlayStatusResponse response = CamMediaApi.setAudioMode(deviceId, mode, BusinessManager.getAccountAuthStrategy()
                .getAccessToken());
        Business business = response.getBusiness();
        MediaPlayStatus mediaPlayStatus = response.getPlayStatus();
        if (business.isSuccess()) {
            // Same merge-or-insert rule as setMediaPlay; the listener here receives only the
            // Business, without the deviceId.
            MediaPlayStatus status = getPlayStatusMap().get(deviceId);
            if (status != null) {
                status.setDeviceId(mediaPlayStatus.getDeviceId());
                status.setStatus(mediaPlayStatus.getStatus());
                status.setVolume(mediaPlayStatus.getVolume());
                status.setType(mediaPlayStatus.getType());
                status.setAlbumid(mediaPlayStatus.getAlbumid());
                status.setTrackid(mediaPlayStatus.getTrackid());
                status.setMode(mediaPlayStatus.getMode());
                status.setSize(mediaPlayStatus.getSize());
                status.setOffset(mediaPlayStatus.getOffset());
            } else {
                addPlayStatusMap(deviceId, mediaPlayStatus);
            }
        }
        sendListener(OnSetAudioModeListener.class, business);
    }

    @Override
    public void syncNewListAlbum(String deviceId) {
        String token = BusinessManager.getAccountAuthStrategy().getAccessToken();
        // Fetches page currentPage and records the server's next page for syncNextListAlbum, even
        // when the call fails.
        ListAlbumResponse response = CamMediaApi.getListAlbum(currentPage, deviceId, token);
        Business business = response.getBusiness();
        nextPage = response.getNext();
        List<MediaAlbumid> list = response.getList();
        if (business.isSuccess()) {
            // On success the uid's cached list is replaced; a null or empty page leaves the
            // previous list in place, because addListAlbumMap ignores it.
            addListAlbumMap(list);
        }
        sendListener(OnGetListAlbumListener.class, business);
    }

    @Override
    public void syncNextListAlbum(String deviceId) {
        String token = BusinessManager.getAccountAuthStrategy().getAccessToken();
        Business business = null;
        // A nextPage of -1 ends paging: a locally built Business with code 1 is sent to listeners
        // and no request is made.
        if (nextPage == -1) {
            business = new Business();
            business.setCode(1);
        } else {
            ListAlbumResponse response = CamMediaApi.getListAlbum(nextPage, deviceId, token);
            business = response.getBusiness();
            nextPage = response.getNext();
            List<MediaAlbumid> list = response.getList();
            if (business.isSuccess()) {
                // Appends to the list stored by syncNewListAlbum, so a non-empty first page must
                // have been stored for uid beforehand.
                getListAlbumMap().get(uid).addAll(list);
            }
        }
        sendListener(OnGetListAlbumListener.class, business);
    }

    @Override
    public void getAlbum(String albumid) {
        String token = BusinessManager.getAccountAuthStrategy().getAccessToken();
        AlbumInfoResponse response = CamMediaApi.getAlbumInfo(albumid, token);
        Business business = response.getBusiness();
        MediaAlbumid mediaAlbumid = response.getMediaAlbumid();
        if (business.isSuccess()) {
            // Stored under the requested id, not an id read from the response; the album is not
            // null-checked before storing.
            addMediaAlbumMap(albumid, mediaAlbumid);
        }

        // The listener receives the requested albumid so callers can then read the album with
        // getMediaAlbum.
        sendListener(OnAlbumListener.class, business, albumid);
    }

    @Override
    public void getTrack(String trackid) {
        String token = BusinessManager.getAccountAuthStrategy().getAccessToken();
        TrackInfoResponse response = CamMediaApi.getTrackInfo(trackid, token);
        Business business = response.getBusiness();
        MediaTrack mediaTrack = response.getMediaTrack();
        if (business.isSuccess()) {
            // Cached under the requested trackid; the listener receives only the Business, so
            // callers must remember which track they asked for.
            addMediaTrackMap(trackid, mediaTrack);
        }
        sendListener(OnMediaTrackListener.class, business);

    }

    @Override
    public MediaPlayStatus getPlayStatus(String deviceId) {
        // Reads only the cache; it returns null until a successful status or play call has stored
        // this device.
        return getPlayStatusMap().get(deviceId);
    }

    @Override
    public void addAlreadyPlayList(String deviceId, MediaAlbumid album) {
        if (album != null) {
            String albumid = album.getAlbumid();
            // The "livemusiclist" preferences file maps each deviceId key to the set of album ids
            // played on it.
            SharedPreferences alreadyPlayPreferences = this.mContext.getSharedPreferences("livemusiclist",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = alreadyPlayPreferences.edit();
            Set<String> set = alreadyPlayPreferences.getStringSet(deviceId, new HashSet<String>());
            // The set returned by getStringSet must not be modified in place, so a copy is changed
            // and a new instance is written back.
            Set<String> alreadySet = new HashSet<String>(set);
            alreadySet.add(albumid);
            editor.putStringSet(deviceId, alreadySet);
            // commit writes synchronously, so the id is persisted before the in-memory list is
            // updated.
            editor.commit();
            List<MediaAlbumid> list = getAlreadyListMap().get(deviceId);
            if(list == null){
                list = new ArrayList<MediaAlbumid>();
            }
            // The entry comes from the album cache filled by getAlbum, looked up by the same id
            // that was persisted; the passed album is used when that id is not cached yet.
            MediaAlbumid mediaAlbumid = getMediaAlbum(albumid);
            if (mediaAlbumid == null) {
                mediaAlbumid = album;
            }
            Logger.info("addAlreadyPlayList1:"+list.size()+list.contains(mediaAlbumid));
            // contains relies on MediaAlbumid equality; new albums are inserted at index 0, so the
            // most recently added album comes first.
            if (!list.contains(mediaAlbumid)) {
                list.add(0, mediaAlbumid);
                // Putting the list is needed when it was just created; for an existing list it
                // stores the same object again.
                addAlreadyListMap(deviceId, list);
                Logger.info("addAlreadyPlayList2:"+list.size()+list.contains(mediaAlbumid));
            }
        }

    }

    @Override
    public List<MediaAlbumid> getAlreadyPlayList(String deviceId) {
        SharedPreferences alreadyPlayPreferences = this.mContext.getSharedPreferences("livemusiclist",
                Context.MODE_PRIVATE);
        // Built from the persisted ids rather than mAlreadyPlayListMap, so the order follows
        // HashSet iteration, not play order.
        Set<String> set = alreadyPlayPreferences.getStringSet(deviceId, new HashSet<String>());
        List<MediaAlbumid> alreadyList = new ArrayList<MediaAlbumid>();
        for (String string : set) {
            // Ids whose album is not in the cam media strategy's album cache are skipped, so the
            // result can be shorter than the stored set.
            MediaAlbumid mediaAlbumid = BusinessManager.getCamMediaStrategy().getMediaAlbum(string);
            if (mediaAlbumid != null) {
                alreadyList.add(mediaAlbumid);
            }
        }
        return alreadyList;
    }

    @Override
    public List<MediaAlbumid> getMediaListAlbum() {
        // Returns the cached list object itself, or null before syncNewListAlbum has stored a
        // non-empty page.
        return getListAlbumMap().get(uid);
    }

    @Override
    public MediaAlbumid getMediaAlbum(String albumid) {
        return getMediaAlbumMap().get(albumid);
    }

    @Override
    public MediaTrack getMediaTrack(String trackid) {
        return getMediaTrackMap().get(trackid);
    }

    private void addPlayStatusMap(String deviceId, MediaPlayStatus mediaPlayStatus) {
        // Null statuses and empty device ids are dropped; writes lock on the class object, the
        // lock shared with the other add methods and onDropCamEvent.
        if (mediaPlayStatus != null && !TextUtils.isEmpty(deviceId)) {
            synchronized (CamMediaBusIml.class) {
                getPlayStatusMap().put(deviceId, mediaPlayStatus);
            }
        }
    }

    private Map<String, MediaPlayStatus> getPlayStatusMap() {
        // The field is initialized at declaration, so this only rebuilds the map if it has been
        // set to null.
        if (mPlayStatusMap == null) {
            mPlayStatusMap = new HashMap<String, MediaPlayStatus>();
        }

        return mPlayStatusMap;
    }

    private void addListAlbumMap(List<MediaAlbumid> mediaList) {
        // An empty or null page is not stored, leaving any earlier list for this uid untouched.
        if (mediaList != null && mediaList.size() != 0) {
            synchronized (CamMediaBusIml.class) {
                getListAlbumMap().put(uid, mediaList);
            }
        }
    }

    private Map<String, List<MediaAlbumid>> getListAlbumMap() {
        if (mListAlbumMap == null) {
            mListAlbumMap = new HashMap<String, List<MediaAlbumid>>();
        }

        return mListAlbumMap;
    }

    private void addMediaAlbumMap(String albumid, MediaAlbumid mediaAlbum) {
        // Unlike the other add methods this neither checks for null nor takes the class lock.
        getMediaAlbumMap().put(albumid, mediaAlbum);
    }

    private Map<String, MediaAlbumid> getMediaAlbumMap() {
        if (mMediaAlbumMap == null) {
            mMediaAlbumMap = new HashMap<String, MediaAlbumid>();
        }

        return mMediaAlbumMap;
    }

    private void addMediaTrackMap(String trackid, MediaTrack mediaTrack) {
        // Stores without null checks or locking, same as addMediaAlbumMap.
        getMediaTrackMap().put(trackid, mediaTrack);
    }

    private Map<String, MediaTrack> getMediaTrackMap() {
        if (mMediaTrackMap == null) {
            mMediaTrackMap = new HashMap<String, MediaTrack>();
        }

        return mMediaTrackMap;
    }

    /**
     * 添加直播音乐已播放歌单
     */
    private void addAlreadyListMap(String deviceId, List<MediaAlbumid> list) {
        // An empty or null list is ignored, so a device never maps to an empty list.
        if (list != null && list.size() != 0) {
            synchronized (CamMediaBusIml.class) {
                getAlreadyListMap().put(deviceId, list);
            }
        }
    }

    /**
     * 获取直播音乐已播放歌单
     */
    private Map<String, List<MediaAlbumid>> getAlreadyListMap() {
        if (mAlreadyPlayListMap == null) {
            mAlreadyPlayListMap = new HashMap<String, List<MediaAlbumid>>();
        }

        return mAlreadyPlayListMap;
    }

    @Override
    public void OnLogoutEvent() {
        // Clears the status, album list, album and track caches; the played-album map and the
        // "livemusiclist" preferences are kept.
        getPlayStatusMap().clear();
        getListAlbumMap().clear();
        getMediaAlbumMap().clear();
        getMediaTrackMap().clear();
    }

    @Override
    public void onDropCamEvent(String deviceId, Business business) {

        synchronized (CamMediaBusIml.class) {
            // Clear值
            List<MediaAlbumid> list = getListAlbumMap().get(uid);
            if(list!=null){
                list.clear();
            }
        }

    }
}

/*
 * Resolves play addresses for camera live streams and recorded video, then reports each result to
 * registered listeners instead of returning it. Live requests try a direct connection to the
 * camera first, or a resolved stream host for connection type 2, and fall back to the remote API
 * through apiLivePlay. Resolved live media is kept in a shared per-device map that getLiveMedia
 * reads and, for connection types 1 and 2, empties. Recorded playback is chosen from the camera's
 * connection type and, for local record play, from whether the record strategy marks the device as
 * remote. The access token is replaced on token events and the live map is cleared on logout.
 */
package com.fenvavel.client.business.impl;

import android.content.Context;
import android.text.TextUtils;

import com.cms.fenvavel.ssdp.CmsHostResolver;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.LiveMediaBusiness;
import com.fenvavel.client.business.api.CamSettingApi;
import com.fenvavel.client.business.api.MimeCamApi;
import com.fenvavel.client.business.api.StreamMediaApi;
import com.fenvavel.client.business.api.response.LiveMediaResponse;
import com.fenvavel.client.business.api.response.RecordMediaResponse;
import com.fenvavel.client.business.api.response.VodSeekResponse;
import com.fenvavel.client.business.dao.CamConfigWrapper;
import com.fenvavel.client.business.impl.event.OnAccountTokenEvent;
import com.fenvavel.client.business.impl.event.OnLogoutEvent;
import com.fenvavel.client.business.impl.event.OnPowerCamEvent;
import com.fenvavel.client.business.impl.runnable.OpenLocalPlayRunnable;
import com.fenvavel.client.config.ServerUrls;
import com.fenvavel.client.listener.OnGetFirstPlayTimeListener;
import com.fenvavel.client.listener.OnGetLocalRecordPlayListener;
import com.fenvavel.client.listener.OnLiveMediaListener;
import com.fenvavel.client.listener.OnOpenPlayRecordListener;
import com.fenvavel.client.listener.OnPowerCamListener;
import com.fenvavel.client.listener.OnVodSeekListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamInfo;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.LiveMedia;
import com.fenvavel.client.model.RecordMedia;
import com.fenvavel.client.util.CamIpCache;
import com.fenvavel.client.util.IdentityUtils;
import com.fenvavel.client.util.Logger;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.opensdk.lan.LanDeviceService;
import com.fenvavel.opensdk.lan.util.TimeZoneConverter;
import com.fenvavel.opensdk.lan.command.CmsCommandClient;
import com.fenvavel.opensdk.lan.command.LanPlaybackSession;
import com.fenvavel.opensdk.lan.model.ErrorCode;
import com.fenvavel.opensdk.lan.model.GenericResult;
import com.fenvavel.opensdk.lan.model.RecordItem;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StreamMediaBusiness extends BaseBusiness implements OnAccountTokenEvent, OnLogoutEvent, LiveMediaBusiness {

    /**
     * Synchronized because entries are written from the background thread in openLiveMedia and
     * read or removed from caller threads.
     */
    private Map<String, LiveMedia> liveMap = Collections.synchronizedMap(new HashMap<String, LiveMedia>());

    /**
     * Holds at most one local-play runnable; each new openLocalPlay stops the previous one before
     * starting its own.
     */
    private OpenLocalPlayRunnable mOpenLPRunnable;

    /**
     * Sent with every API request; onTokenChanged keeps it current once the constructor has
     * subscribed.
     */
    private String accessToken;
    private Context context;

    /**
     * The token is read once here, so requests made before the first token event use this value.
     */
    public StreamMediaBusiness() {
        accessToken = BusinessManager.getAccountAuthStrategy().getAccessToken();
        this.context = ErmuApplication.getContext();
        subscribeEvent(OnAccountTokenEvent.class, this);
        subscribeEvent(OnLogoutEvent.class, this);
    }

    @Override
    public void openLocalPlay(String deviceId, long start, long end, final RecordItem recordItem) {
        if (mOpenLPRunnable != null) {
            mOpenLPRunnable.interrupt();
            mOpenLPRunnable = null;
        }
        mOpenLPRunnable = new OpenLocalPlayRunnable(deviceId, start, end);
        mOpenLPRunnable.start();
    }

    @Override
    public void cancelLocalPlay(String deviceId) {
        if (mOpenLPRunnable != null) {
            mOpenLPRunnable.cancel();
            mOpenLPRunnable = null;
        }
    }

    @Override
    public void openLiveMedia(final String deviceId) {
        CamLive live = getCamLive(deviceId);
        if (live == null) {
            Logger.d("Not find the device.");
            return;
        }
        int connectStatus = live.getConnectType();
        if (connectStatus == 1) {
            // Connection type 1 asks the camera itself for a stream, using its cached IP without a
            // network lookup and its firmware version, or an empty string when no settings are
            // cached.
            final String lanCamUid = BusinessManager.getAccountAuthStrategy().getLanCamUid(deviceId);
            final CmsCommandClient platform = new CmsCommandClient(CamIpCache.resolveIpOffline(lanCamUid, deviceId));
            final String uid = BusinessManager.getAccountAuthStrategy().getBaiduUid();
            final CamInfo camSettingInfo = CamConfigWrapper.getCamSettingInfo(lanCamUid, deviceId);
            final String verson = camSettingInfo != null ? camSettingInfo.getFirmware() : "";
            // The camera command runs on a new thread. The listener is only called here on
            // success; a failure in this thread sends nothing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GenericResult result = platform.startRtmpStream(ErmuApplication.getContext(), deviceId, uid, verson);
                    if (result.getErrorCode() == ErrorCode.SUCCESS) {
                        String playUrl = result.getText();
                        final LiveMedia media = LiveMedia.buildLocal();
                        media.setDeviceId(deviceId);
                        media.setConnectType(1);
                        media.setStatus(live.getStatus());
                        media.setPlayUrl(playUrl);
                        appendLiveMediaMap(deviceId, media);
                        sendListener(OnLiveMediaListener.class, deviceId, Business.build(1));
                    }
                }
            }).start();
        } else if (connectStatus == 2 && CmsHostResolver.isPvsDevice(deviceId)) {
            String uid = BusinessManager.getAccountAuthStrategy().getUid();
            String address = CmsHostResolver.resolveAddress(context, deviceId, uid);
            if (!TextUtils.isEmpty(address)) {
                String playUrl = "rtmp://" + address + "/live/" + deviceId + "?deviceid=" + deviceId;
                LiveMedia media = LiveMedia.buildLocal();
                media.setDeviceId(deviceId);
                media.setConnectType(2);
                media.setStatus(live.getStatus());
                media.setPlayUrl(playUrl);
                appendLiveMediaMap(deviceId, media);
                sendListener(OnLiveMediaListener.class, deviceId, Business.build(1));
                // Returning here skips the remote request; an empty address falls through to it.
                return;
            }
        }
        // lan&pvs 失败都切换至远程方案
        apiLivePlay(live, false, "");
    }

    @Override
    public void powerAndOpenLiveMedia(final String deviceId) {
        CamLive camLive = getCamLive(deviceId);
        if (camLive == null) {
            Logger.d("Not find the device.");
            return;
        }
        if (camLive.isPowerOff()) {
            final Business business = CamSettingApi.apiPowerCam(deviceId, accessToken, true).getBusiness();
            if (!business.isSuccess()) {
                // On failure only the power listener is told; no live request is made.
                sendListener(OnPowerCamListener.class, business, false);
            } else {
                try {
                    // The camera is looked up again after the pause, and its status is set to 7
                    // before the power event is published. An interrupt skips both steps, but
                    // openLiveMedia below still runs.
                    Thread.sleep(200);
                    CamLive live = getCamLive(deviceId);
                    live.setStatus(7);
                    publishEvent(OnPowerCamEvent.class, deviceId, business, true);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                openLiveMedia(deviceId);
            }
        }
    }

    /** 公开直播 - 获取地址 */
    @Override
    public void openPubLiveMedia(final CamLive live) {
        if (live == null) {
            Logger.d("Not find the device.");
            return;
        }
        final String deviceId = live.getDeviceId();
        int connectStatus = live.getConnectType();
        if (connectStatus == 1) {
            String lanCamUid = BusinessManager.getAccountAuthStrategy().getLanCamUid(deviceId);
            CmsCommandClient platform = new CmsCommandClient(CamIpCache.resolveIp(lanCamUid, deviceId));
            String uid = BusinessManager.getAccountAuthStrategy().getBaiduUid();

            CamInfo camSettingInfo = CamConfigWrapper.getCamSettingInfo(lanCamUid, deviceId);
            String verson = camSettingInfo != null ? camSettingInfo.getFirmware() : "";

            GenericResult result = platform.startRtmpStream(ErmuApplication.getContext(), deviceId, uid, verson);
            if (result.getErrorCode() == ErrorCode.SUCCESS) {
                String playUrl = result.getText();

                LiveMedia media = LiveMedia.buildLocal();
                media.setDeviceId(deviceId);
                media.setConnectType(1);
                media.setStatus(live.getStatus());
                media.setPlayUrl(playUrl);
                appendLiveMediaMap(deviceId, media);
                sendListener(OnLiveMediaListener.class, deviceId, Business.build(1));
                // Only a successful direct stream returns early; any other case, including
                // connection types other than 1, uses the public remote request.
                return;
            }
        }
        apiLivePlay(live, true, "");
    }

    /** 公开直播 - 输入密码获取播放地址 */
    @Override
    public void openPubLiveMediaWithPassword(CamLive camLive, String password) {
        if (camLive == null) {
            Logger.d("Not find the device.");
            return;
        }
        apiLivePlay(camLive, true, password);
    }

    @Override
    public void openPlayRecord(String deviceId, long startTime, long endTime, RecordItem itemThumb) {
        if (String.valueOf(startTime).length() > 10) {
            startTime = startTime / 1000;
        }
        if (String.valueOf(endTime).length() > 10) {
            endTime = endTime / 1000;
        }
        CamLive camLive = getCamLive(deviceId);
        if (camLive == null) {
            Logger.d("Not find the device.");
            return;
        }
        int connectType = camLive.getConnectType();
        RecordMedia media = RecordMedia.build(deviceId);
        media.setConnectType(connectType);
        media.setCamRecord(itemThumb);
        // Types 1 and 0 use the plain VOD URL and leave the status unset. Type 2 with a record
        // whose duration is 1 uses the event URL, and any other type 2 uses the range URL. Other
        // types send nothing to the listener.
        if (connectType == 1 || connectType == 0) {
            media.setPlayUrl(ServerUrls.getVodUrl(accessToken, deviceId, startTime, endTime));
            sendListener(OnOpenPlayRecordListener.class, media);
        } else if (connectType == 2 && itemThumb != null && itemThumb.getDuration() == 1) {
            String playUrl = ServerUrls.getVodEventUrl(accessToken, deviceId, startTime, endTime);
            media.setPlayUrl(playUrl);
            media.setStatus(1);
            sendListener(OnOpenPlayRecordListener.class, media);
        } else if (connectType == 2) {
            media.setPlayUrl(ServerUrls.getVodRangeUrl(accessToken, deviceId, startTime, endTime));
            media.setStatus(1);
            sendListener(OnOpenPlayRecordListener.class, media);
        } else if (connectType == 2) {
            String devToken = media.getCamRecord().getExtra();
            media.setDevToken(TextUtils.isEmpty(devToken) ? "" : devToken);
            media.setStartTime(startTime);
            media.setEndTime(endTime);
            media.setPlayUrl("lyy");
            media.setStatus(1);
            sendListener(OnOpenPlayRecordListener.class, media);
        }
    }

    @Override
    public void getLocalRecordPlay(String deviceId, long start, int expire) {
        long end = start + expire;
        if (start <= 0 || end <= 0 || end <= start) {
            sendListener(OnGetLocalRecordPlayListener.class, Business.build(31023), start, end, "");
            return;
        }
        if (String.valueOf(start).length() > 10) {
            start = start / 1000;
        }
        if (String.valueOf(end).length() > 10) {
            end = end / 1000;
        }
        // For remote devices the times are shifted into the camera's time zone before the request,
        // but the listener still gets the local start and end in seconds.
        if (BusinessManager.getMineRecordStrategy().getDevIsRemote(deviceId)) {
            Business business = null;
            String playUrl = "";
            String uk = IdentityUtils.getDeviceId();
            // The camera's time zone is read without a null check, so this path needs the device
            // to be known to getCamLive.
            CamLive camLive = getCamLive(deviceId);
            int remoteStarttime = TimeZoneConverter.toDeviceTime((int) start, camLive.getTimezone());
            int remoteEndtime = TimeZoneConverter.toDeviceTime((int) end, camLive.getTimezone());
            RecordMediaResponse response = MimeCamApi.openRemotePlayRecord(deviceId, uk, accessToken, remoteStarttime, remoteEndtime);
            business = response.getBusiness();
            playUrl = response.getPlayUrl();
            sendListener(OnGetLocalRecordPlayListener.class, business, start, end, playUrl);
        } else {
            String lanCamUid = BusinessManager.getAccountAuthStrategy().getLanCamUid(deviceId);
            LanDeviceService lanDevice = new LanPlaybackSession(CamIpCache.resolveIpOffline(lanCamUid, deviceId));
            // The device session is reset first, and then it is given the new range as formatted
            // local times, taken from seconds times 1000.
            lanDevice.resetDevice(context, deviceId, lanCamUid);

            Date startDate = new Date(start * 1000);
            Date endDate = new Date(end * 1000);
            String startTime = TimeFormatter.format(startDate, "yyyy-MM-dd HH:mm:ss");
            String endTime = TimeFormatter.format(endDate, "yyyy-MM-dd HH:mm:ss");
            GenericResult result = lanDevice.updateConfig(context, deviceId, lanCamUid, startTime, endTime);
            String playUrl = "";
            // Success is tested by comparing the result's index with the ordinal of
            // ErrorCode.SUCCESS. On failure the listener gets a Business built from 6 and an empty
            // URL.
            if (result.getErrorCode().getIndex() == ErrorCode.SUCCESS.ordinal()) {
                // 成功
                playUrl = result.getText();
                sendListener(OnGetLocalRecordPlayListener.class, Business.build(1), start, end, playUrl);
            } else {
                sendListener(OnGetLocalRecordPlayListener.class, Business.build(6), start, end, playUrl);
            }

        }
    }

    @Override
    public void getRemoteRecordDownLoadUrl(String deviceId, int startTime, int endTime) {
    }

    @Override
    public void getLanRemoteRecordDownLoadUrl(String deviceId, int startTime, int endTime) {
    }

    @Override
    public void openCardPlayRecord(String deviceId, long startTime, long endTime) {

    }

    @Override
    public void getFirstPlayTime(String deviceId) {
        GenericResult result = null;
        CamLive camLive = getCamLive(deviceId);
        String lanCamUid = BusinessManager.getAccountAuthStrategy().getLanCamUid(deviceId);
        LanPlaybackSession service = new LanPlaybackSession(CamIpCache.resolveIpOffline(lanCamUid, deviceId));
        result = service.queryFirstPlayTime(context, deviceId, lanCamUid);
        int code = result.getCode();
        if (code > 0) {
            Logger.log("onGetFirstPlayTime-->" + code);
            // camLive is dereferenced here only when the code is positive, so a missing device
            // fails only on that path.
            int t = TimeZoneConverter.toLocalTime(code, camLive.getTimezone());
            Logger.log("onGetFirstPlayTime--" + t);
            result.setCode(t);
        }
        sendListener(OnGetFirstPlayTimeListener.class, result);
    }

    @Override
    public void closeCardRecord(String deviceId) {
        CamLive camLive = getCamLive(deviceId);
        String lanCamUid = BusinessManager.getAccountAuthStrategy().getLanCamUid(deviceId);
        String uk = IdentityUtils.getDeviceId();
        if (camLive == null) {
            Logger.d("Not find the device.");
            return;
        }
        if (BusinessManager.getMineRecordStrategy().getDevIsRemote(deviceId)) {
            MimeCamApi.stopRemotePlayRecord(deviceId, uk, accessToken);
        } else {
            LanPlaybackSession service = new LanPlaybackSession(CamIpCache.resolveIpOffline(lanCamUid, deviceId));
            service.resetDevice(context, deviceId, lanCamUid);
        }
    }

    @Override
    public LiveMedia getLiveMedia(String deviceId) {
        LiveMedia media = getLiveMediaMap().get(deviceId);
        if (media != null
                && (media.getConnectType() == 1 || media.getConnectType() == 2)) {
            getLiveMediaMap().remove(deviceId);
        }
        return media;
    }

    @Override
    public void vodSeek(String deviceId, long startTime, int flag) {
        if (String.valueOf(startTime).length() > 10) {
            startTime = startTime / 1000;
        }
        VodSeekResponse response = StreamMediaApi.vodSeek(deviceId, accessToken, startTime);
        // The response times are in seconds, and multiplying by 1000L in long arithmetic turns
        // them into milliseconds without int overflow.
        sendListener(OnVodSeekListener.class, response.getBusiness(), response.getOldStartTime() * 1000L, response.getTrueStartTime() * 1000L);
    }

    @Override
    public void OnLogoutEvent() {
        getLiveMediaMap().clear();
    }

    @Override
    public void onTokenChanged(String uid, String accessToken, String refreshToken) {
        this.accessToken = accessToken;
    }

    /**
     * Public requests send the share id and uk with an empty token, and private ones send the
     * access token with an empty share id and uk. The password only matters for public requests.
     */
    private void apiLivePlay(CamLive live, boolean isPublic, String password) {
        String deviceId = live.getDeviceId();
        String sid = isPublic ? live.getShareId() : "";
        String uk = isPublic ? live.getUk() : "";

        String token = isPublic ? "" : accessToken;
        LiveMediaResponse response = StreamMediaApi.apiLivePlay(deviceId, token, sid, uk, password);
        Business business = response.getBusiness();
        LiveMedia media = response.getLiveMedia();
        // For type 2 cameras an rtmp response keeps its play URL with an empty device token, and a
        // p2p response keeps its device token. Any other non-null media is stored unchanged. The
        // listener is always called, with the server's Business even when no media came back.
        if (media != null && media.getType().equals("rtmp") && live.getConnectType() == 2) {
            String playUrl = media.getPlayUrl();
            media.setDeviceId(deviceId);
            media.setConnectType(2);
            media.setStatus(media.getStatus());
            media.setDevToken("");
            media.setPlayUrl(playUrl);
            appendLiveMediaMap(deviceId, media);
            sendListener(OnLiveMediaListener.class, deviceId, business);
        } else if (media != null && media.getType().equals("p2p") && live.getConnectType() == 2) {
            String devToken = media.getDevToken();
            media.setDeviceId(deviceId);
            media.setConnectType(2);
            media.setStatus(media.getStatus());
            media.setDevToken(devToken);

            appendLiveMediaMap(deviceId, media);
            sendListener(OnLiveMediaListener.class, deviceId, business);
        } else if (media != null) {
            appendLiveMediaMap(deviceId, media);
            sendListener(OnLiveMediaListener.class, deviceId, business);
        } else {
            sendListener(OnLiveMediaListener.class, deviceId, business);
        }
    }

    /**
     * An empty device id or null media is dropped silently, so the listener may still be told
     * about a result that getLiveMedia cannot return.
     */
    private void appendLiveMediaMap(String deviceId, LiveMedia media) {
        if (TextUtils.isEmpty(deviceId) || media == null) {
            return;
        }
        getLiveMediaMap().put(deviceId, media);
    }

    /**
     * Recreates the map if it has been nulled, so callers never get null.
     */
    private Map<String, LiveMedia> getLiveMediaMap() {
        if (liveMap == null) {
            liveMap = Collections.synchronizedMap(new HashMap<String, LiveMedia>());
        }
        return liveMap;
    }

    /**
     * Looks the device up in the user's own cameras, then in public cameras, then in the comment
     * cache, and returns the first hit or null.
     */
    private CamLive getCamLive(String deviceId) {
        CamLive live = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        if (live == null) {
            live = BusinessManager.getPubCamStrategy().getCamLive(deviceId);
        }
        if (live == null) {
            live = BusinessManager.getCamCommentStrategy().getCacheCamLive(deviceId);
        }
        return live;
    }

    @Override
    public void keepRemotePlayStatus(String deviceId) {
        MimeCamApi.keepRemotePlayStatus(deviceId, IdentityUtils.getDeviceId(), accessToken);
    }
}

/*
 * Declares the playback requests for a camera's live stream, public shares, cloud records and card
 * records; getLiveMedia is the only method that returns a value, a LiveMedia looked up by
 * deviceId.
 */
package com.fenvavel.client;

import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.LiveMedia;
import com.fenvavel.opensdk.lan.model.RecordItem;

/**
 * Live, cloud and card playback addresses (StreamMediaBusiness). Void methods answer through
 * the listeners.
 */
public interface LiveMediaBusiness extends EventBus {

    void openLocalPlay(String deviceId, long start, long end, RecordItem recordItem);

    void cancelLocalPlay(String deviceId);

    void openLiveMedia(String deviceId);

    void powerAndOpenLiveMedia(String deviceId);

    /**
     * The two public-share openers take a CamLive rather than a deviceId; the second adds a
     * password string.
     */
    void openPubLiveMedia(CamLive live);

    void openPubLiveMediaWithPassword(CamLive camLive, String password);

    void openPlayRecord(String deviceId, long startTime, long endTime, RecordItem itemThumb);

    void getLocalRecordPlay(String deviceId, long start, int expire);

    /**
     * Both download-address requests take int start and end times, whereas the play methods above
     * and below take long.
     */
    void getRemoteRecordDownLoadUrl(String deviceId, int startTime, int endTime);

    void getLanRemoteRecordDownLoadUrl(String deviceId, int startTime, int endTime);

    void openCardPlayRecord(String deviceId, long startTime, long endTime);

    void getFirstPlayTime(String deviceId);

    void closeCardRecord(String deviceId);

    LiveMedia getLiveMedia(String deviceId);

    void vodSeek(String deviceId, long startTime, int flag);

    void keepRemotePlayStatus(String deviceId);
}

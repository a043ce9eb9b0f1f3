/*
 * Pages albums and tracks by page size, looks them up by album or track id, and handles per-device
 * playback mode, status and played-album history.
 */
package com.fenvavel.client;

import com.fenvavel.client.model.MediaAlbumid;
import com.fenvavel.client.model.MediaPlayStatus;
import com.fenvavel.client.model.MediaTrack;

import java.util.List;

public interface MediaPlayerApi extends EventBus {

    /**
     * Page size is passed as a String, as in syncNextListAlbum, getAlbum and getTrack.
     */
    void syncNewListAlbum(String pageSize);

    void syncNextListAlbum(String pageSize);

    List<MediaAlbumid> getMediaListAlbum();

    MediaAlbumid getMediaAlbum(String albumId);

    void getAlbum(String pageSize);

    void getTrack(String pageSize);

    MediaTrack getMediaTrack(String trackId);

    void setAudioMode(String deviceId, int mode);

    void getMediaPlayStatus(String deviceId);

    /**
     * playMode is the only int argument. The action, album and track are strings.
     */
    void setMediaPlay(String deviceId, String action, String albumId, String trackId, int playMode);

    MediaPlayStatus getPlayStatus(String deviceId);

    List<MediaAlbumid> getAlreadyPlayList(String deviceId);

    /**
     * Adds to the per-device list that getAlreadyPlayList reads.
     */
    void addAlreadyPlayList(String deviceId, MediaAlbumid mediaAlbumid);

}

/*
 * Parses album details and the album's track list from one reply. parseJson runs the base Response
 * parsing, then builds the album from the whole top-level object with MediaAlbumConverter. It
 * converts the "track_list" array with TrackInfoConverter and hands that list both to trackList
 * and to the album.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.MediaAlbumConverter;
import com.fenvavel.client.business.api.converter.TrackInfoConverter;
import com.fenvavel.client.model.MediaAlbumid;
import com.fenvavel.client.model.MediaTrack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑信息
 */
public class AlbumInfoResponse extends Response {

    private MediaAlbumid mediaAlbumid; ///<专辑信息
    private List<MediaTrack> trackList;///<专辑中视频列表

    /**
     * Null or empty text leaves both mediaAlbumid and trackList null.
     */
    public static AlbumInfoResponse parseResponse(String json)
            throws JSONException {
        AlbumInfoResponse response = new AlbumInfoResponse();

        if (!TextUtils.isEmpty(json)) {
            response.parseJson(new JSONObject(json));
        }

        return response;
    }

    public static AlbumInfoResponse parseResponseError(Exception e) {
        AlbumInfoResponse response = new AlbumInfoResponse();
        response.parseError(e);

        return response;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);

        // The album is built first because the converted track list is attached to it afterwards.
        // The list also stays available on its own through getTrackList.
        mediaAlbumid = MediaAlbumConverter.formJson(json);
        trackList = TrackInfoConverter.getListTrack(json.optJSONArray(Field.TRACK_LIST));
        mediaAlbumid.setListTrack(trackList);

    }

    public MediaAlbumid getMediaAlbumid() {
        return mediaAlbumid;
    }

    public void setMediaAlbumid(MediaAlbumid mediaAlbumid) {
        this.mediaAlbumid = mediaAlbumid;
    }


    public List<MediaTrack> getTrackList() {
        return trackList;
    }

    public void setTrackList(List<MediaTrack> trackList) {
        this.trackList = trackList;
    }

    class Field {
        private static final String TRACK_LIST = "track_list";
    }
}

/*
 * Turns a user's album list from JSON into MediaAlbumid models. getMediaAlbumList walks the array
 * and hands each element to formJson. formJson reads the ids, the source, the text, three cover
 * URL sizes and five counters, then copies them through setters. A null array gives an empty list,
 * and any non-object element throws JSONException.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.MediaAlbumid;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户下所有专辑信息转换类
 */
public class MediaAlbumConverter {

    /**
     * These constants are private, but the enclosing converter can still read them because Field
     * is nested inside it.
     */
    class Field {
        private static final String ALBUMID = "albumid";
        private static final String SOURCE = "source";
        private static final String SOURCE_ALBUMID = "source_albumid";
        private static final String TITLE = "title";
        private static final String INTRO = "intro";
        private static final String COVER_URL_SMALL = "cover_url_small";
        private static final String COVER_URL_MIDDLE = "cover_url_middle";
        private static final String COVER_URL_LARGE = "cover_url_large";
        private static final String PLAY_COUNT = "play_count";
        private static final String FAVORITE_COUNT = "favorite_count";
        private static final String COMMENT_COUNT = "comment_count";
        private static final String DOWNLOAD_COUNT = "download_count";
        private static final String TRACK_COUNT = "track_count";
    }


    /**
     * 获取用户下所有专辑信息
     *
     * @throws JSONException
     */
    public static List<MediaAlbumid> getMediaAlbumList(JSONArray jsonArray) throws JSONException {
        List<MediaAlbumid> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MediaAlbumid album = formJson(jsonObject);
                if (album != null) {
                    list.add(album);
                }
            }
        }
        return list;
    }

    /**
     * 获取用户下所有专辑信息
     */
    public static MediaAlbumid formJson(JSONObject json) {
        // optString returns an empty string for absent keys, so every string field is non-null
        // even when the entry is sparse.
        String albumid = json.optString(Field.ALBUMID);
        String source = json.optString(Field.SOURCE);
        String source_albumid = json.optString(Field.SOURCE_ALBUMID);
        String title = json.optString(Field.TITLE);
        String intro = json.optString(Field.INTRO);
        String cover_url_small = json.optString(Field.COVER_URL_SMALL);
        String cover_url_middle = json.optString(Field.COVER_URL_MIDDLE);
        String cover_url_large = json.optString(Field.COVER_URL_LARGE);
        // The play, favorite, comment and download counts each become 0 when their key is absent
        // or not numeric.
        int play_count = json.optInt(Field.PLAY_COUNT);
        int favorite_count = json.optInt(Field.FAVORITE_COUNT);
        int comment_count = json.optInt(Field.COMMENT_COUNT);
        int download_count = json.optInt(Field.DOWNLOAD_COUNT);
        // An absent track_count is set to 0 explicitly. A present value goes through optInt, so a
        // non-numeric one also becomes 0.
        int trackCount = json.has(Field.TRACK_COUNT) ? json.optInt(Field.TRACK_COUNT) : 0;


        // The model is filled only after every value has been read, so it is never returned
        // half-populated.
        MediaAlbumid mediaAlbumid = new MediaAlbumid();
        mediaAlbumid.setAlbumid(albumid);
        mediaAlbumid.setSource(source);
        mediaAlbumid.setSourceAlbumid(source_albumid);
        mediaAlbumid.setTitle(title);
        mediaAlbumid.setIntro(intro);
        mediaAlbumid.setCoverUrlSmall(cover_url_small);
        mediaAlbumid.setCoverUrlMiddle(cover_url_middle);
        mediaAlbumid.setCoverUrlLaarge(cover_url_large);
        mediaAlbumid.setPlayCount(play_count);
        mediaAlbumid.setFavoriteCount(favorite_count);
        mediaAlbumid.setCommentCount(comment_count);
        mediaAlbumid.setDownloadCount(download_count);
        mediaAlbumid.setTrackCount(trackCount);
        return mediaAlbumid;
    }
}

/*
 * Maps JSON track records to MediaTrack objects. getListTrack iterates the array and calls
 * fromJson for each element. fromJson reads the sixteen keys listed in Field, including three
 * cover image URL sizes, download details and several counters, and copies them into a new
 * MediaTrack through setters. Absent keys become empty strings or 0, so a sparse record still
 * yields an object.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.MediaTrack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackInfoConverter {
	
	public static List<MediaTrack> getListTrack(JSONArray jsonArray) throws JSONException {
		List<MediaTrack> mediaTracks = new ArrayList<MediaTrack>();
		if(jsonArray != null){
			for(int i=0; i<jsonArray.length(); i++){
				// getJSONObject throws JSONException for a non-object element, which propagates
				// and discards the tracks gathered so far.
				MediaTrack mediaTrack = fromJson(jsonArray.getJSONObject(i));
				if(mediaTrack != null)
					mediaTracks.add(mediaTrack);
			}
		}
		return mediaTracks;
	}
	
	
	/**
	 * Never returns null; every property is set from the JSON whichever keys are present.
	 */
	public static MediaTrack fromJson(JSONObject j) {
		final String trackId = j.optString(Field.TRACKID);
		final String source = j.optString(Field.SOURCE);
		final String sourceTrackId = j.optString(Field.SOURCE_TRACKID);
		final String title = j.optString(Field.TITLE);
		final String tags = j.optString(Field.TAGS);
		final String intro = j.optString(Field.INTRO);
		final String coverUrlSmall = j.optString(Field.COVER_URL_SMALL);
		final String coverUrlMiddle = j.optString(Field.COVER_URL_MIDDLE);
		final String coverUrlLarge = j.optString(Field.COVER_URL_LARGE);
		final String downloadUrl = j.optString(Field.DOWNLOAD_URL);
		// Size, duration and the counts are read as int, and a missing key or a value that cannot
		// be read as a number gives 0.
		final int downloadSize = j.optInt(Field.DOWNLOAD_SIZE);
		final int duration = j.optInt(Field.DURATION);
		final int playCount = j.optInt(Field.PLAY_COUNT);
		final int favariteCount = j.optInt(Field.FAVORITE_COUNT);
		final int commentCount = j.optInt(Field.COMMENT_COUNT);
		final int downloadCount = j.optInt(Field.DOWNLOAD_COUNT);
		MediaTrack mediaTrack = new MediaTrack();
		mediaTrack.setTrackId(trackId);
		mediaTrack.setSource(source);
		mediaTrack.setSourceTrackId(sourceTrackId);
		mediaTrack.setTitle(title);
		mediaTrack.setTags(tags);
		mediaTrack.setIntro(intro);
		mediaTrack.setCoverUrlSmall(coverUrlSmall);
		mediaTrack.setCoverUrlMiddle(coverUrlMiddle);
		mediaTrack.setCoverUrlLarge(coverUrlLarge);
		mediaTrack.setDownloadUrl(downloadUrl);
		mediaTrack.setDownloadSize(downloadSize);
		mediaTrack.setDuration(duration);
		mediaTrack.setPlayCount(playCount);
		mediaTrack.setFavoriteCount(favariteCount);
		mediaTrack.setCommentCount(commentCount);
		mediaTrack.setDownloadCount(downloadCount);
		return mediaTrack;
	}
	
	class Field {
	    /**
	     * These constants are private, yet the enclosing converter can read them because Java
	     * allows access between a nested class and its outer class.
	     */
	    private static final String TRACKID = "trackid";
	    private static final String SOURCE = "source";
	    private static final String SOURCE_TRACKID = "source_trackid";
	    private static final String TITLE = "title";
	    private static final String TAGS = "tags";
	    private static final String INTRO = "intro";
	    private static final String COVER_URL_SMALL = "cover_url_small";
	    private static final String COVER_URL_MIDDLE = "cover_url_middle";
	    private static final String COVER_URL_LARGE = "cover_url_large";
	    private static final String DOWNLOAD_URL = "download_url";
	    private static final String DOWNLOAD_SIZE = "download_size";
	    private static final String DURATION = "duration";
	    private static final String PLAY_COUNT = "play_count";
	    private static final String FAVORITE_COUNT = "favorite_count";
	    private static final String COMMENT_COUNT = "comment_count";
	    private static final String DOWNLOAD_COUNT = "download_count";
	}
}

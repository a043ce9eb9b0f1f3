/*
 * Parses a media playback status into a MediaPlayStatus. The static parseResponse turns the text
 * into a JSONObject, and parseJson reads the base fields and then each key named in Field, storing
 * the result in playStatus. parseResponseError builds an instance that carries only the error.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.MediaPlayStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStatusResponse extends Response {

	class Field {
		public static final String DEVICEID = "deviceid";
		public static final String STATUS = "status";
		public static final String VOLUME = "volume";
		public static final String TYPE = "type";
		public static final String ALBUMID = "albumid";
		public static final String TRACKID = "trackid";
		public static final String MODE = "mode";
		public static final String SIZE = "size";
		public static final String OFFSET = "offset";
		public static final String INTERVAL = "interval";
	}

	/**
	 * Stays null when the json text is empty or the instance came from parseResponseError, so
	 * callers must check it before use.
	 */
	private MediaPlayStatus playStatus;

	public static PlayStatusResponse parseResponse(String json) throws JSONException {
		PlayStatusResponse response = new PlayStatusResponse();
		if (!TextUtils.isEmpty(json)) {
			JSONObject objet = new JSONObject(json);
			response.parseJson(objet);
		}
		return response;
	}

	public static PlayStatusResponse parseResponseError(Exception err) {
		PlayStatusResponse response = new PlayStatusResponse();
		response.parseError(err);
		return response;
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		super.parseJson(json);

		// Every key is read with an opt method, so a missing key never throws: strings fall back
		// to "", and ints and longs fall back to 0.
		String deviceId = json.optString(Field.DEVICEID);
		int status = json.optInt(Field.STATUS);
		int volume = json.optInt(Field.VOLUME);
		String type = json.optString(Field.TYPE);
		String albumid = json.optString(Field.ALBUMID);
		String trackid = json.optString(Field.TRACKID);
		int mode = json.optInt(Field.MODE);
		long size = json.optLong(Field.SIZE);
		long offset = json.optLong(Field.OFFSET);
		int interval = json.optInt(Field.INTERVAL);

		// A new object is built and assigned only at the end, so a second parse replaces the
		// earlier status rather than merging into it.
		MediaPlayStatus playStatus = new MediaPlayStatus();
		playStatus.setDeviceId(deviceId);
		playStatus.setStatus(status);
		playStatus.setVolume(volume);
		playStatus.setType(type);
		playStatus.setAlbumid(albumid);
		playStatus.setTrackid(trackid);
		playStatus.setMode(mode);
		playStatus.setSize(size);
		playStatus.setOffset(offset);
		playStatus.setInterval(interval);

		this.playStatus = playStatus;
	}

	public MediaPlayStatus getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(MediaPlayStatus playStatus) {
		this.playStatus = playStatus;
	}

}

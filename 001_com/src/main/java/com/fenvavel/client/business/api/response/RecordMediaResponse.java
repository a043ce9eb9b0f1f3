/*
 * Parses a recorded-media play response into a RecordMedia tied to a device id. On failure,
 * parseResponseError first tries to read the media fields from the error body and then records the
 * error itself.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.RecordMedia;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class RecordMediaResponse extends Response {
	
	class Field {
		public static final String STATUS = "status";
		public static final String TYPE = "type";
		public static final String URL = "url";
		public static final String CONNECT_TYPE = "connect_type";
		public static final String DEV_TOKEN = "access_token";
	}

	private RecordMedia media;

	public void parseJson(String deviceId, JSONObject obj) throws JSONException {
		super.parseJson(obj);
		media = fromJson(deviceId, obj);
	}

	public static RecordMediaResponse parseResponse(String deviceId, String json) throws JSONException {
		RecordMediaResponse response = new RecordMediaResponse();
		if (!TextUtils.isEmpty(json)) {
			JSONObject object = new JSONObject(json);
			response.parseJson(deviceId, object);
		}
		return response;
	}

	public static RecordMediaResponse parseResponseError(String deviceId, Exception err) {
		RecordMediaResponse response = new RecordMediaResponse();
		// Only a RetrofitError that has a body is parsed here; any other exception gets just the
		// error.
		if ( err instanceof RetrofitError && ((RetrofitError) err).getBody()!=null) {
			try {
                String errmsg= ((RetrofitError) err).getBody().toString();
                JSONObject object = new JSONObject(errmsg);
                response.parseJson(deviceId, object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs after any body parse, so the error from the exception is applied last.
		response.parseError(err);
		return response;
	}

	public RecordMedia getMedia() {
		return media;
	}
	
	public String getPlayUrl() {
		if (media != null) {
			return media.getPlayUrl();
		}
		// Returns an empty string, not null, when no media was parsed.
		return "";
	}

	public static RecordMedia fromJson(String deviceId, JSONObject object) {
		// Missing keys give 0 or "" instead of throwing.
		int status = object.optInt(Field.STATUS);
		String url = object.optString(Field.URL);
		int connectType = object.optInt(Field.CONNECT_TYPE);
		String devToken = object.optString(Field.DEV_TOKEN);

		RecordMedia media = RecordMedia.build(deviceId);
		media.setStatus(status);
		media.setDeviceId(deviceId);
		media.setPlayUrl(url);
		media.setConnectType(connectType);
		media.setDevToken(devToken);
		return media;
	}

}

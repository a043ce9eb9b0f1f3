/*
 * Parses a poster response, keeping both the image URL and the whole JSON object as text; empty
 * input leaves both fields null.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PosterResponse extends Response {
	
	class Field {
		static final String IMG_URL = "imgurl";
	}
	
	private String jsonString;
	private String imgUrl;

	public static PosterResponse parseResponse(String json) throws JSONException {
		PosterResponse response = new PosterResponse();
		if (!TextUtils.isEmpty(json)) {
			JSONObject object = new JSONObject(json);
			response.parseJson(object);
		}
		return response;
	}

	public static PosterResponse parseResponseError(Exception err) {
		PosterResponse response = new PosterResponse();
		response.parseError(err);
		return response;
	}

	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		super.parseJson(obj);
		// The full serialized object is kept so callers can read keys this class does not parse
		// itself.
		jsonString = obj.toString();
		// Gives "" when "imgurl" is absent.
		imgUrl = obj.optString(Field.IMG_URL);
	}

	public String getJsonString() {
		return jsonString;
	}
	
	public String getImgUrl() {
		return imgUrl;
	}
}

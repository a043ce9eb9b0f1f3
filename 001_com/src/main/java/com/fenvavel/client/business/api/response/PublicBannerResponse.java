/*
 * Parses banner data. parseJson reads the base fields and the count, then passes the "list" array
 * to PubBannerConverter, whose result becomes the banner list. Instances come from parseResponse
 * for a response body or from parseResponseError for a failure.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.PubBannerConverter;
import com.fenvavel.client.model.PublicBanner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicBannerResponse extends Response {

	class Field {
		/** 视频数量 */
		static final String COUNT = "count";
		/** 视频列表 */
		static final String LIST = "list";
	}

	private int count;
	private List<PublicBanner> list = new ArrayList<>();

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		super.parseJson(json);
		count = json.optInt(Field.COUNT);
		JSONArray array = json.optJSONArray(Field.LIST);
		// The converter's result replaces the preset empty list; array is null here when "list" is
		// absent or not an array.
		list = PubBannerConverter.fromJson(array);
	}

	public static PublicBannerResponse parseResponse(String json)
			throws JSONException {
		PublicBannerResponse response = new PublicBannerResponse();
		if (!TextUtils.isEmpty(json)) {
			JSONObject object = new JSONObject(json);
			response.parseJson(object);
		}
		return response;
	}

	public static PublicBannerResponse parseResponseError(Exception err) {
		PublicBannerResponse response = new PublicBannerResponse();
		response.parseError(err);
		return response;
	}

	public int getCount() {
		return count;
	}

	public List<PublicBanner> getList() {
		return list;
	}
}

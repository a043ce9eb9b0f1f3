/*
 * Holds the "result" string of a cloud move reply, read after the inherited parsing.
 * parseResponseError builds the response from an exception instead.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *@描述：迁移云端响应
 */
public class CloudMoveResponse extends Response {
	private String result;

	public static CloudMoveResponse parseResponse(String strJson) throws JSONException {
		CloudMoveResponse response = new CloudMoveResponse();
		if (!TextUtils.isEmpty(strJson)) {
			response.parseJson(new JSONObject(strJson));
		}
		return response;
	}

	public static CloudMoveResponse parseResponseError(Exception e) {
		CloudMoveResponse response = new CloudMoveResponse();
		response.parseError(e);
		return response;
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		super.parseJson(json);
		// Unlike optString, getString throws JSONException when "result" is absent. That exception
		// escapes from parseResponse.
		result = json.getString(Field.RESULT);
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	class Field {
		public static final String RESULT = "result";
	}

}

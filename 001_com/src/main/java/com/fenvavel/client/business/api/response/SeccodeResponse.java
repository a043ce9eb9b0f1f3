/*
 * Parses a security code response, reading "seccodehidden" and "seccodeurl" into a Seccode object.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.Seccode;

import org.json.JSONException;
import org.json.JSONObject;

public class SeccodeResponse extends Response {

	class Field{
		public static final String SECCODEHIDDEN = "seccodehidden";
		public static final String SECCODEURL = "seccodeurl";
	}
	
	/**
	 * Null until parseJson runs, so empty json or an error response leaves it null.
	 */
	private Seccode seccode;
	
	public static SeccodeResponse parseResponse(String json)
			throws JSONException {
		SeccodeResponse response = new SeccodeResponse();
		if (!TextUtils.isEmpty(json)) {
			JSONObject object = new JSONObject(json);
			response.parseJson(object);
		}
		return response;
	}

	public static SeccodeResponse parseResponseError(Exception err) {
		SeccodeResponse response = new SeccodeResponse();
		response.parseError(err);
		return response;
	}

	@Override
	protected void parseJson(JSONObject object) throws JSONException {
		super.parseJson(object);
		String seccodehidden = object.optString(Field.SECCODEHIDDEN);
		String seccodeurl = object.optString(Field.SECCODEURL);
		
		// A Seccode is built on every parse even when both keys are missing, in which case both
		// values are "".
		seccode = new Seccode();
		seccode.setSeccodehidden(seccodehidden);
		seccode.setSeccodeurl(seccodeurl);
	}

	public Seccode getSeccode() {
		return seccode;
	}

}

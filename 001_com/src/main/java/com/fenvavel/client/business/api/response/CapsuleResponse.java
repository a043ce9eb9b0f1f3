/*
 * Turns a JSON reply into a CapsuleResponse that holds a CamCapsule. parseResponse parses the text
 * and runs the inherited parsing, then passes the same object to CamCapsuleConverter.
 * parseResponseError builds the response from a failed call instead.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.CamCapsuleConverter;
import com.fenvavel.client.model.CamCapsule;

import org.json.JSONException;
import org.json.JSONObject;

public class CapsuleResponse extends Response {
	public CamCapsule camCapsule;

	public static CapsuleResponse parseResponse(String strJson) throws JSONException {
		CapsuleResponse response = new CapsuleResponse();
		// If the text is null or empty, parsing is skipped and camCapsule stays null. Malformed
		// text throws JSONException from the JSONObject constructor.
		if (!TextUtils.isEmpty(strJson)) {
			response.parseJson(new JSONObject(strJson));
		}
		return response;
	}

	public static CapsuleResponse parseResponseError(Exception e) {
		CapsuleResponse response = new CapsuleResponse();
		response.parseError(e);
		return response;
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		super.parseJson(json);
		camCapsule = CamCapsuleConverter.fromJson(json);
	}

	public CamCapsule getCamCapsule() {
		return camCapsule;
	}

	public void setCamCapsule(CamCapsule camCapsule) {
		this.camCapsule = camCapsule;
	}

}

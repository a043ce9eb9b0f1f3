/*
 * Reads the "authcode" string from a JSON reply after the inherited parsing. parseResponseError
 * builds the response from an exception instead.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *@描述：验证授权CID，查看返回的授权码
 */
public class CheckAuthResponse extends Response{
	private String authCode;
	public static CheckAuthResponse parseResponse(String strJson) throws JSONException {
		CheckAuthResponse response = new CheckAuthResponse();
		if (!TextUtils.isEmpty(strJson)) {
			response.parseJson(new JSONObject(strJson));
		}
		return response;
	}
	
	public static CheckAuthResponse parseResponseError(Exception e) {
		CheckAuthResponse response = new CheckAuthResponse();
		response.parseError(e);
		return response;
	}
	
	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		super.parseJson(json);
		// optString gives an empty string, not null, when "authcode" is missing. A null authCode
		// therefore means parsing never ran.
		authCode = json.optString(Field.AUTHCODE);
	}
	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
	class Field{
		public static final String AUTHCODE = "authcode";
		}
}
